/*
 * One item line of a purchase order: quantity ordered and price, the quantity received so far and
 * the purchase-request line it was picked from, if any.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "purchasing")
public class Purchasing extends BaseEntity implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PurchasingID")
    private Long purchasingID;
    /**
     * Owning side of Purchasingsummary's line list: this column is what ties the line to its
     * order, so a line must have its header set here and not only be added to the header's list.
     */
    @JoinColumn(name = "PurchasingNo", referencedColumnName = "PurchasingNo")
    @ManyToOne
    private Purchasingsummary purchasingNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;
    @Column(name = "Quantity")
    private double quantity;
    @Column(name = "Price")
    private double price;
    /**
     * Quantity delivered against this line so far, kept apart from the ordered quantity and not
     * used in the amount.
     */
    @Column(name = "Received")
    private double received;
    @JoinColumn(name = "RequestID", referencedColumnName = "RequestID")
    @ManyToOne
    private Request requestID;

    public Long getPurchasingID() {
        return purchasingID;
    }

    public Purchasingsummary getPurchasingNo() {
        return purchasingNo;
    }

    public void setPurchasingNo(Purchasingsummary purchasingNo) {
        Purchasingsummary old = this.purchasingNo;
        this.purchasingNo = purchasingNo;
        changeSupport.firePropertyChange("purchasingNo", old, purchasingNo);
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item old = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", old, itemCode);
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        double old = this.quantity;
        // The amount is read before the quantity changes, so the second event carries the amount
        // before and after and views bound to the derived amount can refresh.
        double oldAmount = getAmount();
        this.quantity = quantity;
        changeSupport.firePropertyChange("quantity", old, quantity);
        changeSupport.firePropertyChange("amount", oldAmount, getAmount());
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        double old = this.price;
        // Same ordering as setQuantity: the old amount has to be taken before the price is
        // assigned, or both values of the amount event would be the new amount.
        double oldAmount = getAmount();
        this.price = price;
        changeSupport.firePropertyChange("price", old, price);
        changeSupport.firePropertyChange("amount", oldAmount, getAmount());
    }

    public double getReceived() {
        return received;
    }

    public void setReceived(double received) {
        double old = this.received;
        this.received = received;
        changeSupport.firePropertyChange("received", old, received);
    }

    public Request getRequestID() {
        return requestID;
    }

    public void setRequestID(Request requestID) {
        Request old = this.requestID;
        this.requestID = requestID;
        changeSupport.firePropertyChange("requestID", old, requestID);
    }

    /**
     * Derived, not stored: quantity times price passed through round2, e.g. 3 × 2.5 gives 7.5
     * before round2; Purchasingsummary.getTotalAmount sums these.
     */
    public double getAmount() {
        return round2(quantity * price);
    }

    @Override
    public int hashCode() {
        // Lines without a generated key hash to 0; the hash changes once the row is inserted.
        return purchasingID != null ? purchasingID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Purchasing)) {
            return false;
        }
        Purchasing other = (Purchasing) object;
        // An unsaved line equals only itself; saved lines compare by key.
        return purchasingID == null ? this == other : purchasingID.equals(other.purchasingID);
    }

    @Override
    public String toString() {
        // Reads as the order number, a hyphen and the key, e.g. an order numbered X with key 7
        // gives X-7; a missing header or key prints as null.
        return purchasingNo + "-" + purchasingID;
    }

    @Override
    public Object getPrimarykey() {
        return purchasingID;
    }
}
