/*
 * One line of a return to supplier: the receiving line returned and the quantity.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "receivingreturndetail")
public class Receivingreturndetail extends BaseEntity implements Serializable {

    /**
     * Identity key, null until inserted; toString, hashCode and getPrimarykey use it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ReceivingreturndetailID", nullable = false)
    private Long receivingreturndetailID;
    /**
     * The receiving line being sent back; this class does not compare the quantity with that
     * line's receivedQuantity.
     */
    @JoinColumn(name = "ReceivingID", referencedColumnName = "ReceivingID")
    @ManyToOne
    private Receiving receivingID;
    /**
     * Owning side of Receivingreturn's detail list: this column is what links the detail to its
     * return, so it must be set even when the detail is already in that list.
     */
    @JoinColumn(name = "ReturnNo", referencedColumnName = "ReturnNo")
    @ManyToOne
    private Receivingreturn returnNo;
    /**
     * Primitive, so an unset quantity reads 0 rather than null.
     */
    @Column(name = "Quantity")
    private double quantity;

    public Long getReceivingreturndetailID() {
        return receivingreturndetailID;
    }

    public double getQuantity() {
        return quantity;
    }

    /**
     * Stored as given; no range is enforced here, so zero or negative values pass through.
     */
    public void setQuantity(double quantity) {
        double old = this.quantity;
        this.quantity = quantity;
        changeSupport.firePropertyChange("quantity", old, quantity);
    }

    public Receiving getReceivingID() {
        return receivingID;
    }

    public void setReceivingID(Receiving receivingID) {
        Receiving old = this.receivingID;
        this.receivingID = receivingID;
        changeSupport.firePropertyChange("receivingID", old, receivingID);
    }

    public Receivingreturn getReturnNo() {
        return returnNo;
    }

    public void setReturnNo(Receivingreturn returnNo) {
        Receivingreturn old = this.returnNo;
        this.returnNo = returnNo;
        changeSupport.firePropertyChange("returnNo", old, returnNo);
    }

    @Override
    public int hashCode() {
        // Unsaved details hash to 0.
        return receivingreturndetailID != null ? receivingreturndetailID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Receivingreturndetail)) {
            return false;
        }
        Receivingreturndetail other = (Receivingreturndetail) object;
        return receivingreturndetailID == null ? other.receivingreturndetailID == null : receivingreturndetailID.equals(other.receivingreturndetailID);
    }

    @Override
    public String toString() {
        // Debug form showing only the key, e.g. key 42 gives entity.Receivingreturndetail[
        // receivingreturndetailID=42 ].
        return "entity.Receivingreturndetail[ receivingreturndetailID=" + receivingreturndetailID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        // Returns the generated key, null before insertion.
        return receivingreturndetailID;
    }
}
