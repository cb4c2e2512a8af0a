/*
 * Builds the withdrawal line lookup from active withdrawal summaries, showing item, customer and
 * unpaid balance. It can be narrowed by customer, by nonzero balance for payments, and by site,
 * and it lists the newest document date first. The date, quantity and balance columns are
 * formatted and the ID column is hidden.
 */
package lookup;

import entity.Withdrawal;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class WithdrawalDialog extends LookupDialog {

    public WithdrawalDialog(Frame parent, String customerCode, boolean isPayment, String siteCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Withdrawal List");

        query.append("SELECT withdrawal.WithdrawalID 'ID' ");
        query.append(",withdrawal.WithdrawalNo 'System #' ");
        query.append(",DocumentNo 'Document #' ");
        query.append(",DocumentDate 'Date' ");
        query.append(",CustomerName 'Customer' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",Itemcolor 'Color' ");
        query.append(",ReleasedQuantity 'Quantity' ");
        // Balance is Amount minus PaidAmount: an Amount of 500 with a PaidAmount of 200 shows 300.
        query.append(",withdrawal.Amount - withdrawal.PaidAmount 'Balance' ");
        query.append("FROM withdrawal ");
        query.append("JOIN withdrawalsummary ");
        query.append("ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = withdrawal.ItemCode ");
        // The LEFT JOIN keeps lines whose customer code has no customer row; their Customer cell
        // is then NULL.
        query.append("LEFT JOIN customer ");
        query.append("ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("WHERE withdrawalsummary.Status = 'A' ");

        if (customerCode != null) {
            query.append("AND withdrawalsummary.CustomerCode = ? ");
            parameters.add(customerCode);
        }

        // This test adds no parameter, so the ? order stays customerCode then siteCode. Balances
        // of 0 are dropped and negative balances stay.
        if (isPayment) {
            query.append("AND withdrawal.Amount - withdrawal.PaidAmount <> 0 ");
        }

        if (siteCode != null) {
            query.append("AND withdrawalsummary.SiteCode = ? ");
            parameters.add(siteCode);
        }

        if (filter != null) {
            query.append(filter);
        }

        // Lines with the same date are ordered by withdrawal number.
        query.append(" ORDER BY DocumentDate DESC, withdrawal.WithdrawalNo ");

        entityClass = Withdrawal.class;
    }

    @Override
    protected void format() {
        hideColumn("ID");
        // ID is index 0: 3 is Date, 7 is Quantity and 8 is Balance.
        table.getColumnModel().getColumn(3).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(7).setCellRenderer(new QuantityRenderer());
        table.getColumnModel().getColumn(8).setCellRenderer(new AmountRenderer());
    }
}
