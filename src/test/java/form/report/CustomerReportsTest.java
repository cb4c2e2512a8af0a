/*
 * Creates a fixed set of customers, items, DRs, payments and one counter once per class. Each test
 * then drives one customer report form through the shared test helpers and checks both the loaded
 * table rows and the texts of the printed report. setUpClass first runs tearDownClass, so rows
 * left by an aborted run are removed before the inserts, and the same teardown runs after the
 * class. Each test logs in and clears MESSAGES first, so MESSAGES.get(0) is the first message that
 * test raised. The H10 rows serve the statement, sales and profit reports, and the Q18 rows tie
 * two DRs and a return to one paid counter.
 */
package form.report;

import static form.FormTestSupport.MESSAGES;
import static form.FormTestSupport.cell;
import static form.FormTestSupport.click;
import static form.FormTestSupport.close;
import static form.FormTestSupport.edt;
import static form.FormTestSupport.get;
import static form.FormTestSupport.login;
import static form.FormTestSupport.lookup;
import static form.FormTestSupport.open;
import static form.FormTestSupport.rowCount;
import static form.FormTestSupport.shownTexts;
import static form.FormTestSupport.sql;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.toedter.calendar.JDateChooser;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class CustomerReportsTest {

    /**
     * Inserts a DR header taking WithdrawalNo, DocumentNo, DocumentDate, DeliveryDate, NetAmount
     * and CustomerCode, in that order. Site H10S, term COD, type DR and zero EWT are fixed, so any
     * other type has to be set by a later update.
     */
    private static final String SUMMARY = "INSERT INTO withdrawalsummary (WithdrawalNo, DocumentNo, DocumentDate, DeliveryDate, NetAmount, EWT, Status, "
            + "PreparedBy, SiteCode, TermCode, TypeCode, CustomerCode, CreatedID, CreatedDate) VALUES (?, ?, ?, ?, ?, 0, 'A', 'admin', 'H10S', 'COD', 'DR', ?, 'admin', NOW())";
    /**
     * Inserts a DR line taking WithdrawalNo, ItemCode, ReleasedQuantity and Amount. Price and all
     * five percentages are zero, so Amount alone carries the line's sales value.
     */
    private static final String LINE = "INSERT INTO withdrawal (WithdrawalNo, ItemCode, ReleasedQuantity, Amount, Price, Percentage1, Percentage2, "
            + "Percentage3, Percentage4, Percentage5, CreatedID, CreatedDate) VALUES (?, ?, ?, ?, 0, 0, 0, 0, 0, 0, 'admin', NOW())";

    @BeforeClass
    public static void setUpClass() throws Exception {
        tearDownClass();
        sql("INSERT INTO site (SiteCode, AreaCode, CreatedID, CreatedDate) VALUES ('H10S', 'MAIN', 'admin', NOW())");
        sql("INSERT INTO customer (CustomerCode, CustomerName, CreditLimit, TermCode, CreatedID, CreatedDate) VALUES "
                + "('H10C1', 'H10 CUSTOMER ONE', 5000, 'COD', 'admin', NOW()), ('H10C2', 'H10 CUSTOMER TWO', 1000, 'COD', 'admin', NOW()), ('Q18C1', 'Q18 CUSTOMER ONE', 50000, 'COD', 'admin', NOW())");
        sql("INSERT INTO item (ItemCode, Conversion, Cost, ItemDesc, Status, type, BuyUnit, UseUnit, ItemGroupCode, CreatedID, CreatedDate) VALUES "
                + "('H10-I1', 1, 4, 'H10 ITEM ONE', 'A', 'S', 'PCS', 'PCS', 'ACCESSORIES', 'admin', NOW()), "
                + "('H10-I2', 1, 6, 'H10 ITEM TWO', 'A', 'S', 'PCS', 'PCS', 'ACCESSORIES', 'admin', NOW())");
        // DR1 of H10C1 on 1979-03-05 totals 1000: 600 for ten of item one and 400 for five of item
        // two. The payment below pays it in full.
        sql(SUMMARY, "H10-DR1", "H10D1", "1979-03-05", "1979-03-05", 1000, "H10C1");
        sql(LINE, "H10-DR1", "H10-I1", 10, 600);
        sql(LINE, "H10-DR1", "H10-I2", 5, 400);
        // DR2 of H10C1 in April totals 500 and gets 200 of the payment, leaving 300 open. DR3 of
        // H10C2 totals 300 with nothing paid.
        sql(SUMMARY, "H10-DR2", "H10D2", "1979-04-10", "1979-04-10", 500, "H10C1");
        sql(LINE, "H10-DR2", "H10-I1", 5, 500);
        sql(SUMMARY, "H10-DR3", "H10D3", "1979-04-20", "1979-04-20", 300, "H10C2");
        sql(LINE, "H10-DR3", "H10-I2", 3, 300);
        // Payment H10-P1 for H10C1 on 1979-04-15 pays 1000 to DR1 and 200 to DR2, 1200 in all.
        sql("INSERT INTO paymentsummary (PaymentNo, OverAmount, PaymentDate, PaymentType, PreparedDate, Status, Type, UsedOverAmount, "
                + "PreparedBy, SiteCode, CustomerCode, CreatedID, CreatedDate) VALUES ('H10-P1', 0, '1979-04-15', 'M', NOW(), 'A', 'R', 0, "
                + "'admin', 'H10S', 'H10C1', 'admin', NOW())");
        sql("INSERT INTO payment (PaymentNo, WithdrawalNo, PaidAmount, CreatedID, CreatedDate) VALUES "
                + "('H10-P1', 'H10-DR1', 1000, 'admin', NOW()), ('H10-P1', 'H10-DR2', 200, 'admin', NOW())");
        // The Q18 customer has two DRs of 901 and 901.5 and a return of 180, so its net is 901 +
        // 901.5 - 180 = 1622.5, which is the counter amount below.
        sql(SUMMARY, "Q18-DR1", "Q18D1", "1978-12-05", "1978-12-05", 901, "Q18C1");
        sql(SUMMARY, "Q18-DR2", "Q18D2", "1978-12-06", "1978-12-06", 901.5, "Q18C1");
        sql(SUMMARY, "Q18-RE1", null, "1978-12-07", "1978-12-07", 180, "Q18C1");
        // SUMMARY fixes the type to DR, so the return is switched to RETURN afterwards.
        sql("UPDATE withdrawalsummary SET TypeCode = 'RETURN' WHERE WithdrawalNo = 'Q18-RE1'");
        sql("INSERT INTO counter (CounterNo, Amount, Discount, PaidAmount, CounterDate, Status, CustomerCode, WithdrawalNo, CreatedID, CreatedDate) "
                + "VALUES ('Q18-CR1', 1622.5, 0, 1622.5, '1978-12-08', 'A', 'Q18C1', 'Q18-DR1', 'admin', NOW())");
        // Links all three Q18 documents, the return included, to counter Q18-CR1, which payment
        // Q18-P1 then pays in full.
        sql("UPDATE withdrawalsummary SET CounterNo = 'Q18-CR1' WHERE CustomerCode = 'Q18C1'");
        sql("INSERT INTO paymentsummary (PaymentNo, OverAmount, PaymentDate, PaymentType, PreparedDate, Status, Type, UsedOverAmount, "
                + "PreparedBy, SiteCode, CustomerCode, CreatedID, CreatedDate) VALUES ('Q18-P1', 0, '1978-12-09', 'C', NOW(), 'A', 'R', 0, "
                + "'admin', 'H10S', 'Q18C1', 'admin', NOW())");
        sql("INSERT INTO payment (PaymentNo, CounterNo, PaidAmount, CreatedID, CreatedDate) VALUES ('Q18-P1', 'Q18-CR1', 1622.5, 'admin', NOW())");
    }

    @AfterClass
    public static void tearDownClass() throws Exception {
        // Deletes children before parents: payment lines before their summary, and the counter
        // link cleared before the counter goes. DR lines go before their headers, and items,
        // customers and the site go last.
        sql("DELETE FROM payment WHERE PaymentNo IN ('H10-P1', 'Q18-P1')");
        sql("DELETE FROM paymentsummary WHERE PaymentNo IN ('H10-P1', 'Q18-P1')");
        sql("UPDATE withdrawalsummary SET CounterNo = NULL WHERE CustomerCode = 'Q18C1'");
        sql("DELETE FROM counter WHERE CounterNo = 'Q18-CR1'");
        sql("DELETE FROM withdrawalsummary WHERE CustomerCode = 'Q18C1'");
        sql("DELETE FROM withdrawal WHERE WithdrawalNo LIKE 'H10-DR%'");
        sql("DELETE FROM withdrawalsummary WHERE WithdrawalNo LIKE 'H10-DR%'");
        sql("DELETE FROM item WHERE ItemCode IN ('H10-I1', 'H10-I2')");
        sql("DELETE FROM customer WHERE CustomerCode IN ('H10C1', 'H10C2', 'Q18C1')");
        sql("DELETE FROM site WHERE SiteCode = 'H10S'");
    }

    @Before
    public void setUp() {
        login();
        MESSAGES.clear();
    }

    @Test
    public void soaForDeliveryListsTheCustomersUnpaidDrsAndPrintsThem() throws Exception {
        // H10C1 is prepared as the lookup value and then picked by clicking the customer field.
        ItemSales form = open(ItemSales::new, "SOA for Delivery");
        lookup("H10C1");
        click(form, "customerCodeField");
        click(form, "loadButton");
        JTable table = get(form, "resultTable");
        // Only DR2 is listed, because DR1 is fully paid and DR3 belongs to H10C2. Its row from
        // column 1 on reads amount 500, paid 200 and balance 500 - 200 = 300.
        assertEquals(1, rowCount(table));
        assertArrayEquals(new Object[] {"H10-DR2", "H10D2", 500.0, 200.0, 300.0}, row(table, 0, 1));
        click(form, "printButton1");
        List<String> texts = shownTexts();
        // The printed texts must include DR2 and its 300.00 balance, and must not include the paid
        // DR1.
        assertTrue(texts.toString(), texts.contains("H10-DR2") && texts.contains("300.00") && !texts.contains("H10-DR1"));
        close(form);
    }

    @Test
    public void soaWithPaymentListsEachDrWithItsPaymentsAndPrintsThem() throws Exception {
        Receivable form = open(Receivable::new, "SOA with Payment");
        click(form, "loadButton");
        // Loading before a customer is chosen raises a message instead of a result.
        assertEquals("Please select a customer.", MESSAGES.get(0));
        lookup("H10C1");
        click(form, "customerCodeField");
        click(form, "loadButton");
        JTable table = get(form, "resultTable");
        // Both of H10C1's DRs are listed with the payment that paid them. Only the first four
        // columns from column 1 are compared.
        assertEquals(2, rowCount(table));
        assertArrayEquals(new Object[] {"H10-DR1", "H10D1", 1000.0, "H10-P1"}, Arrays.copyOf(row(table, 0, 1), 4));
        assertArrayEquals(new Object[] {"H10-DR2", "H10D2", 500.0, "H10-P1"}, Arrays.copyOf(row(table, 1, 1), 4));
        // The paid total is 1000 + 200 = 1200, which the print shows as 1,200.00.
        assertEquals(1200.0, (Double) ((JFormattedTextField) get(form, "paidField")).getValue(), 0.001);
        click(form, "printButton1");
        List<String> texts = shownTexts();
        assertTrue(texts.toString(), texts.contains("H10-DR1") && texts.contains("200.00") && texts.contains("1,200.00"));
        close(form);
    }

    @Test
    public void monthlySalesSumsTheYearsDrsPerMonthForTheSiteAndPrintsThem() throws Exception {
        Sales form = open(Sales::new, "Monthly Sales Summary");
        JTextField year = get(form, "yearField");
        // Text is set through edt, the same helper the print tests use to act on the event thread.
        edt(() -> year.setText("1979"));
        lookup("H10S");
        click(form, "siteCodeField");
        click(form, "loadButton");
        JTable table = get(form, "resultTable");
        // Rows are months of 1979 at site H10S. March holds DR1 (1 DR, 1000), and April holds DR2
        // and DR3 (2 DRs, 500 + 300 = 800). The printed total is 1,800.00.
        assertEquals(2, rowCount(table));
        assertArrayEquals(new Object[] {"March", 1, 1000.0}, row(table, 0, 0));
        assertArrayEquals(new Object[] {"April", 2, 800.0}, row(table, 1, 0));
        click(form, "printButton1");
        List<String> texts = shownTexts();
        assertTrue(texts.toString(), texts.contains("April") && texts.contains("800.00") && texts.contains("1,800.00"));
        close(form);
    }

    @Test
    public void regularProfitIsSalesLessTheItemsCostAndPrintsPerItemAndPerMonth() throws Exception {
        Gasoline form = open(() -> new Gasoline(Gasoline.FormFunction.Regular), "Regular Profit Report");
        click(form, "loadButton");
        // With neither a date range nor a year, load stops with this message.
        assertEquals("Please enter a date range or a year.", MESSAGES.get(0));
        JDateChooser from = get(form, "fromDateField");
        JDateChooser to = get(form, "toDateField");
        JTextField year = get(form, "yearField");
        edt(() -> {
            from.setDate(java.sql.Date.valueOf("1979-01-01"));
            to.setDate(java.sql.Date.valueOf("1979-12-31"));
            year.setText("1979");
        });
        lookup("H10C1");
        click(form, "customerCodeField");
        lookup("H10S");
        click(form, "siteCodeField");
        click(form, "loadButton");
        JTable table = get(form, "resultTable");
        // Only H10C1's DRs count, so DR3 is left out. Item one: quantity 10 + 5 = 15, sales 600 +
        // 500 = 1100, cost 15 × 4 = 60, profit 1040. Item two: quantity 5, sales 400, cost 5 × 6 =
        // 30, profit 370. The printed total is 1,410.00.
        assertEquals(2, rowCount(table));
        assertArrayEquals(new Object[] {"H10-I1", "H10 ITEM ONE", 15.0, 1100.0, 60.0, 1040.0}, row(table, 0, 0));
        assertArrayEquals(new Object[] {"H10-I2", "H10 ITEM TWO", 5.0, 400.0, 30.0, 370.0}, row(table, 1, 0));
        click(form, "printButton1");
        List<String> texts = shownTexts();
        assertTrue(texts.toString(), texts.contains("H10 ITEM ONE") && texts.contains("1,040.00") && texts.contains("1,410.00"));
        // The summary print groups the same profit by month. March is 1000 - (10 × 4 + 5 × 6) =
        // 930 and April is 500 - 5 × 4 = 480, again 1,410.00 in all.
        click(form, "summaryButton");
        texts = shownTexts();
        assertTrue(texts.toString(), texts.contains("March") && texts.contains("930.00") && texts.contains("480.00") && texts.contains("1,410.00"));
        close(form);
    }

    @Test
    public void customerBalanceSumsEachCustomersOutstandingDrsAndPrintsTheSelectedOne() throws Exception {
        ReceivablesPerCustomer form = open(ReceivablesPerCustomer::new, "Customer Balance");
        JTextField search = get(form, "searchField");
        // The search text matches both H10 customers by name.
        edt(() -> search.setText("H10 CUSTOMER"));
        click(form, "loadButton");
        JTable table = get(form, "resultTable");
        // The columns are code, name, credit limit and balance. H10C1 owes 1500 - 1200 = 300, and
        // H10C2 owes its unpaid 300.
        assertEquals(2, rowCount(table));
        assertArrayEquals(new Object[] {"H10C1", "H10 CUSTOMER ONE", 5000.0, 300.0}, row(table, 0, 0));
        assertArrayEquals(new Object[] {"H10C2", "H10 CUSTOMER TWO", 1000.0, 300.0}, row(table, 1, 0));
        click(form, "printButton1");
        // Printing needs a selected row; without one only a message is shown.
        assertEquals("Please select a customer.", MESSAGES.get(0));
        edt(() -> table.setRowSelectionInterval(0, 0));
        click(form, "printButton1");
        List<String> texts = shownTexts();
        // The statement for H10C1 lists only the open DR2, and its footer names the logged-in
        // user.
        assertTrue(texts.toString(), texts.contains("H10-DR2") && !texts.contains("H10-DR1") && texts.contains("300.00")
                && texts.contains("Prepared by: " + common.LoginInfo.getUser()));
        close(form);
    }

    @Test
    public void paidUnpaidDrsSplitTheRangesDrsByWhatPaymentsPaidAndPrintsThem() throws Exception {
        Receivables form = open(Receivables::new, "Paid/ Unpaid DR's");
        click(form, "loadButton");
        // Load requires both dates of the range.
        assertEquals("Please enter the date range.", MESSAGES.get(0));
        JDateChooser from = get(form, "fromDateField");
        JDateChooser to = get(form, "toDateField");
        JComboBox status = get(form, "statusField");
        edt(() -> {
            from.setDate(java.sql.Date.valueOf("1979-01-01"));
            to.setDate(java.sql.Date.valueOf("1979-12-31"));
            status.setSelectedItem("Unpaid");
        });
        click(form, "loadButton");
        JTable table = get(form, "resultTable");
        // Unpaid for 1979 gives DR2 (500 with 200 paid, 300 open) and DR3 (300 with 0 paid, 300
        // open).
        assertEquals(2, rowCount(table));
        assertArrayEquals(new Object[] {"H10-DR2", "H10D2", "H10 CUSTOMER ONE", 500.0, 200.0, 300.0}, row(table, 0, 1));
        assertArrayEquals(new Object[] {"H10-DR3", "H10D3", "H10 CUSTOMER TWO", 300.0, 0.0, 300.0}, row(table, 1, 1));
        edt(() -> status.setSelectedItem("Paid"));
        click(form, "loadButton");
        // Paid keeps only the fully paid DR1.
        assertEquals(1, rowCount(table));
        assertEquals("H10-DR1", cell(table, 0, 1));
        edt(() -> status.setSelectedItem("All"));
        click(form, "loadButton");
        click(form, "printButton1");
        List<String> texts = shownTexts();
        // All lists every 1979 DR, and the print must show DR1, DR3 and DR3's date formatted as
        // 04/20/1979.
        assertTrue(texts.toString(), texts.contains("H10-DR1") && texts.contains("H10-DR3") && texts.contains("04/20/1979") && texts.contains("600.00"));
        close(form);
    }

    @Test
    public void customerBalanceCountsTheCustomersCountersAndReturnsAsTheReceivableDoes() throws Exception {
        ReceivablesPerCustomer form = open(ReceivablesPerCustomer::new, "Customer Balance");
        JTextField search = get(form, "searchField");
        edt(() -> search.setText("Q18 CUSTOMER"));
        click(form, "loadButton");
        JTable table = get(form, "resultTable");
        // The Q18 payment covers its whole counter, so the customer has no balance and is not
        // listed.
        assertEquals(0, rowCount(table));
        // Zeroing the payment makes the balance appear. It is restored right after the reload and
        // before any assertion, so a failing assertion cannot leave the shared payment changed for
        // later tests.
        sql("UPDATE payment SET PaidAmount = 0 WHERE PaymentNo = 'Q18-P1'");
        click(form, "loadButton");
        sql("UPDATE payment SET PaidAmount = 1622.5 WHERE PaymentNo = 'Q18-P1'");
        // The balance of 1622.5 is 901 + 901.5 less the 180 return, the same as the counter
        // amount.
        assertArrayEquals(new Object[] {"Q18C1", "Q18 CUSTOMER ONE", 50000.0, 1622.5}, row(table, 0, 0));
        close(form);
    }

    @Test
    public void paidUnpaidDrsShowTheDrsOfAPaidCounterAsPaid() throws Exception {
        Receivables form = open(Receivables::new, "Paid/ Unpaid DR's");
        JDateChooser from = get(form, "fromDateField");
        JDateChooser to = get(form, "toDateField");
        JComboBox status = get(form, "statusField");
        edt(() -> {
            from.setDate(java.sql.Date.valueOf("1978-12-01"));
            to.setDate(java.sql.Date.valueOf("1978-12-31"));
            status.setSelectedItem("Paid");
        });
        // Here the customer is picked by its name through the lookup.
        lookup("Q18 CUSTOMER ONE");
        click(form, "customerCodeField");
        click(form, "loadButton");
        JTable table = get(form, "resultTable");
        // Both Q18 DRs count as paid because their counter is paid, each with paid equal to its
        // amount and a zero balance. The return RE1 is not listed.
        assertEquals(2, rowCount(table));
        assertArrayEquals(new Object[] {"Q18-DR1", "Q18D1", "Q18 CUSTOMER ONE", 901.0, 901.0, 0.0}, row(table, 0, 1));
        assertArrayEquals(new Object[] {"Q18-DR2", "Q18D2", "Q18 CUSTOMER ONE", 901.5, 901.5, 0.0}, row(table, 1, 1));
        close(form);
    }

    /**
     * Copies one row from column `from` through the last column, so a from of 1 leaves out column
     * 0.
     */
    private static Object[] row(JTable table, int row, int from) {
        Object[] values = new Object[table.getColumnCount() - from];
        for (int i = 0; i < values.length; i++) {
            values[i] = cell(table, row, i + from);
        }
        return values;
    }
}
