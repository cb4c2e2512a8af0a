/*
 * Payment terms, referenced by customers and withdrawal summaries.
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
 * Persisted to table terms. Only the code and the audit fields are mapped, and identity comes from
 * termCode.
 */
@Entity
@Table(name = "terms")
public class Terms extends BaseEntity implements Serializable {

    /**
     * The key is set by the caller and may be up to 15 characters.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "TermCode", nullable = false, length = 15)
    private String termCode;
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
    public Terms() {
        create();
    }

    public String getTermCode() {
        return termCode;
    }

    /**
     * Fires "termCode" with the old and new values so bound views update.
     */
    public void setTermCode(String termCode) {
        String old = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", old, termCode);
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
        // Terms without a code hash to 0 and equal one another.
        return termCode != null ? termCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Terms)) {
            return false;
        }
        Terms other = (Terms) object;
        return termCode == null ? other.termCode == null : termCode.equals(other.termCode);
    }

    @Override
    public String toString() {
        // Shows the code, which is null until set.
        return termCode;
    }

    @Override
    public Object getPrimarykey() {
        return termCode;
    }
}
