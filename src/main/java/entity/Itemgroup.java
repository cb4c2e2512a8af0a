/*
 * An item group; its series numbers the codes of new items in the group.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Maps the itemgroup table; the group code is the key, the equality value and the toString text.
 */
@Entity
@Table(name = "itemgroup")
public class Itemgroup extends BaseEntity implements Serializable {

    /**
     * Caller-assigned code of up to 45 characters.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "ItemGroupCode", nullable = false, length = 45)
    private String itemGroupCode;
    /**
     * Free-text description, nullable, with no length limit declared on the column.
     */
    @Column(name = "ItemGroupDesc")
    private String itemGroupDesc;
    /**
     * Series joined on SeriesCode; many groups may share one series, and it may be null since the
     * join is not declared required.
     */
    @JoinColumn(name = "SeriesCode", referencedColumnName = "SeriesCode")
    @ManyToOne
    private Series seriesCode;
    /**
     * Required audit fields: the CreatedID and CreatedDate columns reject nulls, while UpdatedID
     * and UpdatedDate accept them.
     */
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
     * Every new group starts by calling create() from BaseEntity.
     */
    public Itemgroup() {
        create();
    }

    public String getItemGroupCode() {
        return itemGroupCode;
    }

    /**
     * Changing the code changes hashCode, so a group already held in a hash-based set or map must
     * be removed before and re-added after this call.
     */
    public void setItemGroupCode(String itemGroupCode) {
        String old = this.itemGroupCode;
        this.itemGroupCode = itemGroupCode;
        changeSupport.firePropertyChange("itemGroupCode", old, itemGroupCode);
    }

    public String getItemGroupDesc() {
        return itemGroupDesc;
    }

    public void setItemGroupDesc(String itemGroupDesc) {
        String old = this.itemGroupDesc;
        this.itemGroupDesc = itemGroupDesc;
        changeSupport.firePropertyChange("itemGroupDesc", old, itemGroupDesc);
    }

    public Series getSeriesCode() {
        return seriesCode;
    }

    /**
     * Fires seriesCode with the old and new Series so listeners can react to a group moving to
     * another series.
     */
    public void setSeriesCode(Series seriesCode) {
        Series old = this.seriesCode;
        this.seriesCode = seriesCode;
        changeSupport.firePropertyChange("seriesCode", old, seriesCode);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    /**
     * The audit setters here skip change events, unlike the data setters.
     */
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
        return itemGroupCode != null ? itemGroupCode.hashCode() : 0;
    }

    /**
     * Groups with null codes equal one another, and hashCode gives 0 for them, keeping the two
     * consistent.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Itemgroup)) {
            return false;
        }
        Itemgroup other = (Itemgroup) object;
        return itemGroupCode == null ? other.itemGroupCode == null : itemGroupCode.equals(other.itemGroupCode);
    }

    @Override
    public String toString() {
        return itemGroupCode;
    }

    @Override
    public Object getPrimarykey() {
        return itemGroupCode;
    }
}
