/*
 * Edits one salesman record and the customers assigned to it. The form widgets are bound through
 * Beans Binding to the salesman property of an EntityContainer, so when setEntity swaps the
 * record, the container's change event makes every bound field reload. A separate observable
 * customer list feeds the table. setEntity refills that list from the salesman, and the plus and
 * minus buttons keep three things in step: that list, the salesman's own customer list and each
 * customer's SalesManCode. The constructor runs initComponents first because it creates the
 * container, list and entity manager that every other method reads.
 */
package panel;

import converter.FloatConverter;

import entity.Customer;
import entity.Salesman;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.CustomerDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * This panel is designed to work with the Salesman entity.
 */
public class SalesmanPanel extends BasePanel {
    /**
     * Holds a number formatted with two decimals and bound to salesman.commission through a
     * FloatConverter.
     */
    private JFormattedTextField commissionField;
    /**
     * Observable wrapper that the customer table is bound to, so adding to or removing from it
     * updates the table rows directly.
     */
    private List<Customer> customerList;
    /**
     * Exists only to produce an initially empty, typed result list for customerList.
     */
    private Query customerQuery;
    private JTable customerTable;
    /**
     * Shared binding source: every field binding reads paths of the form salesman.x from it, so it
     * must be created before any binding is built.
     */
    private EntityContainer entityContainer;
    /**
     * Starts as a manager built in initComponents and may be replaced by setEntityManager, after
     * which customer lookups in plusButtonActionPerformed go through the replacement.
     */
    private EntityManager entityManager;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JScrollPane jScrollPane2;
    private JButton minusButton;
    private JButton plusButton;
    private JTextField salesmanCodeField;
    private JTextField salesmanNameField;
    private JComboBox statusField;
    private JComboBox typeField;
    private BindingGroup bindingGroup;


    /**
     * Creates new form SalesmanPanel
     */
    public SalesmanPanel() {
        // Runs first because the calls below pass in components that initComponents creates, and
        // they would still be null before it.
        initComponents();
        // Every component passed here was disabled in initComponents, and each is handed to
        // addBaseEditableAlways once.
        addBaseEditableAlways(salesmanCodeField);
        addBaseEditableAlways(salesmanNameField);
        addBaseEditableAlways(commissionField);
        addBaseEditableAlways(statusField);
        addBaseEditableAlways(typeField);
        addBaseEditableAlways(plusButton);
        addBaseEditableAlways(minusButton);
    }


    /**
     * Returns whatever salesman the container holds, which is null until setEntity receives a
     * non-null value.
     */
    public Object getEntity() {
        return entityContainer.getSalesman();
    }

    public void setEntity(Object entity) {
        // Setting the container fires the salesman property change, and that change is what
        // refreshes code, name, commission, type and status in the bound widgets.
        entityContainer.setSalesman((Salesman) entity);
        // Clears before copying so rows from the previously shown salesman never stay in the
        // table, and a null entity leaves the table empty.
        customerList.clear();
        if (entity != null) {
            // Copies the salesman's customers into the observable list, so the table shows them
            // without the salesman's own list being bound to it.
            customerList.addAll(entityContainer.getSalesman().getCustomerList());
        }
    }


    /**
     * Replaces only the field; the query and list already built from the first manager are kept.
     */
    public void setEntityManager(EntityManager em) {
        entityManager = em;
    }


    private void initComponents() {

        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        // At design time no persistence unit is opened, so the null guards on this line and the
        // next two let a GUI builder create the panel; at run time a new factory for unit "PU" is
        // built for each panel.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 is false for every row, so the query returns no customers and only
        // serves to give the list its element type.
        customerQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT c FROM Customer c WHERE 0 = 1");
        // Wraps the empty result so that list changes notify the table binding.
        customerList = Beans.isDesignTime() ? Collections.emptyList() : (List<Customer>) ObservableCollections.observableList(customerQuery.getResultList());
        jLabel2 = new JLabel();
        salesmanCodeField = new JTextField();
        jLabel6 = new JLabel();
        statusField = new JComboBox<>();
        salesmanNameField = new JTextField();
        jLabel1 = new JLabel();
        commissionField = new JFormattedTextField();
        jLabel4 = new JLabel();
        jScrollPane2 = new JScrollPane();
        customerTable = new JTable();
        minusButton = new JButton();
        plusButton = new JButton();
        typeField = new JComboBox<>();
        jLabel5 = new JLabel();

        jLabel2.setText("Name:");
        jLabel2.setName("jLabel2");

        salesmanCodeField.setEnabled(false);
        salesmanCodeField.setName("salesmanCodeField");
        // When the salesman or its code is null, the source null and unreadable values below make
        // the field show an empty string instead of failing.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${salesman.salesManCode}"), salesmanCodeField, BeanProperty.create("text"), "salesmanCodeFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel6.setText("Status:");
        jLabel6.setName("jLabel6");

        // statusConverter supplies both the combo's items and the converter set below, so the
        // items offered match the values the converter translates to and from salesman.status.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${salesman.status}"), statusField, BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        salesmanNameField.setEnabled(false);
        salesmanNameField.setName("salesmanNameField");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${salesman.salesManName}"), salesmanNameField, BeanProperty.create("text"), "salesmanNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("Code:");
        jLabel1.setName("jLabel1");

        // The pattern groups thousands and keeps two decimals, so a commission of 1234.5 displays
        // as 1,234.50.
        commissionField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        commissionField.setEnabled(false);
        commissionField.setName("commissionField");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${salesman.commission}"), commissionField, BeanProperty.create("value"), "commissionFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new FloatConverter());
        bindingGroup.addBinding(binding);

