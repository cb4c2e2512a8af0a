/*
 * A site (branch or warehouse) within an area; users and documents belong to a site.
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
 * Persisted to table site, keyed and compared by siteCode. Receivingsummary refers to a site
 * through the same SiteCode column name.
 */
@Entity
@Table(name = "site")
public class Site extends BaseEntity implements Serializable {

    /**
     * The key is set by the caller and may be up to 15 characters.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "SiteCode", nullable = false, length = 15)
    private String siteCode;
    /**
     * Optional relation, so a site may have no area.
     */
    @JoinColumn(name = "AreaCode", referencedColumnName = "AreaCode")
    @ManyToOne
    private Area areaCode;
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
     * create() runs for every new site, before any field is set by a caller.
     */
    public Site() {
        create();
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        String old = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", old, siteCode);
    }

    public Area getAreaCode() {
        return areaCode;
    }

    /**
     * Fires "areaCode" with the old and new area so bound views update.
     */
    public void setAreaCode(Area areaCode) {
        Area old = this.areaCode;
        this.areaCode = areaCode;
        changeSupport.firePropertyChange("areaCode", old, areaCode);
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
        // A site without a code hashes to 0, and two sites with null codes are equal.
        return siteCode != null ? siteCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Subclass instances also pass this check.
        if (!(object instanceof Site)) {
            return false;
        }
        Site other = (Site) object;
        return siteCode == null ? other.siteCode == null : siteCode.equals(other.siteCode);
    }

    @Override
    public String toString() {
        // Shows the code, not the area, and is null until a code is set.
        return siteCode;
    }

    @Override
    public Object getPrimarykey() {
        return siteCode;
    }
}
