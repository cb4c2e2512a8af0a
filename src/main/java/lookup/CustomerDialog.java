/*
 * Builds the customer lookup query, which lists code, name, credit limit and the assigned agent's
 * name, sorted by customer name. It shows the credit limit column as an amount.
 */
package lookup;

import entity.Customer;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;

public class CustomerDialog extends LookupDialog {

    public CustomerDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Customer List");

        query.append("SELECT customer.CustomerCode 'Code' ");
        query.append(",CustomerName 'Name' ");
        query.append(",CreditLimit 'Credit Limit' ");
        query.append(",SalesManName 'Agent' ");
        query.append("FROM customer ");
        // The LEFT JOIN keeps customers that have no matching salesman row; their Agent cell is
        // then NULL.
        query.append("LEFT JOIN salesman ");
        query.append("ON salesman.SalesManCode = customer.SalesManCode ");
        query.append("WHERE 1 = 1 ");

        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY CustomerName ");

        entityClass = Customer.class;
    }

    @Override
    protected void format() {
        // Index 2 is Credit Limit, counting Code as 0 in SELECT order. Reordering the select list
        // means changing this index.
        table.getColumnModel().getColumn(2).setCellRenderer(new AmountRenderer());
    }
}
