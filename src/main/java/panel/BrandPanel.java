/*
 * Shows one Brand record as a Swing form of eleven fields, each bound read-write through an
 * EntityContainer to a property of its brand. The nine numeric fields bind their value rather than
 * their text, and each numeric binding goes through its own DoubleConverter. getEntity and
 * setEntity read and replace the Brand those bindings resolve against. The constructor builds and
 * binds everything in initComponents before registering fields with BasePanel. It registers the
 * code field for adding, and the name plus five numeric inputs as always editable. It never
 * registers the two totals, totalKwPerDayField or priceField, so this class never enables them.
 * Each layout row places its inputs on the left and a total or rate on the right.
 */
package panel;

import converter.DoubleConverter;

import entity.Brand;

import javax.swing.GroupLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

public class BrandPanel extends BasePanel {

    private JTextField brandCodeField;
    private JTextField brandNameField;
    /**
     * Source bean for every binding; each EL path begins at its brand property, so all eleven
     * fields follow whichever Brand it holds.
     */
    private EntityContainer entityContainer;
    private JFormattedTextField heatingField;
    /**
     * Sits on the heating row after an "x" label, and its twin servoMultiplier does the same on
     * the servo row.
     */
    private JFormattedTextField heatingMultiplier;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JFormattedTextField meralcoField;
    private JFormattedTextField priceField;
    private JFormattedTextField servoField;
    private JFormattedTextField servoMultiplier;
    /**
     * Right-hand column of the heating row; it is bound read-write like the inputs but stays
     * disabled, because the constructor never passes it to BasePanel.
     */
    private JFormattedTextField totalHeatingField;
    private JFormattedTextField totalKwPerDayField;
    private JFormattedTextField totalServoField;
    private BindingGroup bindingGroup;

    public BrandPanel() {
        initComponents();
        // Only the code is limited to the on-add group. The name, heatingField, servoField,
        // meralcoField and both multipliers go into the always group. The four remaining numeric
        // fields are left out.
        addBaseEditableOnAdd(brandCodeField);
        addBaseEditableAlways(brandNameField);
        addBaseEditableAlways(heatingField);
        addBaseEditableAlways(servoField);
        addBaseEditableAlways(meralcoField);
        addBaseEditableAlways(heatingMultiplier);
        addBaseEditableAlways(servoMultiplier);
    }

    @Override
    public Object getEntity() {
        // Returns the held Brand, carrying whatever the READ_WRITE bindings have written back from
        // the fields.
        return entityContainer.getBrand();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Brand argument throws ClassCastException. A null Brand makes every ${brand...}
        // path unreadable, so the two text fields show "" and the nine numeric fields get a null
        // value.
        entityContainer.setBrand((Brand) entity);
    }

