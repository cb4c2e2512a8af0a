/*
 * Builds the list of open customer balances from three sources joined by UNION ALL: delivery
 * receipts, sales returns and counters, each with its amount net of payments. An outer query over
 * the union, aliased a, turns positive return balances negative, drops zero amounts and applies
 * the caller's filter. Passing a customer code limits every branch to that customer; passing null
 * adds a customer name column to each branch instead. format() colours every cell, then sets the
 * date renderer and narrows the type column.
 */
package lookup;

import entity.Withdrawalsummary;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.ColorRenderer;
import renderer.DateRenderer;

public class WithdrawalsummaryDialog extends LookupDialog {

    /**
     * Constructor<br>
     *
     * @param parent FrameParent object
     * @param customerCode
     * @param filter
     * @param entityManager
     */
    public WithdrawalsummaryDialog(java.awt.Frame parent, String customerCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        this.setTitle("DR List");

        query.append("  SELECT  `System #` ");
        query.append("         ,`Invoice #` ");
        query.append("         ,`Date` ");
        // Return balances are shown as negatives, so a return with 250 left becomes -250, while DR
        // and counter amounts pass through unchanged.
        query.append("         ,CASE WHEN `Type` = 'RE' AND `Amount` > 0 THEN `Amount` *-1 ELSE `Amount` END AS `Amount` ");
        query.append("         ,`Type` ");
        query.append("  FROM ( ");
        
        query.append("  SELECT withdrawalsummary.WithdrawalNo 'System #' ");
        query.append("        ,DocumentNo 'Invoice #' ");
        query.append("        ,DeliveryDate 'Date' ");
        query.append("        ,NetAmount - IFNULL((SELECT SUM(PaidAmount) FROM Payment where WithdrawalNo = withdrawalsummary.withdrawalNo), 0) AS 'Amount' ");
        query.append("        ,'DR' AS 'Type' ");
        
        // The Customer column is added in all three branches or in none, which keeps the column
        // counts equal as UNION requires; the outer select does not pick it up.
        if(customerCode == null){
            query.append("    ,CustomerName 'Customer' ");
        }
        
        query.append("    FROM withdrawalsummary ");
        // LEFT JOIN keeps delivery receipts that have no matching customer, unlike the inner joins
        // in the other two branches.
        query.append("    LEFT JOIN customer ");
        query.append("      ON withdrawalsummary.CustomerCode = customer.CustomerCode ");
        query.append("   WHERE withdrawalsummary.Status = 'A' ");
        query.append("     AND withdrawalsummary.TypeCode = 'DR' ");
        query.append("     AND withdrawalsummary.CounterNo IS NULL ");
        // Only DRs not yet placed on a counter, with more than 0.01 left in either direction, are
        // kept; a balance of 0.005 is dropped.
        query.append("     AND ABS(NetAmount - IFNULL((SELECT SUM(PaidAmount) FROM Payment where WithdrawalNo = withdrawalsummary.withdrawalNo), 0)) > 0.01 ");

        if (customerCode != null) {
            query.append("     AND withdrawalsummary.CustomerCode = '").append(customerCode.replace("\\", "\\\\").replaceAll("'", "''")).append("' ");
        }

        query.append(" UNION All ");
        query.append("  SELECT withdrawalsummary.WithdrawalNo ");
        query.append("        ,withdrawalsummary.DocumentNo");
        query.append("        ,DeliveryDate ");
        // When NetAmount is null, the return's amount is the sum of its withdrawalreturn amounts;
        // payments are subtracted in both cases.
        query.append("        ,CASE WHEN NetAmount IS NULL THEN ((SELECT SUM(Amount) FROM withdrawalreturn WHERE withdrawalreturn.ReturnNo = withdrawalsummary.WithdrawalNo)) - IFNULL((SELECT SUM(PaidAmount) FROM payment where payment.WithdrawalNo = withdrawalsummary.withdrawalNo), 0) ELSE (NetAmount) - IFNULL((SELECT SUM(PaidAmount) FROM payment where payment.WithdrawalNo = withdrawalsummary.withdrawalNo), 0) END AS 'Amount' ");
        query.append("        ,'RE' AS 'Type' ");

        if(customerCode == null){
            query.append("    ,CustomerName 'Customer' ");
        }

        query.append("    FROM withdrawalsummary ");
        query.append("    JOIN customer ");
        query.append("      ON withdrawalsummary.CustomerCode = customer.CustomerCode ");
        query.append("    JOIN withdrawalreturn on withdrawalreturn.returnNo = withdrawalsummary.withdrawalNo ");
        query.append("   WHERE withdrawalsummary.Status = 'A' ");
        query.append("   AND withdrawalsummary.TypeCode = 'RETURN' ");
        query.append("   AND CASE WHEN NetAmount IS NULL THEN (SELECT SUM(Amount) FROM withdrawalreturn WHERE withdrawalreturn.ReturnNo = withdrawalsummary.WithdrawalNo) > 0.01 ELSE NetAmount > 0.01 END ");
        // A return qualifies only when neither the return row nor its summary carries a counter
        // number.
        query.append("   AND IFNULL(withdrawalreturn.counterNo,withdrawalsummary.CounterNo) IS NULL ");
        // The same amount expression as in the SELECT must exceed 0.01, so fully paid or negative
        // return balances are left out.
        query.append("   AND CASE WHEN NetAmount IS NULL THEN ((SELECT SUM(Amount) FROM withdrawalreturn WHERE withdrawalreturn.ReturnNo = withdrawalsummary.WithdrawalNo)) - IFNULL((SELECT SUM(PaidAmount) FROM payment where payment.WithdrawalNo = withdrawalsummary.withdrawalNo), 0) ELSE (NetAmount) - IFNULL((SELECT SUM(PaidAmount) FROM payment where payment.WithdrawalNo = withdrawalsummary.withdrawalNo), 0) END > 0.01 ");

        if (customerCode != null) {
            query.append("     AND withdrawalsummary.CustomerCode = '").append(customerCode.replace("\\", "\\\\").replaceAll("'", "''")).append("' ");
        }
        
        query.append(" UNION All ");
        query.append("  SELECT counter.CounterNo ");
        query.append("        ,DocumentNo");
        query.append("        ,CounterDate ");
        // A counter's balance is its amount less its payments and any discount, for example 1000 -
        // 600 - 50 = 350; balances smaller than 0.01 in size are excluded.
        query.append("        ,Amount - IFNULL((SELECT SUM(payment.PaidAmount) FROM payment where payment.CounterNo = counter.CounterNo), 0) - IFNULL(Discount,0) 'Amount' ");
        query.append("        ,'C' AS 'Type' ");

        if(customerCode == null){
            query.append("    ,CustomerName 'Customer' ");
        }

        query.append("    FROM counter ");
        query.append("    JOIN customer ");
        query.append("      ON counter.CustomerCode = customer.CustomerCode ");
        query.append("   WHERE ABS(Amount - IFNULL((SELECT SUM(payment.PaidAmount) FROM payment where payment.CounterNo = counter.CounterNo), 0) - IFNULL(Discount,0)) >= 0.01 ");

        if (customerCode != null) {
            query.append("     AND counter.CustomerCode = '").append(customerCode.replace("\\", "\\\\").replaceAll("'", "''")).append("' ");
        }
        
        // ORDER BY 3 sorts the union by its third column, the date, and the parenthesis closes the
        // derived table.
        query.append("ORDER BY 3) AS a ");
        query.append("WHERE `Amount` != 0 ");
        
        // filter follows the outer WHERE, so it must start with AND and use the outer column
        // aliases.
        if (filter != null) {
            query.append(filter);
        }

        System.out.println(query.toString());

        entityClass = Withdrawalsummary.class;
    }

    @Override
    protected void format() {
        // The ColorRenderer loop runs first so that the DateRenderer set afterwards on column 2 is
        // not overwritten.
        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(new ColorRenderer());
        }                
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
        // Column 4 holds Type; a maximum width of 0 keeps it in the model but out of sight.
        table.getColumnModel().getColumn(4).setMaxWidth(0);
    }
}
