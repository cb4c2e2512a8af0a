/*
 * One line of a withdrawal summary (sales/withdrawal document). amount is released quantity times
 * price less the five percentage discounts, recomputed when price or quantity change; paidAmount is
 * spread over the lines by the summary. Lines sort by seq.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Lines compare by seq for sorting but are equal only by id, so two lines with the same seq
 * compare as 0 without being equal.
 */
@Entity
@Table(name = "withdrawal")
public class Withdrawal extends BaseEntity implements Serializable, Comparable<Withdrawal> {

    /**
     * The database generates the id on insert, so it stays null on a new line until the line is
     * persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "WithdrawalID", nullable = false)
    private Long withdrawalID;
    /**
     * Every line must belong to a summary: the join column is not nullable and the relation is not
     * optional.
     */
    @JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo", nullable = false)
    @ManyToOne(optional = false)
    private Withdrawalsummary withdrawalNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;
    /**
     * Price and quantity are boxed Doubles, so null means not entered yet; while either one is
     * null, recomputeAmount leaves the amount unchanged.
     */
    @Column(name = "Price")
    private Double price;
    @Column(name = "ReleasedQuantity")
    private Double releasedQuantity;
    /**
     * Each percentage is a fraction, not a whole number: recomputeAmount multiplies by (1 - p), so
     * 0.10 takes off 10%. These are primitives, so the default 0 means no discount.
     */
    @Column(name = "Percentage1")
    private double percentage1;
    @Column(name = "Percentage2")
    private double percentage2;
    @Column(name = "Percentage3")
    private double percentage3;
    @Column(name = "Percentage4")
    private double percentage4;
    @Column(name = "Percentage5")
    private double percentage5;
    @Column(name = "Amount")
    private Double amount;
    @Column(name = "PaidAmount")
    private Double paidAmount;
    /**
     * Self-reference through the TempID column to another Withdrawal; deliveryList is the inverse
     * side and collects every line whose tempID points at this one.
     */
    @JoinColumn(name = "TempID", referencedColumnName = "WithdrawalID")
    @ManyToOne
    private Withdrawal tempID;
    /**
     * This is the inverse (mappedBy) side, so only tempID decides the TempID column; there is no
     * setter, and the list is filled when the line is loaded.
     */
    @OneToMany(mappedBy = "tempID")
    private List<Withdrawal> deliveryList;
    @Column(name = "DeliveredQuantity")
    private Double deliveredQuantity;
    /**
     * The link to a receiving record is read-only from this class: there is a getter but no
     * setter.
     */
    @JoinColumn(name = "ReceivingID", referencedColumnName = "ReceivingID")
    @ManyToOne
    private Receiving receivingID;
    /**
     * The seq is a primitive int, so it starts at 0; compareTo sorts lines by this value.
     */
    @Column(name = "Seq")
    private int seq;
    @Column(name = "MemoNo")
    private String memoNo;
    @Column(name = "Category")
    private String category;
    @Column(name = "Remarks")
    private String remarks;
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
     * New lines start with nothing paid, so paidAmount is 0 instead of null; create() runs before
     * that.
     */
    public Withdrawal() {
        create();
        paidAmount = 0d;
    }

    public Withdrawalsummary getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(Withdrawalsummary withdrawalNo) {
        Withdrawalsummary old = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", old, withdrawalNo);
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item old = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", old, itemCode);
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        Double old = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", old, price);
        // The field is stored before recomputeAmount runs because that method reads the fields,
        // not the argument.
        recomputeAmount();
    }

    public Double getReleasedQuantity() {
        return releasedQuantity;
    }

    public void setReleasedQuantity(Double releasedQuantity) {
        Double old = this.releasedQuantity;
        this.releasedQuantity = releasedQuantity;
        changeSupport.firePropertyChange("releasedQuantity", old, releasedQuantity);
        // Changing the quantity also refreshes the amount, which fires its own "amount" change
        // event through setAmount.
        recomputeAmount();
    }

    public double getPercentage1() {
        return percentage1;
    }

    public double getPercentage2() {
        return percentage2;
    }

    public double getPercentage3() {
        return percentage3;
    }

    public double getPercentage4() {
        return percentage4;
    }

    public double getPercentage5() {
        return percentage5;
    }

    public void setPercentage1(double percentage1) {
        double old = this.percentage1;
        this.percentage1 = percentage1;
        changeSupport.firePropertyChange("percentage1", old, percentage1);
        // Every percentage setter recomputes the amount, so a bound amount cell updates as soon as
        // any discount changes.
        recomputeAmount();
    }

