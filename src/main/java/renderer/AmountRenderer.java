/*
 * Shows numeric table cells as right-aligned amounts with thousands grouping and two decimals, and
 * leaves other values as the default renderer shows them.
 */
package renderer;

import java.awt.Component;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class AmountRenderer  extends DefaultTableCellRenderer {
    /**
     * The pattern groups thousands and always shows two decimals, so 1234.5 renders as "1,234.50".
     */
    DecimalFormat format = new DecimalFormat("#,##0.00");
 
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass call sets colours and the plain toString text first, so any value not
        // matched below keeps that text.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (value instanceof BigDecimal ) {
            String strAmount = format.format(((BigDecimal) value).doubleValue());
            setHorizontalAlignment(SwingConstants.RIGHT);
            setText(strAmount);
        }
        
        if (value instanceof  Float ) {
            String strAmount = format.format(((Float) value).doubleValue());
            setHorizontalAlignment(SwingConstants.RIGHT);
            setText(strAmount);
        }
        
        if (value instanceof Double ) {
            String strAmount = format.format((Double) value);
            setHorizontalAlignment(SwingConstants.RIGHT);
            setText(strAmount);
        }
        
        // Numeric text such as "1500" also shows as "1,500.00". Non-numeric text lands in the
        // empty catch and keeps its default text.
        if (value instanceof String) {
            try {
                String strAmount = format.format(Double.valueOf(value.toString()));
                setHorizontalAlignment(SwingConstants.RIGHT);
                setText(strAmount);
            } catch (NumberFormatException e) {
            }
        }

        return this;
    }
}
