/*
 * Lists one customer's delivery and return transactions that are not yet on a counter and have no
 * payment recorded against their withdrawal, as a single UNION ALL query. Deliveries give positive
 * amounts and returns negative ones, each summed per transaction after five successive percentage
 * discounts on each line. The filter holds a parenthesised list of numbers to exclude, applied to
 * both halves, and the grid renders the date and amount columns.
 */
package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class CounterItemsDialog extends LookupDialog {

    public CounterItemsDialog(Frame parent, String customerCode, String filter, EntityManager entityManager) {
        
        super(parent, entityManager);
        
        setTitle("Transaction List");
        
        query.append("   SELECT withdrawalsummary.WithdrawalNo 'Transaction #' ");
        query.append("         ,withdrawalsummary.DocumentNo 'Document #' ");
        query.append("         ,DeliveryDate 'Date' ");
        query.append("         ,'DELIVERY' AS 'Details' ");
        // Each line's net price applies Percentage1 to Percentage5 one after another; Price 100
        // with 0.10 and 0.05 and the rest 0 gives 100 × 0.9 × 0.95 = 85.5, and 2 released units
        // give 171.
        query.append("         ,SUM((withdrawal.Price * (1 - withdrawal.Percentage1) * (1 - withdrawal.Percentage2) * (1 - withdrawal.Percentage3) * (1 - withdrawal.Percentage4) * (1 - withdrawal.Percentage5)) * ReleasedQuantity) 'Amount' ");
        query.append("     FROM withdrawalsummary ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("     JOIN item ");
        query.append("       ON item.ItemCode = withdrawal.ItemCode ");
        query.append("    WHERE withdrawalsummary.CustomerCode = '").append(customerCode).append("' ");
        query.append("      AND withdrawal.ItemCode <> 'M-0001' ");
        query.append("      AND withdrawalsummary.CounterNo IS NULL ");
        query.append("      AND withdrawalsummary.TypeCode = 'DR' ");
        // A delivery with any payment row is excluded, since SUM over no rows yields NULL.
        query.append("      AND (SELECT SUM(PaidAmount) FROM Payment where WithdrawalNo = withdrawalsummary.withdrawalNo) IS NULL ");
        
        // filter must not be null because isEmpty is called on it; an empty string adds no
        // exclusion.
        if (!filter.isEmpty()) {
            query.append("      AND withdrawalsummary.WithdrawalNo NOT IN ").append(filter);
        }

        query.append(" GROUP BY withdrawalsummary.WithdrawalNo ");

        // Column names come from the first SELECT, so the return half only has to match the column
        // positions.
        query.append("UNION ALL ");

        query.append("   SELECT withdrawalreturn.ReturnNo ");
        query.append("         ,withdrawalreturn.DocumentNo ");
        query.append("         ,ReturnDate ");
        query.append("         ,'RETURN' ");
        // Return amounts use the returned Quantity and are negated so they offset deliveries.
        query.append("         ,SUM((withdrawal.Price * (1 - withdrawal.Percentage1) * (1 - withdrawal.Percentage2) * (1 - withdrawal.Percentage3) * (1 - withdrawal.Percentage4) * (1 - withdrawal.Percentage5)) * Quantity * -1) 'Amount' ");
        query.append("     FROM withdrawalsummary ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("     JOIN withdrawalreturndetail ");
        query.append("       ON withdrawalreturndetail.WithdrawalID = withdrawal.WithdrawalID ");
        query.append("     JOIN withdrawalreturn ");
        query.append("       ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo ");
        query.append("     JOIN item ");
        query.append("       ON item.ItemCode = withdrawal.ItemCode ");
        query.append("    WHERE withdrawalreturn.CustomerCode = '").append(customerCode).append("' ");
        query.append("      AND withdrawalreturn.CounterNo IS NULL ");
        // A return is also excluded when its original withdrawal has a payment.
        query.append("      AND (SELECT SUM(PaidAmount) FROM Payment where WithdrawalNo = withdrawalsummary.withdrawalNo) IS NULL ");
        
        if (!filter.isEmpty()) {
            query.append("      AND withdrawalreturn.ReturnNo NOT IN ").append(filter);
        }
        
        query.append(" GROUP BY withdrawalreturn.ReturnNo ");
        
        // Sorts both halves together by the second column, the document number.
        query.append(" ORDER BY 2");
        
    }

    @Override
    protected void format() {
        
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
        // Column 3 holds the DELIVERY or RETURN label, so the amount is column 4.
        table.getColumnModel().getColumn(4).setCellRenderer(new AmountRenderer());
        
    }

}
