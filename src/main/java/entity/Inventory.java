/*
 * Represents one stock-count line stored in the inventory table: an item, the quantity on hand and
 * the quantity actually counted, owned through a required many-to-one link by an Inventorysummary
 * header. The quantity setters notify listeners both of the line's own property and, through the
 * header, of the header's totals, which the header recomputes from its line list on every read.
 * Lines sort by seq, with unsequenced lines after sequenced ones and ordered among themselves by
 * item code. Identity for equals and hashCode rests only on the generated inventoryID.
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
import javax.persistence.Transient;

@Entity
@Table(name = "inventory")
public class Inventory extends BaseEntity implements Serializable,Comparable {
private static final long serialVersionUID = 1L;
    /**
     * Generated by the database on insert, so it is null on a new line until the line is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    
    @Column(name = "InventoryID", nullable = false)
    private Long inventoryID;
    /**
     * Required link to the owning header; the quantity setters and toString dereference it, so it
     * must be set before either of them is used.
     */
    @JoinColumn(name = "InventoryNo", referencedColumnName = "InventoryNo", nullable = false)
    @ManyToOne(optional = false)    
    private Inventorysummary inventoryNo;
    
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    
    @Column(name = "OnhandQuantity")
    private Double onhandQuantity;
    @Column(name = "ActualQuantity")
    private Double actualQuantity;
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "Remarks")
    private String remarks;
    @Column(name = "Seq")
    private Integer seq;
    /**
     * Not mapped to a column, so its value is lost whenever the line is reloaded from the
     * database.
     */
    @Transient
    private boolean add;
    /**
     * Also unmapped; the constructor starts it at 0, and in this class only its getter and setter
     * touch it.
     */
    @Transient
    private Double onHandOriginal;

    /**
     * Starting both quantities at 0 rather than null keeps a new line out of the header's totals:
     * the on-hand and actual sums skip values that are not greater than 0, and both variance sums
     * see two equal values.
     */
    public Inventory() {
        create();
        onHandOriginal=0d;
        onhandQuantity=0d;
        actualQuantity=0d;
    }

    public Long getInventoryID() {
        return inventoryID;
    }

    public void setInventoryID(Long inventoryID) {
        this.inventoryID = inventoryID;
    }

    public Inventorysummary getInventoryNo() {
        return inventoryNo;
    }

    public void setInventoryNo(Inventorysummary inventoryNo) {
        Inventorysummary oldInventoryNo=this.inventoryNo;
        this.inventoryNo = inventoryNo;
        this.changeSupport.firePropertyChange("inventoryNo",oldInventoryNo,inventoryNo);
    }

    /**
     * @return the createdID
     */
    @Override
    public String getCreatedID() {
        return createdID;
    }

    /**
     * @param createdID the createdID to set
     */
    @Override
    public void setCreatedID(String createdID) {
        // Sets the audit field without firing a change event, unlike the createdDate and
        // updatedDate setters.
        this.createdID = createdID;
    }

    /**
     * @return the updatedID
     */
    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    /**
     * @param updatedID the updatedID to set
     */
    @Override
    public void setUpdatedID(String updatedID) {
        this.updatedID = updatedID;
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode=this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Double getOnhandQuantity() {
        return onhandQuantity;
    }

    /**
     * The header total is read before the assignment so the event carries the before and after
     * sums. Example: header lines with on-hand 5 and 3, changing this line from 3 to 4 fires
     * totalQuantity 8 then 9. The total only moves if this line is already in the header's
     * inventoryList; otherwise old and new totals are equal.
     */
    public void setOnhandQuantity(Double onhandQuantity) {
        Double oldOnhandQuantity=this.onhandQuantity;
        Double oldTotalQuantity=inventoryNo.getTotalQuantity();

        this.onhandQuantity = onhandQuantity;
        changeSupport.firePropertyChange("onhandQuantity", oldOnhandQuantity, onhandQuantity);
        inventoryNo.firePropertyChange("totalQuantity", oldTotalQuantity, inventoryNo.getTotalQuantity());
    }

    public Double getActualQuantity() {
        return actualQuantity;
    }

    /**
     * Three header values are captured first because the actual quantity feeds the actual total
     * and both variance sums. Example: with on-hand 10 and this as the only line, raising actual
     * from 7 to 12 takes totalNegativeVariance from 3 to 0 and totalPositiveVariance from 0 to 2.
     */
    public void setActualQuantity(Double actualQuantity) {
        Double oldActualQuantity=this.actualQuantity;
        Double oldTotalActualQuantity=inventoryNo.getTotalActualQuantity();
        Double oldTotalNegativeVariance=inventoryNo.getTotalNegativeVariance();
        Double oldTotalPositiveVariance=inventoryNo.getTotalPositiveVariance();

        this.actualQuantity = actualQuantity;
        changeSupport.firePropertyChange("actualQuantity", oldActualQuantity, actualQuantity);
        inventoryNo.firePropertyChange("totalActualQuantity", oldTotalActualQuantity, inventoryNo.getTotalActualQuantity());
        inventoryNo.firePropertyChange("totalNegativeVariance", oldTotalNegativeVariance, inventoryNo.getTotalNegativeVariance());
        inventoryNo.firePropertyChange("totalPositiveVariance", oldTotalPositiveVariance, inventoryNo.getTotalPositiveVariance());
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    /**
     * @return the add
     */
    public boolean isAdd() {
        return add;
    }

    /**
     * @param add the add to set
     */
    public void setAdd(boolean add) {
        this.add = add;
    }

    /**
     * @return the createdDate
     */
    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * @param createdDate the createdDate to set
     */
    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate=this.createdDate;
        this.createdDate = createdDate;
        this.changeSupport.firePropertyChange("createdDate", oldCreatedDate,createdDate);
    }

    /**
     * @return the updatedDate
     */
    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    /**
     * @param updatedDate the updatedDate to set
     */
    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate=this.updatedDate;
        this.updatedDate = updatedDate;
        this.changeSupport.firePropertyChange("updatedDate", oldUpdatedDate,updatedDate);
    }

    /**
     * @return the onHandOriginal
     */
    public Double getOnHandOriginal() {
        return onHandOriginal;
    }

    /**
     * @param onHandOriginal the onHandOriginal to set
     */
    public void setOnHandOriginal(Double onHandOriginal) {
        this.onHandOriginal = onHandOriginal;
    }

    /**
     * @return the remarks
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * @param remarks the remarks to set
     */
    public void setRemarks(String remarks) {
        String oldRemarks=this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    @Override
    public int hashCode() {
        // Depends only on inventoryID, so a line's hash changes when it is first persisted and
        // receives an ID; a line placed in a hash-based collection before that is filed under its
        // old hash.
        int hash = 0;
        hash += (inventoryID != null ? inventoryID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Inventory)) {
            return false;
        }
        Inventory other = (Inventory) object;
        // Two lines that both have a null ID fall through to true here, so unsaved lines compare
        // equal to each other.
        if ((this.inventoryID == null && other.inventoryID != null) || (this.inventoryID != null && !this.inventoryID.equals(other.inventoryID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the header's number rather than anything of the line itself, and needs inventoryNo
        // to be non-null.
        return inventoryNo.getInventoryNo();
    }
    /**
     * @return the primarykey
     */
    @Override
    public Object getPrimarykey() {
       return inventoryID;
    }

    @Override
    public String getSaveError() {
        // Lines add no validation of their own; the site check lives in the header's getSaveError.
        return msgNoError();
    }

    @Override
    public int compareTo(Object t) {
        // The argument is cast unchecked, so comparing with a non-Inventory throws
        // ClassCastException. With both seqs set the order is numeric, e.g. seq 2 sorts before seq
        // 5.
        if(this.seq !=null &&((Inventory)t).getSeq() !=null){
           return this.seq.compareTo(((Inventory)t).getSeq()) ;
        }else if(this.seq !=null || ((Inventory)t).getSeq() !=null){
            // Exactly one seq is set: the sequenced line sorts first, e.g. seq 3 against a null
            // seq gives -1 and the reverse gives 1.
            return this.seq !=null ? -1 : 1;
        }else{
            // Neither line has a seq, so item code decides, which needs both lines to have an item
            // set.
            return itemCode.getItemCode().compareTo(((Inventory)t).getItemCode().getItemCode()) ;
        }
    }

}
