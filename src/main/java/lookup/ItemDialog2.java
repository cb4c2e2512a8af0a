/*
 * Builds the same item lookup query as ItemDialog but with no stock figure and no site handling,
 * so the grid has five columns and the query takes no parameters. The filter text follows WHERE 1
 * = 1 and so must begin with AND; format only sets the widths of the first three columns.
 */
package lookup;

import entity.Item;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class ItemDialog2 extends LookupDialog {

    public ItemDialog2(Frame parent, String filter, EntityManager entityManager) {
        
        super(parent, entityManager);
        
        bCache = false;
        
        setTitle("Item List");
        
        query.append("SELECT item.ItemCode 'Code' ");
        query.append(",ItemGroupDesc 'Group' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Weight' ");
        query.append(",Itemcolor 'Color' ");
        query.append("FROM item ");
        
        query.append("LEFT JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        
        query.append("LEFT JOIN itemgroup ");
        query.append("ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        
        query.append(" WHERE 1 = 1 ");
        
        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY ItemDesc, ItemSpecs ");

        entityClass = Item.class;
        
    }

    @Override
    protected void format() {
        
        table.getColumnModel().getColumn(0).setMaxWidth(5);
        table.getColumnModel().getColumn(1).setPreferredWidth(30);
        table.getColumnModel().getColumn(2).setPreferredWidth(200);
        
    }

}
