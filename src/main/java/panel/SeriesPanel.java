/*
 * Shows one Series record in two text fields, its code and its last number, and keeps them in step
 * with it through Beans Binding. setEntity stores the record in an EntityContainer. Two READ_WRITE
 * bindings read series.seriesCode and series.lastNo from that container and write field edits back
 * to it. getEntity returns whatever the container holds, so the record handed in comes back with
 * those edits. The layout puts right-aligned labels in one column and widening fields in the next.
 */
package panel;

import entity.Series;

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
 * This panel is designed to work with the Series entity.
 */
public class SeriesPanel extends BasePanel {

    private JTextField seriesCodeField;
    private JTextField lastNoField;
    /**
     * Source of every binding in this panel; getEntity and setEntity read and write its series
     * property instead of keeping the record in a field here.
     */
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    /**
     * Collects both bindings so that a single bind() call at the end of initComponents starts them
     * together.
     */
    private BindingGroup bindingGroup;

    public SeriesPanel() {
        initComponents();
        // Both fields are created disabled in initComponents; the code field goes to the on-add
        // registration and the last number to the always registration, and any enabling after that
        // is left to the inherited code.
        addBaseEditableOnAdd(seriesCodeField);
        addBaseEditableAlways(lastNoField);
    }

    @Override
    public Object getEntity() {
        return entityContainer.getSeries();
    }

    @Override
    public void setEntity(Object entity) {
        // Anything but a Series throws ClassCastException here; null passes the cast, after which
        // series.seriesCode cannot be read and the fields fall back to the empty unreadable value,
        // once the container reports the change to its observers.
        entityContainer.setSeries((Series) entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();

        seriesCodeField = new JTextField();
        lastNoField = new JTextField();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();

        seriesCodeField.setEnabled(false);
        seriesCodeField.setName("seriesCodeField");
        // The EL path goes from entityContainer to series to seriesCode; READ_WRITE pushes the
        // value into the field's text and copies typed text back into the record.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${series.seriesCode}"), seriesCodeField, BeanProperty.create("text"));
        // A null seriesCode shows as empty text rather than as a null value in the field.
        binding.setSourceNullValue("");
        // Used while series itself is null, so an empty panel shows blank fields.
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("Code:");

        lastNoField.setEnabled(false);
        lastNoField.setName("lastNoField");
        // Same two-way pattern as the code field, on series.lastNo, with the same empty-text
        // fallbacks.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${series.lastNo}"), lastNoField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Last No:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Columns: container gap, labels with their right edges aligned, a related gap, then the
        // fields; each field prefers 473 pixels and may grow to Short.MAX_VALUE, so extra width
        // goes to the fields.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel1)
                                .addComponent(jLabel2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(seriesCodeField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
                                .addComponent(lastNoField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE))
                        .addContainerGap())
                );
        // Rows align label and field on their text baseline and keep the field at its preferred
        // height; the last gap can grow without limit, so extra height collects below the rows.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(seriesCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel2)
                                .addComponent(lastNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // bind() starts only the bindings already added and loads the current values into the
        // fields, so it has to follow every addBinding call.
        bindingGroup.bind();
    }
}
