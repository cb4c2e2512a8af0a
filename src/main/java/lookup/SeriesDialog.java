/*
 * Builds the series lookup query, which lists only series codes in code order. A non-null filter
 * follows WHERE 1 = 1 and must begin with AND or OR.
 */
package lookup;

import entity.Series;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class SeriesDialog extends LookupDialog {

    public SeriesDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Series List");

        query.append("SELECT SeriesCode 'Code' ");
        query.append("FROM series ");
        query.append("WHERE 1 = 1 ");

        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY SeriesCode ");

        entityClass = Series.class;
    }
}
