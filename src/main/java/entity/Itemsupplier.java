/*
 * A supplier's price for an item; the newest price date gives the item's cost.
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
 * Maps the itemsupplier table: each row links one Item to one Supplier with a price and a price
 * date, under a generated id.
 */
@Entity
@Table(name = "itemsupplier")
public class Itemsupplier extends BaseEntity implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "Id")
    private Long id;
    /**
     * Item joined on ItemCode; nullable at the mapping level.
     */
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;
    /**
     * Supplier joined on SupplierCode; it is also what toString shows.
     */
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode")
    @ManyToOne
    private Supplier supplierCode;
    /**
     * Starts at 0 in the constructor, but setPrice accepts null and stores it as given.
     */
    @Column(name = "Price")
    private Double price;
    /**
     * Kept as a full timestamp, unlike Itemprice's date-only effectivity, so two prices on the
     * same day still differ by time of day.
     */
    @Column(name = "PriceDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date priceDate;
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
     * create() is called first, then the price default, so a new row never starts with a null
     * price.
     */
    public Itemsupplier() {
        create();
        price = 0d;
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item old = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", old, itemCode);
    }

    public Supplier getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(Supplier supplierCode) {
        Supplier old = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", old, supplierCode);
    }

    public Double getPrice() {
        return price;
    }

    /**
     * Fires price with the old and new values; equal non-null values raise no event.
     */
    public void setPrice(Double price) {
        Double old = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", old, price);
    }

    public Date getPriceDate() {
        return priceDate;
    }

    public void setPriceDate(Date priceDate) {
        Date old = this.priceDate;
        this.priceDate = priceDate;
        changeSupport.firePropertyChange("priceDate", old, priceDate);
    }

    /**
     * The audit getters and setters fulfil BaseEntity's overrides and fire nothing.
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
     * Unsaved rows all hash to 0, consistent with equals.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Rows without an id are equal only to themselves; with an id they compare by id alone, so the
     * same item and supplier can appear in several rows.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Itemsupplier)) {
            return false;
        }
        Itemsupplier other = (Itemsupplier) object;
        return id == null ? this == other : id.equals(other.id);
    }

    /**
     * Text of the supplier, or null when none is set.
     */
    @Override
    public String toString() {
        return supplierCode == null ? null : supplierCode.toString();
    }

    @Override
    public Object getPrimarykey() {
        return id;
    }
}