        jLabel4.setText("% Commission:");
        jLabel4.setName("jLabel4");

        jScrollPane2.setName("jScrollPane2");

        customerTable.setName("customerTable");

        // Binds rows to customerList; both columns are marked not editable, so the table only
        // displays customer code and name.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, customerList, customerTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${customerCode}"));
        columnBinding.setColumnName("Code");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${customerName}"));
        columnBinding.setColumnName("Name");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(customerTable);

        // minusButtonActionPerformed does the detaching work for this button.
        minusButton.setText("-");
        minusButton.setEnabled(false);
        minusButton.setName("minusButton");
        minusButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                minusButtonActionPerformed(evt);
            }
        });

        plusButton.setText("+");
        plusButton.setEnabled(false);
        plusButton.setName("plusButton");
        plusButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                plusButtonActionPerformed(evt);
            }
        });

        // The two strings are written as they are into salesman.type through the binding below,
        // which sets no converter or null values.
        typeField.setModel(new DefaultComboBoxModel<>(new String[] { "Freelance", "In-house" }));
        typeField.setEnabled(false);
        typeField.setName("typeField");
        // Unlike the other field bindings, this one is given no name and no null or unreadable
        // values.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${salesman.type}"), typeField, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        jLabel5.setText("Type:");
        jLabel5.setName("jLabel5");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                        .addComponent(jLabel1)
                                                        .addComponent(jLabel2)
                                                        .addComponent(jLabel4)
                                                        .addComponent(jLabel6)
                                                        .addComponent(jLabel5))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(commissionField)
                                                        .addComponent(salesmanCodeField)
                                                        .addComponent(statusField, 0, 619, Short.MAX_VALUE)
                                                        .addComponent(salesmanNameField, GroupLayout.Alignment.TRAILING)
                                                        .addComponent(typeField, 0, -1, Short.MAX_VALUE)))
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jScrollPane2)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                        .addComponent(minusButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(plusButton, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE))))
                                .addContainerGap())
        );
        // Rows are stacked in the order code, name, commission, type and status, which differs
        // from the label order in the horizontal group; the table gets all remaining height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(salesmanCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel1))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(salesmanNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel2))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(commissionField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel4))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(typeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel5))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel6))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(plusButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(minusButton)
                                                .addContainerGap(82, Short.MAX_VALUE))
                                        .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)))
        );

        // Gives the status label and combo the same height so they line up.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] { jLabel6, statusField });

        // Called after every binding has been added, so each one is bound here and the widgets
        // pull their starting values from the container.
        bindingGroup.bind();
    }


    /**
     * Removes the selected customer from the salesman; with no row selected the index is -1 and
     * nothing changes.
     */
    private void minusButtonActionPerformed(ActionEvent evt) {
        Salesman salesman = entityContainer.getSalesman();
        if (customerTable.getSelectedRow() != -1) {
            // convertRowIndexToModel maps the visible row to its index in customerList, so the
            // correct customer is taken even if the view order differs from the list order.
            Customer customer = customerList.get(customerTable.convertRowIndexToModel(customerTable.getSelectedRow()));
            // Updates both the displayed list and the salesman's own list, then clears the
            // customer's link, so all three agree; this method makes these changes only to the
            // objects in memory.
            customerList.remove(customer);
            salesman.getCustomerList().remove(customer);
            customer.setSalesManCode(null);
        }
    }


    /**
     * Lets the user pick customers and assigns each picked customer to the current salesman.
     */
    private void plusButtonActionPerformed(ActionEvent evt) {
        Salesman salesman = entityContainer.getSalesman();
        // The extra clause limits the dialog to customers whose SalesManCode is null, so customers
        // already assigned elsewhere are not offered.
        CustomerDialog customerdialog = new CustomerDialog(null, " AND customer.SalesManCode IS NULL ", entityManager);
        // Data is loaded before the dialog is shown, so the list is filled when it appears.
        customerdialog.loadData();
        customerdialog.setVisible(true);
        // A null primary key is taken to mean nothing was chosen, and then the key list is not
        // read.
        if (customerdialog.getPrimaryKey() != null) {
            for (int i = 0; i < customerdialog.getPrimaryKeyList().size(); i++) {
                // Each key is looked up through the current entityManager. If two keys are chosen,
                // two customers are fetched, linked to the salesman and added as two new table
                // rows.
                Customer customer = entityManager.find(Customer.class, customerdialog.getPrimaryKeyList().get(i));
                customer.setSalesManCode(salesman);
                customerList.add(customer);
                salesman.getCustomerList().add(customer);
            }
        }
    }

}
