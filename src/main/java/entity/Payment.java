/*
 * JPA entity for one payment row, which ties a payment document (paymentNo) to at most one each of
 * a counter, receiving, withdrawal or withdrawal return. Setters fire property changes through the
 * inherited changeSupport. The paid-amount and adjustment setters also push recomputation into the
 * linked counter or receiving, and setPaidAmount refires the document's totals. The transient temp
 * fields hold screen-side figures: getOriginalTotal and getTempPaid scan every sibling row in the
 * document's payment list and cache their results there. Rows sort by createdDate. Equality uses
 * the id plus the receiving and counter links.
 */
package entity;

import common.LoginInfo;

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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "payment")
@NamedQueries({
    @NamedQuery(name = "Payment.findAll", query = "SELECT p FROM Payment p")})
public class Payment extends BaseEntity implements Serializable, Comparable{
    @Transient
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PaymentID", nullable = false)
    private Long paymentID;
    @JoinColumn(name = "CounterNo", referencedColumnName = "CounterNo")
    @ManyToOne
    private Counter counterNo;
    @JoinColumn(name = "ReceivingNo", referencedColumnName = "ReceivingNo")
    @ManyToOne
    private Receivingsummary receivingNo;
    @Column(name = "PaidAmount", precision = 22)
    private double paidAmount;
    @Column(name = "Adjustment", precision = 22)
    private double adjustment;
    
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
    // The only required link: getOriginalTotal and getTempPaid dereference it at once, so both
    // need it set.
    @JoinColumn(name = "PaymentNo", referencedColumnName = "PaymentNo", nullable = false)
    @ManyToOne(optional = false)
    private Paymentsummary paymentNo;
    // Not persisted. tempTotal caches the last getOriginalTotal result. tempCon is set from
    // outside, and a negative value marks a return row that getOriginalTotal counts by that value
    // alone.
    @Transient
    private Double tempTotal;
    @Transient
    private Double tempPaid;
    @Transient
    private Double tempCon;
    @JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo")
    @ManyToOne
    private Withdrawalsummary withdrawalNo;
    @JoinColumn(name = "WithdrawalReturn", referencedColumnName = "ReturnNo")
    @ManyToOne
    private Withdrawalreturn withdrawalreturn;

    // Starting the temp values at zero keeps the unboxing comparisons in getOriginalTotal and
    // getTempPaid from hitting null on rows whose tempCon was never set.
    public Payment() {
        create();
        tempTotal = 0d;
        tempPaid = 0d;
        tempCon = 0d;
    }

    public Long getPaymentID() {
        return paymentID;
    }

    public void setPaymentID(Long paymentID) {
        Long oldPaymentID = this.paymentID;
        this.paymentID = paymentID;
        changeSupport.firePropertyChange("paymentID", oldPaymentID, paymentID);
    }

    public Counter getCounterNo() {
        return counterNo;
    }

    public void setCounterNo(Counter counterNo) {
        Counter oldCounterNo = this.counterNo;
        this.counterNo = counterNo;
        changeSupport.firePropertyChange("counterNo", oldCounterNo, counterNo);
    }

    public Receivingsummary getReceivingNo() {
        return receivingNo;
    }

    public void setReceivingNo(Receivingsummary receivingNo) {
        Receivingsummary oldReceivingNo = this.receivingNo;
        this.receivingNo = receivingNo;
        changeSupport.firePropertyChange("receivingNo", oldReceivingNo, receivingNo);
    }

