/*
 * A return to supplier; its lines (Receivingreturndetail) and other columns are written and read
 * by raw SQL, only the reference number is read here.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "receivingreturn")
public class Receivingreturn extends BaseEntity implements Serializable {

    @Id
    @Basic(optional = false)
    @Column(name = "ReturnNo", nullable = false, length = 20)
    private String returnNo;
    @Column(name = "ReferenceNo")
    private String referenceNo;

    public String getReturnNo() {
        return returnNo;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        String old = this.referenceNo;
        this.referenceNo = referenceNo;
        changeSupport.firePropertyChange("referenceNo", old, referenceNo);
    }

    @Override
    public int hashCode() {
        return returnNo != null ? returnNo.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Receivingreturn)) {
            return false;
        }
        Receivingreturn other = (Receivingreturn) object;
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
