/*
 * Formats amount cells the same way as a plain amount renderer, then colours the text by the sign
 * of the value in column 2 of the same row. Every column using this renderer therefore follows
 * that one value.
 */
package renderer;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DRAmountRenderer extends DefaultTableCellRenderer {

    /**
     * The same grouping and two-decimal pattern is used, so -42.5 first renders as "-42.50".
     */
    DecimalFormat format = new DecimalFormat("#,##0.00");
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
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
        
        // DecimalFormat keeps the minus sign on small negatives that round to zero, so -0.001
        // formats as "-0.00". The sign is dropped here.
        if (getText().equals("-0.00")) {
            setText("0.00");
        }

        // Unselected rows whose column 2 amount is negative are drawn in red
        try {
            // The cast expects column 2 to hold a Double. Any other type, or a null that reaches
            // the comparison, throws, and the exception is only printed, leaving the foreground
            // the superclass set.
            Double amount = (Double) table.getValueAt(row, 2);
            if (isSelected) {
                setForeground(table.getSelectionForeground());
            } else if (amount < 0.0D) {
                setForeground(Color.red);
            } else {
                setForeground(Color.black);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        return this;
    }
}
