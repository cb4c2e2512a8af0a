/*
 * A supplier; checks are written to its account name when one is set, else to its name.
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
 * Persisted to table supplier. Equality and hash come from supplierCode, while toString shows
 * supplierName.
 */
@Entity
@Table(name = "supplier")
public class Supplier extends BaseEntity implements Serializable {

    /**
     * The key is set by the caller and may be up to 15 characters.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "SupplierCode", nullable = false, length = 15)
    private String supplierCode;
    /**
     * Nullable. Since toString returns this field, a supplier without a name prints as null while
     * still comparing equal by code.
     */
    @Column(name = "SupplierName")
    private String supplierName;
    /**
     * Nullable; setting it fires "accountName" through its setter.
     */
    @Column(name = "AccountName")
    private String accountName;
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
     * create() runs for every new supplier before any field is set.
     */
    public Supplier() {
        create();
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        String old = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", old, supplierCode);
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        String old = this.supplierName;
        this.supplierName = supplierName;
        changeSupport.firePropertyChange("supplierName", old, supplierName);
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        String old = this.accountName;
        this.accountName = accountName;
        changeSupport.firePropertyChange("accountName", old, accountName);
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
        // Hashes on the code only, and a supplier without a code hashes to 0.
        return supplierCode != null ? supplierCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Two suppliers with the same name but different codes are not equal, and two with null
        // codes are.
        if (!(object instanceof Supplier)) {
            return false;
        }
        Supplier other = (Supplier) object;
        return supplierCode == null ? other.supplierCode == null : supplierCode.equals(other.supplierCode);
    }

    @Override
    public String toString() {
        // Shows the name rather than the code.
        return supplierName;
    }

    @Override
    public Object getPrimarykey() {
        return supplierCode;
    }
}
