/*
 * Builds the bank lookup query, showing code, name and branch sorted by bank code, with Bank as
 * the entity class.
 */
package lookup;

import entity.Bank;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class BankDialog extends LookupDialog {

    public BankDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Bank List");

        query.append("SELECT BankCode 'Code' ");
        query.append(",BankName 'Name' ");
        query.append(",Branch 'Branch' ");
        query.append("FROM bank ");
        // This test is always true, so a filter that starts with AND can follow without its own
        // WHERE.
        query.append("WHERE 1 = 1 ");

        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY BankCode ");

        entityClass = Bank.class;
    }
}
