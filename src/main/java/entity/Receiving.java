/*
 * One line of a receiving report. paidAmount is kept by Receivingsummary.reassignPayments and
 * issuedQuantity by recomputeIssuedQuantity from the withdrawals that issue this line.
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

@Entity
@Table(name = "receiving")
public class Receiving extends BaseEntity implements Serializable {

    /**
     * Identity key, null until the row is inserted; hashCode and equals depend on it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ReceivingID", nullable = false)
    private Long receivingID;
    /**
     * Header of this line; set without a change event.
     */
    @JoinColumn(name = "ReceivingNo", referencedColumnName = "ReceivingNo")
    @ManyToOne
    private Receivingsummary receivingNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;
    @Column(name = "Price")
    private double price;
    /**
     * Quantity sent back; kept apart from receivedQuantity and never subtracted from it in this
     * class.
     */
    @Column(name = "ReturnQuantity")
    private double returnQuantity;
    /**
     * Stored column, unlike Purchasing's derived amount: setPrice and setReceivedQuantity
     * recompute it as receivedQuantity times price through round2, so a value written directly
     * lasts only until either of those changes.
     */
    @Column(name = "Amount")
    private double amount;
    @Column(name = "CurrentMileage")
    private double currentMileage;
    @Column(name = "PaidAmount")
    private double paidAmount;
    /**
     * Total issued out of this line; recomputeIssuedQuantity replaces it wholesale.
     */
    @Column(name = "IssuedQuantity")
    private double issuedQuantity;
    /**
     * Quantity actually received; together with price it fixes amount.
     */
    @Column(name = "ReceivedQuantity")
    private double receivedQuantity;
    /**
     * Purchase-order line this receipt is booked against; nullable.
     */
    @JoinColumn(name = "PurchasingID", referencedColumnName = "PurchasingID")
    @ManyToOne
    private Purchasing purchasingID;
    /**
     * Inverse side of Withdrawal.receivingID, read only here; recomputeIssuedQuantity walks it, so
     * it must be loaded before that call.
     */
    @OneToMany(mappedBy = "receivingID")
    private List<Withdrawal> withdrawalList;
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

    public Receiving() {
        create();
    }

    public Long getReceivingID() {
        return receivingID;
    }

    public Receivingsummary getReceivingNo() {
        return receivingNo;
    }

    public void setReceivingNo(Receivingsummary receivingNo) {
        this.receivingNo = receivingNo;
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item old = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", old, itemCode);
    }

    public Purchasing getPurchasingID() {
        return purchasingID;
    }

    public void setPurchasingID(Purchasing purchasingID) {
        this.purchasingID = purchasingID;
    }

    public double getPrice() {
        return price;
    }

    /**
     * The price event fires before the amount is recomputed, so listeners see price first, then
     * amount.
     */
    public void setPrice(double price) {
        double old = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", old, price);
        // Amount follows price: with 4 received and price set to 12.5, amount becomes 50.0 after
        // round2 and a separate amount event fires.
        setAmount(round2(receivedQuantity * price));
    }

    public double getReceivedQuantity() {
        return receivedQuantity;
    }

    public void setReceivedQuantity(double receivedQuantity) {
        double old = this.receivedQuantity;
        this.receivedQuantity = receivedQuantity;
        changeSupport.firePropertyChange("receivedQuantity", old, receivedQuantity);
        // Uses the new quantity and the current price, e.g. price 12.5 and 6 received give 75.0.
        setAmount(round2(receivedQuantity * price));
    }

    public double getReturnQuantity() {
        return returnQuantity;
    }

    /**
     * Stored without a change event and with no effect on amount, which counts only the received
     * quantity.
     */
    public void setReturnQuantity(double returnQuantity) {
        this.returnQuantity = returnQuantity;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        double old = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", old, amount);
    }

    /**
     * Read only here: the class has no setter, so the value comes only from loading.
     */
    public double getCurrentMileage() {
        return currentMileage;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        double old = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", old, paidAmount);
    }

    public double getIssuedQuantity() {
        return issuedQuantity;
    }

    public void setIssuedQuantity(double issuedQuantity) {
        double old = this.issuedQuantity;
        this.issuedQuantity = issuedQuantity;
        changeSupport.firePropertyChange("issuedQuantity", old, issuedQuantity);
    }

    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
    }

    /**
     * Rebuilds issuedQuantity from scratch rather than adjusting it: sums each withdrawal's
     * released quantity, skipping nulls, e.g. releases of 5, null and 3 give 8; with no
     * withdrawals it sets 0. Going through setIssuedQuantity fires the change event.
     */
    public void recomputeIssuedQuantity() {
        double quantity = 0;
        for (Withdrawal withdrawal : withdrawalList) {
            if (withdrawal.getReleasedQuantity() != null) {
                quantity += withdrawal.getReleasedQuantity();
            }
        }
        setIssuedQuantity(quantity);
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
    public int hashCode() {
        // Unsaved lines hash to 0 and change hash when inserted.
        return receivingID != null ? receivingID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Receiving)) {
            return false;
        }
        Receiving other = (Receiving) object;
        // Identical objects are equal; otherwise both must carry the same non-null key, so two
        // distinct unsaved lines never match.
        return this == other || (receivingID != null && receivingID.equals(other.receivingID));
    }

    @Override
    public String toString() {
        // Debug form showing only the key.
        return "entity.Receiving[ receivingID=" + receivingID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return receivingID;
    }
}
