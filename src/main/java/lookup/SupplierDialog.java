/*
 * Builds the supplier lookup with code, name and account name, ordered by supplier name. A
 * non-null filter goes between WHERE 1 = 1 and ORDER BY, so it must begin with AND or OR.
 */
package lookup;

import entity.Supplier;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class SupplierDialog extends LookupDialog {

    public SupplierDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Supplier List");

        query.append("SELECT SupplierCode 'Code' ");
        query.append(",SupplierName 'Name' ");
        query.append(",AccountName 'Account Name' ");
        query.append("FROM supplier ");
        query.append("WHERE 1 = 1 ");

        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY SupplierName ");

        entityClass = Supplier.class;
    }
}
