/*
 * Persistent costing transaction keyed by transactionNo, which ties an item to four kinds of cost
 * lines: parts, miscellaneous, color and electricity. Each child list is owned by the child's
 * transactionNo field and cascades every operation, so persisting, merging or removing a Costing
 * does the same to its lines. The no-argument constructor prepares empty lists and the current
 * date for a new entry. The status, item, number and date setters fire property-change events,
 * while the list and audit setters do not.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "costing")
public class Costing extends BaseEntity implements Serializable {

    @Id
    @Column(name = "TransactionNo")
    private String transactionNo;

    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;

    @Column(name = "Status")
    private char status;

    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;

    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    private Date createdDate;

    @Column(name = "UpdatedID", length = 15)
    private String updatedID;

    @Column(name = "UpdatedDate")
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    private Date updatedDate;

    /**
     * mappedBy names the field in Costingparts that holds the foreign key, so a line added here
     * needs that field pointing back to this Costing to be stored linked to it.
     */
    @OneToMany(mappedBy = "transactionNo", cascade = CascadeType.ALL)
    private List<Costingparts> costingpartsList;

    @OneToMany(mappedBy = "transactionNo", cascade = CascadeType.ALL)
    private List<Costingmisc> costingmiscList;

    @OneToMany(mappedBy = "transactionNo", cascade = CascadeType.ALL)
    private List<Costingcolor> costingcolorList;

    @OneToMany(mappedBy = "transactionNo", cascade = CascadeType.ALL)
    private List<Costingelectricity> costingelectricityList;

    @Column(name = "TransactionDate")
    @Temporal(javax.persistence.TemporalType.DATE)
    private Date transactionDate;

    /**
     * create() from BaseEntity runs first; the lists start empty so callers can add lines straight
     * away, and transactionDate defaults to the moment of construction.
     */
    public Costing() {
        this.create();

        costingpartsList = new ArrayList<>();
        costingmiscList = new ArrayList<>();
        costingcolorList = new ArrayList<>();
        costingelectricityList = new ArrayList<>();
        transactionDate = new Date();
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        Date old = this.transactionDate;
        this.transactionDate = transactionDate;
        changeSupport.firePropertyChange("transactionDate", old, transactionDate);
    }

    public List<Costingparts> getCostingpartsList() {
        return costingpartsList;
    }

    public void setCostingpartsList(List<Costingparts> costingpartsList) {
        // Replaces the list reference silently, so bound views are not told of the swap.
        this.costingpartsList = costingpartsList;
    }

    public List<Costingmisc> getCostingmiscList() {
        return costingmiscList;
    }

    public void setCostingmiscList(List<Costingmisc> costingmiscList) {
        this.costingmiscList = costingmiscList;
    }

    public List<Costingcolor> getCostingcolorList() {
        return costingcolorList;
    }

    public void setCostingcolorList(List<Costingcolor> costingcolorList) {
        this.costingcolorList = costingcolorList;
    }

    public List<Costingelectricity> getCostingelectricityList() {
        return costingelectricityList;
    }

    public void setCostingelectricityList(List<Costingelectricity> costingelectricityList) {
        this.costingelectricityList = costingelectricityList;
    }

    public String getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(String transactionNo) {
        String old = this.transactionNo;
        this.transactionNo = transactionNo;
        changeSupport.firePropertyChange("transactionNo", old, transactionNo);
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item old = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", old, itemCode);
    }

    public char getStatus() {
        return status;
    }

    /**
     * The event fires with boxed old and new chars, so listeners receive Character values.
     */
    public void setStatus(char status) {
        char old = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", old, status);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        // The audit setters assign directly with no event, unlike the other setters here.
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
        int hash = 3;
        return hash;
    }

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
        final Costing other = (Costing) obj;
        if (this.status != other.status) {
            return false;
        }
        if (!Objects.equals(this.transactionNo, other.transactionNo)) {
            return false;
        }
        if (!Objects.equals(this.createdID, other.createdID)) {
            return false;
        }
        if (!Objects.equals(this.updatedID, other.updatedID)) {
            return false;
        }
        if (!Objects.equals(this.itemCode, other.itemCode)) {
            return false;
        }
        if (!Objects.equals(this.createdDate, other.createdDate)) {
            return false;
        }
        if (!Objects.equals(this.updatedDate, other.updatedDate)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return this.transactionNo;
    }

    @Override
    public Object getPrimarykey() {
        return transactionNo;
    }

    @Override
    public String getSaveError() {
        if (itemCode == null) {
            return msgValueRequired("Item");
        }
        return msgNoError();
    }

}
