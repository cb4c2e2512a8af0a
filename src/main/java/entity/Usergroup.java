/*
 * An access group; rights holds the right strings of the group, one per line (read by
 * common.LoginInfo).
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
 * Entity for the usergroup table, keyed by group code; users point to a group through their
 * GroupCode column.
 */
@Entity
@Table(name = "usergroup")
public class Usergroup extends BaseEntity implements Serializable {

    @Id
    @Basic(optional = false)
    @Column(name = "GroupCode", nullable = false, length = 15)
    private String groupCode;
    /**
     * The TEXT column definition means the rights string is not capped at a fixed length the way
     * the 15-character codes are; null means no rights have been stored.
     */
    @Column(name = "Rights", columnDefinition = "TEXT")
    private String rights;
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
     * create() runs on each new group, as in the other entities, before any field is set.
     */
    public Usergroup() {
        create();
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        String old = this.groupCode;
        this.groupCode = groupCode;
        changeSupport.firePropertyChange("groupCode", old, groupCode);
    }

    public String getRights() {
        return rights;
    }

    /**
     * The whole rights string is replaced and reported in one change event, so adding a single
     * right means writing the full text back.
     */
    public void setRights(String rights) {
        String old = this.rights;
        this.rights = rights;
        changeSupport.firePropertyChange("rights", old, rights);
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
        // Hashing and equality use the group code only, so the rights text has no effect on
        // either.
        return groupCode != null ? groupCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Usergroup)) {
            return false;
        }
        Usergroup other = (Usergroup) object;
        // Two groups with null codes count as equal; otherwise the codes are compared
        // case-sensitively.
        return groupCode == null ? other.groupCode == null : groupCode.equals(other.groupCode);
    }

    @Override
    public String toString() {
        return groupCode;
    }

    @Override
    public Object getPrimarykey() {
        return groupCode;
    }
}
