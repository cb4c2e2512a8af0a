/*
 * A scheduled selling price of an item. Status 'N' = pending; once its effectivity date has come,
 * Item.checkEffectivity copies the price to the item and sets status 'A'.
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
 * Maps the itemprice table; rows are keyed by a generated id, so one item can hold many scheduled
 * prices.
 */
@Entity
@Table(name = "itemprice")
public class Itemprice extends BaseEntity implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "Id")
    private Long id;
    /**
     * The item this price applies to, joined on ItemCode; may be null.
     */
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;
    /**
     * Boxed, so an unset price is null rather than 0.
     */
    @Column(name = "Price")
    private Double price;
    /**
     * Stored as a date only; any time of day set here is not kept in the column.
     */
    @Column(name = "EffectivityDate")
    @Temporal(TemporalType.DATE)
    private Date effectivityDate;
    /**
     * Single-character state, which the constructor starts at 'N'.
     */
    @Column(name = "Status")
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

    /**
     * Status is set after create(), so every new price starts pending as 'N'; a row loaded by the
     * provider then takes the stored status.
     */
    public Itemprice() {
        create();
        status = 'N';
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
    }

    public Date getEffectivityDate() {
        return effectivityDate;
    }

    public void setEffectivityDate(Date effectivityDate) {
        Date old = this.effectivityDate;
        this.effectivityDate = effectivityDate;
        changeSupport.firePropertyChange("effectivityDate", old, effectivityDate);
    }

    public char getStatus() {
        return status;
    }

    /**
     * Fires with the chars boxed, so setting the same status again raises no event.
     */
    public void setStatus(char status) {
        char old = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", old, status);
    }

    /**
     * The audit accessors override BaseEntity and, unlike the data setters, raise no change
     * events.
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

    /**
     * All unsaved prices hash to 0, which agrees with identity equality.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Unsaved prices equal only themselves; saved ones compare by id, so two prices with equal
     * amount and date stay distinct.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Itemprice)) {
            return false;
        }
        Itemprice other = (Itemprice) object;
        return id == null ? this == other : id.equals(other.id);
    }

    /**
     * String.valueOf gives the text "null" when no price is set, and "12.5" for a price of 12.5.
     */
    @Override
    public String toString() {
        return String.valueOf(price);
    }

    @Override
    public Object getPrimarykey() {
        return id;
    }
}
