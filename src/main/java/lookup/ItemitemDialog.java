/*
 * Lists items that appear as item2 in itemitem, with their group, description, specs and color,
 * sorted by description then specs; a caller may narrow it with a raw SQL fragment.
 */
package lookup;

import entity.Item;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.QuantityRenderer;

public class ItemitemDialog extends LookupDialog {

    public ItemitemDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        bCache = false;
        setTitle("Parts List");

        query.append("SELECT item.ItemCode 'Code' ");
        query.append(",ItemGroupDesc 'Group' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Weight' ");
        query.append(",Itemcolor 'Color' ");
        query.append("FROM item ");
        query.append("JOIN itemitem ");
        query.append("ON itemitem.item2 = item.itemCode ");
        query.append("    JOIN itemgroup  ON item.itemgroupCode = itemgroup.itemgroupCode ");
        // WHERE 1 = 1 lets the caller's filter be appended as it is, so that fragment must start
        // with AND.
        query.append(" WHERE 1 = 1 ");

        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY ItemDesc, ItemSpecs ");

        entityClass = Item.class;
    }
    
    @Override
     protected void format() {

        // Column indexes follow the SELECT order: 0 is Code, 1 Group, 2 Description.
        table.getColumnModel().getColumn(0).setMaxWidth(5);
        table.getColumnModel().getColumn(1).setPreferredWidth(30);
        table.getColumnModel().getColumn(2).setPreferredWidth(200);

        if (table.getColumnModel().getColumnCount() == 7) {
            table.getColumnModel().getColumn(5).setCellRenderer(new QuantityRenderer());
            table.getColumnModel().getColumn(5).setMaxWidth(80);
        }
    }
    
}
