/*
 * Shipper, held by panel.EntityContainer and the Shipper lookup type. Only its key is mapped.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Only the key column is mapped, with no audit fields. There is no explicit constructor, so
 * create() is not called here as it is in the other BaseEntity subclasses shown.
 */
@Entity
@Table(name = "shipper")
public class Shipper extends BaseEntity implements Serializable {

    @Id
    @Basic(optional = false)
    @Column(name = "ShipperCode", nullable = false, length = 15)
    private String shipperCode;

    public String getShipperCode() {
        return shipperCode;
    }

    /**
     * Fires "shipperCode" with the old and new values so bound views update.
     */
    public void setShipperCode(String shipperCode) {
        String old = this.shipperCode;
        this.shipperCode = shipperCode;
        changeSupport.firePropertyChange("shipperCode", old, shipperCode);
    }

    @Override
    public int hashCode() {
        // Hashes and compares on the code alone, and a shipper without a code hashes to 0.
        return shipperCode != null ? shipperCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Shipper)) {
            return false;
        }
        Shipper other = (Shipper) object;
        return shipperCode == null ? other.shipperCode == null : shipperCode.equals(other.shipperCode);
    }

    @Override
    public String toString() {
        // Shows the code, which is null until set.
        return shipperCode;
    }

    @Override
    public Object getPrimarykey() {
        return shipperCode;
    }
}
