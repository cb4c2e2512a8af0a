/*
 * Builds the user lookup, listing code, name, group and site straight from the user table with no
 * joins, sorted by user code. Any filter must start with AND or OR.
 */
package lookup;

import entity.User;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class UserDialog extends LookupDialog {

    public UserDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("User List");

        query.append("SELECT UserCode 'Code' ");
        query.append(",UserName 'Name' ");
        query.append(",GroupCode 'Group' ");
        query.append(",SiteCode 'Site' ");
        query.append("FROM `user` ");
        query.append("WHERE 1 = 1 ");

        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY UserCode ");

        entityClass = User.class;
    }
}
