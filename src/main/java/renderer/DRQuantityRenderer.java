/*
 * Adds quantity formatting on top of DRStringRenderer's text and red-or-black colouring: numeric
 * cells show at most two grouped decimals and are right-aligned.
 */
package renderer;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

public class DRQuantityRenderer extends DRStringRenderer {

    /**
     * For example, 1000 renders as 1,000, 12.5 as 12.5, and 2.456 rounds to 2.46.
     */
    DecimalFormat format = new DecimalFormat("#,##0.##");

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass sets the text and the negative-row colour first; only text and alignment
        // are overridden afterwards.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (value instanceof Number) {
            setText(format.format(((Number) value).doubleValue()));
            setHorizontalAlignment(SwingConstants.RIGHT);
        }

        return this;
    }
}
