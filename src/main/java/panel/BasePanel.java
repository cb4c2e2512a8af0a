/*
 * Abstract base for the entity edit panels. Subclasses supply getEntity and setEntity and register
 * components into two lists: one for components editable when adding and one for components that
 * are always editable. Callers read both lists through the getters.
 */
package panel;

import converter.BaseConverter;
import converter.StatusConverter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Base of the entity panels: holds the components the owning form enables on add or always.
 */
public abstract class BasePanel extends JPanel {

    /**
     * BankPanel uses this both as the status combo's model source and as its binding converter.
     */
    protected BaseConverter statusConverter = new StatusConverter();
    private List<JComponent> baseEditableOnAdd = new ArrayList<JComponent>();
    private List<JComponent> baseEditableAlways = new ArrayList<JComponent>();

    public BasePanel() {
    }

    public abstract Object getEntity();

    public abstract void setEntity(Object entity);

    protected void addBaseEditableOnAdd(JComponent component) {
        baseEditableOnAdd.add(component);
    }

    protected void addBaseEditableAlways(JComponent component) {
        baseEditableAlways.add(component);
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes affect the panel's own list.
     */
    public List<JComponent> getBaseEditableOnAdd() {
        return baseEditableOnAdd;
    }

    public List<JComponent> getBaseEditableAlways() {
        return baseEditableAlways;
    }
}
