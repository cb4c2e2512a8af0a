/*
 * Shows one Terms record as a single text field bound two ways to its termCode. setEntity places
 * the record in an EntityContainer, the READ_WRITE binding reads and writes terms.termCode through
 * it, and getEntity returns the record with any edits applied.
 */
package panel;

import entity.Terms;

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
 * This panel is designed to work with the Terms entity.
 */
public class TermsPanel extends BasePanel {

    private JTextField termCodeField;
    /**
     * Source of the binding; the Terms record is reached only through its terms property.
     */
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private BindingGroup bindingGroup;

    public TermsPanel() {
        initComponents();
        // The field starts disabled and is registered for the on-add case, leaving its enabled
        // state to the inherited code.
        addBaseEditableOnAdd(termCodeField);
    }

    @Override
    public Object getEntity() {
        return entityContainer.getTerms();
    }

    @Override
    public void setEntity(Object entity) {
        // Casting rejects non-Terms values with ClassCastException; null makes terms.termCode
        // unreadable and empties the field.
        entityContainer.setTerms((Terms) entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();

        termCodeField = new JTextField();
        jLabel1 = new JLabel();

        termCodeField.setEnabled(false);
        termCodeField.setName("termCodeField");
        // Two-way link from terms.termCode to the field's text.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${terms.termCode}"), termCodeField, BeanProperty.create("text"));
        // Empty text covers both a null code and a missing record.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("Code:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Right-aligned label, related gap, then the field at 473 preferred width, growing with
        // the panel.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(termCodeField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE))
                        .addContainerGap())
                );
        // Single baseline-aligned row; the growing bottom gap keeps it at the top.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(termCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Binds after the binding is added to the group and fills the field with the current code.
        bindingGroup.bind();
    }
}
