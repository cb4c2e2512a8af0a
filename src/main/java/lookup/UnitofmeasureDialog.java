/*
 * Builds the unit of measure lookup query, which lists only unit codes sorted by code. A non-null
 * filter goes after the always-true WHERE and must start with AND or OR.
 */
package lookup;

import entity.Unitofmeasure;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class UnitofmeasureDialog extends LookupDialog {

    public UnitofmeasureDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Unit of Measure List");

        query.append("SELECT UnitOfMeasureCode 'Code' ");
        query.append("FROM unitofmeasure ");
        query.append("WHERE 1 = 1 ");

        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY UnitOfMeasureCode ");

        entityClass = Unitofmeasure.class;
    }
}
