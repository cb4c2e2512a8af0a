/*
 * Maps one row of salesreturndetail as a JPA entity that records a replacement quantity of an Item
 * against a Withdrawalreturndetail. A seq value orders the rows. The constructor calls the
 * inherited create(), getSaveError rejects a zero quantity and compareTo sorts by seq. Only the
 * seq, remarks, damageCategory, replaceQuantity and itemCode setters fire change events through
 * changeSupport; the id, audit and withdrawalreturndetailId setters assign without one.
 */
package entity;

import java.util.Date;
import java.util.Objects;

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
 * Sales Return Detail Entity
 */
@Entity
@Table(name = "salesreturndetail")
public class SalesReturnDetail extends BaseEntity implements Comparable<SalesReturnDetail> {

    /**
     * Filled by the database identity column, so it is null until the row is inserted, and
     * getPrimarykey and hashCode see that null until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "Id")
    private Long id;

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
     * Both links are optional many-to-one references with nullable join columns, so either may be
     * left null.
     */
    @JoinColumn(name = "WithdrawalreturndetailId", referencedColumnName = "WithdrawalreturndetailID")
    @ManyToOne
    private Withdrawalreturndetail withdrawalreturndetailId;

    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;

    /**
     * A primitive double that starts at 0.0, which getSaveError treats as missing.
     */
    @Column(name = "ReplaceQuantity")
    private double replaceQuantity;

    /**
     * A primitive int that defaults to 0; compareTo relies on it alone to order details.
     */
    @Column(name = "Seq")
    private int seq;

    @Column(name = "Remarks")
    private String remarks;

    @Column(name = "DamageCategory")
    private String damageCategory;

    public SalesReturnDetail() {
        create();
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        int old = this.seq;
        this.seq = seq;
        changeSupport.firePropertyChange("seq", old, seq);
    }

    public String getRemarks() {
        return remarks;
    }

    public String getDamageCategory() {
        return damageCategory;
    }

    public void setDamageCategory(String damageCategory) {
        String old = this.damageCategory;
        this.damageCategory = damageCategory;
        changeSupport.firePropertyChange("damageCategory", old, damageCategory);
    }

    public void setRemarks(String remarks) {
        String old = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", old, remarks);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Withdrawalreturndetail getWithdrawalreturndetailId() {
        return withdrawalreturndetailId;
    }

    public void setWithdrawalreturndetailId(Withdrawalreturndetail withdrawalreturndetailId) {
        this.withdrawalreturndetailId = withdrawalreturndetailId;
    }

    public double getReplaceQuantity() {
        return replaceQuantity;
    }

    public void setReplaceQuantity(double replaceQuantity) {
        double old = this.replaceQuantity;
        this.replaceQuantity = replaceQuantity;
        changeSupport.firePropertyChange("replaceQuantity", old, replaceQuantity);
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item old = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", old, itemCode);
    }

    @Override
    public Object getPrimarykey() {
        return id;
    }

    /**
     * Only zero fails: 0.0 (and -0.0) returns msgValueRequired("Replace Quantity"). Any other
     * value, negative ones included, returns msgNoError().
     */
    @Override
    public String getSaveError() {
        if (replaceQuantity == 0) {
            return msgValueRequired("Replace Quantity");
        }
        return msgNoError();
    }

    /**
     * Uses id alone. With id null, Objects.hashCode gives 0 and the result is 83 * 5 + 0 = 415.
     * With id 12 the result is 415 + 12 = 427, because Long.hashCode of a small positive value is
     * that value.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 83 * hash + Objects.hashCode(this.id);
        return hash;
    }

    /**
     * Requires the exact same runtime class, then compares id, the audit fields and both links;
     * seq, remarks, damageCategory and replaceQuantity are ignored. Objects that pass share an id,
     * so they also share a hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SalesReturnDetail other = (SalesReturnDetail) obj;
        if (!Objects.equals(this.createdID, other.createdID)) {
            return false;
        }
        if (!Objects.equals(this.updatedID, other.updatedID)) {
            return false;
        }
        if (!Objects.equals(this.id, other.id)) {
            return false;
        }
        if (!Objects.equals(this.createdDate, other.createdDate)) {
            return false;
        }
        if (!Objects.equals(this.updatedDate, other.updatedDate)) {
            return false;
        }
        if (!Objects.equals(this.withdrawalreturndetailId, other.withdrawalreturndetailId)) {
            return false;
        }
        return Objects.equals(this.itemCode, other.itemCode);
    }

    /**
     * Orders ascending by seq: a detail with seq 2 compared with one of seq 5 gives a negative
     * result, and equal seq values give 0.
     */
    @Override
    public int compareTo(SalesReturnDetail t) {
        return ((Integer) seq).compareTo(t.getSeq());
    }

}
