/*
 * Maps one payment summary row: a header tying a site, an optional customer or supplier and
 * optional bank and check data to a list of Payment rows (the documents being settled) and a list
 * of Paymentdetails rows (the amounts tendered). Every column setter fires a property change
 * through changeSupport inherited from BaseEntity, so bound views see each edit. Totals are
 * recomputed from the two lists on each call; getTotalAmount and reallocatePayments also write
 * values back into the Payment rows, so calling them changes state. getSaveError validates the
 * header and details and may then store a new overAmount through recomputeOverPayment.
 */
package entity;

import common.LoginInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "paymentsummary")
@NamedQueries({
    @NamedQuery(name = "Paymentsummary.findAll", query = "SELECT p FROM Paymentsummary p")})
public class Paymentsummary extends BaseEntity implements Serializable {
    // Static fields are never persisted by JPA, whatever their annotations.
    @Transient
    private static final long serialVersionUID = 1L;
    // Primary key, and the only value used by equals, hashCode, toString and getPrimarykey; the
    // constructor leaves it null, so it must be set before the row is saved.
    @Id
    @Basic(optional = false)
    @Column(name = "PaymentNo", nullable = false, length = 15)
    private String paymentNo;
    // Required; the constructor fills it from the logged-in site.
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    // Customer and supplier are both nullable and nothing here requires exactly one of them.
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne
    private Customer customerCode;
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode")
    @ManyToOne
    private Supplier supplierCode;
    @Basic(optional = false)
    @Column(name = "PaymentDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date paymentDate;
    @Column(name = "DocumentNo")
    private String documentNo;
    // setPaymentType clears bankCode, checkNo and depositDate whenever this is set to anything
    // other than 'C'.
    @Basic(optional = false)
    @Column(name = "PaymentType", nullable = false)
    private char paymentType;
    @JoinColumn(name = "BankCode", referencedColumnName = "bankCode")
    @ManyToOne
    private Bank bankCode;
    @Column(name = "CheckNo", length = 45)
    private String checkNo;
    @Column(name = "DepositDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date depositDate;
    // Required; the constructor fills it from the logged-in user.
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    @Basic(optional = false)
    @Column(name = "PreparedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date preparedDate;
    // Set together with approvedDate by setPaid(true) and cleared by setPaid(false).
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    @Basic(optional = false)
    @Column(name = "Type", nullable = false)
    private char type;
    @Column(name = "Remarks", length = 45)
    private String remarks;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status; // N - new; A - approved
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15) //nullable
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    // Both child lists cascade every operation and are owned by the paymentNo field on the child
    // side; their setters fire no change event.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "paymentNo")
    private List<Payment> paymentList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "paymentNo")
    private List<Paymentdetails> paymentdetailsList;
    // Written by recomputeOverPayment as total tendered minus getTotalAmount.
    @Basic(optional = false)
    @Column(name = "OverAmount ", nullable = false)
    private Double overAmount;
    @Basic(optional = false)
    @Column(name = "UsedOverAmount", nullable = false)
    private Double usedOverAmount;
    // Not persisted: it starts at zero in each new instance and its setter fires no event.
    @Transient
    private Double underPayment;

    // Runs for every instance, including those the JPA provider builds when loading rows, so
    // LoginInfo is read then too and the loaded column values then replace these defaults. The
    // lists start empty so the total getters can iterate without null checks.
    public Paymentsummary() {
        this.create();
        this.preparedBy = LoginInfo.getUser();
        this.preparedDate = new Date();
        this.paymentDate = new Date();
        this.status = 'N';
        this.paymentList = new ArrayList<>();
        this.paymentdetailsList = new ArrayList<>();
        this.siteCode = LoginInfo.getSite();
        this.overAmount = 0d;
        this.usedOverAmount = 0d;
        this.underPayment = 0d;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        Object oldPaymentNo = this.paymentNo;
        this.paymentNo = paymentNo;
        changeSupport.firePropertyChange("paymentNo", oldPaymentNo, paymentNo);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Object oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        Object oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }

    public Supplier getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(Supplier supplierCode) {
        Object oldSupplierCode = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", oldSupplierCode, supplierCode);
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        Object oldPaymentDate = this.paymentDate;
        this.paymentDate = paymentDate;
        changeSupport.firePropertyChange("paymentDate", oldPaymentDate, paymentDate);
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        Object oldDocumentNo = this.documentNo;
        this.documentNo = documentNo;
        changeSupport.firePropertyChange("documentNo", oldDocumentNo, documentNo);
    }

    public char getPaymentType() {
        return paymentType;
    }

    // Example: switching from 'C' to any other code fires the paymentType event and then clears
    // the bank, check number and deposit date, each firing its own event; setting 'C' leaves them
    // as they are.
    public void setPaymentType(char paymentType) {
        char oldPaymentType = this.paymentType;
        this.paymentType = paymentType;
        changeSupport.firePropertyChange("paymentType", oldPaymentType, paymentType);
        if (this.paymentType != 'C') {
            this.setBankCode(null);
            this.setCheckNo(null);
            this.setDepositDate(null);
        }
    }

    public Bank getBankCode() {
        return bankCode;
    }

    public void setBankCode(Bank bankCode) {
        Object oldBankCode = this.bankCode;
        this.bankCode = bankCode;
        changeSupport.firePropertyChange("bankCode", oldBankCode, bankCode);
    }

    public String getCheckNo() {
        return checkNo;
    }

    public void setCheckNo(String checkNo) {
        Object oldCheckNo = this.checkNo;
        this.checkNo = checkNo;
        changeSupport.firePropertyChange("checkNo", oldCheckNo, checkNo);
    }

    public Date getDepositDate() {
        return depositDate;
    }

    public void setDepositDate(Date depositDate) {
        Object oldDepositDate = this.depositDate;
        this.depositDate = depositDate;
        changeSupport.firePropertyChange("depositDate", oldDepositDate, depositDate);
    }

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        Object oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }

