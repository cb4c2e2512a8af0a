/*
 * Small shared helpers.
 */
package common;

public final class Utility {

    private Utility() {
    }

    public interface CustomActionListener {

        void action();
    }

    /**
     * A null Double reads as 0.
     */
    public static double get(Double value) {
        return value == null ? 0d : value;
    }
}
