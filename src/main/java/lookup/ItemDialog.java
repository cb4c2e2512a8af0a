/*
 * Builds the item lookup query with a computed Stock column, optionally for one site, and sizes
 * the grid columns. Stock is receipts minus receiving returns minus released withdrawals plus
 * incoming transfers minus requested outgoing transfers. Each subquery is wrapped in IFNULL so a
 * missing movement counts as 0. Values for the ? placeholders are added to the inherited
 * parameters list in the same order as the fragments are appended, while the site-specific receipt
 * column writes the site code into the SQL text.
 */
package lookup;

import entity.Item;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.QuantityRenderer;

public class ItemDialog extends LookupDialog {

    public ItemDialog(Frame parent, String filter, EntityManager entityManager) {
        // The short form passes no site, so every "? IS NULL" test succeeds and stock covers all
        // sites.
        this(parent, null, filter, entityManager);
    }
    
    public ItemDialog(Frame parent, String site, String filter, EntityManager entityManager) {
        
        super(parent, entityManager);
        
        bCache = false;
        
        setTitle("Item List");
        
        query.append("SELECT item.ItemCode 'Code' ");
        query.append(",ItemGroupDesc 'Group' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Weight' ");
        query.append(",Itemcolor 'Color' ");
        
        if (site != null) {
            // With a site, receipts are counted for that site only; rows whose receiving number
            // matches the ST pattern but not STI count received minus issued quantity instead.
            // This CASE reads receiving from the joins added only in the site branch further down.
            query.append(", CASE WHEN (receiving.ReceivingNo LIKE 'ST%' AND receiving.ReceivingNo NOT LIKE 'STI%') THEN (IFNULL((SELECT SUM(ReceivedQuantity - IssuedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo LEFT JOIN site ON site.SiteCode = receivingsummary.SiteCode WHERE ItemCode = item.ItemCode AND receivingsummary.SiteCode = '").append(site).append("'),0) )  ELSE IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo LEFT JOIN site ON site.SiteCode = receivingsummary.SiteCode WHERE ItemCode = item.ItemCode AND receivingsummary.SiteCode = '").append(site).append("'),0) END ");
        } else {
            // In this branch site is null, so both placeholders get null and the SiteCode test is
            // skipped.
            query.append(",IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo LEFT JOIN site ON site.SiteCode = receivingsummary.SiteCode WHERE ItemCode = item.ItemCode AND (? IS NULL OR receivingsummary.SiteCode = ?)),0)  ");
            parameters.add(site);
            parameters.add(site);
        }
        
        // Each pair of parameters.add calls feeds the two placeholders in the fragment just
        // appended, so fragments and adds must stay in the same order.
        query.append("-IFNULL((SELECT SUM(Quantity) FROM receivingreturndetail JOIN receiving ON receiving.ReceivingID = receivingreturndetail.ReceivingID JOIN receivingreturn ON receivingreturn.ReturnNo = receivingreturndetail.ReturnNo LEFT JOIN site ON site.SiteCode = receivingreturn.SiteCode  WHERE ItemCode = item.ItemCode AND (? IS NULL OR receivingreturn.SiteCode = ?)),0) ");
        parameters.add(site);
        parameters.add(site);
        
        // Only withdrawals with status A and a type other than SI reduce stock.
        query.append("-IFNULL((SELECT SUM(ReleasedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo LEFT JOIN site ON site.SiteCode = withdrawalsummary.SiteCode  WHERE ItemCode = item.ItemCode AND withdrawalsummary.Status = 'A' AND TypeCode != 'SI' AND (? IS NULL OR withdrawalsummary.SiteCode = ?)),0) ");
        parameters.add(site);
        parameters.add(site);
        
        // Incoming transfers count only positive quantities to SiteCode2, and the next fragment
        // subtracts requested amounts from SiteCode1 for transfers not in status C; received 100,
        // returned 5, released 30, transferred in 10 and requested out 20 give 100 - 5 - 30 + 10 -
        // 20 = 55.
        query.append("+IFNULL((SELECT SUM(transfer.Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND transfer.Quantity > 0 AND  (? IS NULL OR SiteCode2 = ?)),0) ");
        parameters.add(site);
        parameters.add(site);
        
        query.append("-IFNULL((SELECT SUM(transfer.Requested) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND transfersummary.Status != 'C' AND (? IS NULL OR SiteCode1 = ?)),0) 'Stock' ");
        parameters.add(site);
        parameters.add(site);
        
        query.append("FROM item ");
        
        query.append("LEFT JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        
        query.append("LEFT JOIN itemgroup ");
        query.append("ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        
        // These joins repeat each item once per receiving row, which is why the site case also
        // adds a GROUP BY on ItemCode.
        if (site != null) {
            query.append("LEFT JOIN receiving ");
            query.append("ON receiving.ItemCode = item.ItemCode ");
            query.append("LEFT JOIN receivingsummary ");
            query.append("ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
            query.append("AND (receivingsummary.Status IS NULL OR receivingsummary.Status = 'A') ");
        }
        
        // WHERE 1 = 1 lets the filter text begin with AND.
        query.append(" WHERE 1 = 1 ");
        
        if (filter != null) {
            query.append(filter);
        }
        
        if (site != null) {
            query.append(" ");
            query.append("GROUP BY item.ItemCode ");
        }
        
        query.append(" ");
        
        query.append("ORDER BY ItemDesc, ItemSpecs ");

        entityClass = Item.class;
        
    }

    @Override
    protected void format() {
        
        // Column 0 holds the item code and is limited to 5 pixels.
        table.getColumnModel().getColumn(0).setMaxWidth(5);
        table.getColumnModel().getColumn(1).setPreferredWidth(30);
        table.getColumnModel().getColumn(2).setPreferredWidth(200);
        
        // Only a six-column result has the Stock column at index 5 to format.
        if (table.getColumnModel().getColumnCount() == 6) {
            table.getColumnModel().getColumn(5).setCellRenderer(new QuantityRenderer());
            table.getColumnModel().getColumn(5).setMaxWidth(80);
        }
        
    }

}
