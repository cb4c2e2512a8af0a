/*
 * Maps one row of the item table to a JPA entity: an item's description, type, status, units,
 * group, prices, cost, and its links to purchasing, receiving, price, supplier, part and
 * parent-item records. Most scalar and reference setters store the new value and then fire a
 * property change through the inherited changeSupport, so bound listeners get both the old and new
 * value. Identity rests on itemCode alone, which equals, hashCode and getPrimarykey all use.
 * getSaveError checks the required fields in a fixed order. Through checkEffectivity, it also
 * moves any pending item price whose effectivity date has come into sellingPrice.
 */
package entity;

import converter.ItemTypeConverter;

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
import javax.persistence.Transient;

@Entity
@Table(name = "item")
@NamedQueries({
    // Returns every item with no filter or ordering.
    @NamedQuery(name = "Item.findAll", query = "SELECT i FROM Item i")})
public class Item extends BaseEntity implements Serializable {

    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;

    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    @Basic(optional = false)
    @Column(name = "Conversion", nullable = false)
    private Float conversion;

    @Column(name = "SellingPrice")
    private Double sellingPrice;
    @Column(name = "SellingPrice2")
    private Double sellingPrice2;
    @Column(name = "Cost")
    private Double cost;
    // Only REFRESH cascades here, so persisting or removing an item leaves its purchasing rows
    // alone. The Purchasing side owns the foreign key through its itemCode field; the same holds
    // for receivingList below.
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "itemCode")
    private List<Purchasing> purchasingList;
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "itemCode")
    private List<Receiving> receivingList;
    private static final long serialVersionUID = 1L;
    // The primary key is the item code string, up to 45 characters, assigned by the caller rather
    // than generated.
    @Id

    @Basic(optional = false)
    @Column(name = "ItemCode", nullable = false, length = 45)

    private String itemCode;
    @Basic(optional = false)
    @Column(name = "ItemDesc", nullable = false, length = 100)
    private String itemDesc;
    @Basic
    @Column(name = "ItemSpecs", length = 100)
    private String itemSpecs;
    // getSaveError accepts only 'S' or 'P'. The primitive char starts as '\0', which fails that
    // check until setType is called.
    @Basic(optional = false)
    @Column(name = "type")
    private char type;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @Basic(optional = false)

    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;

    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @JoinColumn(name = "UseUnit", referencedColumnName = "UnitOfMeasureCode", nullable = false)
    @ManyToOne(optional = false)
    private Unitofmeasure useUnit;
    @JoinColumn(name = "ItemGroupCode", referencedColumnName = "ItemGroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Itemgroup itemGroupCode;
    // setBuyUnit also copies its value into useUnit, so this and useUnit start out the same unit.
    @JoinColumn(name = "BuyUnit", referencedColumnName = "UnitOfMeasureCode", nullable = false)
    @ManyToOne(optional = false)
    private Unitofmeasure buyUnit;
    // Transient, so it is not stored in any column; a fresh converter is created with each
    // instance.
    @Transient
    private ItemTypeConverter converter = new ItemTypeConverter();
    // ALL cascades, so persisting, merging or removing the item does the same to these Itemitem
    // rows. The child's item1 field owns the link; the price and supplier lists below follow the
    // same pattern through itemCode.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "item1")
    private List<Itemitem> itemitemList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemCode")
    private List<Itemprice> itempriceList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemCode")
    private List<Itemsupplier> itemsupplierList;
    // Transient and never persisted; it stays null until setPrintCount is called.
    @Transient
    private Integer printCount;
    @Column(name = "SpecialPrice")
    private Double specialPrice;
    // Self-reference to another Item, joined on its item code.
    @JoinColumn(name = "MainItemCode", referencedColumnName = "itemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item mainItemCode;
    @Basic
    @Column(name = "Itemcolor", length = 100)
    private String itemcolor;
    @JoinColumn(name = "PartCode", referencedColumnName = "PartCode")
    @ManyToOne
    private Parts partCode;
    @Column(name = "SerialNumber")
    private String serialNumber;

    // Defaults make a new item pass the status and price parts of getSaveError: conversion 1,
    // status 'A', cost and selling price 0. The child lists start empty rather than null, so
    // checkEffectivity can iterate them before anything is loaded.
    public Item() {
        create();
        conversion = 1f;
        status = 'A';
        itemitemList = new ArrayList<>();
        itempriceList = new ArrayList<>();
        itemsupplierList = new ArrayList<>();
        receivingList = new ArrayList<>();
        cost = 0d;
        sellingPrice = 0d;
    }

    public Parts getPartCode() {
        return partCode;
    }

    public void setPartCode(Parts partCode) {
        Parts old = this.partCode;
        this.partCode = partCode;
        changeSupport.firePropertyChange("partCode", old, partCode);
    }

    public String getItemCode() {
        return itemCode;
    }

    // hashCode and equals depend on this value, so changing it while the item sits in a hash-based
    // collection leaves it filed under the old hash.
    public void setItemCode(String itemCode) {
        String oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public String getItemDesc() {
        return itemDesc;
    }

    // The description is upper-cased before storing, so "bolt" is stored and reported to listeners
    // as "BOLT". A null argument throws NullPointerException from toUpperCase.
    public void setItemDesc(String itemDesc) {
        itemDesc = itemDesc.toUpperCase();
        String oldItemDesc = this.itemDesc;
        this.itemDesc = itemDesc;
        changeSupport.firePropertyChange("itemDesc", oldItemDesc, itemDesc);
    }

    public String getItemSpecs() {
        return itemSpecs;
    }

    // Upper-cased like the description; a null argument throws NullPointerException here too.
    public void setItemSpecs(String itemSpecs) {
        itemSpecs = itemSpecs.toUpperCase();
        String oldItemSpecs = this.itemSpecs;
        this.itemSpecs = itemSpecs;
        changeSupport.firePropertyChange("itemSpecs", oldItemSpecs, itemSpecs);
    }

    public char getType() {
        return type;
    }

    public void setType(char type) {
        char oldType = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", oldType, type);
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
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    public Unitofmeasure getUseUnit() {
        return useUnit;
    }

    public void setUseUnit(Unitofmeasure useUnit) {
        Unitofmeasure oldUseUnit = this.useUnit;
        this.useUnit = useUnit;
        changeSupport.firePropertyChange("useUnit", oldUseUnit, useUnit);
    }

    public Itemgroup getItemGroupCode() {
        return itemGroupCode;
    }

    public void setItemGroupCode(Itemgroup itemGroupCode) {
        Itemgroup oldItemGroupCode = this.itemGroupCode;
        this.itemGroupCode = itemGroupCode;
        changeSupport.firePropertyChange("itemGroupCode", oldItemGroupCode, itemGroupCode);
    }

    public Unitofmeasure getBuyUnit() {
        return buyUnit;
    }

    // Besides its own event, this calls setUseUnit with the same unit, which fires a second
    // useUnit event. Any use unit chosen earlier is overwritten, so set a different use unit after
    // the buy unit.
    public void setBuyUnit(Unitofmeasure buyUnit) {
        Unitofmeasure oldBuyUnit = this.buyUnit;
        this.buyUnit = buyUnit;
        changeSupport.firePropertyChange("buyUnit", oldBuyUnit, buyUnit);
        setUseUnit(buyUnit);
    }

    public List<Itemitem> getItemitemList() {
        return itemitemList;
    }

    public void setItemitemList(List<Itemitem> itemitemList) {
        this.itemitemList = itemitemList;
    }

    // The hash comes from itemCode only, 0 when it is null, which matches equals.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (itemCode != null ? itemCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Item)) {
            return false;
        }
        Item other = (Item) object;
        // Two items that both have a null code compare equal. The instanceof test lets subclasses
        // compare equal to an Item with the same code.
        if ((this.itemCode == null && other.itemCode != null) || (this.itemCode != null && !this.itemCode.equals(other.itemCode))) {
            return false;
        }
        return true;
    }

    // Shows only the description, which is null until setItemDesc is called.
    @Override
    public String toString() {
        return itemDesc;
    }

    @Override
    public Object getPrimarykey() {
        return itemCode;
    }

    // Returns the first missing value in the order type, group, description, buy unit, use unit,
    // price; otherwise it returns msgNoError(). It is not read-only: checkEffectivity runs before
    // the price check and may change sellingPrice and item price statuses.
    @Override
    public String getSaveError() {
        boolean found = false;
        // Any other type letter, including the default '\0', is reported as a missing Type.
        if (type == 'S' || type == 'P') {
            found = true;
        }
        if (!found) {
            return msgValueRequired("Type");
        } else if (itemGroupCode == null) {
            return msgValueRequired("Item Group");

        } else if (itemDesc == null || itemDesc.isEmpty()) {
            return msgValueRequired("Item Description");

        } else if (buyUnit == null) {
            return msgValueRequired("Buy Unit");

        } else if (useUnit == null) {
            return msgValueRequired("Use Unit");

        }
        // Runs before the price check, so a due pending price fills sellingPrice before
        // sellingPrice is tested.
        checkEffectivity();
        if (sellingPrice == null) {
            return msgValueRequired("Price");

        } else {
            return msgNoError();
        }
    }

    // Walks the item price list in order. For each pending entry whose effectivity date is not
    // after now, it copies that price into sellingPrice, marks the item updated, and sets the
    // entry's status to 'A'. Because of that status change, an entry is applied only once.
    public void checkEffectivity() {
        for (Itemprice itemprice : itempriceList) {
            // Status 'N' with a date of yesterday or exactly now qualifies; tomorrow is skipped,
            // and a null date never qualifies. If two entries qualify in one pass, the later one
            // in list order sets the final selling price.
            if (itemprice.getStatus() == 'N' && itemprice.getEffectivityDate() != null
                    && !itemprice.getEffectivityDate().after(new Date())) {
                setSellingPrice(itemprice.getPrice());
                update();
                itemprice.setStatus('A');
                itemprice.update();
            }
        }

    }

    public List<Receiving> getReceivingList() {
        return receivingList;
    }

    public void setReceivingList(List<Receiving> receivingList) {
        this.receivingList = receivingList;
    }

    public Float getConversion() {
        return conversion;
    }

    public void setConversion(Float conversion) {
        Float oldConversion = this.conversion;
        this.conversion = conversion;
        changeSupport.firePropertyChange("conversion", oldConversion, conversion);

    }

    public Double getSellingPrice() {
        return sellingPrice;
    }

    // checkEffectivity goes through this setter, so promoting a price also notifies sellingPrice
    // listeners.
    public void setSellingPrice(Double sellingPrice) {
        Double oldSellingPrice = this.sellingPrice;
        this.sellingPrice = sellingPrice;
        changeSupport.firePropertyChange("sellingPrice", oldSellingPrice, sellingPrice);

    }

    public List<Purchasing> getPurchasingList() {
        return purchasingList;
    }

    public void setPurchasingList(List<Purchasing> purchasingList) {
        this.purchasingList = purchasingList;
    }

    public List<Itemprice> getItempriceList() {
        return itempriceList;
    }

    public void setItempriceList(List<Itemprice> itempriceList) {
        this.itempriceList = itempriceList;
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
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    // Returns the largest currentMileage among the receivings, starting from 0. For readings of
    // 1200 and 1500 the result is 1500; an empty list or only negative readings give 0.
    public Double getLastMileage() {
        Double mileage = 0d;
        for (int i = 0; i < receivingList.size(); i++) {
            if (receivingList.get(i).getCurrentMileage() > mileage) {
                mileage = receivingList.get(i).getCurrentMileage();
            }
        }
        return mileage;
    }

    public Double getCost() {
        return cost;
    }

    public void setCost(Double cost) {
        Double oldCost = this.cost;
        this.cost = cost;
        changeSupport.firePropertyChange("cost", oldCost, cost);
    }

    public Double getSellingPrice2() {
        return sellingPrice2;
    }

    public void setSellingPrice2(Double sellingPrice2) {
        Double oldSellingPrice2 = this.sellingPrice2;
        this.sellingPrice2 = sellingPrice2;
        changeSupport.firePropertyChange("sellingPrice2", oldSellingPrice2, sellingPrice2);
    }

    public Integer getPrintCount() {
        return printCount;
    }

    public void setPrintCount(Integer printCount) {
        Integer oldPrintCount = this.printCount;
        this.printCount = printCount;
        changeSupport.firePropertyChange("printCount", oldPrintCount, printCount);
    }

    public Double getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(Double specialPrice) {
        Double oldSpecialPrice = this.specialPrice;
        this.specialPrice = specialPrice;
        changeSupport.firePropertyChange("specialPrice", oldSpecialPrice, specialPrice);
    }

    public List<Itemsupplier> getItemsupplierList() {
        return itemsupplierList;
    }

    public void setItemsupplierList(List<Itemsupplier> itemsupplierList) {
        this.itemsupplierList = itemsupplierList;
    }

    public Item getMainItemCode() {
        return mainItemCode;
    }

    public void setMainItemCode(Item mainItemCode) {
        Item oldMainItemCode = this.mainItemCode;
        this.mainItemCode = mainItemCode;
        changeSupport.firePropertyChange("mainItemCode", oldMainItemCode, mainItemCode);
    }

    public String getItemcolor() {
        return itemcolor;
    }

    public void setItemcolor(String itemcolor) {
        String oldItemcolor = this.itemcolor;
        this.itemcolor = itemcolor;
        changeSupport.firePropertyChange("itemcolor", oldItemcolor, itemcolor);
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
