/*
 * Persistent brand record keyed by a one-character code that also carries an electricity cost
 * model. Setting heating or its multiplier recomputes totalHeating, and setting servo or its
 * multiplier recomputes totalServo. Either total then recomputes kilowatPerDay as their sum, and
 * that value or meralcoKwPerHour recomputes price as their product. Each setter fires its
 * property-change event before starting the next step, so one edit notifies every derived field
 * down the chain. Identity and equality rest on brandCode alone.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "brand")
@NamedQueries({
    @NamedQuery(name = "Brand.findAll", query = "SELECT b FROM Brand b")
})
public class Brand extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "BrandCode", nullable = false)
    private Character brandCode;
    @Basic(optional = false)
    @Column(name = "BrandName", nullable = false, length = 45)
    private String brandName;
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

    @Column(name = "Heating")
    private double heating;

    @Column(name = "TotalHeating")
    private double totalHeating;

    @Column(name = "Servo")
    private double servo;

    @Column(name = "TotalServo")
    private double totalServo;

    @Column(name = "KilowatPerDay")
    private double kilowatPerDay;

    @Column(name = "MeralcoKwPerHour")
    private double meralcoKwPerHour;

    @Column(name = "Price")
    private double price;

    @Column(name = "HeatingMultiplier")
    private double heatingMulitiplier;

    @Column(name = "ServoMultiplier")
    private double servoMultiplier;

    // Used for new brands: create() is inherited from BaseEntity and runs first, then the
    // multipliers default to 2 and 12 by direct field writes, which fire no events and recompute
    // no totals.
    public Brand() {
        create();

        heatingMulitiplier = 2;
        servoMultiplier = 12;
    }

    public double getHeatingMulitiplier() {
        return heatingMulitiplier;
    }

    public void setHeatingMulitiplier(double heatingMulitiplier) {
        double old = this.heatingMulitiplier;
        this.heatingMulitiplier = heatingMulitiplier;
        // The recompute runs after the event, so listeners see the multiplier change before the
        // resulting totalHeating change.
        changeSupport.firePropertyChange("heatingMulitiplier", old, heatingMulitiplier);
        recomputeTotalHeating();
    }

    public double getServoMultiplier() {
        return servoMultiplier;
    }

    public void setServoMultiplier(double servoMultiplier) {
        double old = this.servoMultiplier;
        this.servoMultiplier = servoMultiplier;
        changeSupport.firePropertyChange("servoMultiplier", old, servoMultiplier);
        recomputeTotalServo();
    }

    // Unlike the no-argument constructor, these skip create() and leave both multipliers at 0.
    public Brand(Character brandCode) {
        this.brandCode = brandCode;
    }

    public Brand(Character brandCode, String brandName, String createdID, Date createdDate) {
        this.brandCode = brandCode;
        this.brandName = brandName;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }

    public double getHeating() {
        return heating;
    }

    public void setHeating(double heating) {
        double old = this.heating;
        this.heating = heating;
        changeSupport.firePropertyChange("heating", old, heating);
        // Example with the default multipliers: heating 1.5 gives totalHeating 3.0. With servo 0.5
        // giving totalServo 6.0, kilowatPerDay becomes 9.0, and meralcoKwPerHour 10 makes price
        // 90.0.
        recomputeTotalHeating();
    }

    public double getTotalHeating() {
        return totalHeating;
    }

    // Also called by recomputeTotalHeating. A direct call overrides the derived total until
    // heating or its multiplier is set again, and still pushes the new value on to kilowatPerDay
    // and price.
    public void setTotalHeating(double totalHeating) {
        double old = this.totalHeating;
        this.totalHeating = totalHeating;
        changeSupport.firePropertyChange("totalHeating", old, totalHeating);
        recomputeKwPerDay();
    }

    public double getServo() {
        return servo;
    }

    public void setServo(double servo) {
        double old = this.servo;
        this.servo = servo;
        changeSupport.firePropertyChange("servo", old, servo);
        recomputeTotalServo();
    }

    public double getTotalServo() {
        return totalServo;
    }

    public void setTotalServo(double totalServo) {
        double old = this.totalServo;
        this.totalServo = totalServo;
        changeSupport.firePropertyChange("totalServo", old, totalServo);
        recomputeKwPerDay();
    }

    public double getKilowatPerDay() {
        return kilowatPerDay;
    }

    // Recomputes price from this value, so a direct call replaces the heating and servo sum until
    // either total changes.
    public void setKilowatPerDay(double kilowatPerDay) {
        double old = this.kilowatPerDay;
        this.kilowatPerDay = kilowatPerDay;
        changeSupport.firePropertyChange("kilowatPerDay", old, kilowatPerDay);
        recomputePrice();
    }

    public double getMeralcoKwPerHour() {
        return meralcoKwPerHour;
    }

    public void setMeralcoKwPerHour(double meralcoKwPerHour) {
        double old = this.meralcoKwPerHour;
        this.meralcoKwPerHour = meralcoKwPerHour;
        changeSupport.firePropertyChange("meralcoKwPerHour", old, meralcoKwPerHour);
        recomputePrice();
    }

    public double getPrice() {
        return price;
    }

    // End of the chain: nothing is derived from price, so a value set directly holds until
    // kilowatPerDay or meralcoKwPerHour changes.
    public void setPrice(double price) {
        double old = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", old, price);
    }

    public Character getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(Character brandCode) {
        Character oldBrandCode = this.brandCode;
        this.brandCode = brandCode;
        changeSupport.firePropertyChange("brandCode", oldBrandCode, brandCode);
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        String oldBrandName = this.brandName;
        this.brandName = brandName;
        changeSupport.firePropertyChange("brandName", oldBrandName, brandName);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (brandCode != null ? brandCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Brand)) {
            return false;
        }
        Brand other = (Brand) object;
        if ((this.brandCode == null && other.brandCode != null) || (this.brandCode != null && !this.brandCode.equals(other.brandCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return brandName;
    }

    @Override
    public Object getPrimarykey() {
        return brandCode;
    }

    @Override
    public String getSaveError() {
        if (brandCode == null) {
            return msgValueRequired("Brand Code");
        }
        if (brandName == null || brandName.isEmpty()) {
            return msgValueRequired("Brand Name");
        }
        return msgNoError();
    }

    private void recomputeKwPerDay() {
        // Sum of the two totals; the setter then carries it on to price.
        this.setKilowatPerDay(totalHeating + totalServo);
    }

    private void recomputePrice() {
        // Product of daily kilowatts and the per-kilowatt rate.
        this.setPrice(kilowatPerDay * meralcoKwPerHour);
    }

    private void recomputeTotalHeating() {
        // Each recompute goes through the public setter rather than the field, so listeners see
        // every intermediate value.
        this.setTotalHeating(heating * heatingMulitiplier);
    }

    private void recomputeTotalServo() {
        this.setTotalServo(servo * servoMultiplier);
    }

}
