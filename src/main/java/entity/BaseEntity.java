/*
 * Superclass of the entities (not itself persistent): property change support for beansbinding,
 * the audit stamps set by create() and update(), and the save-validation messages.
 */
package entity;

import common.LoginInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

/**
 * Entities extend this class to get change events, audit stamping from the current login and
 * shared validation message texts.
 */
public abstract class BaseEntity {

    /**
     * Transient, so JPA and serialization skip it; each instance fires events with itself as
     * source.
     */
    protected transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    /**
     * Remembered so that addUpdateListener registers at most one stamping listener per instance.
     */
    private transient PropertyChangeListener updateListener;

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public abstract Object getPrimarykey();

    /**
     * The empty no-error message means valid; an overriding type returns its first problem
     * instead.
     */
    public String getSaveError() {
        return msgNoError();
    }

    /**
     * Walks the children in list order and returns the first error found; a null list or a list
     * with no errors gives the no-error message.
     */
    protected String getSaveError(List<? extends BaseEntity> list) {
        if (list != null) {
            for (BaseEntity entity : list) {
                String error = entity.getSaveError();
                // Compared with msgNoError() rather than tested for emptiness, so the check
                // follows whatever that method returns.
                if (!msgNoError().equals(error)) {
                    return error;
                }
            }
        }
        return msgNoError();
    }

    /**
     * Stamps through the overridable setters; the base setters below do nothing, so a type without
     * audit fields ignores the call.
     */
    public void create() {
        setCreatedID(userCode());
        setCreatedDate(new Date());
    }

    /**
     * Before a login the updater ID is null but the date is still set.
     */
    public void update() {
        setUpdatedID(userCode());
        setUpdatedDate(new Date());
    }

    /**
     * A second call adds nothing; afterwards any other property change calls update(), and the two
     * stamp properties are excluded so a setter that fires them cannot loop.
     */
    public void addUpdateListener() {
        if (updateListener == null) {
            updateListener = (PropertyChangeEvent evt) -> {
                if (!"updatedID".equals(evt.getPropertyName()) && !"updatedDate".equals(evt.getPropertyName())) {
                    update();
                }
            };
            changeSupport.addPropertyChangeListener(updateListener);
        }
    }

    /**
     * Null when no user is logged in.
     */
    private static String userCode() {
        User user = LoginInfo.getUser();
        return user == null ? null : user.getUserCode();
    }

    /**
     * The base audit accessors hold no state; an entity with audit columns overrides them to store
     * real values.
     */
    public String getCreatedID() {
        return null;
    }

    public void setCreatedID(String createdID) {
    }

    public Date getCreatedDate() {
        return null;
    }

    public void setCreatedDate(Date createdDate) {
    }

    public String getUpdatedID() {
        return null;
    }

    public void setUpdatedID(String updatedID) {
    }

    public Date getUpdatedDate() {
        return null;
    }

    public void setUpdatedDate(Date updatedDate) {
    }

    /**
     * An empty string marks success for both forms of getSaveError.
     */
    public String msgNoError() {
        return "";
    }

    /**
     * msgValueRequired("Name") gives "Name is required."
     */
    public String msgValueRequired(String field) {
        return field + " is required.";
    }

    /**
     * msgValueCannotBeLater("Start", "End") gives "Start cannot be later than End."
     */
    public String msgValueCannotBeLater(String field, String limit) {
        return field + " cannot be later than " + limit + ".";
    }

    public String msgStringMustBeAtLeast(String field, String length) {
        return field + " must be at least " + length + " characters.";
    }

    /**
     * Rounds half up from the double's decimal form, so 2.675 becomes 2.68, where scaling by 100
     * and rounding the binary value would give 2.67.
     */
    public static double round2(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
