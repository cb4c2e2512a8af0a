/*
 * Shows one Area record as a Swing form whose code, name and status fields stay in step with it
 * through read-write bindings on an EntityContainer. getEntity and setEntity read and replace the
 * Area those bindings resolve against. The constructor must call initComponents first, because the
 * BasePanel registrations that follow need the fields to exist.
 */
package panel;

import entity.Area;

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

public class AreaPanel extends BasePanel {

    private JTextField areaCodeField;
    private JTextField areaNameField;
    /**
     * Source bean for every binding below; each EL path starts at its area property, so the fields
     * track whichever Area it holds.
     */
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    /**
     * Its items come from the inherited statusConverter's model, the same converter its binding
     * uses, so the listed items and the converted values belong to one set.
     */
    private JComboBox statusField;
    private BindingGroup bindingGroup;

    public AreaPanel() {
        initComponents();
        // Code goes into BasePanel's on-add group while name and status go into its always group;
        // all three start disabled in initComponents.
        addBaseEditableOnAdd(areaCodeField);
        addBaseEditableAlways(areaNameField);
        addBaseEditableAlways(statusField);
    }

    @Override
    public Object getEntity() {
        // Returns the held Area, including any edits the READ_WRITE bindings have written back
        // from the fields.
        return entityContainer.getArea();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Area argument throws ClassCastException. A null Area leaves every ${area...} path
        // unreadable, so code and name show "" and the status selection is null.
        entityContainer.setArea((Area) entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();

        areaCodeField = new JTextField();
        areaNameField = new JTextField();
        jLabel2 = new JLabel();
        jLabel1 = new JLabel();
        statusField = new JComboBox();
        jLabel6 = new JLabel();

        areaCodeField.setEnabled(false);
        areaCodeField.setName("areaCodeField"); // NOI18N

        // A null code, or no Area at all, appears as empty text rather than failing, and text
        // typed into the field is written back to areaCode.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${area.areaCode}"), areaCodeField, BeanProperty.create("text"), "areaCodeFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        areaNameField.setEnabled(false);
        areaNameField.setName("areaNameField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${area.areaName}"), areaNameField, BeanProperty.create("text"), "areaNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Name:");
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel1.setText("Code:");
        jLabel1.setName("jLabel1"); // NOI18N

        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${area.status}"), statusField, BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        // Null rather than "" because the target is selectedItem, so a missing status clears the
        // combo's selection.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        jLabel6.setText("Status:");
        jLabel6.setName("jLabel6"); // NOI18N

        // Labels form a trailing-aligned column so their right edges meet the fields, and the
        // fields grow from 473 pixels as the panel widens.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel6)
                                .addComponent(jLabel1)
                                .addComponent(jLabel2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(statusField, GroupLayout.Alignment.TRAILING, 0, 473, Short.MAX_VALUE)
                                .addComponent(areaCodeField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
                                .addComponent(areaNameField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE))
                        .addContainerGap())
                );
        // Rows run code, name, status as baseline-aligned pairs, and the last gap absorbs any
        // extra height below them.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(areaCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel2)
                                .addComponent(areaNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel6))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Activates all the collected bindings at once, filling the fields from the container's
        // current Area.
        bindingGroup.bind();
    }
}
