/*
 * One line of a request: the item, the quantity asked for and the quantity delivered, which
 * recomputeDelivered sums from the purchase-order lines that are not cancelled; the summary totals
 * the line amounts.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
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

/**
 * Persisted to table request. Identity comes from the generated requestID, so until a row is
 * inserted its id is null. All unsaved requests are then equal to one another and hash to 0.
 */
@Entity
@Table(name = "request")
public class Request extends BaseEntity implements Serializable {

    /**
     * The database identity column fills this on insert. There is no setter, so only the
     * persistence provider sets it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "RequestID", nullable = false)
    private Long requestID;
    /**
     * Every line must belong to a summary: the join column is not nullable and the relation is not
     * optional.
     */
    @JoinColumn(name = "RequestNo", referencedColumnName = "RequestNo", nullable = false)
    @ManyToOne(optional = false)
    private Requestsummary requestNo;
    /**
     * Amount, quantity and delivered are primitive doubles, so values never set read as 0.
     */
    @Column(name = "Amount")
    private double amount;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;
    @Column(name = "Quantity")
    private double quantity;
    @Column(name = "Delivered")
    private double delivered;
    /**
     * Purchase-order lines that point at this request through their requestID. The list starts
     * empty, so recomputeDelivered works on a new request.
     */
    @OneToMany(mappedBy = "requestID")
    private List<Purchasing> purchasingList = new ArrayList<>();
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

    public Request() {
        create();
    }

    public Long getRequestID() {
        return requestID;
    }

    public Requestsummary getRequestNo() {
        return requestNo;
    }

    public void setRequestNo(Requestsummary requestNo) {
        Requestsummary old = this.requestNo;
        this.requestNo = requestNo;
        changeSupport.firePropertyChange("requestNo", old, requestNo);
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        double old = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", old, amount);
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
        this.quantity = quantity;
        changeSupport.firePropertyChange("quantity", old, quantity);
    }

    public double getDelivered() {
        return delivered;
    }

    public void setDelivered(double delivered) {
        double old = this.delivered;
        this.delivered = delivered;
        changeSupport.firePropertyChange("delivered", old, delivered);
    }

    public List<Purchasing> getPurchasingList() {
        return purchasingList;
    }

    /**
     * Sums the quantity of each purchasing line whose purchase-order header status is not 'C',
     * then stores the total through setDelivered so listeners see it. For example, open lines of 5
     * and 2 and a status-C line of 3 give 7. An empty list gives 0. Each line's getPurchasingNo()
     * is dereferenced.
     */
    public void recomputeDelivered() {
        double quantity = 0;
        for (Purchasing purchasing : purchasingList) {
            // Only status 'C' is left out; every other status counts toward delivered.
            if (purchasing.getPurchasingNo().getStatus() != 'C') {
                quantity += purchasing.getQuantity();
            }
        }
        setDelivered(quantity);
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
        // Hashes 0 until the id is generated, so a request's hash changes when it is first saved.
        return requestID != null ? requestID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Request)) {
            return false;
        }
        Request other = (Request) object;
        return requestID == null ? other.requestID == null : requestID.equals(other.requestID);
    }

    @Override
    public String toString() {
        // Includes the id, which shows as null before the first save.
        return "entity.Request[ requestID=" + requestID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return requestID;
    }
}
