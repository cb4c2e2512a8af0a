/*
 * Renders numeric cells as percentages using a caller-chosen DecimalFormat pattern; with pattern
 * "#,##0.00", 0.125 becomes 12.50%.
 */
package renderer;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

// Shows a fraction (0.25) as a percentage (25.00%).
public class PercentageRenderer extends DefaultTableCellRenderer {

    DecimalFormat format;

    /**
     * The pattern is parsed once here, so an invalid pattern throws IllegalArgumentException when
     * the renderer is built, not during painting.
     */
    public PercentageRenderer(String pattern) {
        format = new DecimalFormat(pattern);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (value instanceof Number) {
            // The sign is appended as plain text after multiplying by hand; a % inside the pattern
            // would make DecimalFormat scale by 100 a second time.
            setText(format.format(((Number) value).doubleValue() * 100) + "%");
            setHorizontalAlignment(SwingConstants.RIGHT);
        }

        return this;
    }
}
