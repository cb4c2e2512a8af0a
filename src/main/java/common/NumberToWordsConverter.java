/*
 * Spells an amount for a check, e.g. 1250.5 gives "ONE THOUSAND TWO HUNDRED FIFTY AND 50/100".
 */
package common;

public class NumberToWordsConverter {

    private static final String[] ONES = {"", "ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN", "EIGHT", "NINE", "TEN",
        "ELEVEN", "TWELVE", "THIRTEEN", "FOURTEEN", "FIFTEEN", "SIXTEEN", "SEVENTEEN", "EIGHTEEN", "NINETEEN"};
    private static final String[] TENS = {"", "", "TWENTY", "THIRTY", "FORTY", "FIFTY", "SIXTY", "SEVENTY", "EIGHTY", "NINETY"};
    private static final String[] GROUPS = {"", " THOUSAND", " MILLION", " BILLION"};

    public static String convert(double amount) {
        // The sign is dropped and the amount is rounded to whole cents before splitting, so
        // 1250.499 becomes 125050 cents and -3 is spelled like 3.
        long cents = Math.round(Math.abs(amount) * 100);
        long whole = cents / 100;
        String words = whole == 0 ? "ZERO" : "";
        // Each pass takes the lowest three digits and puts their words in front with the scale
        // word; 1250 gives TWO HUNDRED FIFTY, then ONE THOUSAND in front, and groups of 000 are
        // skipped, so 1000000 reads ONE MILLION.
        for (int i = 0; whole > 0; i++, whole /= 1000) {
            int group = (int) (whole % 1000);
            if (group > 0) {
                words = (hundreds(group) + GROUPS[i] + " " + words).trim();
            }
        }
        return words + String.format(" AND %02d/100", cents % 100);
    }

    private static String hundreds(int n) {
        // For 115 this gives ONE HUNDRED and then fifteen straight from ONES; for 40 it gives
        // FORTY plus an empty ONES entry, and the trim removes the space that is left over.
        String words = n >= 100 ? ONES[n / 100] + " HUNDRED " : "";
        n %= 100;
        words += n < 20 ? ONES[n] : TENS[n / 10] + " " + ONES[n % 10];
        return words.trim();
    }
}
