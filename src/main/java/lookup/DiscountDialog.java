/*
 * Builds the discount lookup query, which lists only discount codes in code order. An optional
 * filter follows the always-true WHERE, so it must start with AND or OR.
 */
package lookup;

import entity.Discount;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class DiscountDialog extends LookupDialog {

    public DiscountDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Discount List");

        query.append("SELECT DiscountCode 'Code' ");
        query.append("FROM discount ");
        query.append("WHERE 1 = 1 ");

        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY DiscountCode ");

        entityClass = Discount.class;
    }
}
