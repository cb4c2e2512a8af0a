/*
 * Discount, held by panel.EntityContainer and the Discount lookup type. Only its key is mapped.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Maps the discount table; the code serves as key, as equality and hash value, and as toString
 * text, which is null when unset.
 */
@Entity
@Table(name = "discount")
public class Discount extends BaseEntity implements Serializable {

    /**
     * Caller-assigned key of at most 15 characters.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "DiscountCode", nullable = false, length = 15)
    private String discountCode;

    public String getDiscountCode() {
        return discountCode;
    }

    /**
     * Fires discountCode so bound views see the new key.
     */
    public void setDiscountCode(String discountCode) {
        String oldDiscountCode = this.discountCode;
        this.discountCode = discountCode;
        changeSupport.firePropertyChange("discountCode", oldDiscountCode, discountCode);
    }

    /**
     * A null code hashes to 0, matching equals, which treats null codes as equal.
     */
    @Override
    public int hashCode() {
        return discountCode != null ? discountCode.hashCode() : 0;
    }

    /**
     * Two discounts with null codes compare equal; a non-Discount or null argument gives false.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Discount)) {
            return false;
        }
        Discount other = (Discount) object;
        return discountCode == null ? other.discountCode == null : discountCode.equals(other.discountCode);
    }

    @Override
    public String toString() {
        return discountCode;
    }

    @Override
    public Object getPrimarykey() {
        return discountCode;
    }
}
