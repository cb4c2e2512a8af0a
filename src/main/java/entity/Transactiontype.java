/*
 * A transaction type (DR, SI, RETURN, ADJ, PReturn, RZ ...) and the code of the series that
 * numbers its documents.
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
 * Persisted to table transactiontype, keyed and compared by typeCode.
 * Receivingsummary.getSaveError reads this code and compares it with "RR" and "EXP".
 */
@Entity
@Table(name = "transactiontype")
public class Transactiontype extends BaseEntity implements Serializable {

    /**
     * The key is set by the caller and may be up to 15 characters.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "TypeCode", nullable = false, length = 15)
    private String typeCode;
    /**
     * Stored as a plain string column, not as a relation, so reading it gives a code rather than a
     * Series object. It is nullable.
     */
    @Column(name = "SeriesCode", length = 15)
    private String seriesCode;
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
     * create() runs for every new instance before any field is set.
     */
    public Transactiontype() {
        create();
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        String old = this.typeCode;
        this.typeCode = typeCode;
        changeSupport.firePropertyChange("typeCode", old, typeCode);
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    /**
     * Fires "seriesCode" with the old and new values so bound views update.
     */
    public void setSeriesCode(String seriesCode) {
        String old = this.seriesCode;
        this.seriesCode = seriesCode;
        changeSupport.firePropertyChange("seriesCode", old, seriesCode);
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
        // Hashes on the code only, and a type without a code hashes to 0.
        return typeCode != null ? typeCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Subclass instances also pass this check, and two types with null codes are equal.
        if (!(object instanceof Transactiontype)) {
            return false;
        }
        Transactiontype other = (Transactiontype) object;
        return typeCode == null ? other.typeCode == null : typeCode.equals(other.typeCode);
    }

    @Override
    public String toString() {
        // Shows the type code itself, which is null until set.
        return typeCode;
    }

    @Override
    public Object getPrimarykey() {
        return typeCode;
    }
}