    public Date getPreparedDate() {
        return preparedDate;
    }

    public void setPreparedDate(Date preparedDate) {
        Object oldPreparedDate = this.preparedDate;
        this.preparedDate = preparedDate;
        changeSupport.firePropertyChange("preparedDate", oldPreparedDate, preparedDate);
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        Object oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Object oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    // Adds each row's withdrawal net amount and counter amount; a withdrawal whose type code is
    // "RETURN" is subtracted instead, using LoginInfo.getAmount when its net amount is null.
    // Example: a withdrawal of 500, a RETURN with no net amount for which LoginInfo gives 120, and
    // a counter of 80 yield 500 - 120 + 80 = 460.
    public Double getInvoiceAmount() {
        Double totalAmount = 0d;
        for (int i = 0; i < this.paymentList.size(); i++) {
            if (paymentList.get(i).getWithdrawalNo() != null) {
                if (paymentList.get(i).getWithdrawalNo().getTypeCode().getTypeCode().equals("RETURN")) {
                    totalAmount = totalAmount - (paymentList.get(i).getWithdrawalNo().getNetAmount() != null ? paymentList.get(i).getWithdrawalNo().getNetAmount() : LoginInfo.getAmount(paymentList.get(i).getWithdrawalNo().getWithdrawalNo()));
                } else {
                    totalAmount = totalAmount + paymentList.get(i).getWithdrawalNo().getNetAmount();
                }
            }
            // Not an else branch: a row holding both a withdrawal and a counter contributes both
            // amounts.
            if (paymentList.get(i).getCounterNo() != null) {
                totalAmount = totalAmount + paymentList.get(i).getCounterNo().getAmount();
            }
        }
        return totalAmount;
    }

    // Sums every detail except type 'U'; getUnderTotalPayment sums exactly the 'U' ones, so the
    // two split the details between them.
    public Double getTotalPayment() {
        Double total = 0d;
        for (Paymentdetails paymentdetails : this.paymentdetailsList) {
            if (paymentdetails.getPaymentType() != 'U') {
                total = total + paymentdetails.getAmount();
            }
        }
        return total;
    }

    // Negative paid amounts count as zero. Example: rows paid 300, -50 and 200 give 500.
    public Double getTotalToPayment() {
        Double total = 0d;
        for (int i = 0; i < this.getPaymentList().size(); i++) {
            total = total + (this.getPaymentList().get(i).getPaidAmount() < 0
                    ? 0 : this.getPaymentList().get(i).getPaidAmount());
        }
        return total;
    }

    // Returns the absolute gap between the tendered total and the first row's original total (zero
    // with no rows). Example: original 1000 with 700 tendered gives 300; with 1200 tendered it
    // gives 200.
    public Double getTotalBalance() {
        Double total = 0d;
        Double originalTotal = this.getPaymentList().isEmpty()
                ? 0 : this.getPaymentList().get(0).getOriginalTotal();
        if (this.getTotalPayment() > originalTotal) {
            total = this.getTotalPayment() - originalTotal;
        } else {
            total = originalTotal - this.getTotalPayment();
        }
        return total;
    }

    // Starts from the same clamped sum as getTotalToPayment; when it is positive it stores that
    // sum as tempPaid on the first row and the first row's original total minus it as tempTotal,
    // then returns the larger of the sum and getTotalPayment. Example: rows paid 400 and 300,
    // original total 1000, 800 tendered: the first row gets tempPaid 700 and tempTotal 300, and
    // 800 is returned.
    public Double getTotalAmount() {
        Double total = 0d;
        for (int i = 0; i < this.getPaymentList().size(); i++) {
            total = total + (this.getPaymentList().get(i).getPaidAmount() < 0
                    ? 0 : this.getPaymentList().get(i).getPaidAmount());
        }
        // With no rows the sum stays zero, so this guard also keeps get(0) from running on an
        // empty list; a zero sum returns zero even when details exist.
        if (total > 0) {
            this.getPaymentList().get(0).setTempPaid(total);
            Double originalTotal = this.getPaymentList().get(0).getOriginalTotal();
            this.getPaymentList().get(0).setTempTotal(originalTotal - total);
            if (this.getTotalPayment() > total) {
                total = this.getTotalPayment();
            }
        }
        return total;
    }

    public double getUnderTotalPayment() {
        double total = 0d;
        for (Paymentdetails paymentdetails : this.paymentdetailsList) {
            if (paymentdetails.getPaymentType() == 'U') {
                total += paymentdetails.getAmount();
            }
        }
        return total;
    }

    public char getType() {
        return type;
    }

    public void setType(char type) {
        char oldType = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", oldType, type);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        Object oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    // Maps status to a tri-state: 'N' gives false, 'A' gives true, and any other code gives null.
    public Boolean getPaid() {
        if (this.status == 'N') {
            return false;
        } else if (this.status == 'A') {
            return true;
        } else {
            return null;
        }
    }

    // A null argument changes nothing and fires nothing. Otherwise the status, approver and
    // approval date events fire first, then "paid" with values derived from status before and
    // after.
    public void setPaid(Boolean paid) {
        Boolean oldPaid = getPaid();
        if (paid == null) {
            return;
        } else if (paid) {
            this.setStatus('A');
            // Approval stamps the current login user and the current time; clearing approval
            // removes both.
            this.setApprovedBy(LoginInfo.getUser());
            this.setApprovedDate(new Date());
        } else {
            this.setStatus('N');
            this.setApprovedBy(null);
            this.setApprovedDate(null);
        }
        changeSupport.firePropertyChange("paid", oldPaid, getPaid());
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        Object oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Object oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        Object oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Object oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }

    public List<Paymentdetails> getPaymentdetailsList() {
        return paymentdetailsList;
    }

    public void setPaymentdetailsList(List<Paymentdetails> paymentdetailsList) {
        this.paymentdetailsList = paymentdetailsList;
    }

    // Hashes the key alone, so every instance without a paymentNo hashes to zero.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (paymentNo != null ? paymentNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof also rejects null; two instances whose paymentNo are both null compare equal.
        if (!(object instanceof Paymentsummary)) {
            return false;
        }
        Paymentsummary other = (Paymentsummary) object;
        if ((this.paymentNo == null && other.paymentNo != null) || (this.paymentNo != null && !this.paymentNo.equals(other.paymentNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return paymentNo;
    }

    @Override
    public Object getPrimarykey() {
        return paymentNo;
    }

    // Checks in order: payment date, then the detail rows through the inherited list check, whose
    // message is compared to msgNoError() as a string. A totals mismatch is not reported as an
    // error; it only updates overAmount before the no-error message is returned.
    @Override
    public String getSaveError() {
        if (paymentDate == null) {
            return msgValueRequired("Payment Date");
        }
        if (!getSaveError(this.paymentdetailsList).equals(msgNoError())) {
            return getSaveError(this.paymentdetailsList);
        }
        // This also runs getTotalAmount, which writes tempPaid and tempTotal on the first Payment
        // row.
        if (Math.abs(getTotalAmount().doubleValue() - getTotalPayment().doubleValue()) >= 0.01) {
            recomputeOverPayment();
        }
        return msgNoError();
    }

    // Passes the call down to every child row; null lists are skipped.
    @Override
    public void addUpdateListener() {
        if (paymentList != null) {
            for (Payment payment : paymentList) {
                payment.addUpdateListener();
            }
        }
        if (paymentdetailsList != null) {
            for (Paymentdetails paymentdetails : paymentdetailsList) {
                paymentdetails.addUpdateListener();
            }
        }
    }

    public Double getUnderPayment() {
        return underPayment;
    }

    public void setUnderPayment(Double underPayment) {
        this.underPayment = underPayment;
    }

    // Spreads the credit, meaning the non-'U' tendered total plus each RETURN withdrawal's amount
    // (LoginInfo.getAmount when the net amount is null), across the rows in list order after
    // sorting and moving rows with a negative tempCon to the front. Each counter, withdrawal or
    // receiving row takes the lesser of its balance and what is left. Example: 1000 of credit
    // against a counter balance of 300, a withdrawal balance of 500 and a receiving balance of 400
    // pays 300, 500 and 200, leaving 0.
    public void reallocatePayments() {
        double totalPayment = this.getTotalPayment();
        for (Payment p : paymentList) {
            if (p.getWithdrawalNo() != null) {
                if (p.getWithdrawalNo().getTypeCode().getTypeCode().equals("RETURN")) {
                    totalPayment = totalPayment + (p.getWithdrawalNo().getNetAmount() != null ? p.getWithdrawalNo().getNetAmount() : LoginInfo.getAmount(p.getWithdrawalNo().getWithdrawalNo()));
                }
            }
        }
        java.lang.System.out.println(totalPayment);
        // Sorts by Payment's own compareTo.
        Collections.sort(paymentList);
        Collections.sort(paymentList);
        // Counts the rows to move so the loop below knows how many passes to make.
        int negaCtr = 0;
        for (Payment payment : paymentList) {
            if (payment.getTempCon() < 0) {
                negaCtr = negaCtr + 1;
            }
        }
        // move payments with a negative tempCon to the front of the list
        int wholeCtr = -1;
        // conCtr restarts at zero on each pass, so each pass inserts the next negative row at
        // index 0, and wholeCtr skips the rows already moved. Example: [A, B-, C, D-] becomes [B-,
        // A, C, D-] and then [D-, B-, A, C].
        while (negaCtr > 0) {
            int conCtr = 0;
            for (int i = 0; i < paymentList.size(); i++) {
                if (i > wholeCtr) {
                    if (paymentList.get(i).getTempCon() < 0) {
                        Payment tempPay = paymentList.get(i);
                        paymentList.remove(i);
                        paymentList.add(conCtr, tempPay);
                        conCtr = conCtr + 1;
                        wholeCtr = wholeCtr + 1;
                        negaCtr = negaCtr - 1;
                        break;
                    }
                }
            }
        }
        for (Payment payment : paymentList) {
            if (payment.getCounterNo() != null) {
                Counter c = payment.getCounterNo();
                // Counters with no positive balance are left untouched and use no credit.
                if (c.getBalance() > 0) {
                    if (totalPayment >= c.getBalance()) {
                        payment.setPaidAmount(c.getBalance());
                        // The remaining credit is reduced by the balance rounded by round2, while
                        // the row keeps the unrounded balance.
                        totalPayment = totalPayment - BaseEntity.round2(c.getBalance());
                    } else {
                        payment.setPaidAmount(totalPayment);
                        totalPayment = 0d;
                    }
                }
            }
            if (payment.getWithdrawalNo() != null) {
                Withdrawalsummary ws = payment.getWithdrawalNo();
                // a DR row takes at most what the other payments left open on the DR
                boolean isReturn = ws.getTypeCode().getTypeCode().equals("RETURN");
                // Clearing this row's share and recomputing the withdrawal's paid amount before
                // reading its balance is what leaves only the part other rows have not covered;
                // RETURN rows keep their current paid amount here.
                if (!isReturn) {
                    payment.setPaidAmount(0);
                    ws.recomputePaidAmount();
                }
                if (ws.getBalance() > 0) {
                    if (totalPayment >= ws.getBalance()) {
                        payment.setPaidAmount(ws.getBalance());
                        totalPayment = totalPayment - BaseEntity.round2(ws.getBalance());
                    } else {
                        payment.setPaidAmount(totalPayment);
                        totalPayment = 0d;
                    }
                }
                // Recomputes again so the withdrawal reflects the amount just assigned to this
                // row.
                if (!isReturn) {
                    ws.recomputePaidAmount();
                }
            }
            if (payment.getReceivingNo() != null) {
                Receivingsummary rs = payment.getReceivingNo();
                // a return's row takes the return's value; any other row is paid anew from the rest
                if (payment.getTempCon() < 0) {
                    // The row takes the positive value of its tempCon and uses no credit; continue
                    // ends this row's handling.
                    payment.setPaidAmount(-payment.getTempCon());
                    continue;
                }
                // Zeroed first so that the receiving balance read next does not include this row's
                // old share.
                payment.setPaidAmount(0);
                if (totalPayment >= rs.getBalance()) {
                    payment.setPaidAmount(rs.getBalance());
                    totalPayment = totalPayment - BaseEntity.round2(payment.getPaidAmount());
                } else {
                    payment.setPaidAmount(totalPayment);
                    totalPayment = 0d;
                }
            }
        }
    }

    public Double getOverAmount() {
        return overAmount;
    }

    public void setOverAmount(Double overAmount) {
        Double oldOverAmount = this.overAmount;
        this.overAmount = overAmount;
        changeSupport.firePropertyChange("overAmount", oldOverAmount, overAmount);
    }

    public Double getUsedOverAmount() {
        return usedOverAmount;
    }

    public void setUsedOverAmount(Double usedOverAmount) {
        Double oldUsedOverAmount = this.usedOverAmount;
        this.usedOverAmount = usedOverAmount;
        changeSupport.firePropertyChange("usedOverAmount", oldUsedOverAmount, usedOverAmount);
    }

    // Writes only when the totals differ by at least 0.01; otherwise the previous overAmount stays
    // as it was rather than being reset. Because getTotalAmount returns at least getTotalPayment
    // when its row sum is positive, a positive result comes only from a zero row sum. Example:
    // rows paid 700 against 500 tendered store -200; no row payments against 850 tendered store
    // 850.
    public void recomputeOverPayment() {
        if (Math.abs(this.getTotalAmount().doubleValue() - this.getTotalPayment().doubleValue()) >= 0.01) {
            this.setOverAmount(this.getTotalPayment() - this.getTotalAmount());
        }
    }
}
