/*
 * Edits an Itemgroup's code, description and series through an EntityContainer, with the three
 * controls bound READ_WRITE to its itemgroup property. initComponents creates each control
 * disabled with its binding, builds a three-row layout of labels and fields, and activates the
 * binding group. The constructor then registers the code field as editable on add, and the
 * description field and series lookup as always editable. getEntity and setEntity read and replace
 * the container's itemgroup, and the bindings show its values in the controls.
 */
package panel;

import entity.Itemgroup;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * This panel is designed to work with the Itemgroup entity.
 */
public class ItemgroupPanel extends BasePanel {

    private JTextField itemGroupCodeField;
    private JTextField itemGroupDescField;
    private BaseLookup seriesCodeField;
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private BindingGroup bindingGroup;

    /**
     * Registration needs the controls that initComponents creates, so it must come second.
     */
    public ItemgroupPanel() {
        initComponents();
        addBaseEditableOnAdd(itemGroupCodeField);
        addBaseEditableAlways(itemGroupDescField);
        addBaseEditableAlways(seriesCodeField);
    }

    @Override
    public Object getEntity() {
        return entityContainer.getItemgroup();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Itemgroup object throws ClassCastException here, while null passes through. The
        // three bindings then reload from the new itemgroup.
        entityContainer.setItemgroup((Itemgroup) entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();

        itemGroupCodeField = new JTextField();
        itemGroupDescField = new JTextField();
        seriesCodeField = new BaseLookup();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();

        itemGroupCodeField.setEnabled(false);
        itemGroupCodeField.setName("itemGroupCodeField");
        // The code text is read from and written to itemGroupCode, showing an empty string when
        // the value is null or the path cannot be read.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${itemgroup.itemGroupCode}"), itemGroupCodeField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("Code:");

        itemGroupDescField.setEnabled(false);
        itemGroupDescField.setName("itemGroupDescField");
        // The binding variable is reused for each control. Each binding is added to the group
        // before the variable is reassigned, so the group keeps all three.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${itemgroup.itemGroupDesc}"), itemGroupDescField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Description:");

        seriesCodeField.setLookupType(BaseLookup.LookupType.Series);
        seriesCodeField.setEnabled(false);
        seriesCodeField.setName("seriesCodeField");
        // The lookup is bound through its entity property rather than text, so the seriesCode
        // object itself is read and written, with null when the value is absent or unreadable.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${itemgroup.seriesCode}"), seriesCodeField, BeanProperty.create("entity"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel3.setText("Series:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the labels form one right-aligned column and the controls a left-aligned
        // column that starts 473 wide and stretches.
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
                                .addComponent(itemGroupCodeField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
                                .addComponent(itemGroupDescField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
                                .addComponent(seriesCodeField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE))
                        .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(itemGroupCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel2)
                                .addComponent(itemGroupDescField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                .addComponent(jLabel3)
                                .addComponent(seriesCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Activates the three bindings, which fill the controls from whatever itemgroup the
        // container holds at this point.
        bindingGroup.bind();
    }
}
