/*
 * Centres a transaction status cell and spells out the one-letter codes N, A and C as New,
 * Approved and Cancelled.
 */
package renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class TransactionStatusRenderer extends DefaultTableCellRenderer {

    public TransactionStatusRenderer() {
        // Set once in the constructor; the superclass rendering call does not reset alignment, so
        // every cell stays centred.
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // A null value becomes the text null and matches no case, so null and any unknown code
        // keep the superclass text unchanged.
        switch (String.valueOf(value)) {
            case "N":
                setText("New");
                break;
            case "A":
                setText("Approved");
                break;
            case "C":
                setText("Cancelled");
                break;
        }

        return this;
    }
}