    public void setPercentage2(double percentage2) {
        double old = this.percentage2;
        this.percentage2 = percentage2;
        changeSupport.firePropertyChange("percentage2", old, percentage2);
        recomputeAmount();
    }

    public void setPercentage3(double percentage3) {
        double old = this.percentage3;
        this.percentage3 = percentage3;
        changeSupport.firePropertyChange("percentage3", old, percentage3);
        recomputeAmount();
    }

    public void setPercentage4(double percentage4) {
        double old = this.percentage4;
        this.percentage4 = percentage4;
        changeSupport.firePropertyChange("percentage4", old, percentage4);
        recomputeAmount();
    }

    public void setPercentage5(double percentage5) {
        double old = this.percentage5;
        this.percentage5 = percentage5;
        changeSupport.firePropertyChange("percentage5", old, percentage5);
        recomputeAmount();
    }

    public Double getAmount() {
        return amount;
    }

    /**
     * The amount can be set directly, but the next change to price, quantity or any percentage
     * overwrites it whenever price and quantity are both present.
     */
    public void setAmount(Double amount) {
        Double old = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", old, amount);
    }

    public Double getPaidAmount() {
        return paidAmount;
    }

    /**
     * The paid amount is not checked against the amount here, so getBalance turns negative when
     * paidAmount is larger.
     */
    public void setPaidAmount(Double paidAmount) {
        Double old = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", old, paidAmount);
    }

    public Withdrawal getTempID() {
        return tempID;
    }

    public void setTempID(Withdrawal tempID) {
        Withdrawal old = this.tempID;
        this.tempID = tempID;
        changeSupport.firePropertyChange("tempID", old, tempID);
    }

    /**
     * This returns the mapped list itself, so callers see the lines linked through tempID when
     * this line was loaded.
     */
    public List<Withdrawal> getDeliveryList() {
        return deliveryList;
    }

    public Double getDeliveredQuantity() {
        return deliveredQuantity;
    }

    public void setDeliveredQuantity(Double deliveredQuantity) {
        Double old = this.deliveredQuantity;
        this.deliveredQuantity = deliveredQuantity;
        changeSupport.firePropertyChange("deliveredQuantity", old, deliveredQuantity);
    }

    public Receiving getReceivingID() {
        return receivingID;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        int old = this.seq;
        this.seq = seq;
        changeSupport.firePropertyChange("seq", old, seq);
    }

    public String getMemoNo() {
        return memoNo;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        String old = this.category;
        this.category = category;
        changeSupport.firePropertyChange("category", old, category);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String old = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", old, remarks);
    }

    public Double getBalance() {
        // A null amount or null paidAmount counts as 0. For example, amount 500 and paidAmount 200
        // give a balance of 300, and a null amount with 200 paid gives -200.
        return (amount == null ? 0 : amount) - (paidAmount == null ? 0 : paidAmount);
    }

    public void recomputeAmount() {
        // The discounts compound rather than add up. For example, quantity 10, price 50, p1 0.10
        // and p2 0.05 give 500 × 0.9 × 0.95 = 427.5, whereas adding them to 0.15 would give 425.
        if (price != null && releasedQuantity != null) {
            setAmount(releasedQuantity * price * (1 - percentage1) * (1 - percentage2)
                    * (1 - percentage3) * (1 - percentage4) * (1 - percentage5));
        }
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
    public int compareTo(Withdrawal other) {
        // Integer.compare avoids the overflow that subtracting two seq values could cause, and it
        // sorts lines in ascending seq order.
        return Integer.compare(seq, other.seq);
    }

    @Override
    public int hashCode() {
        // The hash is 0 until the id is assigned and changes after that, so a line placed in a
        // hash-based set before it is saved is filed under 0.
        return withdrawalID != null ? withdrawalID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Withdrawal)) {
            return false;
        }
        Withdrawal other = (Withdrawal) object;
        // When the id is null, a line equals only itself, unlike the other entities, so several
        // unsaved lines in one list stay distinct for remove and indexOf.
        return this == other || (withdrawalID != null && withdrawalID.equals(other.withdrawalID));
    }

    @Override
    public String toString() {
        // Before the line is saved, the id part of this text prints as null.
        return "entity.Withdrawal[ withdrawalID=" + withdrawalID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return withdrawalID;
    }
}