    private void initComponents() {
        // Each binding below joins this group and stays inactive until bind() runs at the end of
        // this method.
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();

        brandNameField = new JTextField();
        jLabel2 = new JLabel();
        jLabel1 = new JLabel();
        brandCodeField = new JTextField();
        heatingField = new JFormattedTextField();
        jLabel3 = new JLabel();
        totalHeatingField = new JFormattedTextField();
        jLabel4 = new JLabel();
        servoField = new JFormattedTextField();
        totalServoField = new JFormattedTextField();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        totalKwPerDayField = new JFormattedTextField();
        jLabel7 = new JLabel();
        meralcoField = new JFormattedTextField();
        jLabel8 = new JLabel();
        priceField = new JFormattedTextField();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        heatingMultiplier = new JFormattedTextField();
        servoMultiplier = new JFormattedTextField();

        brandNameField.setEnabled(false);
        brandNameField.setName("brandNameField"); // NOI18N

        // A null name, or no Brand at all, is shown as empty text, and text typed into the field
        // is copied back to brandName.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${brand.brandName}"), brandNameField, BeanProperty.create("text"), "brandNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Name:");
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel1.setText("Code:");
        jLabel1.setName("jLabel1"); // NOI18N

        brandCodeField.setEnabled(false);
        brandCodeField.setName("brandCodeField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${brand.brandCode}"), brandCodeField, BeanProperty.create("text"), "brandCodeFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        heatingField.setEnabled(false);
        heatingField.setName("heatingField"); // NOI18N

        // Binds the formatted field's value property instead of its text. The DoubleConverter
        // therefore sits between brand.heating and the value object the field holds, while the
        // field's own formatter handles the text.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${brand.heating}"), heatingField, BeanProperty.create("value"));
        // Null rather than "" because the target is a value object, so a missing heating or Brand
        // leaves the field's value null.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        // Each numeric binding gets its own new DoubleConverter rather than one shared instance.
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        jLabel3.setText("Heating:");
        jLabel3.setName("jLabel3"); // NOI18N

        totalHeatingField.setEnabled(false);
        totalHeatingField.setName("totalHeatingField"); // NOI18N

        // Same value-plus-converter pattern, bound to brand.totalHeating, which fills the
        // right-hand column of the heating row.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${brand.totalHeating}"), totalHeatingField, BeanProperty.create("value"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        jLabel4.setText("Total Heating:");
        jLabel4.setName("jLabel4"); // NOI18N

        servoField.setEnabled(false);
        servoField.setName("servoField"); // NOI18N

        // Input for the servo row, which mirrors the heating row with a multiplier and a total.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${brand.servo}"), servoField, BeanProperty.create("value"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        totalServoField.setEnabled(false);
        totalServoField.setName("totalServoField"); // NOI18N

        // Fills the right-hand total of the servo row from brand.totalServo.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${brand.totalServo}"), totalServoField, BeanProperty.create("value"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        jLabel5.setText("Total Servo:");
        jLabel5.setName("jLabel5"); // NOI18N

        jLabel6.setText("Servo:");
        jLabel6.setName("jLabel6"); // NOI18N

        totalKwPerDayField.setEnabled(false);
        totalKwPerDayField.setName("totalKwPerDayField"); // NOI18N

        // The EL path kilowatPerDay feeds totalKwPerDayField, which sits on the left of the fourth
        // row.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${brand.kilowatPerDay}"), totalKwPerDayField, BeanProperty.create("value"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        jLabel7.setText("Total KW/ Day:");
        jLabel7.setName("jLabel7"); // NOI18N

        meralcoField.setEnabled(false);
        meralcoField.setName("meralcoField"); // NOI18N

        // Right-hand field of the fourth row; unlike the totals on that side, it is registered as
        // always editable.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${brand.meralcoKwPerHour}"), meralcoField, BeanProperty.create("value"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        jLabel8.setText("Meralco KW/ H:");
        jLabel8.setName("jLabel8"); // NOI18N

        priceField.setEnabled(false);
        priceField.setName("priceField"); // NOI18N

        // Last row, with the price on its own and no right-hand partner.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${brand.price}"), priceField, BeanProperty.create("value"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        jLabel9.setText("Price:");
        jLabel9.setName("jLabel9"); // NOI18N

        // Both "x" labels carry no binding; they only sit between a base field and its multiplier
        // in the layout.
        jLabel10.setText("x");
        jLabel10.setName("jLabel10"); // NOI18N

        jLabel11.setText("x");
        jLabel11.setName("jLabel11"); // NOI18N

        heatingMultiplier.setEnabled(false);
        heatingMultiplier.setName("heatingMultiplier"); // NOI18N

        // This READ_WRITE binding follows the same null and converter rules as the other numeric
        // fields, but its target is the heating row's multiplier.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${brand.heatingMulitiplier}"), heatingMultiplier, BeanProperty.create("value"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        servoMultiplier.setEnabled(false);
        servoMultiplier.setName("servoMultiplier"); // NOI18N

        // The servo row's multiplier, bound like its heating twin.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${brand.servoMultiplier}"), servoMultiplier, BeanProperty.create("value"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        // A fixed 11-pixel left margin is used instead of a container gap. Labels for code, name,
        // heating, servo, kilowatts per day and price form one trailing-aligned column. Code and
        // name span the full remaining width. Below them, heatingField and servoField sit in a
        // non-resizable group, so both take the same width (servoField prefers 63). Each is
        // followed by its "x" label and multiplier. The right-hand labels form their own trailing
        // column. totalHeatingField, totalServoField and meralcoField sit in a second
        // non-resizable group, so they share the 122-pixel preferred width of totalHeatingField.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(11, 11, 11)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel1)
                                .addComponent(jLabel2)
                                .addComponent(jLabel3)
                                .addComponent(jLabel6)
                                .addComponent(jLabel7)
                                .addComponent(jLabel9))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(brandNameField, GroupLayout.Alignment.TRAILING)
                                .addComponent(brandCodeField, GroupLayout.Alignment.TRAILING)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addComponent(totalKwPerDayField, GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE)
                                                .addComponent(priceField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE)
                                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                                .addComponent(servoField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 63, Short.MAX_VALUE)
                                                                .addComponent(heatingField, GroupLayout.Alignment.LEADING))
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addGroup(layout.createSequentialGroup()
                                                                        .addComponent(jLabel11)
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addComponent(servoMultiplier, GroupLayout.DEFAULT_SIZE, 48, Short.MAX_VALUE))
                                                                .addGroup(layout.createSequentialGroup()
                                                                        .addComponent(jLabel10)
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addComponent(heatingMultiplier)))))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addComponent(jLabel4)
                                                .addComponent(jLabel5)
                                                .addComponent(jLabel8))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                .addComponent(totalHeatingField, GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE)
                                                .addComponent(totalServoField)
                                                .addComponent(meralcoField))))
                        .addContainerGap())
                );
        // There are six baseline-aligned rows from top to bottom. They are code, name, heating
        // (with its multiplier and total), servo (with its multiplier and total), kilowatts per
        // day beside meralcoField, and price alone. Every text field is held at its preferred
        // height. The final gap can grow without limit, so extra vertical space collects below the
        // price row and the rows stay packed at the top.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(brandCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel2)
                                .addComponent(brandNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(heatingField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel3)
                                .addComponent(totalHeatingField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel4)
                                .addComponent(jLabel10)
                                .addComponent(heatingMultiplier, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(servoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(totalServoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel5)
                                .addComponent(jLabel6)
                                .addComponent(jLabel11)
                                .addComponent(servoMultiplier, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(totalKwPerDayField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel7)
                                .addComponent(meralcoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel8))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(priceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel9))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Activates all eleven bindings together, pulling the container's current Brand, or the
        // null fallbacks when there is none, into the fields.
        bindingGroup.bind();
    }
}
