/*
 * Renders any value as plain text, with null shown as empty, and chooses the text colour from the
 * value in column 2 of the same row.
 */
package renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DRStringRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        setText(value == null ? "" : String.valueOf(value));

        // Unselected rows whose column 2 value is a negative number are drawn in red
        Object at2 = table.getValueAt(row, 2);
        // JTable.getValueAt takes view indexes, so this reads whatever column currently sits third
        // on screen. The foreground is set on every call, so a reused renderer never carries a
        // colour over from an earlier cell.
        setForeground(isSelected ? table.getSelectionForeground() : at2 instanceof Number && ((Number) at2).doubleValue() < 0 ? Color.red : Color.black);

        return this;
    }
}
