/*
 * Edits a Customer through a Swing form with code and name text fields, two BaseLookup pickers for
 * terms and agent, and a formatted credit limit field. All of them are bound read-write to the
 * customer held by an EntityContainer. setEntity and getEntity move the customer in and out of
 * that container, and every binding resolves its path through it. The fields start disabled, and
 * the constructor files the code field as editable on add and the other four as always editable
 * for the owning form. The bindings go live only when initComponents ends with bind().
 */
package panel;

import converter.DoubleConverter;

import entity.Customer;

import java.text.DecimalFormat;

import javax.swing.GroupLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * This panel is designed to work with the Customer entity.
 */
public class CustomerPanel extends BasePanel {

    private JTextField customerCodeField;
    private JTextField customerNameField;
    /**
     * This is a lookup picker, not a text field; its entity property is bound to
     * customer.termCode.
     */
    private BaseLookup termCodeField;
    /**
     * The agent picker is bound the same way, to customer.salesManCode.
     */
    private BaseLookup salesManCodeField;
    /**
     * Holds a numeric value formatted with grouping and two decimals, and it is bound through its
     * value property rather than its text.
     */
    private JFormattedTextField creditLimitField;
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private BindingGroup bindingGroup;

    public CustomerPanel() {
        // This must come first, because the components registered below are only created inside
        // initComponents.
        initComponents();
        addBaseEditableOnAdd(customerCodeField);
        addBaseEditableAlways(customerNameField);
        addBaseEditableAlways(termCodeField);
        addBaseEditableAlways(salesManCodeField);
        addBaseEditableAlways(creditLimitField);
    }

    @Override
    public Object getEntity() {
        return entityContainer.getCustomer();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Customer argument makes the cast throw ClassCastException; null passes the cast.
        entityContainer.setCustomer((Customer) entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();

        customerCodeField = new JTextField();
        customerNameField = new JTextField();
        termCodeField = new BaseLookup();
        salesManCodeField = new BaseLookup();
        creditLimitField = new JFormattedTextField();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();

        // Every field starts disabled and is only enabled through the lists kept by BasePanel.
        customerCodeField.setEnabled(false);
        customerCodeField.setName("customerCodeField");
        // Text fields map a null or unreadable source to an empty string, so a missing value shows
        // as blank text.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer.customerCode}"), customerCodeField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("Code:");

        customerNameField.setEnabled(false);
        customerNameField.setName("customerNameField");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer.customerName}"), customerNameField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Name:");

        termCodeField.setLookupType(BaseLookup.LookupType.Terms);
        termCodeField.setEnabled(false);
        termCodeField.setName("termCodeField");
        // This binding moves whole values through the lookup's entity property rather than text,
        // so null and unreadable sources map to null instead of an empty string.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer.termCode}"), termCodeField, BeanProperty.create("entity"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel3.setText("Terms:");

        salesManCodeField.setLookupType(BaseLookup.LookupType.Salesman);
        salesManCodeField.setEnabled(false);
        salesManCodeField.setName("salesManCodeField");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer.salesManCode}"), salesManCodeField, BeanProperty.create("entity"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel4.setText("Agent:");

        // The pattern #,##0.00 shows 12500 as 12,500.00 and 0.5 as 0.50, always with two decimals
        // and a comma between each group of thousands.
        NumberFormatter creditLimitFormatter = new NumberFormatter(new DecimalFormat("#,##0.00"));
        // The field commits on every valid edit, so its value, and through the binding
        // creditLimit, updates while the user types rather than only when focus leaves or Enter is
        // pressed.
        creditLimitFormatter.setCommitsOnValidEdit(true);
        creditLimitField.setFormatterFactory(new DefaultFormatterFactory(creditLimitFormatter));
        creditLimitField.setEnabled(false);
        creditLimitField.setName("creditLimitField");
        // Binding to value rather than text means the binding sees the parsed number, and
        // DoubleConverter sits between that value and creditLimit.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer.creditLimit}"), creditLimitField, BeanProperty.create("value"));
        // A null credit limit leaves the field's value null, and the number formatter shows a null
        // value as empty text.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        jLabel5.setText("Credit Limit:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The labels form a right-aligned column. Each input has a preferred width of 473 and
        // stretches to Short.MAX_VALUE with the panel.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel1)
                                .addComponent(jLabel2)
                                .addComponent(jLabel3)
                                .addComponent(jLabel4)
                                .addComponent(jLabel5))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(customerCodeField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
                                .addComponent(customerNameField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
                                .addComponent(termCodeField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
                                .addComponent(salesManCodeField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
                                .addComponent(creditLimitField, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE))
                        .addContainerGap())
                );
        // Text rows align label and field on the baseline, while the two BaseLookup rows are
        // centered instead. The final unbounded gap keeps spare height below the credit limit row.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(customerCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel2)
                                .addComponent(customerNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                .addComponent(jLabel3)
                                .addComponent(termCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                .addComponent(jLabel4)
                                .addComponent(salesManCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel5)
                                .addComponent(creditLimitField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Only here do the five bindings start, loading the current customer values into the
        // components.
        bindingGroup.bind();
    }
}
