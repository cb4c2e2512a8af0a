/*
 * Builds the receiving header lookup with system number, receipt number, date and supplier name,
 * newest date first, and formats the date column.
 */
package lookup;

import entity.Receivingsummary;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.DateRenderer;

public class ReceivingsummaryDialog extends LookupDialog {

    public ReceivingsummaryDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Receiving List");

        query.append("SELECT receivingsummary.ReceivingNo 'System #' ");
        query.append(",ReceiptNo 'Receipt #' ");
        query.append(",ActualReceivedDate 'Date' ");
        query.append(",SupplierName 'Supplier' ");
        query.append("FROM receivingsummary ");
        // The LEFT JOIN keeps summaries that have no matching supplier row.
        query.append("LEFT JOIN supplier ");
        query.append("ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        query.append("WHERE 1 = 1 ");

        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY ActualReceivedDate DESC ");

        entityClass = Receivingsummary.class;
    }

    @Override
    protected void format() {
        // Date is index 2, after System # at 0 and Receipt # at 1.
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
    }
}
