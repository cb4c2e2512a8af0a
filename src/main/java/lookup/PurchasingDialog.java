/*
 * Builds the purchase order line lookup. Each purchasing row is joined to its item and to an
 * active purchasing summary, optionally narrowed to one supplier, and sorted by P.O. number. The
 * ID column is hidden.
 */
package lookup;

import entity.Purchasing;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class PurchasingDialog extends LookupDialog {

    public PurchasingDialog(Frame parent, String supplierCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Purchase Order List");

        query.append("SELECT purchasing.PurchasingID 'ID' ");
        query.append(",purchasing.PurchasingNo 'P.O. #' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",Itemcolor 'Color' ");
        query.append("FROM purchasing ");
        // The inner joins drop purchasing rows whose item or summary row is missing.
        query.append("JOIN item ");
        query.append("ON item.ItemCode = purchasing.ItemCode ");
        query.append("JOIN purchasingsummary ");
        query.append("ON purchasingsummary.PurchasingNo = purchasing.PurchasingNo ");
        query.append("WHERE purchasingsummary.Status = 'A' ");

        if (supplierCode != null) {
            // The placeholder and parameters.add go together, so each ? lines up with the
            // parameter added at the same point.
            query.append("AND purchasingsummary.SupplierCode = ? ");
            parameters.add(supplierCode);
        }

        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY purchasing.PurchasingNo ");

        entityClass = Purchasing.class;
    }

    @Override
    protected void format() {
        // hideColumn is given the 'ID' alias from the SELECT list.
        hideColumn("ID");
    }
}
