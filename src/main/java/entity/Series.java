/*
 * A numbering series; lastNo is the counter that form.BaseForm increments for each new number.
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
 * Persisted to table series, keyed and compared by seriesCode. Transactiontype keeps a series code
 * as a plain string, not as a relation to this entity.
 */
@Entity
@Table(name = "series")
public class Series extends BaseEntity implements Serializable {

    /**
     * The key is set by the caller, not generated, and may be up to 15 characters.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "SeriesCode", nullable = false, length = 15)
    private String seriesCode;
    /**
     * The column is not nullable. Because the field is a primitive int, a new series starts at 0
     * until setLastNo is called.
     */
    @Basic(optional = false)
    @Column(name = "LastNo", nullable = false)
    private int lastNo;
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

    public Series() {
        create();
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public void setSeriesCode(String seriesCode) {
        String old = this.seriesCode;
        this.seriesCode = seriesCode;
        changeSupport.firePropertyChange("seriesCode", old, seriesCode);
    }

    public int getLastNo() {
        return lastNo;
    }

    /**
     * Fires "lastNo" with the old and new counter so bound views see each increment.
     */
    public void setLastNo(int lastNo) {
        int old = this.lastNo;
        this.lastNo = lastNo;
        changeSupport.firePropertyChange("lastNo", old, lastNo);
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
        // A series without a code hashes to 0 and equals any other series whose code is null.
        return seriesCode != null ? seriesCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Series)) {
            return false;
        }
        Series other = (Series) object;
        return seriesCode == null ? other.seriesCode == null : seriesCode.equals(other.seriesCode);
    }

    @Override
    public String toString() {
        // Shows the series code, which is null before one is set.
        return seriesCode;
    }

    @Override
    public Object getPrimarykey() {
        return seriesCode;
    }
}
