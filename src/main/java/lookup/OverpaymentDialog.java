/*
 * Lists non-cancelled payments that still carry an unused amount, one row per payment number,
 * optionally limited to one customer or supplier code and a caller's SQL fragment. format shows
 * the third column, Amount, with the amount renderer.
 */
package lookup;

import entity.Withdrawalreturn;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;

public class OverpaymentDialog extends LookupDialog {

    public OverpaymentDialog(Frame parent, String customerCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Overpayment List");

        query.append("  SELECT paymentsummary.PaymentNo AS 'Payment No.' ");
        query.append("         ,CustomerName 'Customer' ");
        // Amount is the unused overpayment when positive, e.g. 500 over with 200 used gives 300;
        // otherwise each linked counter's unpaid balance is prefixed with '-' and summed, e.g.
        // 1000 less 900 paid and 50 discount gives -50.
        query.append("         ,CASE WHEN OverAmount - UsedOverAmount > 0 THEN  OverAmount - UsedOverAmount  ELSE SUM(CONCAT(\"-\",counter.amount - counter.paidAmount - counter.discount)) END  AS 'Amount' ");
        query.append("     FROM paymentsummary ");
        query.append("LEFT JOIN customer ");
        query.append("       ON customer.CustomerCode = paymentsummary.CustomerCode ");
        query.append("LEFT JOIN payment ");
        query.append("       ON payment.PaymentNo = paymentsummary.PaymentNo ");
        query.append("LEFT JOIN counter ");
        query.append("       ON counter.CounterNo = payment.CounterNo ");
        query.append("    WHERE paymentsummary.Status <> 'C' ");
        // Rows where neither balance rounds above zero get NULL from the CASE and drop out.
        query.append("      AND CASE WHEN OverAmount - UsedOverAmount > 0 THEN ROUND(OverAmount - UsedOverAmount,2) > 0  ELSE CASE WHEN counter.amount - counter.paidAmount - counter.discount > 0  THEN  ROUND(counter.amount - counter.paidAmount - counter.discount,2) > 0 END END ");
        if (customerCode != null) {
            // The parentheses keep the OR from bypassing the status and balance conditions.
            query.append("     AND (paymentsummary.CustomerCode = '").append(escapeSql(customerCode)).append("' ");
            query.append("      OR paymentsummary.SupplierCode = '").append(escapeSql(customerCode)).append("') ");
        }

        if (filter != null) {
            query.append(filter);
        }

        query.append(" GROUP BY paymentsummary.PaymentNo ");
        
        
        System.out.println(query);

        entityClass = Withdrawalreturn.class;
        
        
        
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(2).setCellRenderer(new AmountRenderer());

    }

}
