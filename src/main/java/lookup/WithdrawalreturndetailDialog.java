/*
 * Lists withdrawal returns, one row per return number, with its date, item group, description,
 * color and total returned quantity. The data comes from return detail lines joined to their
 * withdrawal and item. The caller's filter narrows the detail rows before grouping, and format()
 * hides the id and sets renderers.
 */
package lookup;

import entity.Withdrawalreturn;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class WithdrawalreturndetailDialog extends LookupDialog {
    /**
     * Constructor<br>
     * 
     * @param parent
     *            FrameParent object
     * @param entityManager
     *            EntityManager object
     */
    public WithdrawalreturndetailDialog(java.awt.Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        this.setTitle("Return List");

        // MIN picks one detail id per return to serve as the row key. For example, details 12 and
        // 15 of one return give Id 12, and their quantities of 3 and 2 sum to 5.
        query.append("  SELECT MIN(withdrawalreturndetail.withdrawalreturndetailId) 'Id' ");
        query.append("  , withdrawalreturn.ReturnNo 'ReturnNo' ");
        query.append("        ,withdrawalreturn.ReturnDate 'Date' ");
        query.append(",ItemGroupDesc 'Group' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",Itemcolor 'Color' ");
        query.append(",SUM(withdrawalreturndetail.quantity) 'Quantity' ");
        query.append("    FROM withdrawalreturndetail ");
        query.append("    JOIN withdrawalreturn ");
        query.append("      ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo ");
        query.append("    JOIN withdrawal ");
        query.append("      ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID ");
        query.append("    JOIN item ");
        query.append("      ON item.itemCode = withdrawal.itemCode ");
        query.append("    JOIN itemgroup  ON item.itemgroupCode = itemgroup.itemgroupCode ");
        // WHERE 1=1 lets an optional filter that starts with AND be appended directly.
        query.append("   WHERE 1=1 ");
                       
        if (filter != null) {
            query.append(filter);
        }
        
        query.append("     GROUP BY withdrawalreturndetail.ReturnNo");

        entityClass = Withdrawalreturn.class;
    }
    
    @Override
    protected void format(){
        hideColumn("Id");
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
        // Indexes follow SELECT order, where 2 is Date and 6 is Quantity.
        table.getColumnModel().getColumn(6).setCellRenderer(new QuantityRenderer());
    }
}
