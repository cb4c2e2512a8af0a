/*
 * Maps one row of the salesman table as a JPA entity keyed by an assigned salesManCode. It holds a
 * name, a commission, a status, a type and the Customers that refer to it. The no-argument
 * constructor prepares a new record; the other two only fill the fields they are given. Every
 * column setter reports old and new values through the inherited changeSupport, but
 * setCustomerList does not. Equality, hashing and getPrimarykey use salesManCode alone, and
 * toString shows the name.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "salesman")
@NamedQueries({
    @NamedQuery(name = "Salesman.findAll", query = "SELECT s FROM Salesman s")})

public class Salesman extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    // An assigned key of at most 15 characters. It must be set before saving and must not change
    // while the instance sits in a hash-based collection, because hashCode depends on it.
    @Id
    @Basic(optional = false)
    @Column(name = "SalesManCode", nullable = false, length = 15)

    private String salesManCode;
    @Basic(optional = false)
    @Column(name = "SalesManName", nullable = false, length = 45)

    private String salesManName;
    // Commission and status are primitives and cannot be null, so commission is 0 unless it is
    // set.
    @Basic(optional = false)
    @Column(name = "Commission", nullable = false)

    private float commission;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)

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
    // This is the inverse side of the relation: mappedBy refers to a field named SalesManCode on
    // Customer, which owns the foreign key. Only refresh cascades, so customers are saved and
    // removed on their own.
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "SalesManCode")

    private List<Customer> customerList;
    @Column(name = "Type")

    private String type;

    // Calls the inherited create(), starts status at 'A' and gives an empty ArrayList, so callers
    // can add customers straight away.
    public Salesman() {
        create();
        status = 'A';
        customerList = new ArrayList<>();
    }

    // Sets only the key: create() is not called, status stays the zero char and customerList stays
    // null.
    public Salesman(String salesManCode) {
        this.salesManCode = salesManCode;
    }

    // Assigns the six non-null columns directly, without create() or change events, and leaves
    // customerList and type null.
    public Salesman(String salesManCode, String salesManName, float commission, char status, String createdID, Date createdDate) {
        this.salesManCode = salesManCode;
        this.salesManName = salesManName;
        this.commission = commission;
        this.status = status;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }

    public String getSalesManCode() {
        return salesManCode;
    }

    public void setSalesManCode(String salesManCode) {
        String oldSalesManCode = this.salesManCode;
        this.salesManCode = salesManCode;
        changeSupport.firePropertyChange("salesManCode", oldSalesManCode, salesManCode);
    }

    public String getSalesManName() {
        return salesManName;
    }

    public void setSalesManName(String salesManName) {
        String oldSalesManName = this.salesManName;
        this.salesManName = salesManName;
        changeSupport.firePropertyChange("salesManName", oldSalesManName, salesManName);
    }

    public float getCommission() {
        return commission;
    }

    public void setCommission(float commission) {
        float oldCommission = this.commission;
        this.commission = commission;
        changeSupport.firePropertyChange("commission", oldCommission, commission);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    // Returns salesManCode.hashCode(), or 0 while the code is null, which is consistent with
    // equals.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (salesManCode != null ? salesManCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Salesman)) {
            return false;
        }
        Salesman other = (Salesman) object;
        // Two salesmen match when their codes are both null or equal. A null argument has already
        // failed the instanceof test and returned false.
        if ((this.salesManCode == null && other.salesManCode != null) || (this.salesManCode != null && !this.salesManCode.equals(other.salesManCode))) {
            return false;
        }
        return true;
    }

    // Returns the name only, so it is null for a salesman built with just a code.
    @Override
    public String toString() {
        return salesManName;
    }

    @Override
    public Object getPrimarykey() {
        return salesManCode;
    }

    // Only a null name is rejected, with msgValueRequired("Name"); an empty name passes, and no
    // other field is checked here.
    @Override
    public String getSaveError() {
        if (salesManName == null) {
            return msgValueRequired("Name");
        }
        return msgNoError();
    }

    // Returns the same list object held in the field, so changes made through it change this
    // entity's list directly.
    public List<Customer> getCustomerList() {
        return customerList;
    }

    public void setCustomerList(List<Customer> customerList) {
        this.customerList = customerList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        String oldType = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", oldType, type);
    }
}
