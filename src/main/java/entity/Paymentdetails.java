/*
 * One tender line of a payment: type (M, C, O, P = over-payment credit, U = under-payment, D),
 * check number, bank, deposit date and amount. A P line refers to the payment whose excess it
 * uses (overPaymentRef).
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * Maps the paymentdetails table; each line belongs to one payment summary and may draw on another
 * payment's excess through overPaymentRef.
 */
@Entity
@Table(name = "paymentdetails")
public class Paymentdetails extends BaseEntity implements Serializable {

    /**
     * Generated on insert; until then equality is by identity and hashCode is 0.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PaymentDetailsID")
    private Long paymentDetailsID;
    /**
     * Owning side of the link to the payment; the join column and the relation are both declared
     * required.
     */
    @JoinColumn(name = "PaymentNo", referencedColumnName = "PaymentNo", nullable = false)
    @ManyToOne(optional = false)
    private Paymentsummary paymentNo;
    /**
     * Stored as a single character; new lines start as 'M'.
     */
    @Column(name = "PaymentType")
    private char paymentType;
    @Column(name = "CheckNo", length = 45)
    private String checkNo;
    /**
     * Bank joined on BankCode; optional.
     */
    @JoinColumn(name = "BankCode", referencedColumnName = "BankCode")
    @ManyToOne
    private Bank bankCode;
    @Column(name = "DepositDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date depositDate;
    /**
     * Boxed, but the constructor and setAmount keep it non-null, which the arithmetic in
     * reassignOverPayment relies on.
     */
    @Column(name = "Amount")
    private Double amount;
    /**
     * A second link to Paymentsummary, separate from paymentNo; when it is null,
     * reassignOverPayment does nothing.
     */
    @JoinColumn(name = "OverPaymentRef", referencedColumnName = "PaymentNo")
    @ManyToOne
    private Paymentsummary overPaymentRef;
    // The amount already counted in overPaymentRef's usedOverAmount.
    @Transient
    private Double oldAmountVal;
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
     * These defaults keep amount and oldAmountVal at 0, so a new line has counted nothing yet and
     * its first reassignOverPayment adds the full amount.
     */
    public Paymentdetails() {
        create();
        paymentType = 'M';
        amount = 0d;
        oldAmountVal = 0d;
    }

    public Long getPaymentDetailsID() {
        return paymentDetailsID;
    }

    public Paymentsummary getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(Paymentsummary paymentNo) {
        Paymentsummary old = this.paymentNo;
        this.paymentNo = paymentNo;
        changeSupport.firePropertyChange("paymentNo", old, paymentNo);
    }

    public char getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(char paymentType) {
        char old = this.paymentType;
        this.paymentType = paymentType;
        changeSupport.firePropertyChange("paymentType", old, paymentType);
    }

    public String getCheckNo() {
        return checkNo;
    }

    public void setCheckNo(String checkNo) {
        String old = this.checkNo;
        this.checkNo = checkNo;
        changeSupport.firePropertyChange("checkNo", old, checkNo);
    }

    public Bank getBankCode() {
        return bankCode;
    }

    public void setBankCode(Bank bankCode) {
        Bank old = this.bankCode;
        this.bankCode = bankCode;
        changeSupport.firePropertyChange("bankCode", old, bankCode);
    }

    public Date getDepositDate() {
        return depositDate;
    }

    public void setDepositDate(Date depositDate) {
        Date old = this.depositDate;
        this.depositDate = depositDate;
        changeSupport.firePropertyChange("depositDate", old, depositDate);
    }

    public Double getAmount() {
        return amount;
    }

    /**
     * A null amount is stored as 0. The payment's totals are always re-announced, even when the
     * amount is unchanged, so callers can refresh them by setting the same amount again.
     */
    public void setAmount(Double amount) {
        Double old = this.amount;
        this.amount = amount == null ? 0d : amount;
        // The event compares the old value with the stored one, so a null argument reaches
        // listeners as 0.
        changeSupport.firePropertyChange("amount", old, this.amount);
        // Lines not yet attached to a payment fire only their own amount event.
        if (paymentNo != null) {
            // A null old value makes PropertyChangeSupport fire even when the total is unchanged;
            // both totals are taken from the summary at the time of the call.
            paymentNo.firePropertyChange("totalPayment", null, paymentNo.getTotalPayment());
            paymentNo.firePropertyChange("totalBalance", null, paymentNo.getTotalBalance());
        }
    }

    public Paymentsummary getOverPaymentRef() {
        return overPaymentRef;
    }

    public void setOverPaymentRef(Paymentsummary overPaymentRef) {
        Paymentsummary old = this.overPaymentRef;
        this.overPaymentRef = overPaymentRef;
        changeSupport.firePropertyChange("overPaymentRef", old, overPaymentRef);
    }

    public Double getOldAmountVal() {
        return oldAmountVal;
    }

    /**
     * Not persisted, and fires nothing: being transient, it restarts at 0 whenever a line is
     * built, so set it to the stored amount after loading, or the next reassignOverPayment counts
     * that amount again.
     */
    public void setOldAmountVal(Double oldAmountVal) {
        this.oldAmountVal = oldAmountVal;
    }

    /**
     * Adds the change of this credit since it was last counted to the referenced payment's used
     * over-amount.
     */
    public void reassignOverPayment() {
        // With no referenced payment nothing changes, not even oldAmountVal.
        if (overPaymentRef != null) {
            // Example: used 500, oldAmountVal 0 and amount 300 give 800; if the amount later
            // becomes 200, the result is 800 + 200 - 300 = 700. The difference goes to whichever
            // payment is referenced at the time of the call.
            overPaymentRef.setUsedOverAmount(overPaymentRef.getUsedOverAmount() + amount - oldAmountVal);
            // Moving the baseline after the update makes a second call with an unchanged amount
            // add 0.
            oldAmountVal = amount;
        }
    }

    /**
     * Audit accessors for BaseEntity; none of them fire change events.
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
    public int hashCode() {
        return paymentDetailsID != null ? paymentDetailsID.hashCode() : 0;
    }

    /**
     * Unsaved lines (no id yet) are equal only to themselves.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Paymentdetails)) {
            return false;
        }
        Paymentdetails other = (Paymentdetails) object;
        return paymentDetailsID == null ? this == other : paymentDetailsID.equals(other.paymentDetailsID);
    }

    /**
     * Shows the check number, or null for lines without one.
     */
    @Override
    public String toString() {
        return checkNo;
    }

    @Override
    public Object getPrimarykey() {
        return paymentDetailsID;
    }
}
