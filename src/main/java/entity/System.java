/*
 * The single system row holding the database version of the main program (version) and of the
 * admin program (adminVer).
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Does not extend BaseEntity, so it has no change events, audit fields or getPrimarykey. Inside
 * package entity the simple name System refers to this class, not java.lang.System.
 */
@Entity
@Table(name = "system")
public class System implements Serializable {

    /**
     * The key is a Boolean, not a string or number.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "Id", nullable = false)
    private Boolean id;
    @Column(name = "Version", length = 10)
    private String version;
    @Column(name = "AdminVer", length = 10)
    private String adminVer;

    /**
     * No-argument constructor for the persistence provider. It leaves the id and both versions
     * null.
     */
    public System() {
    }

    /**
     * For creating the row in code: sets the given id and starts both versions at "1.00".
     */
    public System(Boolean id) {
        this.id = id;
        version = "1.00";
        adminVer = "1.00";
    }

    public Boolean getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Plain assignment; unlike the BaseEntity subclasses, no listener is told of the change.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public String getAdminVer() {
        return adminVer;
    }

    public void setAdminVer(String adminVer) {
        this.adminVer = adminVer;
    }

    @Override
    public int hashCode() {
        // Hashes 0 when the id is null. Equality also uses only the id.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof System)) {
            return false;
        }
        System other = (System) object;
        return id == null ? other.id == null : id.equals(other.id);
    }
}
