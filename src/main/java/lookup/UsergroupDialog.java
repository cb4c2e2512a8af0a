/*
 * Builds the access group lookup over the usergroup table, listing only group codes in code order.
 * A filter, when given, must start with AND or OR.
 */
package lookup;

import entity.Usergroup;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class UsergroupDialog extends LookupDialog {

    public UsergroupDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Access Group List");

        query.append("SELECT GroupCode 'Code' ");
        query.append("FROM usergroup ");
        query.append("WHERE 1 = 1 ");

        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY GroupCode ");

        entityClass = Usergroup.class;
    }
}
