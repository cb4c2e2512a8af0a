/*
 * A customer: name, salesman, terms and credit limit. The balance is what its approved
 * withdrawal summaries still have outstanding.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Mapped to the customer table; equals and hashCode use the customer code alone, so two instances
 * with the same code are interchangeable in sets and maps.
 */
@Entity
@Table(name = "customer")
public class Customer extends BaseEntity implements Serializable {

    /**
     * Primary key of at most 15 characters, assigned by the caller rather than generated;
     * getPrimarykey and equality both read it.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "CustomerCode", nullable = false, length = 15)
    private String customerCode;
    @Column(name = "CustomerName")
    private String customerName;
    // Named with a capital S: Salesman.customerList is mappedBy "SalesManCode".
    @JoinColumn(name = "SalesManCode", referencedColumnName = "SalesManCode")
    @ManyToOne
    private Salesman SalesManCode;
    /**
     * Many customers may share one Terms row, joined on TermCode; the link may be null.
     */
    @JoinColumn(name = "TermCode", referencedColumnName = "TermCode")
    @ManyToOne
    private Terms termCode;
    @Column(name = "CreditLimit")
    private Double creditLimit;
    /**
     * Inverse side of the relation: Withdrawalsummary.customerCode owns the foreign key, and in
     * this class only getBalance reads the list; it may be null, which getBalance treats as no
     * summaries.
     */
    @OneToMany(mappedBy = "customerCode")
    private List<Withdrawalsummary> withdrawalsummaryList;
    /**
     * Audit columns: createdID and createdDate are declared not nullable, while the update pair
     * may stay null.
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
     * create() from BaseEntity runs on every construction of a Customer.
     */
    public Customer() {
        create();
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        String old = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", old, customerCode);
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        String old = this.customerName;
        this.customerName = customerName;
        changeSupport.firePropertyChange("customerName", old, customerName);
    }

    public Salesman getSalesManCode() {
        return SalesManCode;
    }

    /**
     * Fires under the name salesManCode, not the field's SalesManCode, so listeners must register
     * for the lower-case name that matches the getter.
     */
    public void setSalesManCode(Salesman SalesManCode) {
        Salesman old = this.SalesManCode;
        this.SalesManCode = SalesManCode;
        changeSupport.firePropertyChange("salesManCode", old, SalesManCode);
    }

    public Terms getTermCode() {
        return termCode;
    }

    public void setTermCode(Terms termCode) {
        Terms old = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", old, termCode);
    }

    public Double getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(Double creditLimit) {
        Double old = this.creditLimit;
        this.creditLimit = creditLimit;
        changeSupport.firePropertyChange("creditLimit", old, creditLimit);
    }

    /**
     * Computed on each call and not stored, so no change event announces it: it sums getBalance of
     * every withdrawal summary whose status is 'A' and skips all others. Example: summaries A 100,
     * A 50 and one with another status at 30 give 150.0; a null or empty list gives 0.0, never
     * null.
     */
    public Double getBalance() {
        double balance = 0d;
        if (withdrawalsummaryList != null) {
            for (Withdrawalsummary withdrawalsummary : withdrawalsummaryList) {
                if (withdrawalsummary.getStatus() == 'A') {
                    balance += withdrawalsummary.getBalance();
                }
            }
        }
        return balance;
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    /**
     * Unlike the other setters, the four audit setters assign without firing property changes, so
     * bound listeners never see these fields change.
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
        return customerCode != null ? customerCode.hashCode() : 0;
    }

    /**
     * A customer without a code equals any other customer without a code; any other type, null
     * included, gives false.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Customer)) {
            return false;
        }
        Customer other = (Customer) object;
        return customerCode == null ? other.customerCode == null : customerCode.equals(other.customerCode);
    }

    /**
     * Shows the customer name, which is null until one is set.
     */
    @Override
    public String toString() {
        return customerName;
    }

    @Override
    public Object getPrimarykey() {
        return customerCode;
    }
}
