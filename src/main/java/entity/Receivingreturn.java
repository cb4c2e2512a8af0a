/*
 * A return to supplier (ReturnNo from the RZ series) of received lines (Receivingreturndetail).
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "receivingreturn")
public class Receivingreturn extends BaseEntity implements Serializable {

    /**
     * Assigned key, not generated, so it must be set before persisting; it also drives equals,
     * hashCode and toString.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "ReturnNo", nullable = false, length = 20)
    private String returnNo;
    /**
     * Free text, nullable, not checked by getSaveError.
     */
    @Column(name = "ReferenceNo")
    private String referenceNo;
    /**
     * No default: the class declares no constructor, so it starts null and getSaveError refuses to
     * save until it is set.
     */
    @Column(name = "ReturnDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date returnDate;
    /**
     * Set without a change event and not checked by getSaveError.
     */
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site siteCode;
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode")
    @ManyToOne
    private Supplier supplierCode;
    /**
     * Wrapper Character in a nullable column, so a new return has a null status until a caller
     * sets one.
     */
    @Column(name = "Status")
    private Character status;
    /**
     * Nullable here, unlike Purchasingsummary's preparedBy, and not filled from LoginInfo.
     */
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User preparedBy;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    /**
     * Cascade ALL: persisting, merging, refreshing or removing the return does the same to its
     * details. The details own the join (mappedBy returnNo), so each one added must also have
     * setReturnNo pointing here.
     */
    @OneToMany(mappedBy = "returnNo", cascade = CascadeType.ALL)
    private List<Receivingreturndetail> receivingreturndetailList = new ArrayList<>();

    public String getReturnNo() {
        return returnNo;
    }

    public void setReturnNo(String returnNo) {
        String old = this.returnNo;
        this.returnNo = returnNo;
        changeSupport.firePropertyChange("returnNo", old, returnNo);
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(Date returnDate) {
        Date old = this.returnDate;
        this.returnDate = returnDate;
        changeSupport.firePropertyChange("returnDate", old, returnDate);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        this.siteCode = siteCode;
    }

    public Supplier getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(Supplier supplierCode) {
        Supplier old = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", old, supplierCode);
    }

    public Character getStatus() {
        return status;
    }

    public void setStatus(Character status) {
        Character old = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", old, status);
    }

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        User old = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", old, preparedBy);
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User old = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", old, approvedBy);
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        this.approvedDate = approvedDate;
    }

    /**
     * Returns the live list; adding a detail here fires no event and does not set the detail's
     * back-reference.
     */
    public List<Receivingreturndetail> getReceivingreturndetailList() {
        return receivingreturndetailList;
    }

    @Override
    public String getSaveError() {
        if (supplierCode == null) {
            return msgValueRequired("Supplier");
        } else if (returnDate == null) {
            return msgValueRequired("Return Date");
        } else if (receivingreturndetailList.isEmpty()) {
            return msgValueRequired("At least one item");
        }
        return msgNoError();
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        String old = this.referenceNo;
        this.referenceNo = referenceNo;
        changeSupport.firePropertyChange("referenceNo", old, referenceNo);
    }

    @Override
    public int hashCode() {
        // Hash from the assigned number; stable across persist while the number is unchanged.
        return returnNo != null ? returnNo.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Receivingreturn)) {
            return false;
        }
        Receivingreturn other = (Receivingreturn) object;
        // Compares by return number only.
        return returnNo == null ? other.returnNo == null : returnNo.equals(other.returnNo);
    }

    @Override
    public String toString() {
        // Returns the bare return number, so a return without one yields null.
        return returnNo;
    }

    @Override
    public Object getPrimarykey() {
        // The return number is also the database key.
        return returnNo;
    }
}
