/*
 * Holds one electricity cost line of a costing: a machine, an item, timing figures and the derived
 * output, unit price and amount. The setters form a recalculation chain: changing sec, cycle time
 * or cavity recomputes output, output or consumption recomputes price, and price or quantity
 * recomputes amount. Each setter stores its value, notifies change listeners and then triggers the
 * next step, so listeners see each intermediate value in order. Because the mapping annotations
 * sit on fields, the persistence provider fills fields directly on load, so stored values are kept
 * and no recalculation runs.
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
@Table(name = "costingelectricity")
public class Costingelectricity extends BaseEntity implements Serializable {

    /**
     * Filled in by the database identity column on insert, so it stays null for a new row until it
     * is persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "Id")
    private Long id;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;
    @JoinColumn(name = "Machine", referencedColumnName = "BrandCode")
    @ManyToOne
    private Brand machine;
    /**
     * Input to the price formula; setMachine overwrites it with the chosen machine's price.
     */
    @Column(name = "Consumption")
    private double consumption;
    @Column(name = "Sec")
    private double sec;
    @Column(name = "CycleTime")
    private double cycleTime;
    @Column(name = "Cavity")
    private double cavity;
    /**
     * Derived by recomputeOutput; there is no independent input path except calling setOutput
     * directly.
     */
    @Column(name = "Output")
    private double output;
    @Column(name = "Quantity")
    private double quantity;
    /**
     * Derived as consumption divided by output, or 0 when either is not positive.
     */
    @Column(name = "Price")
    private double price;
    /**
     * Derived as quantity times price; setAmount is the last step of every recalculation chain and
     * triggers nothing further.
     */
    @Column(name = "Amount")
    private double amount;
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
    /**
     * The parent costing this line belongs to, joined on its transaction number.
     */
    @JoinColumn(name = "TransactionNo", referencedColumnName = "TransactionNo")
    @ManyToOne
    private Costing transactionNo;

    public Costingelectricity() {
        create();
    }

    public Costing getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(Costing transactionNo) {
        Costing old = this.transactionNo;
        this.transactionNo = transactionNo;
        changeSupport.firePropertyChange("transactionNo", old, transactionNo);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item old = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", old, itemCode);
    }

    public Brand getMachine() {
        return machine;
    }

    /**
     * The field is assigned before setConsumption runs, so the price and amount recalculated there
     * already see the new machine. The "machine" event fires last, after the consumption, price
     * and amount events. A null machine clears the link but leaves consumption and everything
     * derived from it unchanged.
     */
    public void setMachine(Brand machine) {
        Brand old = this.machine;
        this.machine = machine;
        if (machine != null) {
            setConsumption(machine.getPrice());
        }
        changeSupport.firePropertyChange("machine", old, machine);
    }

    public double getConsumption() {
        return consumption;
    }

    public void setConsumption(double consumption) {
        double old = this.consumption;
        this.consumption = consumption;
        changeSupport.firePropertyChange("consumption", old, consumption);
        // Called after the event so listeners see consumption change before price and amount.
        recomputePrice();
    }

    public double getSec() {
        return sec;
    }

    public void setSec(double sec) {
        double old = this.sec;
        this.sec = sec;
        changeSupport.firePropertyChange("sec", old, sec);
        // Sec, cycle time and cavity all feed output, so each of their setters ends with
        // recomputeOutput.
        recomputeOutput();
    }

    public double getCycleTime() {
        return cycleTime;
    }

    public void setCycleTime(double cycleTime) {
        double old = this.cycleTime;
        this.cycleTime = cycleTime;
        changeSupport.firePropertyChange("cycleTime", old, cycleTime);
        recomputeOutput();
    }

    public double getCavity() {
        return cavity;
    }

    public void setCavity(double cavity) {
        double old = this.cavity;
        this.cavity = cavity;
        changeSupport.firePropertyChange("cavity", old, cavity);
        recomputeOutput();
    }

    public double getOutput() {
        return output;
    }

    /**
     * Guards against division by zero and against negative or zero figures producing a negative or
     * infinite price. For example, consumption 12 and output 480 give price 0.025, while output 0
     * gives price 0 whatever the consumption.
     */
    public void recomputePrice() {
        if (consumption <= 0 || output <= 0) {
            setPrice(0d);
        } else {
            setPrice(consumption / output);
        }
    }

    /**
     * Output is sec divided by cycle time, times 2, times cavity. For example, sec 3600, cycle
     * time 30 and cavity 2 give 3600 / 30 * 2 * 2 = 480. A cycle time of zero or less forces
     * output to 0, which in turn forces price and amount to 0.
     */
    public void recomputeOutput() {
        if (cycleTime <= 0) {
            setOutput(0d);
        } else {
            setOutput((sec / cycleTime) * 2 * cavity);
        }
    }

    /**
     * Public, so a caller can set output by hand; the value holds only until sec, cycle time or
     * cavity changes again. It still pushes the change through price and amount.
     */
    public void setOutput(double output) {
        double old = this.output;
        this.output = output;
        changeSupport.firePropertyChange("output", old, output);
        recomputePrice();
    }

    /**
     * For example, quantity 1000 at price 0.025 gives amount 25.
     */
    public void recomputeAmount() {
        setAmount(quantity * price);
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        double old = this.quantity;
        this.quantity = quantity;
        changeSupport.firePropertyChange("quantity", old, quantity);
        recomputeAmount();
    }

    public double getPrice() {
        return price;
    }

    /**
     * Every price change, whether computed or set by hand, cascades into amount.
     */
    public void setPrice(double price) {
        double old = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", old, price);
        recomputeAmount();
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        double old = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", old, amount);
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

    /**
     * Returns the same constant for every instance. This agrees with equals because equal objects
     * then always share a hash, whatever fields change after insertion into a hashed collection.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        return hash;
    }

    /**
     * Compares every scalar field plus id, item, machine and audit fields; the parent costing link
     * is not compared. Because getClass is used, instances of a subclass never equal instances of
     * this class.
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
        final Costingelectricity other = (Costingelectricity) obj;
        // Comparing bit patterns makes two NaN values equal and treats 0.0 and -0.0 as different,
        // unlike the == operator.
        if (Double.doubleToLongBits(this.consumption) != Double.doubleToLongBits(other.consumption)) {
            return false;
        }
        if (Double.doubleToLongBits(this.sec) != Double.doubleToLongBits(other.sec)) {
            return false;
        }
        if (Double.doubleToLongBits(this.cycleTime) != Double.doubleToLongBits(other.cycleTime)) {
            return false;
        }
        if (Double.doubleToLongBits(this.cavity) != Double.doubleToLongBits(other.cavity)) {
            return false;
        }
        if (Double.doubleToLongBits(this.output) != Double.doubleToLongBits(other.output)) {
            return false;
        }
        if (Double.doubleToLongBits(this.quantity) != Double.doubleToLongBits(other.quantity)) {
            return false;
        }
        if (Double.doubleToLongBits(this.price) != Double.doubleToLongBits(other.price)) {
            return false;
        }
        if (Double.doubleToLongBits(this.amount) != Double.doubleToLongBits(other.amount)) {
            return false;
        }
        if (!Objects.equals(this.createdID, other.createdID)) {
            return false;
        }
        if (!Objects.equals(this.updatedID, other.updatedID)) {
            return false;
        }
        if (!Objects.equals(this.id, other.id)) {
            return false;
        }
        if (!Objects.equals(this.itemCode, other.itemCode)) {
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

    @Override
    public String toString() {
        // Shows the item's text, or null when no item is chosen.
        return itemCode == null ? null : itemCode.toString();
    }

    /**
     * Returns the generated id, so it is null until the row has been inserted.
     */
    @Override
    public Object getPrimarykey() {
        return id;
    }

    @Override
    public String getSaveError() {
        return msgNoError();
    }

}
