/*
 * Builds the lookup of return-to-supplier detail lines for one supplier, leaving out returns with
 * status 'C'. Each line is joined through its receiving row to the item and price, and the newest
 * return date comes first. The date, quantity and price columns are formatted and the ID column is
 * hidden.
 */
package lookup;

import entity.Receivingreturndetail;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class ReceivingreturnDialog extends LookupDialog {

    public ReceivingreturnDialog(Frame parent, String supplierCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Return to Supplier List");

        query.append("SELECT receivingreturndetail.ReceivingreturndetailID 'ID' ");
        query.append(",receivingreturn.ReturnNo 'Return #' ");
        query.append(",ReferenceNo 'Reference #' ");
        query.append(",ReturnDate 'Date' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",Itemcolor 'Color' ");
        query.append(",receivingreturndetail.Quantity 'Quantity' ");
        query.append(",receiving.Price 'Price' ");
        query.append("FROM receivingreturndetail ");
        query.append("JOIN receivingreturn ");
        query.append("ON receivingreturn.ReturnNo = receivingreturndetail.ReturnNo ");
        // Price comes from the receiving row reached through ReceivingID, not from the return
        // detail.
        query.append("JOIN receiving ");
        query.append("ON receiving.ReceivingID = receivingreturndetail.ReceivingID ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = receiving.ItemCode ");
        query.append("WHERE receivingreturn.SupplierCode = ? ");
        query.append("AND receivingreturn.Status <> 'C' ");

        // supplierCode is not null-checked, so the ? in the WHERE clause always gets this
        // parameter, even when it is null.
        parameters.add(supplierCode);

        if (filter != null) {
            query.append(filter);
        }

        // Returns on the same date are ordered by return number.
        query.append(" ORDER BY ReturnDate DESC, receivingreturn.ReturnNo ");

        entityClass = Receivingreturndetail.class;
    }

    @Override
    protected void format() {
        hideColumn("ID");
        table.getColumnModel().getColumn(3).setCellRenderer(new DateRenderer());
        // ID is index 0: 3 is Date, 6 is Quantity and 7 is Price.
        table.getColumnModel().getColumn(6).setCellRenderer(new QuantityRenderer());
        table.getColumnModel().getColumn(7).setCellRenderer(new AmountRenderer());
    }
}
