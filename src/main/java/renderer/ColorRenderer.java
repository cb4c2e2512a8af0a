/*
 * Renders table cells with numbers shown to two grouped decimals and right-aligned, and colours
 * the text of unselected rows by the row's Type code.
 */
package renderer;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

// Colours a row by its Type (model column 4): RE red, C blue, others the table foreground.
public class ColorRenderer extends DefaultTableCellRenderer {

    /**
     * For example, 1234.5 renders as 1,234.50 and 0 as 0.00.
     */
    DecimalFormat format = new DecimalFormat("#,##0.00");

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (value instanceof Number) {
            setText(format.format(((Number) value).doubleValue()));
            setHorizontalAlignment(SwingConstants.RIGHT);
        }

        if (!isSelected) {
            // The view row is converted first, so sorted or filtered tables still read the Type of
            // the right model row; a null Type becomes the text null and matches neither code.
            String type = String.valueOf(table.getModel().getValueAt(table.convertRowIndexToModel(row), 4));
            setForeground(type.equals("RE") ? Color.red : type.equals("C") ? Color.blue : table.getForeground());
        }

        return this;
    }
}
