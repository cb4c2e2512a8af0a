/*
 * One line of a customer return (return number, withdrawal line and quantity are handled by raw
 * SQL); sales return details refer to it by id.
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

/**
 * Entity for the withdrawalreturndetail table; every mapped column apart from the generated id is
 * marked read-only for JPA.
 */
@Entity
@Table(name = "withdrawalreturndetail")
public class Withdrawalreturndetail extends BaseEntity implements Serializable {

    /**
     * The database generates the id on insert, so it is null until the row is stored.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "WithdrawalreturndetailID", nullable = false)
    private Long withdrawalreturndetailID;
    /**
     * The owning return is loaded through ReturnNo; JPA never inserts or updates that column.
     */
    @JoinColumn(name = "ReturnNo", referencedColumnName = "ReturnNo", insertable = false, updatable = false)
    @ManyToOne
    private Withdrawalreturn returnNo;
    /**
     * The returned withdrawal line is loaded through WithdrawalID and is read-only in the same way
     * as the return link.
     */
    @JoinColumn(name = "WithdrawalID", referencedColumnName = "WithdrawalID", insertable = false, updatable = false)
    @ManyToOne
    private Withdrawal withdrawalID;
    /**
     * The quantity is a boxed Double, so a NULL in the database comes back as null rather than 0.
     */
    @Column(name = "Quantity", insertable = false, updatable = false)
    private Double quantity;

    public Long getWithdrawalreturndetailID() {
        return withdrawalreturndetailID;
    }

    public Withdrawalreturn getReturnNo() {
        return returnNo;
    }

    public Withdrawal getWithdrawalID() {
        return withdrawalID;
    }

    public Double getQuantity() {
        return quantity;
    }

    @Override
    public int hashCode() {
        return withdrawalreturndetailID != null ? withdrawalreturndetailID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Withdrawalreturndetail)) {
            return false;
        }
        Withdrawalreturndetail other = (Withdrawalreturndetail) object;
        // Unlike Withdrawal, two details whose ids are both null compare as equal here.
        return withdrawalreturndetailID == null ? other.withdrawalreturndetailID == null : withdrawalreturndetailID.equals(other.withdrawalreturndetailID);
    }

    @Override
    public String toString() {
        // Before the row is saved, the id part of this text prints as null.
        return "entity.Withdrawalreturndetail[ withdrawalreturndetailID=" + withdrawalreturndetailID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return withdrawalreturndetailID;
    }
}
