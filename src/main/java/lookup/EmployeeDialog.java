/*
 * Builds the employee lookup query, which lists only employee codes sorted by code. A non-null
 * filter follows WHERE 1 = 1, so it must start with AND or OR.
 */
package lookup;

import entity.Employee;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class EmployeeDialog extends LookupDialog {

    public EmployeeDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Employee List");

        query.append("SELECT EmployeeCode 'Code' ");
        query.append("FROM employee ");
        query.append("WHERE 1 = 1 ");

        if (filter != null) {
            query.append(filter);
        }

        query.append(" ORDER BY EmployeeCode ");

        entityClass = Employee.class;
    }
}
