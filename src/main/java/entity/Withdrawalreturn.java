/*
 * A customer return; its columns and lines are written and read by raw SQL, payments refer to it
 * by return number.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity for the withdrawalreturn table, keyed by a return number of up to 20 characters; it has
 * only getters, so this class never changes a return's data.
 */
@Entity
@Table(name = "withdrawalreturn")
public class Withdrawalreturn extends BaseEntity implements Serializable {

    @Id
    @Basic(optional = false)
    @Column(name = "ReturnNo", nullable = false, length = 20)
    private String returnNo;
    /**
     * With insertable and updatable set to false, JPA never writes this column and only reads
     * whatever value is stored.
     */
    @Column(name = "ReturnDate", insertable = false, updatable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date returnDate;
    /**
     * The customer link is read-only in the same way: it is loaded through CustomerCode, and JPA
     * never writes that column.
     */
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode", insertable = false, updatable = false)
    @ManyToOne
    private Customer customerCode;

    public String getReturnNo() {
        return returnNo;
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    @Override
    public int hashCode() {
        // Hashing and equality use the return number alone; two returns with null numbers are
        // equal.
        return returnNo != null ? returnNo.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Withdrawalreturn)) {
            return false;
        }
        Withdrawalreturn other = (Withdrawalreturn) object;
        return returnNo == null ? other.returnNo == null : returnNo.equals(other.returnNo);
    }

    @Override
    public String toString() {
        // Both the display text and the primary key are the return number.
        return returnNo;
    }

    @Override
    public Object getPrimarykey() {
        return returnNo;
    }
}
