/*
 * A purchase order header: number, date, supplier, site, status ('N' new, 'A' approved,
 * 'C' cancelled), who prepared and approved it, and its item lines.
 */
package entity;

import common.LoginInfo;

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
@Table(name = "purchasingsummary")
public class Purchasingsummary extends BaseEntity implements Serializable {

    /**
     * Assigned, not generated: the number has to be set before the order is persisted, and it also
     * drives equals and hashCode.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "PurchasingNo", nullable = false, length = 20)
    private String purchasingNo;
    /**
     * The constructor sets it to the current date; TemporalType.DATE keeps only the date part in
     * the column.
     */
    @Basic(optional = false)
    @Column(name = "PurchasingDate", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date purchasingDate;
    @Column(name = "Remarks", length = 100)
    private String remarks;
    /**
     * Primitive char in a non-null column; the constructor starts it at 'N'.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    /**
     * Nullable in the mapping, but getSaveError refuses to save while it is null.
     */
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode")
    @ManyToOne
    private Supplier supplierCode;
    /**
     * Site and preparedBy are required columns; the constructor fills both only when LoginInfo has
     * a user, so an order built without a login must have them set before it is saved.
     */
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    /**
     * The lines own the join (mappedBy purchasingNo), so each added Purchasing also needs
     * setPurchasingNo pointing here; persist, merge and refresh cascade to the lines, but removal
     * does not, so deleting the order leaves the lines to the caller.
     */
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "purchasingNo")
    private List<Purchasing> purchasingList = new ArrayList<>();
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
     * create() runs first, then the defaults: status 'N' and today's date; user and site are
     * copied from LoginInfo together, gated on the user alone.
     */
    public Purchasingsummary() {
        create();
        status = 'N';
        purchasingDate = new Date();
        if (LoginInfo.getUser() != null) {
            preparedBy = LoginInfo.getUser();
            siteCode = LoginInfo.getSite();
        }
    }

    public String getPurchasingNo() {
        return purchasingNo;
    }

    public void setPurchasingNo(String purchasingNo) {
        String old = this.purchasingNo;
        this.purchasingNo = purchasingNo;
        changeSupport.firePropertyChange("purchasingNo", old, purchasingNo);
    }

    public Date getPurchasingDate() {
        return purchasingDate;
    }

    public void setPurchasingDate(Date purchasingDate) {
        Date old = this.purchasingDate;
        this.purchasingDate = purchasingDate;
        changeSupport.firePropertyChange("purchasingDate", old, purchasingDate);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String old = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", old, remarks);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char old = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", old, status);
    }

    public Supplier getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(Supplier supplierCode) {
        Supplier old = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", old, supplierCode);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site old = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", old, siteCode);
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
        Date old = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", old, approvedDate);
    }

    /**
     * Returns the live list, not a copy, so callers add and remove lines directly; no change event
     * is fired for those edits.
     */
    public List<Purchasing> getPurchasingList() {
        return purchasingList;
    }

    /**
     * Sums each line's amount, itself already through round2, and rounds the sum again, e.g. lines
     * of 7.5 and 12.25 give 19.75; an empty list passes 0 to round2. Nothing is cached, so each
     * call reflects current quantities and prices.
     */
    public double getTotalAmount() {
        double total = 0;
        for (Purchasing purchasing : purchasingList) {
            total += purchasing.getAmount();
        }
        return round2(total);
    }

    /**
     * The audit accessors below override BaseEntity's and fire no change events.
     */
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
    public String getSaveError() {
        // Checks run in order and the first failure wins: a missing supplier is reported before an
        // empty line list, and only these two are checked.
        if (supplierCode == null) {
            return msgValueRequired("Supplier");
        }
        if (purchasingList.isEmpty()) {
            return msgValueRequired("At least one item");
        }
        return msgNoError();
    }

    @Override
    public int hashCode() {
        // Hash comes from the assigned number, so it stays the same across persist as long as the
        // number is not changed afterwards.
        return purchasingNo != null ? purchasingNo.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Purchasingsummary)) {
            return false;
        }
        Purchasingsummary other = (Purchasingsummary) object;
        // Compares by number only; date, status and lines play no part.
        return purchasingNo == null ? other.purchasingNo == null : purchasingNo.equals(other.purchasingNo);
    }

    @Override
    public String toString() {
        return purchasingNo;
    }

    /**
     * Returns the assigned number, the same value used as the database key.
     */
    @Override
    public Object getPrimarykey() {
        return purchasingNo;
    }
}
