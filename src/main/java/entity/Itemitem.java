/*
 * One bill-of-materials line of an assembled item: item1 is the assembly, item2 a component.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Maps the itemitem table, linking two Item rows through the Item1 and Item2 columns, both joined
 * on ItemCode.
 */
@Entity
@Table(name = "itemitem")
public class Itemitem extends BaseEntity implements Serializable {

    /**
     * Generated by the database on insert; null for new lines.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "Id")
    private Long id;
    /**
     * Optional join; both links may be null until set.
     */
    @JoinColumn(name = "Item1", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item item1;
    @JoinColumn(name = "Item2", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item item2;

    public Item getItem1() {
        return item1;
    }

    public void setItem1(Item item1) {
        Item old = this.item1;
        this.item1 = item1;
        changeSupport.firePropertyChange("item1", old, item1);
    }

    public Item getItem2() {
        return item2;
    }

    public void setItem2(Item item2) {
        Item old = this.item2;
        this.item2 = item2;
        changeSupport.firePropertyChange("item2", old, item2);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * An unsaved line equals only itself; saved lines compare by id, so two lines linking the same
     * items are still different.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Itemitem)) {
            return false;
        }
        Itemitem other = (Itemitem) object;
        return id == null ? this == other : id.equals(other.id);
    }

    /**
     * Shows the second item's text, or null when item2 is unset; item1 plays no part.
     */
    @Override
    public String toString() {
        return item2 == null ? null : item2.toString();
    }

    @Override
    public Object getPrimarykey() {
        return id;
    }
}
