/*
 * Builds the lookup of sales order lines from withdrawal rows, showing ordered, delivered and
 * balance quantities for orders whose summary Status is 'A'. Optional customer, site and extra
 * filter conditions are appended to the WHERE clause before the query groups the rows and sorts
 * them newest order date first. The base dialog runs the query into its table, and format() sets
 * renderers by column position. isPayment switches between lines with an unpaid amount and lines
 * outside the discount group.
 */
package lookup;

import entity.Withdrawal;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class WithdrawalAddDialog extends LookupDialog {
    /**
     * Holds the constructor argument that chose which extra conditions the query uses.
     */
    boolean isPayment;
    
    /**
     * Constructor<br>
     * 
     * @param parent
     *            FrameParent object
     */
    public WithdrawalAddDialog(java.awt.Frame parent, String customerCode, boolean isPayment, String siteCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        
        this.isPayment = isPayment;
        
        this.setTitle("Sales Order List");

        query.append("SELECT withdrawal.WithdrawalID 'S.O ID' ");
        query.append(",withdrawal.WithdrawalNo 'Sales Order No.' ");
        query.append(",withdrawalsummary.DeliveryDate 'Order Date' ");
        query.append(",CONCAT(IFNULL(item.ItemgroupCode, ''), ' ', IFNULL(item.ItemDesc, '')) AS 'Description'  ");
        query.append(",ItemColor 'Color' ");
        query.append(",withdrawal.ReleasedQuantity 'Ordered Qty' ");
        query.append(",withdrawal.DeliveredQuantity 'Delivered Qty' ");
        // Balance is ordered minus delivered, so 10 ordered and 4 delivered gives 6.
        query.append(",withdrawal.ReleasedQuantity - withdrawal.DeliveredQuantity 'Balance' ");

        query.append("FROM withdrawal ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = withdrawal.ItemCode ");
        query.append("JOIN withdrawalsummary ");
        query.append("ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        query.append("JOIN itemgroup ");
        query.append("ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        query.append("WHERE withdrawalsummary.Status = 'A'");
        
        if(customerCode != null){
            // Backslashes are doubled before single quotes are doubled, so the code fits inside a
            // SQL string literal; O'Neil becomes O''Neil.
            query.append("AND withdrawalsummary.CustomerCode = '").append(customerCode.replace("\\", "\\\\").replaceAll("'", "''")).append("' ");
        }
        
        // For payment lookups, only lines whose Amount differs from PaidAmount remain; otherwise
        // lines in the DISCOUNT item group are dropped.
        if(isPayment ){
            query.append("AND withdrawalsummary.Status = 'A' ");
            query.append("AND withdrawal.Amount - withdrawal.PaidAmount <> 0 ");
        }else{
            query.append("AND item.ItemGroupCode <> 'DISCOUNT' ");
        }
        
        if(siteCode != null){
            query.append("AND withdrawalsummary.SiteCode = '").append(siteCode.replace("\\", "\\\\").replaceAll("'", "''")).append("' ");
        }
        
        // filter is appended as is, so it must start with its own AND and end with a space before
        // GROUP BY.
        if (filter != null) {
            query.append(filter);
        }
                
        // Grouping by withdrawalID yields one row per order line.
        query.append("GROUP BY withdrawalID ");
        query.append("ORDER BY withdrawalsummary.DeliveryDate DESC, withdrawal.WithdrawalNo ");
        
        entityClass = Withdrawal.class;
        
        System.out.print(query);
    }
    
    @Override
    protected void format(){
        // Columns follow SELECT order: 0 is the ID, kept narrow, 2 is the order date, and 5 to 7
        // are the three quantities.
        table.getColumnModel().getColumn(0).setMaxWidth(5);
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(5).setCellRenderer(new QuantityRenderer());
        table.getColumnModel().getColumn(6).setCellRenderer(new QuantityRenderer());
        table.getColumnModel().getColumn(7).setCellRenderer(new QuantityRenderer());
    }
}
