/*
 * A customer return; its columns and lines are written and read by raw SQL, payments refer to it
 * by return number.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "withdrawalreturn")
public class Withdrawalreturn extends BaseEntity implements Serializable {

    @Id
    @Basic(optional = false)
    @Column(name = "ReturnNo", nullable = false, length = 20)
    private String returnNo;

    public String getReturnNo() {
        return returnNo;
    }

    @Override
    public int hashCode() {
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
        return returnNo;
    }

    @Override
    public Object getPrimarykey() {
        return returnNo;
    }
}
