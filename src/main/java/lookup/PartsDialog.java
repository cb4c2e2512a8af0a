/*
 * Lists every part code from the parts table in code order, with no caller filter and no column
 * formatting.
 */
package lookup;

import entity.Parts;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class PartsDialog extends LookupDialog {

    public PartsDialog(Frame parent, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Parts List");

        query.append("SELECT partCode 'Code'");
        query.append("FROM parts ");
        query.append("ORDER BY partCode ");

        entityClass = Parts.class;
    }

    @Override
    protected void format() {

    }
}
