/*
 * Shows one Shipper record as a single text field bound two ways to its shipperCode. setEntity
 * stores the record in an EntityContainer, the READ_WRITE binding reads and writes
 * shipper.shipperCode through it, and getEntity returns the same record with any edits applied.
 */
package panel;

import entity.Shipper;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * This panel is designed to work with the Shipper entity.
 */
public class ShipperPanel extends BasePanel {

    private JTextField shipperCodeField;
    /**
     * Binding source; the Shipper lives in its shipper property, and the panel has no reference to
     * the record of its own.
     */
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private BindingGroup bindingGroup;

    public ShipperPanel() {
        initComponents();
        // The field starts disabled and goes to the on-add registration, so whether it can be
        // edited is decided by the inherited code.
        addBaseEditableOnAdd(shipperCodeField);
    }

    @Override
    public Object getEntity() {
        return entityContainer.getShipper();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Shipper throws ClassCastException; null is accepted, leaves shipper.shipperCode
        // unreadable and shows an empty field.
        entityContainer.setShipper((Shipper) entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();

        shipperCodeField = new JTextField();
        jLabel1 = new JLabel();

        shipperCodeField.setEnabled(false);
        shipperCodeField.setName("shipperCodeField");
        // EL path entityContainer to shipper to shipperCode, kept in step with the field's text in
        // both directions.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${shipper.shipperCode}"), shipperCodeField, BeanProperty.create("text"));
        // Null code and missing shipper both show as empty text, which keeps null out of the
        // field.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("Code:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // One label column, right-aligned, then the field at 473 preferred width, stretching to
        // the panel's full width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(shipperCodeField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE))
                        .addContainerGap())
                );
        // Label and field share a baseline, and the trailing gap grows so the row stays at the
        // top.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(shipperCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Must come after addBinding; it also copies the current code into the field.
        bindingGroup.bind();
    }
}
