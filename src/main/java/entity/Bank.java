/*
 * A bank branch that payments are drawn on or deposited to; shown as "name - branch".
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
 * Persistent bank branch keyed by a code that the user enters; the name, branch and status setters
 * notify bound views, and the audit fields are set only through create() and update().
 */
@Entity
@Table(name = "bank")
public class Bank extends BaseEntity implements Serializable {

    /**
     * No generated value, so the code has to be assigned before the entity is saved; identity and
     * hashing depend on it.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "BankCode", nullable = false, length = 15)
    private String bankCode;
    @Column(name = "BankName")
    private String bankName;
    @Column(name = "Branch")
    private String branch;
    /**
     * A new bank starts at 'A' from the constructor.
     */
    @Column(name = "Status")
    private char status;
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
     * The audit stamps come from the current login, so a bank made before anyone logs in has a
     * null creator.
     */
    public Bank() {
        create();
        status = 'A';
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        String old = this.bankCode;
        this.bankCode = bankCode;
        // An event goes out only when the code actually changes, because PropertyChangeSupport
        // drops equal non-null pairs.
        changeSupport.firePropertyChange("bankCode", old, bankCode);
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        String old = this.bankName;
        this.bankName = bankName;
        changeSupport.firePropertyChange("bankName", old, bankName);
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        String old = this.branch;
        this.branch = branch;
        // A change to the branch alters toString, so views that display the bank should refresh on
        // this event.
        changeSupport.firePropertyChange("branch", old, branch);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char old = this.status;
        this.status = status;
        // Primitive chars are boxed for the event, and resetting the same status sends nothing.
        changeSupport.firePropertyChange("status", old, status);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        // Stores only and fires no event, so the update listener never reacts to audit stamps.
        this.createdID = createdID;
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        // No event for the creation date either.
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
        // Every bank without a code hashes to 0, the same as equals treats them.
        return bankCode != null ? bankCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Bank)) {
            return false;
        }
        Bank other = (Bank) object;
        // Banks are equal by code alone; name and branch do not take part.
        return bankCode == null ? other.bankCode == null : bankCode.equals(other.bankCode);
    }

    @Override
    public String toString() {
        // A null or empty branch shows the name only; the name North with the branch Plaza shows
        // as "North - Plaza", and a null name with a branch prints "null - Plaza".
        return branch == null || branch.isEmpty() ? bankName : bankName + " - " + branch;
    }

    @Override
    public Object getPrimarykey() {
        // The key is the bank code.
        return bankCode;
    }
}
