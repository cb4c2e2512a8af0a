/*
 * Replaces a payment-type cell's text with the label that PaymentTypeConverter.convertForward
 * produces for the stored value.
 */
package renderer;

import converter.PaymentTypeConverter;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PaymentTypeRenderer extends DefaultTableCellRenderer {

    PaymentTypeConverter converter = new PaymentTypeConverter();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        Object label = converter.convertForward(value);
        // When the converter gives null, the default text from the superclass call stays in place.
        if (label != null) {
            setText(label.toString());
        }

        return this;
    }
}
