/*
 * Builds a lookup of transaction types limited to the five codes in the IN list, showing code and
 * series in code order. Any filter is appended after the IN test and must start with AND or OR.
 */
package lookup;

import entity.Transactiontype;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class WithdrawalTypeDialog extends LookupDialog {

    public WithdrawalTypeDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Withdrawal Type List");

        query.append("SELECT TypeCode 'Code' ");
        query.append(",SeriesCode 'Series' ");
        query.append("FROM transactiontype ");
        query.append("WHERE TypeCode IN ('DR', 'SI', 'RETURN', 'ADJ', 'PReturn') ");

        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY TypeCode ");

        entityClass = Transactiontype.class;
    }
}
