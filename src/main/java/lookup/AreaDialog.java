/*
 * Builds a lookup query that lists active areas (Status 'A') by code and name, sorted by code, for
 * the Area entity. A caller's filter goes between the status test and ORDER BY, so it must begin
 * with AND or OR.
 */
package lookup;

import entity.Area;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class AreaDialog extends LookupDialog {

    public AreaDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Area List");

        query.append("SELECT AreaCode 'Code' ");
        query.append(",AreaName 'Name' ");
        query.append("FROM area ");
        query.append("WHERE Status = 'A' ");

        if (filter != null) {
            query.append(filter);
        }

        // The leading space keeps ORDER BY apart from a filter that has no trailing space.
        query.append(" ORDER BY AreaCode ");

        entityClass = Area.class;
    }
}
