/*
 * An area that sites belong to; lookups show its name.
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
 * Persistent area keyed by a code that the user enters; the business setters announce changes to
 * bound views, while the audit setters only store.
 */
@Entity
@Table(name = "area")
public class Area extends BaseEntity implements Serializable {

    /**
     * The key has no generator, so it must be set before the entity is persisted, and equals and
     * hashCode rest on it alone.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "AreaCode", nullable = false, length = 15)
    private String areaCode;
    @Column(name = "AreaName")
    private String areaName;
    @Column(name = "Status")
    private char status;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    /**
     * Update stamps stay null until update() runs, so an area that was never edited has none.
     */
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    /**
     * create() stamps the logged-in user's code, or null before a login, and the current time; a
     * row loaded by JPA then gets its stored values instead.
     */
    public Area() {
        create();
        status = 'A';
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        String old = this.areaCode;
        this.areaCode = areaCode;
        // PropertyChangeSupport skips the event when the old and new values are equal and not
        // null, so setting the same code twice notifies once.
        changeSupport.firePropertyChange("areaCode", old, areaCode);
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        String old = this.areaName;
        this.areaName = areaName;
        changeSupport.firePropertyChange("areaName", old, areaName);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char old = this.status;
        this.status = status;
        // Both chars are boxed to Character for the event, so setting the current status again
        // fires nothing.
        changeSupport.firePropertyChange("status", old, status);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        // No event is fired here, so audit stamping neither refreshes bound views nor wakes the
        // update listener.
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
        return areaCode != null ? areaCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Area)) {
            return false;
        }
        Area other = (Area) object;
        // Two areas whose codes are both null count as equal, which matches hashCode giving 0 for
        // both.
        return areaCode == null ? other.areaCode == null : areaCode.equals(other.areaCode);
    }

    @Override
    public String toString() {
        // Lookups show only the name, and a null name makes this return null.
        return areaName;
    }

    @Override
    public Object getPrimarykey() {
        // Returns the same code that equals compares.
        return areaCode;
    }
}
