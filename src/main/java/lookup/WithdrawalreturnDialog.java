package lookup;

import entity.Withdrawalreturn;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

/**
 * Builds the customer return lookup with return number, document number, date, customer name and
 * amount, newest date first, and formats the date and amount columns.
 */
public class WithdrawalreturnDialog extends LookupDialog {

    public WithdrawalreturnDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Return List");

        query.append("SELECT withdrawalreturn.ReturnNo 'Return #' ");
        query.append(",DocumentNo 'Document #' ");
        query.append(",ReturnDate 'Date' ");
        query.append(",CustomerName 'Customer' ");
        query.append(",Amount 'Amount' ");
        query.append("FROM withdrawalreturn ");
        query.append("LEFT JOIN customer ");
        // The LEFT JOIN keeps returns whose customer code has no customer row.
        query.append("ON customer.CustomerCode = withdrawalreturn.CustomerCode ");
        query.append("WHERE 1 = 1 ");

        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY ReturnDate DESC ");

        entityClass = Withdrawalreturn.class;
    }

    @Override
    protected void format() {
        // Indices follow the SELECT list from 0: 2 is Date and 4 is Amount.
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(new AmountRenderer());
    }
}
