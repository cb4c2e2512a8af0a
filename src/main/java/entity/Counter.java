/*
 * Represents a counter document recording what a customer owes against a withdrawal, the discount
 * given and the payments taken. A new instance is stamped with the logged-in user and site,
 * today's date, an empty payment list and status 'N'. Payments attach through their own counterNo
 * link; recomputePayments totals them into paidAmount, whose setter also announces a fresh
 * balance. Two balance views exist: getBalance uses only amount and discount, while
 * getCustomBalance also subtracts each payment's paid amount.
 */
package entity;

import common.LoginInfo;

import java.io.Serializable;
import java.util.ArrayList;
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

@Entity
@Table(name = "counter")

public class Counter extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the application, since no value generator is declared; it must be set before
     * persisting, and equals and hashCode depend on it.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "CounterNo", nullable = false, length = 20)
    private String counterNo;
    @Column(name = "DocumentNo")
    private String documentNo;
    @Basic(optional = false)
    @Column(name = "CounterDate", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date counterDate;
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
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne
    private Customer customerCode;
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site siteCode;
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User preparedBy;
    @Column(name = "Amount")
    private double amount;
    @Column(name = "PaidAmount")
    private double paidAmount;
    /**
     * Inverse side of the payment relation: the Payment side owns the join column, so adding to
     * this list alone is not written to the database. The constructor starts it empty so loops
     * over it work on a new counter.
     */
    @OneToMany(mappedBy = "counterNo")
    private List<Payment> paymentList;
    /**
     * Starts as 'N' in the constructor; the column is not nullable.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    @Column(name = "Remarks")
    private String remarks;
    @Column(name = "Discount")
    private double discount;
    /**
     * Also an inverse side and not initialised by the constructor, so it is null on a new counter
     * until set or loaded.
     */
    @OneToMany(mappedBy = "counterNo")
    private List<Withdrawalsummary> withdrawalsummaryList;
    /**
     * Required owning link to the withdrawal; the mapping rejects a null value, so it must be set
     * before saving.
     */
    @JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo", nullable = false)
    @ManyToOne(optional = false)
    private Withdrawalsummary withdrawalNo;

    /**
     * Defaults come from the current login, so constructing a counter outside a logged-in session
     * leaves preparedBy and siteCode as whatever LoginInfo returns.
     */
    public Counter() {
        create();
        preparedBy = LoginInfo.getUser();
        counterDate = new Date();
        siteCode = LoginInfo.getSite();
        paymentList = new ArrayList<>();
        status = 'N';
    }

    public String getCounterNo() {
        return counterNo;
    }

    public void setCounterNo(String counterNo) {
        String oldCounterNo = this.counterNo;
        this.counterNo = counterNo;
        changeSupport.firePropertyChange("counterNo", oldCounterNo, counterNo);
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        String oldDocumentNo = this.documentNo;
        this.documentNo = documentNo;
        changeSupport.firePropertyChange("documentNo", oldDocumentNo, documentNo);
    }

    public Date getCounterDate() {
        return counterDate;
    }

    public void setCounterDate(Date counterDate) {
        Date oldCounterDate = this.counterDate;
        this.counterDate = counterDate;
        changeSupport.firePropertyChange("counterDate", oldCounterDate, counterDate);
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

    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public User getPreparedBy() {
        return preparedBy;
    }

    /**
     * Assigns the field without firing a change event.
     */
    public void setPreparedBy(User preparedBy) {
        this.preparedBy = preparedBy;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        double oldPaidAmount = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
        // The "balance" event passes null as the old value and the recomputed balance as the new
        // one.
        changeSupport.firePropertyChange("balance", null, getBalance());
    }

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }

    public List<Withdrawalsummary> getWithdrawalsummaryList() {
        return withdrawalsummaryList;
    }

    public void setWithdrawalsummaryList(List<Withdrawalsummary> withdrawalsummaryList) {
        this.withdrawalsummaryList = withdrawalsummaryList;
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        double oldDiscount = this.discount;
        this.discount = discount;
        changeSupport.firePropertyChange("discount", oldDiscount, discount);
    }

    /**
     * Hashes only counterNo, matching equals; a counter with no number hashes to 0.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (counterNo != null ? counterNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Counter)) {
            return false;
        }
        Counter other = (Counter) object;
        if ((this.counterNo == null && other.counterNo != null) || (this.counterNo != null && !this.counterNo.equals(other.counterNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the counter number, which is null on a new unsaved counter.
        return counterNo;
    }

    @Override
    public Object getPrimarykey() {
        return counterNo;
    }

    @Override
    public String getSaveError() {
        return msgNoError();
    }

    /**
     * Sums each payment's paid amount plus its adjustment, then routes the total through
     * setPaidAmount so listeners receive both paidAmount and balance events. For example, payments
     * of 100 with adjustment 5 and 50 with adjustment 0 give 155.
     */
    public void recomputePayments() {
        double total = 0.0;
        for (Payment payment : paymentList) {
            total += payment.getPaidAmount() + payment.getAdjustment();
        }
        setPaidAmount(total);
    }

    /**
     * Subtracts only the discount from the amount; payments are not taken off. For example, amount
     * 1000 and discount 50 give 950.
     */
    public Double getBalance() {
        Double balance = 0.0;

        balance = amount;
        balance = balance - discount;

        return balance;
    }

    /**
     * Takes each payment's paid amount off, ignoring adjustments, then the discount. For example,
     * amount 1000, payments 100 and 50, and discount 50 give 800. It loops over paymentList
     * directly, so the list must not be null.
     */
    public Double getCustomBalance() {
        double totalAmount = amount;
        for (Payment p : paymentList) {

            totalAmount -= p.getPaidAmount();
        }
        totalAmount -= discount;
        
        return totalAmount;
    }

    public Withdrawalsummary getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(Withdrawalsummary withdrawalNo) {
        Withdrawalsummary oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }
}
