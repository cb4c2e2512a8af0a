/*
 * Maps one row of the itempart table, linking a part code and a part item to the material item and
 * machine brand used, with a weight and cycle time for that pairing. Setters for the relations and
 * numbers fire property changes through the inherited changeSupport, while the audit setters for
 * created and updated ID and date only assign. The database assigns the id on insert, and
 * getSaveError requires only that the part item be set.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "itempart")
public class Itempart extends BaseEntity implements Serializable {

    /**
     * The database generates the identity value on insert. As a primitive long, it reads 0 until
     * the row has been saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "Id")
    private long id;
    @JoinColumn(name = "PartCode", referencedColumnName = "PartCode")
    @ManyToOne
    private Parts partCode;
    /**
     * Both part and material reference Item by ItemCode through two separate foreign key columns,
     * so the same item may appear in either role.
     */
    @JoinColumn(name = "Part", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item part;
    @JoinColumn(name = "Material", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item material;
    /**
     * The machine is a Brand row joined on its BrandCode.
     */
    @JoinColumn(name = "Machine", referencedColumnName = "BrandCode")
    @ManyToOne
    private Brand machine;
    /**
     * Primitive doubles, so these read 0.0 until set and never hold null.
     */
    @Column(name = "Weight")
    private double weight;
    @Column(name = "CycleTime")
    private double cycleTime;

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

    public Itempart() {
        create();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Parts getPartCode() {
        return partCode;
    }

    public void setPartCode(Parts partCode) {
        Parts old = this.partCode;
        this.partCode = partCode;
        changeSupport.firePropertyChange("partCode", old, partCode);
    }

    public Item getPart() {
        return part;
    }

    public void setPart(Item part) {
        Item old = this.part;
        this.part = part;
        changeSupport.firePropertyChange("part", old, part);
    }

    public Item getMaterial() {
        return material;
    }

    public void setMaterial(Item material) {
        Item old = this.material;
        this.material = material;
        changeSupport.firePropertyChange("material", old, material);
    }

    public Brand getMachine() {
        return machine;
    }

    public void setMachine(Brand machine) {
        Brand old = this.machine;
        this.machine = machine;
        changeSupport.firePropertyChange("machine", old, machine);
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        double old = this.weight;
        this.weight = weight;
        changeSupport.firePropertyChange("weight", old, weight);
    }

    public double getCycleTime() {
        return cycleTime;
    }

    public void setCycleTime(double cycleTime) {
        double old = this.cycleTime;
        this.cycleTime = cycleTime;
        changeSupport.firePropertyChange("cycleTime", old, cycleTime);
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
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        this.createdID = createdID;
    }

    /**
     * Every instance returns the same constant 3. That always agrees with equals no matter which
     * fields change after the object enters a hash set.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        return hash;
    }

    /**
     * Requires the exact same class, not a subclass, and then compares the id and the field values
     * below. Two unsaved rows with id 0 and matching values are therefore equal.
     */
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
        final Itempart other = (Itempart) obj;
        if (this.id != other.id) {
            return false;
        }
        // Comparing bit patterns makes NaN equal to NaN and keeps 0.0 distinct from -0.0, unlike
        // ==.
        if (Double.doubleToLongBits(this.weight) != Double.doubleToLongBits(other.weight)) {
            return false;
        }
        if (Double.doubleToLongBits(this.cycleTime) != Double.doubleToLongBits(other.cycleTime)) {
            return false;
        }
        if (!Objects.equals(this.updatedID, other.updatedID)) {
            return false;
        }
        // Objects.equals treats two nulls as equal. Related entities are compared with their own
        // equals, so two Item references match when their item codes match.
        if (!Objects.equals(this.partCode, other.partCode)) {
            return false;
        }
        if (!Objects.equals(this.part, other.part)) {
            return false;
        }
        if (!Objects.equals(this.material, other.material)) {
            return false;
        }
        if (!Objects.equals(this.machine, other.machine)) {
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

    /**
     * Concatenates the related objects' own toString output. For the Item fields that output is
     * each item's description.
     */
    @Override
    public String toString() {
        return "Itempart{" + "id=" + id + ", partCode=" + partCode + ", part=" + part + ", material=" + material + ", marchine=" + machine + ", weight=" + weight + ", cycleTime=" + cycleTime + ", createdDate=" + createdDate + ", updatedID=" + updatedID + ", updatedDate=" + updatedDate + '}';
    }

    @Override
    public Object getPrimarykey() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The part item is the only required value; the part code, material, machine and numbers may
     * all be left unset when saving.
     */
    @Override
    public String getSaveError() {
        if (part == null) {
            return msgValueRequired("Part");
        }

        return msgNoError();

    }
}
