/*
 * Shows Date cells as a two-digit month, a two-digit day and a four-digit year separated by
 * slashes; other values keep the default text.
 */
package renderer;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateRenderer extends DefaultTableCellRenderer {

    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (value instanceof Date) {
            // Null and non-Date values keep the text set by the superclass call above.
            setText(format.format((Date) value));
        }

        return this;
    }
}
