/*
 * Maps one row of the withdrawalsummary table as a JPA entity: a document header whose line items
 * (Withdrawal), payments and counter records are child lists that point back to it through their
 * withdrawalNo field. Most setters fire a property-change event through the inherited
 * changeSupport so bound listeners follow edits. Some setters also fire derived properties
 * (received, balance) or make every line recompute. Totals and balances are worked out on demand
 * from the child lists, and the order of withdrawalList decides how payments are spread across
 * lines. getSaveError checks header fields in a fixed order, then picks discount items from the
 * lines and hands the line list to the inherited list check.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "withdrawalsummary")
@NamedQueries({
    // The only named query loads every row with no filter and no ordering.
    @NamedQuery(name = "Withdrawalsummary.findAll", query = "SELECT w FROM Withdrawalsummary w")})
public class Withdrawalsummary extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    // Primary key and the sole input to equals, hashCode, toString and getPrimarykey; no generator
    // is declared, so it has to be assigned before the entity is persisted.
    @Id
    @Basic(optional = false)
    @Column(name = "WithdrawalNo", nullable = false)
    private String withdrawalNo;
    // Required on both the mapping side and in getSaveError, which checks it before anything else.
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    @Column(name = "DocumentNo")
    private String documentNo;
    // The no-arg constructor sets this to the moment of construction; getSaveError rejects it when
    // null or later than the current time.
    @Basic(optional = false)
    @Column(name = "DocumentDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date documentDate;
    @Column(name = "DeliveryDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date deliveryDate;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    // The type's code string drives branching elsewhere: "DR" requires statementNo and
    // deliveryDate, "SI" requires estimateDeliveryDate, "RETURN" switches getCustomBalance to
    // netAmount, and "ADJ" makes recomputePaidAmount ignore payments.
    @JoinColumn(name = "TypeCode", referencedColumnName = "TypeCode")
    @ManyToOne
    private Transactiontype typeCode;
    // A flat amount, not a rate: getBalance and getCustomBalance subtract it once after summing,
    // so line balances of 300 and 200 with discount 50 give 450.
    @Column(name = "Discount")
    private float discount;
    // Flipping this makes every line recompute its amount, see setEwt.
    @Basic(optional = false)
    @Column(name = "EWT", nullable = false)
    private boolean ewt;
    @Column(name = "StatementNo")
    private String statementNo;
    @Column(name = "Remarks")
    private String remarks;
    // Stored with DATE precision only, unlike the TIMESTAMP dates above.
    @Column(name = "StatementDate")
    @Temporal(TemporalType.DATE)
    private Date statementDate;
    @JoinColumn(name = "CounterNo", referencedColumnName = "CounterNo")
    @ManyToOne(optional = false)
    private Counter counterNo;
    // Set to 'A' by the no-arg constructor.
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
    // Line items, cascaded on persist, merge and refresh but not on remove; their list order is
    // the order in which payments are applied.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "withdrawalNo")
    private List<Withdrawal> withdrawalList;
    @JoinColumn(name = "TermCode", referencedColumnName = "TermCode", nullable = false)
    @ManyToOne(optional = false)
    private Terms termCode;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    // Required; the no-arg constructor fills it with the logged-in user from LoginInfo.
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne
    private Customer customerCode;
    @JoinColumn(name = "SalesManCode", referencedColumnName = "SalesManCode")
    @ManyToOne
    private Salesman salesManCode;
    // Both discount item references are filled by getSaveError from lines whose item group is
    // DISCOUNT, and getDiscountID1/2 map them back to lines.
    @JoinColumn(name = "DiscountCode1", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item discountCode1;
    @JoinColumn(name = "DiscountCode2", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item discountCode2;
    @Column(name = "Driver")
    private String driver;
    @Column(name = "Checker")
    private String checker;
    @Column(name = "Helper")
    private String helper;

    public Date getReceivedDate() {
        return receivedDate;
    }

    // The old received flag is read before assignment so listeners get the real transition;
    // changing null to a date fires receivedDate and then received false to true.
    public void setReceivedDate(Date receivedDate) {
        boolean oldReceived = isReceived();
        Date old = this.receivedDate;
        this.receivedDate = receivedDate;
        changeSupport.firePropertyChange("receivedDate", old, receivedDate);
        changeSupport.firePropertyChange("received", oldReceived, isReceived());
    }
    @Column(name = "Truck")
    private String truck;
    // Counter records tied to this document; getBalanceFromCounterList reads their paid amounts.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "withdrawalNo")
    private List<Counter> counterList;
    @JoinColumn(name = "DeletedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User deletedBy;
    @Column(name = "DeletedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date deletedDate;
    // Unlike the line and counter lists, payments cascade ALL, so a remove on the header also
    // removes its payments.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "withdrawalNo")
    private List<Payment> paymentList;
    // Written by getOriginalAmount each time it runs; getCustomBalance uses it for RETURN
    // documents when it is non-null.
    @Column(name = "NetAmount")
    private Double netAmount;
    @Column(name = "ReturnSlipNo")
    private String returnSlipNo;
    @Column(name = "CheckListNo")
    private String checkListNo;
    @Column(name = "Reason")
    private String reason;
    // DATE precision; null means not yet received, as isReceived reports.
    @Column(name = "ReceivedDate")
    @Temporal(TemporalType.DATE)
    private Date receivedDate;

    public String getRemarks2() {
        return remarks2;
    }

    public void setRemarks2(String remarks2) {
        String old = this.remarks2;
        this.remarks2 = remarks2;
        changeSupport.firePropertyChange("remarks2", old, remarks2);
    }
    @Column(name = "Remarks2")
    private String remarks2;
    // Required by getSaveError when the transaction type code is "SI".
    @Column(name = "EstimateDeliveryDate")
    @Temporal(TemporalType.DATE)
    private Date estimateDeliveryDate;
    @Column(name = "SerialNumber")
    private String serialNumber;

    public boolean isReceived() {
        return receivedDate != null;
    }

    // Default state for a new document; the three lists start empty so the summing and
    // distribution loops can run without null checks.
    public Withdrawalsummary() {
        create();
        status = 'A';
        preparedBy = LoginInfo.getUser();
        documentDate = new Date();
        ewt = false;
        discount = 0;
        counterList = new ArrayList();
        withdrawalList = new ArrayList();
        paymentList = new ArrayList();
    }

    // The child lists stay null here and in the next constructor, so setEwt, getBalance,
    // getCustomBalance, recomputePayment and the discount lookups need the lists set first or they
    // throw NullPointerException.
    public Withdrawalsummary(String withdrawalNo) {
        this.withdrawalNo = withdrawalNo;
    }

    // status is unboxed from Character into the char field, so a null status argument throws
    // NullPointerException.
    public Withdrawalsummary(String withdrawalNo, Date documentDate, Character status, String createdID, Date createdDate) {
        this.withdrawalNo = withdrawalNo;
        this.documentDate = documentDate;
        this.status = status;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }

    public String getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(String withdrawalNo) {
        String oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        String oldDocumentNo = this.documentNo;
        this.documentNo = documentNo;
        changeSupport.firePropertyChange("documentNo", oldDocumentNo, documentNo);
    }

    public Date getDocumentDate() {
        return documentDate;
    }

    public void setDocumentDate(Date documentDate) {
        Date oldDocumentDate = this.documentDate;
        this.documentDate = documentDate;
        changeSupport.firePropertyChange("documentDate", oldDocumentDate, documentDate);
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        Date oldDeliveryDate = this.deliveryDate;
        this.deliveryDate = deliveryDate;
        changeSupport.firePropertyChange("deliveryDate", oldDeliveryDate, deliveryDate);
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    public Transactiontype getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(Transactiontype typeCode) {
        Transactiontype oldTypeCode = this.typeCode;
        this.typeCode = typeCode;
        changeSupport.firePropertyChange("typeCode", oldTypeCode, typeCode);
    }

    public float getDiscount() {
        return discount;
    }

    // Balance is read before and after the change so the balance event carries both values; with
    // lines totalling 500, discount 0 to 50 fires balance 500 to 450.
    public void setDiscount(float discount) {
        double oldBalance = getBalance();
        float oldDiscount = this.discount;
        this.discount = discount;
        changeSupport.firePropertyChange("discount", oldDiscount, discount);
        changeSupport.firePropertyChange("balance", oldBalance, getBalance());
    }

    public boolean isEwt() {
        return ewt;
    }

    // The ewt event fires before lines are recomputed, and the loop needs withdrawalList to be
    // non-null.
    public void setEwt(boolean ewt) {
        boolean oldEwt = this.ewt;
        this.ewt = ewt;
        changeSupport.firePropertyChange("ewt", oldEwt, ewt);
        for (int i = 0; i < withdrawalList.size(); i++) {
            withdrawalList.get(i).recomputeAmount();
        }
    }

    public String getStatementNo() {
        return statementNo;
    }

    public void setStatementNo(String statementNo) {
        String oldStatementNo = this.statementNo;
        this.statementNo = statementNo;
        changeSupport.firePropertyChange("statementNo", oldStatementNo, statementNo);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public Date getStatementDate() {
        return statementDate;
    }

    public void setStatementDate(Date statementDate) {
        Date oldStatementDate = this.statementDate;
        this.statementDate = statementDate;
        changeSupport.firePropertyChange("statementDate", oldStatementDate, statementDate);
    }

    public Counter getCounterNo() {
        return counterNo;
    }

    public void setCounterNo(Counter counterNo) {
        Counter oldCounterNo = this.counterNo;
        this.counterNo = counterNo;
        changeSupport.firePropertyChange("counterNo", oldCounterNo, counterNo);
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

    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
    }

    // Replaces the list without firing any event or re-registering line listeners.
    public void setWithdrawalList(List<Withdrawal> withdrawalList) {
        this.withdrawalList = withdrawalList;
    }

    // A null list counts as zero items.
    public int getNumberOfItems() {
        if (withdrawalList != null) {
            return withdrawalList.size();
        } else {
            return 0;
        }
    }

    // Sums only lines that have both a released quantity and a price, then stores the sum as
    // netAmount, which fires a netAmount event; calling this getter changes state. Lines (qty 2,
    // price 10, amount 20) and (qty null) give 20 and set netAmount to 20.
    public Double getOriginalAmount() {
        Double totalAmount = 0d;
        if (withdrawalList != null) {
            for (Withdrawal withdrawal : withdrawalList) {
                if ((withdrawal.getReleasedQuantity() == null || withdrawal.getPrice() == null)) {
                    continue;
                }
                totalAmount += withdrawal.getAmount();
            }
        }
        setNetAmount(totalAmount);
        return totalAmount;
    }

    // Unlike getOriginalAmount, this counts every line with a non-null amount whether or not
    // quantity and price are set, and writes nothing.
    public Double getTotalAmount() {
        Double totalAmount = 0d;
        if (withdrawalList != null) {
            for (Withdrawal withdrawal : withdrawalList) {
                if (withdrawal.getAmount() == null) {
                    continue;
                }
                totalAmount += withdrawal.getAmount();
            }
        }
        return totalAmount;
    }

    // Each percentage is a fraction applied one after another on quantity times price; qty 10,
    // price 100, pct1 0.1, pct2 0.05 and the rest 0 give 1000 × 0.9 × 0.95 = 855.
    public Double getDiscountedAmount() {
        Double discountedAmount = 0d;
        if (withdrawalList != null) {
            for (Withdrawal withdrawal : withdrawalList) {
                if ((withdrawal.getReleasedQuantity() == null || withdrawal.getPrice() == null)) {
                    continue;
                }
                discountedAmount
                        += (withdrawal.getReleasedQuantity() * withdrawal.getPrice()
                        * (1 - withdrawal.getPercentage1())
                        * (1 - withdrawal.getPercentage2())
                        * (1 - withdrawal.getPercentage3())
                        * (1 - withdrawal.getPercentage4())
                        * (1 - withdrawal.getPercentage5()));
            }
        }
        return discountedAmount;
    }

    public Terms getTermCode() {
        return termCode;
    }

    public void setTermCode(Terms termCode) {
        Terms oldTermCode = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", oldTermCode, termCode);
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    // After its own event, the customer's salesman and term are copied through their setters so
    // those fire their own events; a null customer leaves salesman and term as they were.
    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
        setDiscountAndEWT();
        if (customerCode != null) {
            setSalesManCode(customerCode.getSalesManCode());
            setTermCode(customerCode.getTermCode());
        }
    }

    public Salesman getSalesManCode() {
        return salesManCode;
    }

    public void setSalesManCode(Salesman salesManCode) {
        Salesman oldSalesManCode = this.salesManCode;
        this.salesManCode = salesManCode;
        changeSupport.firePropertyChange("salesManCode", oldSalesManCode, salesManCode);
    }

    public Item getDiscountCode1() {
        return discountCode1;
    }

    public void setDiscountCode1(Item discountCode1) {
        Item oldDiscountCode1 = this.discountCode1;
        this.discountCode1 = discountCode1;
        changeSupport.firePropertyChange("discountCode1", oldDiscountCode1, discountCode1);
    }

    // Returns the first line whose item equals discountCode1, or null when no code is set or no
    // line matches; every line must have an item, since equals is called on it.
    public Withdrawal getDiscountID1() {
        if (discountCode1 != null) {
            for (int i = 0; i < withdrawalList.size(); i++) {
                if (withdrawalList.get(i).getItemCode().equals(discountCode1)) {
                    return withdrawalList.get(i);
                }
            }
        }
        return null;
    }

    public Item getDiscountCode2() {
        return discountCode2;
    }

    public void setDiscountCode2(Item discountCode2) {
        Item oldDiscountCode2 = this.discountCode2;
        this.discountCode2 = discountCode2;
        changeSupport.firePropertyChange("discountCode2", oldDiscountCode2, discountCode2);
    }

    // Same lookup as getDiscountID1, against discountCode2.
    public Withdrawal getDiscountID2() {
        if (discountCode2 != null) {
            for (int i = 0; i < withdrawalList.size(); i++) {
                if (withdrawalList.get(i).getItemCode().equals(discountCode2)) {
                    return withdrawalList.get(i);
                }
            }
        }
        return null;
    }

    // Uses only withdrawalNo, so unsaved instances with a null key all hash to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (withdrawalNo != null ? withdrawalNo.hashCode() : 0);
        return hash;
    }

    // Compares keys only; two instances whose keys are both null count as equal.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Withdrawalsummary)) {
            return false;
        }
        Withdrawalsummary other = (Withdrawalsummary) object;
        if ((this.withdrawalNo == null && other.withdrawalNo != null) || (this.withdrawalNo != null && !this.withdrawalNo.equals(other.withdrawalNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return withdrawalNo;
    }

    @Override
    public Object getPrimarykey() {
        return withdrawalNo;
    }

    // Returns the first failing header message in this order; the date checks compare against the
    // current time, so a date later today already fails.
    @Override
    public String getSaveError() {
        if (siteCode == null) {
            return msgValueRequired("Site Code");
        } else if (documentDate == null) {
            return msgValueRequired("DR Date");
        } else if (documentDate.after(new Date())) {
            return msgValueCannotBeLater("DR Date", "Today");
        } else if (typeCode == null) {
            return msgValueRequired("Transaction Type");
        } else if ((typeCode.getTypeCode().equals("DR")) && (statementNo == null || statementNo.isEmpty())) {
            return msgValueRequired("Sales Order No.");
        } else if ((typeCode.getTypeCode().equals("DR")) && deliveryDate == null) {
            return msgValueRequired("Document Date");
        } else if ((typeCode.getTypeCode().equals("SI")) && estimateDeliveryDate == null) {
            return msgValueRequired("Estimate Delivery Date");
        } else if (approvedDate != null && approvedDate.after(new Date())) {
            return msgValueCannotBeLater("Approved Date", "Today");
        }

        // Pick up to two discount items from the lines.
        setDiscountCode1(null);
        setDiscountCode2(null);
        // A line counts as a discount when its item group code is DISCOUNT and its item's
        // conversion is positive; the first match fills code1 and each later match overwrites
        // code2, so discount lines D1, D2, D3 give code1 = D1 and code2 = D3.
        for (int i = 0; i < withdrawalList.size(); i++) {
            // Every line's item and item group must be non-null, or this test throws
            // NullPointerException.
            if (withdrawalList.get(i).getItemCode().getItemGroupCode().getItemGroupCode().equals("DISCOUNT") && withdrawalList.get(i).getItemCode().getConversion() != null && withdrawalList.get(i).getItemCode().getConversion() > 0) {
                if (discountCode1 == null) {
                    setDiscountCode1(withdrawalList.get(i).getItemCode());
                } else {
                    setDiscountCode2(withdrawalList.get(i).getItemCode());
                }
            }
        }
        recomputeDiscount();
        return getSaveError(withdrawalList);
    }

    private void setDiscountAndEWT() {
    }

    // Registers this header's listener first, then each line's, skipping the lines when the list
    // is null.
    @Override
    public void addUpdateListener() {
        super.addUpdateListener();
        if (withdrawalList != null) {
            for (int i = 0; i < withdrawalList.size(); i++) {
                withdrawalList.get(i).addUpdateListener();
            }
        }
    }

    public void recomputeDiscount() {
    }

    // Sums line balances and subtracts the flat discount; payments are not read here directly.
    public Double getBalance() {
        double amount = 0d;
        for (Withdrawal w : withdrawalList) {
            amount += w.getBalance();
        }
        amount -= discount;
        return amount;
    }

    public Double getCustomBalance() {
        double amount = 0.0;
        if (typeCode != null && typeCode.getTypeCode().equals("RETURN")) {
            amount += netAmount != null ? netAmount : LoginInfo.getAmount(withdrawalNo);
        } else {
            for (Withdrawal w : withdrawalList) {
                amount += w.getAmount();
            }
        }
        for (Payment p : paymentList) {
            amount -= p.getPaidAmount();
        }
        amount -= discount;
        return amount;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        String oldDriver = this.driver;
        this.driver = driver;
        changeSupport.firePropertyChange("driver", oldDriver, driver);
    }

    public String getChecker() {
        return checker;
    }

    public void setChecker(String checker) {
        String oldChecker = this.checker;
        this.checker = checker;
        changeSupport.firePropertyChange("checker", oldChecker, checker);
    }

    public String getHelper() {
        return helper;
    }

    public void setHelper(String helper) {
        String oldHelper = this.helper;
        this.helper = helper;
        changeSupport.firePropertyChange("helper", oldHelper, helper);
    }

    public String getTruck() {
        return truck;
    }

    public void setTruck(String truck) {
        String oldTruck = this.truck;
        this.truck = truck;
        changeSupport.firePropertyChange("truck", oldTruck, truck);
    }

    public List<Counter> getCounterList() {
        return counterList;
    }

    // Replaces the list without firing an event.
    public void setCounterList(List<Counter> counterList) {
        this.counterList = counterList;
    }

    // Total line amount minus paid amounts of counters whose status is not 'C'; a total of 500
    // with counters of 100 (status 'A') and 50 (status 'C') gives 400.
    public Double getBalanceFromCounterList() {
        Double paidTotal = 0d;
        for (int x = 0; x < counterList.size(); x++) {
            if (counterList.get(x).getStatus() != 'C') {
                paidTotal = paidTotal + counterList.get(x).getPaidAmount();
            }
        }
        return this.getTotalAmount() - paidTotal;
    }

    public User getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(User deletedBy) {
        User oldDeletedBy = this.deletedBy;
        this.deletedBy = deletedBy;
        changeSupport.firePropertyChange("deletedBy", oldDeletedBy, deletedBy);
    }

    public Date getDeletedDate() {
        return deletedDate;
    }

    public void setDeletedDate(Date deletedDate) {
        Date oldDeletedDate = this.deletedDate;
        this.deletedDate = deletedDate;
        changeSupport.firePropertyChange("deletedDate", oldDeletedDate, deletedDate);
    }

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    // Replaces the list without firing an event.
    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }

    // Pools all payments, then fills lines in list order: each line is paid up to its amount, the
    // first line that cannot be covered takes what is left, and later lines get 0. Payments of 250
    // over lines of 100, 200, 50 give 100, 150, 0. The balance event's old value comes from
    // getBalance and its new value is the sum of line balances after distribution.
    public void recomputePayment() {
        double oldBalance = getBalance();
        double balance = 0d;
        double amount = 0;
        for (int i = 0; i < paymentList.size(); i++) {
            amount = amount + paymentList.get(i).getPaidAmount();
        }
        for (int i = 0; i < withdrawalList.size(); i++) {
            // Resetting first makes sure no paid amount from an earlier run survives on any line.
            withdrawalList.get(i).setPaidAmount(0d);
            if (amount >= withdrawalList.get(i).getAmount() && amount > 0) {
                withdrawalList.get(i).setPaidAmount(withdrawalList.get(i).getAmount());
                amount = amount - withdrawalList.get(i).getAmount();
            } else {
                withdrawalList.get(i).setPaidAmount(amount);
                amount = 0;
            }
            balance += withdrawalList.get(i).getBalance();
        }
        // Apply remaining payment to last item.
        if (amount > 0 && !withdrawalList.isEmpty()) {
            Withdrawal withdrawal = withdrawalList.get(withdrawalList.size() - 1);
            withdrawal.setPaidAmount(withdrawal.getPaidAmount() + amount);
            balance -= amount;
        }
        changeSupport.firePropertyChange("balance", oldBalance, balance);
    }

    public Double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(Double netAmount) {
        Double oldNetAmount = this.netAmount;
        this.netAmount = netAmount;
        changeSupport.firePropertyChange("netAmount", oldNetAmount, netAmount);
    }

    public String getReturnSlipNo() {
        return returnSlipNo;
    }

    public void setReturnSlipNo(String returnSlipNo) {
        String oldReturnSlipNo = this.returnSlipNo;
        this.returnSlipNo = returnSlipNo;
        changeSupport.firePropertyChange("returnSlipNo", oldReturnSlipNo, returnSlipNo);
    }

    public String getCheckListNo() {
        return checkListNo;
    }

    public void setCheckListNo(String checkListNo) {
        String oldCheckListNo = this.checkListNo;
        this.checkListNo = checkListNo;
        changeSupport.firePropertyChange("checkListNo", oldCheckListNo, checkListNo);
    }

    // Line paid amounts are refreshed first; the credit itself comes only from the customer's
    // limit minus balance, so limit 10000 and balance 7500 give 2500, and no customer or no limit
    // gives 0.
    public double getCredit() {
        double credit = 0;
        recomputePaidAmount();
        if (customerCode != null && customerCode.getCreditLimit() != null) {
            credit = customerCode.getCreditLimit() - customerCode.getBalance();
        }
        return credit;
    }

    public void recomputePaidAmount() {
        Double paidAmount = 0d;
        // A null type or type "ADJ" leaves the pool at 0, so every line's paid amount is reset to
        // 0; null payment entries are skipped.
        if (typeCode != null && !typeCode.getTypeCode().equals("ADJ")) {
            for (Payment payment : paymentList) {
                if (payment != null) {
                    paidAmount += payment.getPaidAmount();
                }
            }
        }
        for (Withdrawal withdrawal : withdrawalList) {
            if (withdrawal.getAmount() != null && paidAmount >= withdrawal.getAmount()) {
                withdrawal.setPaidAmount(withdrawal.getAmount());
                paidAmount = (paidAmount - withdrawal.getPaidAmount());
            } else {
                withdrawal.setPaidAmount(paidAmount);
                paidAmount = 0d;
            }
        }
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        String oldReason = this.reason;
        this.reason = reason;
        changeSupport.firePropertyChange("reason", oldReason, reason);
    }

    public Date getEstimateDeliveryDate() {
        return estimateDeliveryDate;
    }

    public void setEstimateDeliveryDate(Date estimateDeliveryDate) {
        Date oldEstimateDeliveryDate = this.estimateDeliveryDate;
        this.estimateDeliveryDate = estimateDeliveryDate;
        changeSupport.firePropertyChange("estimateDeliveryDate", oldEstimateDeliveryDate, estimateDeliveryDate);
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        String oldSerialNumber = this.serialNumber;
        this.serialNumber = serialNumber;
        changeSupport.firePropertyChange("serialNumber", oldSerialNumber, serialNumber);
    }
}
