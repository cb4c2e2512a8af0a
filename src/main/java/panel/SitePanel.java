/*
 * Shows one Site record as a code text field and an area lookup, both bound two ways to it through
 * Beans Binding. setEntity stores the record in an EntityContainer, whose site property is the
 * root of both EL paths, and getEntity hands the same record back. The code binds to the field's
 * text, while the area is passed whole to the lookup's entity property. Labels form a
 * right-aligned column beside the stretching inputs.
 */
package panel;

import entity.Site;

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
 * This panel is designed to work with the Site entity.
 */
public class SitePanel extends BasePanel {

    private JTextField siteCodeField;
    /**
     * A BaseLookup rather than a text field, so it is bound through its entity property instead of
     * text.
     */
    private BaseLookup areaCodeField;
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private BindingGroup bindingGroup;

    public SitePanel() {
        initComponents();
        // Both inputs start disabled; the code is registered for the on-add case and the area for
        // the always case, leaving enabling to the inherited code.
        addBaseEditableOnAdd(siteCodeField);
        addBaseEditableAlways(areaCodeField);
    }

    @Override
    public Object getEntity() {
        return entityContainer.getSite();
    }

    @Override
    public void setEntity(Object entity) {
        // Casting throws for non-Site values; null leaves both paths unreadable, giving an empty
        // code and a null area.
        entityContainer.setSite((Site) entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();

        siteCodeField = new JTextField();
        areaCodeField = new BaseLookup();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();

        siteCodeField.setEnabled(false);
        siteCodeField.setName("siteCodeField");
        // Two-way link between site.siteCode and the field's text, read through the container's
        // site property.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${site.siteCode}"), siteCodeField, BeanProperty.create("text"));
        // Empty text stands in for a null code and for a missing site.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("Code:");

        // The lookup type is set before the binding is created, so the lookup already has its type
        // when bind() pushes the first value into it.
        areaCodeField.setLookupType(BaseLookup.LookupType.Area);
        areaCodeField.setEnabled(false);
        areaCodeField.setName("areaCodeField");
        // Passes the areaCode value itself, not its text, to the lookup's entity property, and
        // writes whatever the lookup holds back to site.areaCode.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${site.areaCode}"), areaCodeField, BeanProperty.create("entity"));
        // Null rather than empty text, because the target is an entity property and not a String.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel2.setText("Area:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Both inputs prefer 473 pixels and absorb extra width; labels sit right-aligned in their
        // own column.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel1)
                                .addComponent(jLabel2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(siteCodeField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
                                .addComponent(areaCodeField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE))
                        .addContainerGap())
                );
        // The area row aligns by vertical center instead of baseline, which does not depend on the
        // lookup component reporting a text baseline.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                .addComponent(jLabel2)
                                .addComponent(areaCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Connects both bindings at once after they are all in the group.
        bindingGroup.bind();
    }
}
