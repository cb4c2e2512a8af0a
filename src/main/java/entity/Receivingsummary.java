/*
 * A receiving report (header) of a supplier: TypeCode RR for goods, EXP for an expense voucher. Its
 * payments are spread over the lines in order by reassignPayments; the balance is what the lines
 * still have unpaid.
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

/**
 * Persisted to table receivingsummary. Identity, hash code, string form and primary key all come
 * from receivingNo alone, so two instances with the same number compare equal whatever their other
 * fields hold.
 */
@Entity
@Table(name = "receivingsummary")
public class Receivingsummary extends BaseEntity implements Serializable {

    /**
     * The key is set by the caller rather than generated, and may be up to 20 characters.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "ReceivingNo", nullable = false, length = 20)
    private String receivingNo;
    @Column(name = "ReceiptNo")
    private String receiptNo;
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode")
    @ManyToOne
    private Supplier supplierCode;
    @Column(name = "ActualReceivedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date actualReceivedDate;
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site siteCode;
    @Column(name = "DocumentDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date documentDate;
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User preparedBy;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    @Column(name = "Status")
    private Character status;
    @JoinColumn(name = "TypeCode", referencedColumnName = "TypeCode")
    @ManyToOne
    private Transactiontype typeCode;
    /**
     * Payments link back to this summary through their own receivingNo field. No cascade is
     * declared, so saving this summary does not save its payments; each payment is persisted on
     * its own.
     */
    @OneToMany(mappedBy = "receivingNo")
    private List<Payment> paymentList;
    /**
     * Lines that belong to this summary. Persist, merge and refresh pass down to them, but removal
     * does not, so deleting the summary leaves the lines to be handled separately.
     */
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "receivingNo")
    private List<Receiving> receivingList;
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
     * Both lists start empty, so getTotalAmount, getBalance, getSaveError and reassignPayments can
     * loop over a new summary without a null check.
     */
    public Receivingsummary() {
        create();
        paymentList = new ArrayList<>();
        receivingList = new ArrayList<>();
    }

    public String getReceivingNo() {
        return receivingNo;
    }

    public void setReceivingNo(String receivingNo) {
        String old = this.receivingNo;
        this.receivingNo = receivingNo;
        changeSupport.firePropertyChange("receivingNo", old, receivingNo);
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        String old = this.receiptNo;
        this.receiptNo = receiptNo;
        changeSupport.firePropertyChange("receiptNo", old, receiptNo);
    }

    public Supplier getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(Supplier supplierCode) {
        Supplier old = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", old, supplierCode);
    }

    public Date getActualReceivedDate() {
        return actualReceivedDate;
    }

    public void setActualReceivedDate(Date actualReceivedDate) {
        Date old = this.actualReceivedDate;
        this.actualReceivedDate = actualReceivedDate;
        changeSupport.firePropertyChange("actualReceivedDate", old, actualReceivedDate);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    /**
     * Assigns the site without firing a property change, so listeners bound to this summary are
     * not told of the new site.
     */
    public void setSiteCode(Site siteCode) {
        this.siteCode = siteCode;
    }

    public Date getDocumentDate() {
        return documentDate;
    }

    public void setDocumentDate(Date documentDate) {
        this.documentDate = documentDate;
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

    public Character getStatus() {
        return status;
    }

    public void setStatus(Character status) {
        Character old = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", old, status);
    }

    public Transactiontype getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(Transactiontype typeCode) {
        this.typeCode = typeCode;
    }

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    public List<Receiving> getReceivingList() {
        return receivingList;
    }

    /**
     * Adds up each line's amount, and an empty list gives 0. For example, lines of 100 and 50 give
     * 150.
     */
    public Double getTotalAmount() {
        double total = 0;
        for (Receiving receiving : receivingList) {
            total += receiving.getAmount();
        }
        return total;
    }

    /**
     * Adds amount minus paid amount over every line. For example, a line of 100 paid 100 and a
     * line of 50 paid 20 give 30. This is the value that reassignPayments reports under "balance".
     */
    public Double getBalance() {
        double balance = 0;
        for (Receiving receiving : receivingList) {
            balance += receiving.getAmount() - receiving.getPaidAmount();
        }
        return balance;
    }

    /**
     * Checks run in order and the first failing message is returned. A type other than RR or EXP
     * skips the supplier, date and item checks and only has its lines checked. A null type, RR or
     * EXP needs a supplier, an actual received date and at least one line, and only then are the
     * lines checked.
     */
    @Override
    public String getSaveError() {
        if (typeCode != null && !typeCode.getTypeCode().equals("RR") && !typeCode.getTypeCode().equals("EXP")) {
            return getSaveError(receivingList);
        } else if (supplierCode == null) {
            return msgValueRequired("Supplier");
        } else if (actualReceivedDate == null) {
            return msgValueRequired("Date");
        } else if (receivingList.isEmpty()) {
            return msgValueRequired("At least one item");
        }
        // The lines are validated only after every header check has passed.
        return getSaveError(receivingList);
    }

    /**
     * Pools each payment's paid amount plus its adjustment, then hands the pool to the lines in
     * list order. Each line takes its full amount while the pool covers it, then one line takes
     * whatever remains. For example, payments of 120 with an adjustment of 10 give 130, so lines
     * of 100, 50 and 40 end up paid 100, 30 and 0. Any pool left over after the last line is not
     * stored anywhere.
     */
    public void reassignPayments() {
        // The balance is taken before any line changes, so the event fired at the end can carry
        // the old value.
        double oldBalance = getBalance();
        double paid = 0;
        for (Payment payment : paymentList) {
            paid += payment.getPaidAmount() + payment.getAdjustment();
        }
        for (Receiving receiving : receivingList) {
            if (paid >= receiving.getAmount()) {
                receiving.setPaidAmount(receiving.getAmount());
                paid -= receiving.getAmount();
            } else {
                // Once the pool reaches 0, every later line is set to 0, so paid amounts left from
                // an earlier run are overwritten rather than kept.
                receiving.setPaidAmount(paid);
                paid = 0;
            }
        }
        // Fires "balance" with the before and after totals so bound views can refresh the derived
        // value.
        changeSupport.firePropertyChange("balance", oldBalance, getBalance());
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
        // Hashes on the key only, and a summary without a number hashes to 0. Changing receivingNo
        // while the summary sits in a hash-based collection makes it unreachable there.
        return receivingNo != null ? receivingNo.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Subclass instances also pass this check. Two summaries that both have a null number are
        // equal.
        if (!(object instanceof Receivingsummary)) {
            return false;
        }
        Receivingsummary other = (Receivingsummary) object;
        return receivingNo == null ? other.receivingNo == null : receivingNo.equals(other.receivingNo);
    }

    @Override
    public String toString() {
        // Shows the receiving number, which is null before one is assigned.
        return receivingNo;
    }

    @Override
    public Object getPrimarykey() {
        return receivingNo;
    }
}
