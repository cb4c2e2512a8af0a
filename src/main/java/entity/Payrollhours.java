/*
 * Payroll hours record, held by panel.EntityContainer. Only its key is mapped.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "payrollhours")
public class Payrollhours extends BaseEntity implements Serializable {

    /**
     * The key is generated by a database identity column, so it stays null until the record is
     * inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "Id")
    private Long id;

    @Override
    public int hashCode() {
        // Unsaved records all hash to 0, and the hash changes once the key is assigned.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Payrollhours)) {
            return false;
        }
        Payrollhours other = (Payrollhours) object;
        // Before the key exists a record equals only itself; after that, records with the same key
        // are equal.
        return id == null ? this == other : id.equals(other.id);
    }

    @Override
    public Object getPrimarykey() {
        return id;
    }
}