    public Withdrawalsummary getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(Withdrawalsummary withdrawalNo) {
        Withdrawalsummary oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    // The document total is read before the field changes, so the later totalAmount event carries
    // a before and after value. The receiving is reassigned before any event fires, so listeners
    // see the updated state. customBalance and totalBalance are fired with a null old value, which
    // PropertyChangeSupport always delivers.
    public void setPaidAmount(double paidAmount) {
        Double oldTotalAmount = null;
        double oldPaidAmount = this.paidAmount;
        if (paymentNo != null) { oldTotalAmount = paymentNo.getTotalAmount(); }
        this.paidAmount = paidAmount;
        if (receivingNo != null) { receivingNo.reassignPayments(); }
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
        changeSupport.firePropertyChange("customBalance", null, getCustomBalance());
        if (paymentNo != null) { paymentNo.firePropertyChange("totalAmount", oldTotalAmount, paymentNo.getTotalAmount());
                paymentNo.changeSupport.firePropertyChange("totalBalance", null, paymentNo.getTotalBalance());
        }
    }

    public double getAdjustment() {
        return adjustment;
    }

    // Here the adjustment event fires first, and the counter recompute and receiving reassign run
    // after it.
    public void setAdjustment(double adjustment) {
        double oldAdjustment = this.adjustment;
        this.adjustment = adjustment;
        changeSupport.firePropertyChange("adjustment", oldAdjustment, adjustment);
        if (counterNo != null) { counterNo.recomputePayments(); }
        if (receivingNo != null) { receivingNo.reassignPayments(); }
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

    public Paymentsummary getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(Paymentsummary paymentNo) {
        Paymentsummary oldPaymentNo = this.paymentNo;
        this.paymentNo = paymentNo;
        changeSupport.firePropertyChange("paymentNo", oldPaymentNo, paymentNo);
    }

    // Returns the counter's customer code only when both the document and the counter have codes
    // and the two differ. With document C1 and counter C2 it returns "C2". When the codes match,
    // it falls through to the withdrawal's customer, or null when no withdrawal is linked.
    public String getCustomer() {
        if ((paymentNo!=null && paymentNo.getCustomerCode() != null) && (counterNo!=null && counterNo.getCustomerCode()!=null) && !paymentNo.getCustomerCode().equals(counterNo.getCustomerCode())) {
            return counterNo.getCustomerCode().toString();
        }
        else {
            if (withdrawalNo!=null) {
                return withdrawalNo.getCustomerCode().toString();
            }
            else {
                return null;
            }
        }
    }

    // Same rule for suppliers against the receiving: a code is returned only when the receiving's
    // supplier differs from the document's, otherwise null.
    public String getSupplier() {
        if ((paymentNo!=null && paymentNo.getSupplierCode() != null) && (receivingNo!=null && receivingNo.getSupplierCode()!=null) && !paymentNo.getSupplierCode().equals(receivingNo.getSupplierCode())) {
            return receivingNo.getSupplierCode().toString();
        }
        else {
            return null;
        }
    }

    // Totals the whole document, not just this row. It walks every sibling payment, then adds the
    // detail lines of type 'U', and caches the sum in tempTotal.
    public Double getOriginalTotal() {
        Double total = 0d;
        for (int i = 0; i < paymentNo.getPaymentList().size(); i++) {
            // a payable's return row counts the return, not its receiving a second time
            if (paymentNo.getPaymentList().get(i).getTempCon() < 0) {
                total += paymentNo.getPaymentList().get(i).getTempCon();
                continue;
            }
            // Documents of type 'P' total their receivings. All other types total withdrawal
            // amounts looked up by number through LoginInfo.getAmount, plus counter balances.
            if (paymentNo.getType()=='P') {
				if (paymentNo.getPaymentList().get(i).getReceivingNo() != null) {
						total += paymentNo.getPaymentList().get(i).getReceivingNo().getTotalAmount();
                }
			}
            else {
                if (paymentNo.getPaymentList().get(i).getWithdrawalNo() != null) {
                    // Withdrawals whose type code is RETURN reduce the total instead of adding to
                    // it.
                    if (paymentNo.getPaymentList().get(i).getWithdrawalNo().getTypeCode().getTypeCode().equals("RETURN")) {
                        total -= LoginInfo.getAmount(paymentNo.getPaymentList().get(i).getWithdrawalNo().getWithdrawalNo());
                    }
                    else {
                        total += LoginInfo.getAmount(paymentNo.getPaymentList().get(i).getWithdrawalNo().getWithdrawalNo());
                    }
                }
                if (paymentNo.getPaymentList().get(i).getCounterNo() != null) {
                    total += paymentNo.getPaymentList().get(i).getCounterNo().getBalance();

                    // subtract what other payment documents already paid on this counter
                    if (paymentNo.getPaymentList().get(i).getCounterNo().getPaymentList() != null && paymentNo.getPaymentList().get(i).getCounterNo().getPaymentList().size() > 0) {
                        for(Payment cp : paymentNo.getPaymentList().get(i).getCounterNo().getPaymentList()) {
                            // Only payments whose document number is set and differs from this one
                            // are subtracted. While this document has no number yet it is compared
                            // as "", so every numbered document counts as another. Example:
                            // counter balance 500 with 200 paid elsewhere adds 300.
                            if (cp.getPaymentNo().getPaymentNo()!=null && !cp.getPaymentNo().getPaymentNo().equals(paymentNo.getPaymentNo() == null ? "" : paymentNo.getPaymentNo())) {
                                total -= cp.getPaidAmount();
                            }
                        }
                    }
                }
            }
        }

        // Detail lines of type 'U' add their amount on top of the row totals.
        for (int i = 0; i < paymentNo.getPaymentdetailsList().size(); i++) {
            if (paymentNo.getPaymentdetailsList().get(i).getPaymentType()=='U') {
                total += paymentNo.getPaymentdetailsList().get(i).getAmount();
            }
        }

        tempTotal = total;
        return total;
    }

    public void setTempTotal(Double tempTotal) {
        this.tempTotal = tempTotal;
    }

    public void setTempPaid(Double tempPaid) {
        this.tempPaid = tempPaid;
    }

    // Prefers the sum of non-negative paid amounts across all rows. For rows paying 100, 50 and
    // -20 it returns 150. Only when that sum is zero does it use the absolute sum of tempCon:
    // values -30 and 0 give 30. The result is also cached in tempPaid.
    public Double getTempPaid() {
        Double conTotal = 0d, paidTotal = 0d;
        for (int i = 0; i < paymentNo.getPaymentList().size(); i++) {
            conTotal += paymentNo.getPaymentList().get(i).getTempCon();
            paidTotal += (paymentNo.getPaymentList().get(i).getPaidAmount() < 0) ? 0 : paymentNo.getPaymentList().get(i).getPaidAmount();
        }

        tempPaid = (conTotal < 0) ? (conTotal * -1) : conTotal;
        tempPaid = (paidTotal > 0) ? paidTotal : tempPaid;
        
        return tempPaid;
    }

    public Double getTempCon() {
        return tempCon;
    }

    public void setTempCon(Double tempCon) {
        this.tempCon = tempCon;
    }

    public Withdrawalreturn getWithdrawalreturn() {
        return withdrawalreturn;
    }

    public void setWithdrawalreturn(Withdrawalreturn withdrawalreturn) {
        Withdrawalreturn oldWithdrawalreturn = this.withdrawalreturn;
        this.withdrawalreturn = withdrawalreturn;
        changeSupport.firePropertyChange("withdrawalreturn", oldWithdrawalreturn, withdrawalreturn);
    }

    // Hashes the id alone. Every unsaved row therefore hashes to 0, which stays consistent with
    // equals because equal rows share the same id.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (paymentID != null ? paymentID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Payment)) {
            return false;
        }
        Payment other = (Payment) object;
        // Two null ids pass this check, so unsaved rows are then told apart only by their
        // receiving and counter links.
        if ((this.paymentID == null && other.paymentID != null) || (this.paymentID != null && !this.paymentID.equals(other.paymentID))) {
            return false;
        }
        if ((this.receivingNo == null && other.receivingNo != null) || (this.receivingNo != null && !this.receivingNo.equals(other.receivingNo))) {
            return false;
        }
        if ((this.counterNo == null && other.counterNo != null) || (this.counterNo != null && !this.counterNo.equals(other.counterNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Payment[ paymentID=" + paymentID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return paymentID;
    }

    // Recomputes the linked counter and receiving as part of the save check and then always
    // reports no error.
    @Override
    public String getSaveError() {
        if (this.counterNo != null) { counterNo.recomputePayments(); }
        if (this.receivingNo != null) { receivingNo.reassignPayments(); }

        return msgNoError();
    }

    // Orders by creation time. createdDate must be set on this row and the argument must be a
    // Payment, or the call throws.
    @Override
    public int compareTo(Object t) {
        return this.createdDate.compareTo(((Payment)t).createdDate );
    }

    // Prefers the withdrawal number, then the return number, then the counter number, and gives ""
    // when none is linked. A linked receiving is not considered.
    public String getTransactionNo() {
        if (withdrawalNo!=null) {
            return withdrawalNo.getWithdrawalNo();
        }
        else {
            if (withdrawalreturn!=null) {
                return withdrawalreturn.getReturnNo();
            }
            else {
                if (counterNo!=null) {
                    return counterNo.getCounterNo();
                }
                else {
                    return "";
                }
            }
        }
    }

    // Uses the withdrawal's balance first, then the counter's, and 0 when neither is linked.
    public Double getCustomBalance() {
        if (withdrawalNo != null) {
            return withdrawalNo.getCustomBalance();
        }
        else {
            if (counterNo != null) {
                return counterNo.getCustomBalance();
            }
            else {
                return 0d;
            }
        }
    }

    // A withdrawal's amount comes from LoginInfo.getAmount by its number and a counter contributes
    // its balance. Rows linked only to a receiving or return give 0.
    public Double getOriginalAmount() {
        if (withdrawalNo != null) {
            return LoginInfo.getAmount(withdrawalNo.getWithdrawalNo());
        }
        else {
            if (counterNo != null) {
                return counterNo.getBalance();
            }
            else {
                return 0d;
            }
        }
    }

}
