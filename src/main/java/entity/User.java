/*
 * A user account: password (plain), status ('A' may log in), access group and home site.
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
 * Entity for the user table, keyed by a user code; the group and the site are many-to-one links
 * joined on GroupCode and SiteCode, and either link may be null.
 */
@Entity
@Table(name = "user")
public class User extends BaseEntity implements Serializable {

    @Id
    @Basic(optional = false)
    @Column(name = "UserCode", nullable = false, length = 15)
    private String userCode;
    /**
     * This class stores and returns the password string exactly as it is given; nothing here
     * transforms or checks it.
     */
    @Column(name = "Password")
    private String password;
    /**
     * The status is a single char, not an enum, so any character can be stored; new users get 'A'
     * from the constructor.
     */
    @Column(name = "Status")
    private char status;
    @Column(name = "UserName")
    private String userName;
    @JoinColumn(name = "GroupCode", referencedColumnName = "GroupCode")
    @ManyToOne
    private Usergroup groupCode;
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site siteCode;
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
     * create() runs first and status is set afterwards, so a new user already holds 'A' before any
     * setter is called; this direct assignment fires no change event.
     */
    public User() {
        create();
        status = 'A';
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        String old = this.userCode;
        this.userCode = userCode;
        // The code is the primary key, so changing it on a user that is already stored changes
        // that user's identity for equals and hashCode as well.
        changeSupport.firePropertyChange("userCode", old, userCode);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        String old = this.password;
        this.password = password;
        changeSupport.firePropertyChange("password", old, password);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char old = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", old, status);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        String old = this.userName;
        this.userName = userName;
        changeSupport.firePropertyChange("userName", old, userName);
    }

    public Usergroup getGroupCode() {
        return groupCode;
    }

    /**
     * The event carries the old and new Usergroup objects; those compare by group code, so
     * swapping in another instance with the same code counts as equal.
     */
    public void setGroupCode(Usergroup groupCode) {
        Usergroup old = this.groupCode;
        this.groupCode = groupCode;
        changeSupport.firePropertyChange("groupCode", old, groupCode);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    /**
     * The site is held as the Site entity, not its code string; the SiteCode column is filled from
     * the referenced site's key.
     */
    public void setSiteCode(Site siteCode) {
        Site old = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", old, siteCode);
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
        // The hash comes from the user code alone, so an edit to the name, status or group leaves
        // it unchanged.
        return userCode != null ? userCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof User)) {
            return false;
        }
        User other = (User) object;
        // Two User objects loaded separately for the same code are equal even when their names or
        // status differ; two users with null codes are also equal.
        return userCode == null ? other.userCode == null : userCode.equals(other.userCode);
    }

    @Override
    public String toString() {
        // Unlike the other entities, the display text is the user name, not the key, so a user
        // with no name set returns null here.
        return userName;
    }

    @Override
    public Object getPrimarykey() {
        return userCode;
    }
}
