/*
 * Builds the terms lookup query, which lists only term codes in code order. A filter, when given,
 * follows WHERE 1 = 1 and must begin with AND or OR.
 */
package lookup;

import entity.Terms;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class TermsDialog extends LookupDialog {

    public TermsDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Terms List");

        query.append("SELECT TermCode 'Code' ");
        query.append("FROM terms ");
        query.append("WHERE 1 = 1 ");

        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY TermCode ");

        entityClass = Terms.class;
    }
}
