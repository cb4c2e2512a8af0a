/*
 * A purchase order header; only its number is mapped.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "purchasingsummary")
public class Purchasingsummary extends BaseEntity implements Serializable {

    @Id
    @Basic(optional = false)
    @Column(name = "PurchasingNo", nullable = false, length = 20)
    private String purchasingNo;

    public String getPurchasingNo() {
        return purchasingNo;
    }

    @Override
    public int hashCode() {
        return purchasingNo != null ? purchasingNo.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Purchasingsummary)) {
            return false;
        }
        Purchasingsummary other = (Purchasingsummary) object;
        return purchasingNo == null ? other.purchasingNo == null : purchasingNo.equals(other.purchasingNo);
    }

    @Override
    public String toString() {
        return purchasingNo;
    }

    @Override
    public Object getPrimarykey() {
        return purchasingNo;
    }
}
