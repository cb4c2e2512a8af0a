/*
 * Builds the item group lookup query with code, description and series, sorted by group code. A
 * non-null filter goes before ORDER BY and must open with AND or OR.
 */
package lookup;

import entity.Itemgroup;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class ItemgroupDialog extends LookupDialog {

    public ItemgroupDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Item Group List");

        query.append("SELECT ItemGroupCode 'Code' ");
        query.append(",ItemGroupDesc 'Description' ");
        query.append(",SeriesCode 'Series' ");
        query.append("FROM itemgroup ");
        query.append("WHERE 1 = 1 ");

        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY ItemGroupCode ");

        entityClass = Itemgroup.class;
    }
}
