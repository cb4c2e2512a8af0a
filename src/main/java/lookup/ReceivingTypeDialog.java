/*
 * Builds a lookup of transaction types limited to the two codes in the IN list, showing code and
 * series sorted by code. WithdrawalTypeDialog queries the same table and entity with a different
 * code list.
 */
package lookup;

import entity.Transactiontype;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class ReceivingTypeDialog extends LookupDialog {

    public ReceivingTypeDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Receiving Type List");

        query.append("SELECT TypeCode 'Code' ");
        query.append(",SeriesCode 'Series' ");
        query.append("FROM transactiontype ");
        query.append("WHERE TypeCode IN ('RR', 'EXP') ");

        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY TypeCode ");

        entityClass = Transactiontype.class;
    }
}
