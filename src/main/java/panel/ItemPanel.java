/*
 * Edits an Item through fourteen controls (text fields, combo boxes, formatted number fields and
 * BaseLookup pickers), each bound READ_WRITE to a property of the item held by an EntityContainer.
 * initComponents creates the controls, binds each one through the bind helper and lays them out in
 * two columns of seven label and field rows. The constructor then gives the EntityManager to the
 * four lookups and registers the code field as editable on add and twelve other controls as always
 * editable. getEntity and setEntity only read and replace the container's item.
 */
package panel;

import converter.DoubleConverter;
import converter.FloatConverter;
import converter.ItemTypeConverter;

import entity.Item;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * This panel is designed to work with the Item entity. The item group lookup is in neither
 * editable list: the owning form adds it through getItemGroupCodeField().
 */
public class ItemPanel extends BasePanel {

    private JTextField itemCodeField;
    private BaseLookup itemGroupCodeField;
    private JTextField itemDescField;
    private JTextField itemSpecsField;
    private JTextField itemcolorField;
    private JComboBox typeField;
    private JComboBox statusField;
    private BaseLookup buyUnitField;
    private BaseLookup useUnitField;
    private JFormattedTextField conversionField;
    private JFormattedTextField costField;
    private JFormattedTextField sellingPriceField;
    private JFormattedTextField specialPriceField;
    private BaseLookup partCodeField;
    private EntityContainer entityContainer;
    private BindingGroup bindingGroup;

    /**
     * The lookups exist only after initComponents, so the entity manager calls and the
     * registrations must follow it.
     */
    public ItemPanel(EntityManager entityManager) {
        initComponents();
        itemGroupCodeField.setEntityManager(entityManager);
        buyUnitField.setEntityManager(entityManager);
        useUnitField.setEntityManager(entityManager);
        partCodeField.setEntityManager(entityManager);
        addBaseEditableOnAdd(itemCodeField);
        addBaseEditableAlways(itemDescField);
        addBaseEditableAlways(itemSpecsField);
        addBaseEditableAlways(itemcolorField);
        addBaseEditableAlways(typeField);
        addBaseEditableAlways(statusField);
        addBaseEditableAlways(buyUnitField);
        addBaseEditableAlways(useUnitField);
        addBaseEditableAlways(conversionField);
        addBaseEditableAlways(costField);
        addBaseEditableAlways(sellingPriceField);
        addBaseEditableAlways(specialPriceField);
        addBaseEditableAlways(partCodeField);
    }

    @Override
    public Object getEntity() {
        return entityContainer.getItem();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Item object throws ClassCastException here, while null passes through. All
        // bindings then reload from the new item.
        entityContainer.setItem((Item) entity);
    }

    /**
     * The control returned here is the bound lookup itself, so an entity chosen through it still
     * reaches itemGroupCode via its binding.
     */
    public JComponent getItemGroupCodeField() {
        return itemGroupCodeField;
    }

