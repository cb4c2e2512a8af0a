/*
 * Shows one Supplier record as three text fields, code, name and account name, each bound two ways
 * to it. setEntity stores the record in an EntityContainer, and the three READ_WRITE bindings read
 * and write supplier.supplierCode, supplier.supplierName and supplier.accountName through it.
 * getEntity returns that same record, so the caller gets it back with the field edits applied. The
 * layout is a right-aligned label column beside three stretching fields stacked in rows.
 */
package panel;

import entity.Supplier;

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
 * This panel is designed to work with the Supplier entity.
 */
public class SupplierPanel extends BasePanel {

    private JTextField supplierCodeField;
    private JTextField supplierNameField;
    private JTextField accountNameField;
    /**
     * Root object for all three EL paths; swapping its supplier swaps what every field shows.
     */
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    /**
     * Holds all three bindings so bind() at the end of setup starts them in one call.
     */
    private BindingGroup bindingGroup;

    public SupplierPanel() {
        initComponents();
        // All three fields start disabled; the code goes to the on-add registration and name and
        // account name to the always registration, and the inherited code decides when each may be
        // edited.
        addBaseEditableOnAdd(supplierCodeField);
        addBaseEditableAlways(supplierNameField);
        addBaseEditableAlways(accountNameField);
    }

    @Override
    public Object getEntity() {
        return entityContainer.getSupplier();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Supplier throws ClassCastException; null leaves every path unreadable, so all
        // three fields show empty text.
        entityContainer.setSupplier((Supplier) entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();

        supplierCodeField = new JTextField();
        supplierNameField = new JTextField();
        accountNameField = new JTextField();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();

        supplierCodeField.setEnabled(false);
        supplierCodeField.setName("supplierCodeField");
        // EL path entityContainer to supplier to supplierCode, synchronized both ways with the
        // field's text.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${supplier.supplierCode}"), supplierCodeField, BeanProperty.create("text"));
        // Null values and a missing supplier both show as empty text, so the field never receives
        // null.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("Code:");

        supplierNameField.setEnabled(false);
        supplierNameField.setName("supplierNameField");
        // Name field follows the same two-way pattern on supplier.supplierName with the same
        // empty-text fallbacks.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${supplier.supplierName}"), supplierNameField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Name:");

        accountNameField.setEnabled(false);
        accountNameField.setName("accountNameField");
        // Account name is bound the same way to supplier.accountName.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${supplier.accountName}"), accountNameField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel3.setText("Account Name:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Labels are right-aligned so their colons line up; each field prefers 473 pixels and
        // grows to take any extra width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel1)
                                .addComponent(jLabel2)
                                .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(supplierCodeField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
                                .addComponent(supplierNameField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
                                .addComponent(accountNameField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE))
                        .addContainerGap())
                );
        // Three baseline-aligned rows separated by related gaps, with the fields fixed at their
        // preferred height; the trailing gap takes any extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(supplierCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel2)
                                .addComponent(supplierNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel3)
                                .addComponent(accountNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Runs after all three addBinding calls, since bind() only connects the bindings already
        // in the group, and loads the current values into the fields.
        bindingGroup.bind();
    }
}
