/*
 * A part code grouping the item parts (with material, machine, weight and cycle time) that make
 * up a product.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Maps the parts table; the part code is the key and the value used by equals, hashCode and
 * toString.
 */
@Entity
@Table(name = "parts")
public class Parts extends BaseEntity implements Serializable {

    /**
     * Up to 45 characters; getSaveError rejects it when null or blank.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "PartCode", nullable = false, length = 45)
    private String partCode;
    /**
     * Itempart.partCode owns the foreign key; with CascadeType.ALL, persist, merge, remove,
     * refresh and detach on a Parts also apply to every Itempart in this list.
     */
    @OneToMany(mappedBy = "partCode", cascade = CascadeType.ALL)
    private List<Itempart> itempartList;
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
     * The list starts empty rather than null, so a new part can take item parts at once.
     */
    public Parts() {
        create();
        itempartList = new ArrayList<>();
    }

    public String getPartCode() {
        return partCode;
    }

    /**
     * Changing the key alters hashCode, so a part held in a hash set must be re-inserted after
     * this call.
     */
    public void setPartCode(String partCode) {
        String old = this.partCode;
        this.partCode = partCode;
        changeSupport.firePropertyChange("partCode", old, partCode);
    }

    /**
     * Returns the live list, not a copy, and there is no setter: callers add or remove Itempart
     * rows on it directly, and each row must point back through its own partCode for the link to
     * be stored.
     */
    public List<Itempart> getItempartList() {
        return itempartList;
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
    public int hashCode() {
        return partCode != null ? partCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Parts)) {
            return false;
        }
        Parts other = (Parts) object;
        return partCode == null ? other.partCode == null : partCode.equals(other.partCode);
    }

    @Override
    public String toString() {
        return partCode;
    }

    @Override
    public Object getPrimarykey() {
        return partCode;
    }

    /**
     * A null, empty or whitespace-only code such as "  " yields the required-value message for
     * Part Code; any other code yields msgNoError().
     */
    @Override
    public String getSaveError() {
        if (partCode == null || partCode.trim().isEmpty()) {
            return msgValueRequired("Part Code");
        }
        return msgNoError();
    }
}