    /**
     * This is the shared step for every control. It disables the control and binds the EL path
     * item.<property> READ_WRITE to the given control property, using nullValue both for a null
     * source and for an unreadable path. For example, bind("cost", costField, "value", null) links
     * item.cost to costField.value. The binding is returned so a converter can be attached before
     * the group is bound at the end of initComponents.
     */
    private Binding bind(String property, JComponent field, String fieldProperty, Object nullValue) {
        field.setEnabled(false);
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${item." + property + "}"), field, BeanProperty.create(fieldProperty));
        binding.setSourceNullValue(nullValue);
        binding.setSourceUnreadableValue(nullValue);
        bindingGroup.addBinding(binding);
        return binding;
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();

        itemCodeField = new JTextField();
        itemGroupCodeField = new BaseLookup();
        itemDescField = new JTextField();
        itemSpecsField = new JTextField();
        itemcolorField = new JTextField();
        typeField = new JComboBox();
        statusField = new JComboBox();
        buyUnitField = new BaseLookup();
        useUnitField = new BaseLookup();
        conversionField = new JFormattedTextField();
        costField = new JFormattedTextField();
        sellingPriceField = new JFormattedTextField();
        specialPriceField = new JFormattedTextField();
        partCodeField = new BaseLookup();

        itemGroupCodeField.setLookupType(BaseLookup.LookupType.Itemgroup);
        buyUnitField.setLookupType(BaseLookup.LookupType.Unitofmeasure);
        useUnitField.setLookupType(BaseLookup.LookupType.Unitofmeasure);
        partCodeField.setLookupType(BaseLookup.LookupType.Parts);
        // Each combo takes its model and its binding converter from the same object
        // (statusConverter for status, typeConverter for type), so the entries and the converted
        // values share one source.
        statusField.setModel(statusConverter.getModel());
        ItemTypeConverter typeConverter = new ItemTypeConverter();
        typeField.setModel(typeConverter.getModel());

        // Text fields take "" for a null source so they show empty text, while lookups, combos and
        // formatted fields take null.
        bind("itemCode", itemCodeField, "text", "");
        bind("itemGroupCode", itemGroupCodeField, "entity", null);
        bind("itemDesc", itemDescField, "text", "");
        bind("itemSpecs", itemSpecsField, "text", "");
        bind("itemcolor", itemcolorField, "text", "");
        bind("type", typeField, "selectedItem", null).setConverter(typeConverter);
        bind("status", statusField, "selectedItem", null).setConverter(statusConverter);
        bind("buyUnit", buyUnitField, "entity", null);
        bind("useUnit", useUnitField, "entity", null);
        // FloatConverter handles conversion and DoubleConverter handles the three money fields,
        // translating between the item's numbers and each formatted field's value.
        bind("conversion", conversionField, "value", null).setConverter(new FloatConverter());
        bind("cost", costField, "value", null).setConverter(new DoubleConverter());
        bind("sellingPrice", sellingPriceField, "value", null).setConverter(new DoubleConverter());
        bind("specialPrice", specialPriceField, "value", null).setConverter(new DoubleConverter());
        bind("partCode", partCodeField, "entity", null);

        // fields and labels are parallel arrays of fourteen entries, read column by column at
        // index c*7+r. For column 1, row 3 that gives index 10, which pairs costField with
        // "Cost:". Reordering one array without the other attaches a label to the wrong control.
        JComponent[] fields = {itemCodeField, itemGroupCodeField, itemDescField, itemSpecsField, itemcolorField, typeField, statusField,
            buyUnitField, useUnitField, conversionField, costField, sellingPriceField, specialPriceField, partCodeField};
        String[] labels = {"Code:", "Group:", "Description:", "Weight:", "Color:", "Type:", "Status:",
            "Buy Unit:", "Use Unit:", "Conversion:", "Cost:", "Selling Price:", "Special Price:", "Part:"};

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.SequentialGroup columns = layout.createSequentialGroup();
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup();
        // There is one vertical group per row, shared by both columns, so the two label and field
        // pairs in a row line up.
        GroupLayout.ParallelGroup[] rowGroups = new GroupLayout.ParallelGroup[7];
        for (int c = 0; c < 2; c++) {
            GroupLayout.ParallelGroup labelColumn = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
            GroupLayout.ParallelGroup fieldColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
            for (int r = 0; r < 7; r++) {
                JLabel label = new JLabel(labels[c * 7 + r]);
                JComponent field = fields[c * 7 + r];
                labelColumn.addComponent(label);
                fieldColumn.addComponent(field, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE);
                // Row groups are created only during the first column pass. The second pass adds
                // to the same groups, which are therefore already filled when c is 1.
                if (c == 0) {
                    rowGroups[r] = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
                    rows.addGroup(rowGroups[r]);
                }
                // Vertically each field keeps its preferred height. Horizontally it starts at 300
                // and can grow without limit.
                rowGroups[r].addComponent(label).addComponent(field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            }
            columns.addGroup(labelColumn).addGroup(fieldColumn);
        }
        layout.setHorizontalGroup(columns);
        layout.setVerticalGroup(rows);

        // The converters attached above take effect here, because this call activates every
        // binding in the group.
        bindingGroup.bind();
    }
}
