/*
 * Edits a Bank through a Swing form whose text fields and status combo are bound read-write to the
 * bank held by an EntityContainer. setEntity and getEntity move the bank in and out of that
 * container, and every binding reads its path through it. All fields start disabled. The
 * constructor registers the code field as editable only on add and the other fields as always
 * editable, for the owning form to enable. The bindings only become active at the end of
 * initComponents.
 */
package panel;

import entity.Bank;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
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
 * This panel is designed to work with the Bank entity.
 */
public class BankPanel extends BasePanel {

    private JTextField bankCodeField;
    private JTextField bankNameField;
    private JTextField branchField;
    private JComboBox statusField;
    /**
     * Holds the bank that the bindings read and write; it is created once in initComponents and
     * not reassigned afterwards.
     */
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    /**
     * Collects the field bindings so they can all be bound together at the end of initComponents.
     */
    private BindingGroup bindingGroup;

    public BankPanel() {
        // This must run first, because the fields passed to the lists below are created in
        // initComponents and are null before it.
        initComponents();
        addBaseEditableOnAdd(bankCodeField);
        addBaseEditableAlways(bankNameField);
        addBaseEditableAlways(branchField);
        addBaseEditableAlways(statusField);
    }

    @Override
    public Object getEntity() {
        return entityContainer.getBank();
    }

    @Override
    public void setEntity(Object entity) {
        // The cast throws ClassCastException if anything other than a Bank is passed; null passes
        // the cast.
        entityContainer.setBank((Bank) entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();

        bankCodeField = new JTextField();
        bankNameField = new JTextField();
        branchField = new JTextField();
        statusField = new JComboBox();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();

        // Every field starts disabled and is only enabled by the owning form through the lists
        // kept by BasePanel.
        bankCodeField.setEnabled(false);
        bankCodeField.setName("bankCodeField");
        // READ_WRITE keeps bank.bankCode and the field text in step both ways. A null code, or a
        // path that cannot be read, shows as an empty string.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${bank.bankCode}"), bankCodeField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("Code:");

        bankNameField.setEnabled(false);
        bankNameField.setName("bankNameField");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${bank.bankName}"), bankNameField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Name:");

        branchField.setEnabled(false);
        branchField.setName("branchField");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${bank.branch}"), branchField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel3.setText("Branch:");

        // The combo's items and the binding's converter both come from the same StatusConverter
        // instance that BasePanel provides.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${bank.status}"), statusField, BeanProperty.create("selectedItem"));
        // The null is used here, not an empty string, because the bound property is the combo's
        // selected item rather than text.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        jLabel4.setText("Status:");

        // Two columns: the labels are right-aligned, and the fields have a preferred width of 473
        // and stretch up to Short.MAX_VALUE as the panel widens.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel1)
                                .addComponent(jLabel2)
                                .addComponent(jLabel3)
                                .addComponent(jLabel4))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(bankCodeField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
                                .addComponent(bankNameField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
                                .addComponent(branchField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
                                .addComponent(statusField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE))
                        .addContainerGap())
                );
        // Each label sits on its field's baseline. The last gap grows without limit, so extra
        // height goes below the status row instead of spreading the rows apart.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(bankCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel2)
                                .addComponent(bankNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel3)
                                .addComponent(branchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel4)
                                .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Activates all four bindings at once and copies the current bank values into the fields;
        // until this runs, no binding is live.
        bindingGroup.bind();
    }
}
