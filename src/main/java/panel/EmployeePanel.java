/*
 * Edits the code of one Employee through an EntityContainer, and the text field is bound to that
 * container in both directions. getEntity and setEntity only read and replace the container's
 * employee, and the binding carries the value to and from the field, which starts disabled and is
 * laid out as a single label and field row.
 */
package panel;

import entity.Employee;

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
 * This panel is designed to work with the Employee entity.
 */
public class EmployeePanel extends BasePanel {

    private JTextField employeeCodeField;
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private BindingGroup bindingGroup;

    /**
     * initComponents must run first because it creates the field that is then registered, and the
     * field goes on the on-add list rather than the always-editable one.
     */
    public EmployeePanel() {
        initComponents();
        addBaseEditableOnAdd(employeeCodeField);
    }

    @Override
    public Object getEntity() {
        return entityContainer.getEmployee();
    }

    @Override
    public void setEntity(Object entity) {
        // The cast throws ClassCastException for any object that is not an Employee, while null
        // passes through. The READ_WRITE binding then refreshes the field from the new employee.
        entityContainer.setEmployee((Employee) entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();

        employeeCodeField = new JTextField();
        jLabel1 = new JLabel();

        employeeCodeField.setEnabled(false);
        employeeCodeField.setName("employeeCodeField");
        // READ_WRITE copies employeeCode into the field's text and writes edits back. The two
        // values below show an empty string when the code is null or the path cannot be read.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${employee.employeeCode}"), employeeCodeField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("Code:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(employeeCodeField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE))
                        .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(employeeCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Activates every binding added to the group above, so each binding must be added before
        // this call.
        bindingGroup.bind();
    }
}
