/*
 * One miscellaneous (accessory, box, label) cost line of a costing: an item and its amount.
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

/**
 * Persistent miscellaneous cost line of a costing, keyed by a database-generated id; business
 * setters notify listeners while audit setters only store.
 */
@Entity
@Table(name = "costingmisc")
public class Costingmisc extends BaseEntity implements Serializable {

    /**
     * The identity column supplies the id at insert time; before that it is null, and the class
     * offers no way to set it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "Id")
    private Long id;
    /**
     * Points the line at its costing by TransactionNo; this entity holds the foreign key.
     */
    @JoinColumn(name = "TransactionNo", referencedColumnName = "TransactionNo")
    @ManyToOne
    private Costing transactionNo;
    /**
     * The charged item; toString shows this item.
     */
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;
    /**
     * Primitive, starting at 0 on a new line.
     */
    @Column(name = "Amount")
    private double amount;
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
     * Sets the creator to the current user's code, null if nobody is logged in, and the creation
     * time to now.
     */
    public Costingmisc() {
        create();
    }

    public Long getId() {
        return id;
    }

    public Costing getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(Costing transactionNo) {
        Costing old = this.transactionNo;
        this.transactionNo = transactionNo;
        // Listeners learn when the line moves to another costing; no event is sent when nothing
        // changes.
        changeSupport.firePropertyChange("transactionNo", old, transactionNo);
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item old = this.itemCode;
        this.itemCode = itemCode;
        // Choosing an item does not touch the amount.
        changeSupport.firePropertyChange("itemCode", old, itemCode);
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        double old = this.amount;
        this.amount = amount;
        // Boxed for the event, so repeating the same amount notifies nobody.
        changeSupport.firePropertyChange("amount", old, amount);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        // Stores silently with no event.
        this.createdID = createdID;
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        // No event, so creation stamping stays invisible to bound views.
        this.createdDate = createdDate;
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        // Filled by update(); a line that was never edited has none.
        this.updatedID = updatedID;
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        // Silent, like the other audit setters, so the update listener does not fire on its own
        // stamps.
        this.updatedDate = updatedDate;
    }

    @Override
    public int hashCode() {
        // Zero for every line not yet saved; the value shifts once the id arrives.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Unsaved lines (no id yet) are equal only to themselves.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Costingmisc)) {
            return false;
        }
        Costingmisc other = (Costingmisc) object;
        // With an id, equality depends only on that id, whatever the item or amount.
        return id == null ? this == other : id.equals(other.id);
    }

    @Override
    public String toString() {
        // A line without an item shows as null.
        return itemCode == null ? null : itemCode.toString();
    }

    @Override
    public Object getPrimarykey() {
        // The generated id, null before the insert.
        return id;
    }
}
