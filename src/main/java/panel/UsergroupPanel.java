/*
 * Edits a Usergroup through a single-line code field and a multi-line rights area. Each is bound
 * read-write to a property path on an EntityContainer that the panel holds. getEntity and
 * setEntity only read and replace the Usergroup inside that container, and the bindings move
 * values between it and the fields in both directions. Both fields start disabled, and the
 * constructor hands them to the base class's addBaseEditableOnAdd and addBaseEditableAlways
 * registrations.
 */
package panel;

import entity.Usergroup;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * This panel is designed to work with the Usergroup entity.
 */
public class UsergroupPanel extends BasePanel {

    private JTextField groupCodeField;
    private JTextArea rightsField;
    /**
     * Source object of both bindings; it is created in initComponents, so getEntity and setEntity
     * only work after the constructor has run that method.
     */
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JScrollPane jScrollPane1;
    /**
     * Holds both bindings so they are activated together by the single bind call at the end of
     * initComponents.
     */
    private BindingGroup bindingGroup;

    public UsergroupPanel() {
        initComponents();
        // These registrations must follow initComponents, because both fields are still null
        // before it runs.
        addBaseEditableOnAdd(groupCodeField);
        addBaseEditableAlways(rightsField);
    }

    @Override
    public Object getEntity() {
        // Returns the object the bindings write into, so any text typed in the fields is already
        // part of the result.
        return entityContainer.getUsergroup();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Usergroup argument fails here with ClassCastException; null passes the cast and
        // leaves the bound paths unreadable, which the bindings show as empty text.
        entityContainer.setUsergroup((Usergroup) entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();

        groupCodeField = new JTextField();
        rightsField = new JTextArea();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jScrollPane1 = new JScrollPane();

        groupCodeField.setEnabled(false);
        groupCodeField.setName("groupCodeField");
        // The EL path goes through usergroup, so replacing the whole Usergroup with setEntity
        // refreshes this field, not just a change to groupCode.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${usergroup.groupCode}"), groupCodeField, BeanProperty.create("text"));
        // A null groupCode shows as an empty field; the unreadable value covers a null usergroup,
        // where the path cannot be read at all.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("Code:");

        // 20 columns by 5 rows only sets the area's preferred size inside the scroll pane; the
        // layout may stretch it.
        rightsField.setColumns(20);
        rightsField.setRows(5);
        rightsField.setEnabled(false);
        rightsField.setName("rightsField");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${usergroup.rights}"), rightsField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // From here on the layout places the scroll pane, not the text area itself.
        jScrollPane1.setViewportView(rightsField);

        jLabel2.setText("Rights:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Labels share one right-aligned column, and both inputs share a second column with
        // preferred width 473 that takes all extra width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel1)
                                .addComponent(jLabel2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(groupCodeField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE))
                        .addContainerGap())
                );
        // The code row is baseline-aligned and held at its preferred height, while the rights row
        // starts at 120 and takes any extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(groupCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel2)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE))
                        .addContainerGap())
                );

        // Bound last, once both bindings are added, so the fields pick up the container's current
        // Usergroup values at once.
        bindingGroup.bind();
    }
}
