/*
 * A unit of measure for buying and using items (e.g. PCS).
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity for the unitofmeasure table, keyed by a code of at most 15 characters; equals, hashCode,
 * toString and getPrimarykey all use that one code.
 */
@Entity
@Table(name = "unitofmeasure")
public class Unitofmeasure extends BaseEntity implements Serializable {

    @Id
    @Basic(optional = false)
    @Column(name = "UnitOfMeasureCode", nullable = false, length = 15)
    private String unitOfMeasureCode;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    /**
     * The inherited create() runs on every new instance before any field is set, so whatever it
     * prepares is in place when the setters are first called.
     */
    public Unitofmeasure() {
        create();
    }

    public String getUnitOfMeasureCode() {
        return unitOfMeasureCode;
    }

    /**
     * The old and new codes are passed to the change event so bound views can update; the audit
     * setters below fire no events.
     */
    public void setUnitOfMeasureCode(String unitOfMeasureCode) {
        String old = this.unitOfMeasureCode;
        this.unitOfMeasureCode = unitOfMeasureCode;
        changeSupport.firePropertyChange("unitOfMeasureCode", old, unitOfMeasureCode);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        this.createdID = createdID;
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        this.updatedID = updatedID;
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    @Override
    public int hashCode() {
        // A unit whose code is still null hashes to 0; by equals, any two such units also count as
        // equal.
        return unitOfMeasureCode != null ? unitOfMeasureCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Unitofmeasure)) {
            return false;
        }
        Unitofmeasure other = (Unitofmeasure) object;
        // Null-safe comparison: two instances with null codes are equal, and otherwise the codes
        // are compared with String.equals, so case matters ("PCS" is not "pcs").
        return unitOfMeasureCode == null ? other.unitOfMeasureCode == null : unitOfMeasureCode.equals(other.unitOfMeasureCode);
    }

    @Override
    public String toString() {
        // The display text is the bare code, the same value getPrimarykey returns, so a combo box
        // of units shows codes such as PCS.
        return unitOfMeasureCode;
    }

    @Override
    public Object getPrimarykey() {
        return unitOfMeasureCode;
    }
}
