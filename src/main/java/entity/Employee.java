/*
 * Employee, held by panel.EntityContainer and the Employee lookup type. Only its key is mapped.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Maps the employee table with the employee code as key; equals, hashCode, toString and
 * getPrimarykey all use that one value.
 */
@Entity
@Table(name = "employee")
public class Employee extends BaseEntity implements Serializable {

    /**
     * At most 15 characters, supplied by the caller since no generation is declared.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "EmployeeCode", nullable = false, length = 15)
    private String employeeCode;

    public String getEmployeeCode() {
        return employeeCode;
    }

    /**
     * Announces the change as employeeCode so listeners can follow key edits.
     */
    public void setEmployeeCode(String employeeCode) {
        String old = this.employeeCode;
        this.employeeCode = employeeCode;
        changeSupport.firePropertyChange("employeeCode", old, employeeCode);
    }

    @Override
    public int hashCode() {
        return employeeCode != null ? employeeCode.hashCode() : 0;
    }

    /**
     * Employees without codes are equal to each other; anything not an Employee, null included, is
     * unequal.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Employee)) {
            return false;
        }
        Employee other = (Employee) object;
        return employeeCode == null ? other.employeeCode == null : employeeCode.equals(other.employeeCode);
    }

    @Override
    public String toString() {
        return employeeCode;
    }

    @Override
    public Object getPrimarykey() {
        return employeeCode;
    }
}
