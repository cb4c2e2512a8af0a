/*
 * Builds the receiving line lookup from active summaries, showing item details, supplier name,
 * quantity and price. It can be limited to one supplier and one site, and it lists the newest
 * received date first. The date, quantity and price columns are formatted and the ID column is
 * hidden.
 */
package lookup;

import entity.Receiving;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class ReceivingDialog extends LookupDialog {

    public ReceivingDialog(Frame parent, String supplierCode, String siteCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Receiving List");

        query.append("SELECT receiving.ReceivingID 'ID' ");
        query.append(",receiving.ReceivingNo 'System #' ");
        query.append(",ReceiptNo 'Receipt #' ");
        query.append(",ActualReceivedDate 'Date' ");
        query.append(",SupplierName 'Supplier' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",Itemcolor 'Color' ");
        query.append(",ReceivedQuantity 'Quantity' ");
        query.append(",receiving.Price 'Price' ");
        query.append("FROM receiving ");
        query.append("JOIN receivingsummary ");
        query.append("ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = receiving.ItemCode ");
        // The LEFT JOIN keeps receipts whose supplier code has no supplier row; their Supplier
        // cell is then NULL.
        query.append("LEFT JOIN supplier ");
        query.append("ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        query.append("WHERE receivingsummary.Status = 'A' ");

        if (supplierCode != null) {
            query.append("AND receivingsummary.SupplierCode = ? ");
            parameters.add(supplierCode);
        }

        // Placeholders are positional, so parameters are added in the order the ? marks appear.
        // With both codes given the list is [supplierCode, siteCode]; with only siteCode it is
        // [siteCode].
        if (siteCode != null) {
            query.append("AND receivingsummary.SiteCode = ? ");
            parameters.add(siteCode);
        }

        if (filter != null) {
            query.append(filter);
        }

        // Rows on the same date fall back to receiving number order.
        query.append(" ORDER BY ActualReceivedDate DESC, receiving.ReceivingNo ");

        entityClass = Receiving.class;
    }

    @Override
    protected void format() {
        hideColumn("ID");
        // Indices follow the SELECT order with ID as 0: 3 is Date, 7 is Quantity and 8 is Price.
        table.getColumnModel().getColumn(3).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(7).setCellRenderer(new QuantityRenderer());
        table.getColumnModel().getColumn(8).setCellRenderer(new AmountRenderer());
    }
}
