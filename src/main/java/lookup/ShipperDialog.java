/*
 * Builds the shipper lookup query, which lists only shipper codes sorted by code. Any filter is
 * placed before ORDER BY and must start with AND or OR.
 */
package lookup;

import entity.Shipper;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class ShipperDialog extends LookupDialog {

    public ShipperDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Shipper List");

        query.append("SELECT ShipperCode 'Code' ");
        query.append("FROM shipper ");
        query.append("WHERE 1 = 1 ");

        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY ShipperCode ");

        entityClass = Shipper.class;
    }
}
