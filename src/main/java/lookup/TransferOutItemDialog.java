/*
 * Builds the lookup query for choosing items to transfer out, listing each active item with its
 * place, description, specs and a computed stock figure, sorted by description and then specs. The
 * constructor only fills the inherited query buffer, parameter list and entity class; the base
 * LookupDialog runs the query, and format() then styles the stock column. Stock is the received
 * quantity, minus quantities returned to suppliers and released on withdrawals, plus quantities
 * returned from withdrawals, each of which can be limited to one site.
 */
package lookup;

import entity.Item;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.QuantityRenderer;

public class TransferOutItemDialog extends LookupDialog {
    /**
     * Constructor<br>
     * 
     * @param parent
     *            FrameParent object
     * @param filter
     *            list of item codes to exclude
     * @param entityManager
     *            EntityManager object
     */
    public TransferOutItemDialog(java.awt.Frame parent, String filter, EntityManager entityManager) {
        // Delegates with a null site, which makes every site condition true, so stock covers all
        // sites.
        this(parent, null, filter, entityManager);
    }
    
    /**
     * 
     * @param parent
     *            FrameParent object
     * @param siteCode
     *            site whose stock is shown, or null for all sites
     * @param filter
     *            list of item codes to exclude
     * @param entityManager
     *            EntityManager object
     */
    public TransferOutItemDialog(java.awt.Frame parent, String siteCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        bCache = false;

        this.setTitle("Item List");

        query.append("SELECT item.ItemCode 'Code' ");
        query.append(",ItemGroupDesc 'Place' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        // Each subquery ends in (? IS NULL OR ...SiteCode = ?), so the site code is added twice
        // per subquery, eight times in all, in the same order as the placeholders. IFNULL turns a
        // subquery with no rows into 0. For example, received 100, returned 10, released 30 and
        // returned back 5 gives 100 - 10 - 30 + 5 = 65.
        query.append(",IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo LEFT JOIN site ON site.SiteCode = receivingsummary.SiteCode WHERE ItemCode = item.ItemCode AND (? IS NULL OR receivingsummary.SiteCode = ?)),0)  ");
        parameters.add(siteCode);
        parameters.add(siteCode);
        query.append("-IFNULL((SELECT SUM(Quantity) FROM receivingreturndetail JOIN receiving ON receiving.ReceivingID = receivingreturndetail.ReceivingID JOIN receivingreturn ON receivingreturn.ReturnNo = receivingreturndetail.ReturnNo LEFT JOIN site ON site.SiteCode = receivingreturn.SiteCode  WHERE ItemCode = item.ItemCode AND (? IS NULL OR receivingreturn.SiteCode = ?)),0) ");
        parameters.add(siteCode);
        parameters.add(siteCode);
        // Only withdrawals whose summary Status is 'A' are counted, and those with TypeCode 'SI'
        // are left out.
        query.append("-IFNULL((SELECT SUM(ReleasedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo LEFT JOIN site ON site.SiteCode = withdrawalsummary.SiteCode  WHERE ItemCode = item.ItemCode AND withdrawalsummary.Status = 'A' AND TypeCode != 'SI' AND (? IS NULL OR withdrawalsummary.SiteCode = ?)),0) ");
        parameters.add(siteCode);
        parameters.add(siteCode);
        query.append("+IFNULL((SELECT SUM(Quantity) FROM withdrawalreturndetail JOIN withdrawal ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID JOIN withdrawalreturn ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo LEFT JOIN site ON site.SiteCode = withdrawalreturn.SiteCode  WHERE ItemCode = item.ItemCode AND (? IS NULL OR withdrawalreturn.SiteCode = ?)),0) 'Stock' ");
        parameters.add(siteCode);
        parameters.add(siteCode);

        query.append("FROM item ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        query.append("JOIN brand ");
        query.append("ON brand.BrandCode = item.Type ");
        query.append("WHERE item.Status = 'A' ");

        // filter must not be null. It is appended verbatim after NOT IN, so it must be a
        // parenthesised list, and an empty string adds no exclusion.
        if(!filter.isEmpty()){
            query.append("      AND item.itemCode NOT IN ").append(filter);
        }
        query.append("ORDER BY ItemDesc, ItemSpecs ");
        
        entityClass = Item.class;
    }
    
    @Override
    protected void format(){
        // Column 4 is Stock in SELECT order: Code, Place, Description, Specs, Stock.
        table.getColumnModel().getColumn(4).setCellRenderer(new QuantityRenderer());
    }
}
