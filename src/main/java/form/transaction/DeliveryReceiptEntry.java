/*
 * A Swing screen for delivery receipts: a left table of 'DR' Withdrawalsummary headers loaded by a
 * filter, and a right pane that edits the selected header and its Withdrawal lines. Lines are
 * added by picking lines with outstanding quantity from 'SI' transactions in WithdrawalAddDialog.
 * Each new line points back to its source line through tempID and is added to that line's delivery
 * list, and recomputeDelivered sums those deliveries into the source's delivered quantity.
 * BaseTransaction drives add, edit, save and delete through the hooks overridden here.
 * updateButtonState sets the buttons from form state, record status and user rights after each
 * selection, filter or state change.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import editor.DoubleEditor;

import entity.Transactiontype;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.table.TableRowSorter;

import lookup.BaseLookup;
import lookup.WithdrawalAddDialog;

import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.TransactionStatusRenderer;

public class DeliveryReceiptEntry extends BaseTransaction {

    private JButton addButton;
    private JButton addItemButton;
    private JButton approveButton;
    private BaseLookup approvedByField;
    private JButton cancelButton;
    private JTextField checkerField;
    private JButton checkListButton;
    private BaseLookup customerField;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JDateChooser deliveryDateField;
    private JButton deliverySlipButton;
    private JTextField documentNoFilter;
    private JTextField driverField;
    private JButton editButton;
    /**
     * Used by every query, find, refresh, merge and commit in this form, and also handed to the
     * base class and to WithdrawalAddDialog.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JSplitPane jSplitPane1;
    private JPanel leftPanel;
    private BaseLookup preparedByField;
    private JButton printButton;
    private JButton printNoPriceButton;
    private JTextField reasonField;
    private JDateChooser receivedDateField;
    private JPanel rightPanel;
    private JButton saveButton;
    private JTextField statementNoField;
    private JTable summaryTable;
    private JDateChooser toDateFilter;
    private JTextField totalField;
    private JTextField truckField;
    private JTextField withdrawalNoField;
    private JTable withdrawalTable;
    /**
     * Detail lines shown in withdrawalTable; rowSelectionChanged rebuilds it from the selected
     * header, and the add and remove handlers also change it directly.
     */
    private List<Withdrawal> withdrawalList;
    private Query withdrawalQuery;
    /**
     * Rows behind summaryTable; it starts empty and performFilter clears and refills it on each
     * Load.
     */
    private List<Withdrawalsummary> withdrawalsummaryList;
    private Query withdrawalsummaryQuery;
    private BindingGroup bindingGroup;

    /**
     * Builds the components, then registers them with BaseTransaction so the inherited add, save,
     * cancel, edit, delete, post and print flow drives this form.
     */
    public DeliveryReceiptEntry() {
        initComponents();

        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(withdrawalsummaryList);
        setBaseClass(Withdrawalsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);

        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBasePostButton(approveButton);
        setBasePrintButton(printButton);

        // The customer lookup goes in the group registered as editable on add; every other header
        // field and both detail buttons go in the always-editable group.
        addBaseEditableOnAdd(customerField);
        addBaseEditableAlways(deliveryDateField);
        addBaseEditableAlways(receivedDateField);
        addBaseEditableAlways(driverField);
        addBaseEditableAlways(checkerField);
        addBaseEditableAlways(truckField);
        addBaseEditableAlways(reasonField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteDetailButton);

        // The date filters are passed to setFieldProperties separately, because they take part in
        // loading rather than in editing a record.
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);

        // Any change to the detail table model, such as a quantity edit or a line added or
        // removed, recomputes the displayed total.
        withdrawalTable.getModel().addTableModelListener(e -> refreshTotal());
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // At design time no persistence unit is opened and both lists fall back to empty lists, so
        // the layout can be built without a database.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 matches no rows, so both observable lists start empty until a Load
        // or a selection fills them.
        withdrawalsummaryQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawalsummary w WHERE 0 = 1");
        withdrawalsummaryList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(withdrawalsummaryQuery.getResultList());
        withdrawalQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawal w WHERE 0 = 1");
        withdrawalList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(withdrawalQuery.getResultList());
        withdrawalNoField = new JTextField();
        statementNoField = new JTextField();
        driverField = new JTextField();
        checkerField = new JTextField();
        truckField = new JTextField();
        reasonField = new JTextField();
        totalField = new JTextField();
        documentNoFilter = new JTextField();
        deliveryDateField = new JDateChooser();
        receivedDateField = new JDateChooser();
        fromDateFilter = new JDateChooser();
        toDateFilter = new JDateChooser();
        customerField = new BaseLookup();
        preparedByField = new BaseLookup();
        approvedByField = new BaseLookup();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();
        approveButton = new JButton();
        printButton = new JButton();
        printNoPriceButton = new JButton();
        deliverySlipButton = new JButton();
        checkListButton = new JButton();
        addItemButton = new JButton();
        deleteDetailButton = new JButton();
        filterButton = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        jLabel15 = new JLabel();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        jPanel2 = new JPanel();
        leftPanel = new JPanel();
        rightPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        jScrollPane2 = new JScrollPane();
        jSeparator1 = new JSeparator();
        jSplitPane1 = new JSplitPane();
        summaryTable = new JTable();
        withdrawalTable = new JTable();

        setResizable(true);

        jSplitPane1.setDividerLocation(420);

        jLabel1.setText("System No:");
        jLabel2.setText("DR Date:");
        jLabel3.setText("Customer:");
        jLabel4.setText("Received Date:");
        jLabel5.setText("S.O. No:");
        jLabel10.setText("Driver:");
        jLabel11.setText("Checker:");
        jLabel12.setText("Truck:");
        jLabel13.setText("Reason:");
        jLabel7.setText("Prepared By:");
        jLabel8.setText("Approved By:");
        jLabel15.setText("Total:");

        withdrawalNoField.setEnabled(false);

        // READ_WRITE bindings follow summaryTable's selected element: changing the selection
        // refreshes the field, and editing the field writes back into that Withdrawalsummary; a
        // null or unreadable source shows an empty string.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.withdrawalNo}"), withdrawalNoField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        deliveryDateField.setDateFormatString(dateFormat);
        deliveryDateField.setEnabled(false);

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.deliveryDate}"), deliveryDateField, BeanProperty.create("date"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        customerField.setEnabled(false);
        customerField.setLookupType(BaseLookup.LookupType.Customer);

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.customerCode}"), customerField, BeanProperty.create("entity"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        receivedDateField.setDateFormatString(dateFormat);
        receivedDateField.setEnabled(false);

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.receivedDate}"), receivedDateField, BeanProperty.create("date"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        statementNoField.setEnabled(false);

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.statementNo}"), statementNoField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        driverField.setEnabled(false);

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.driver}"), driverField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        checkerField.setEnabled(false);

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.checker}"), checkerField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        truckField.setEnabled(false);

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.truck}"), truckField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        reasonField.setEnabled(false);

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.reason}"), reasonField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        preparedByField.setEnabled(false);
        preparedByField.setLookupType(BaseLookup.LookupType.User);

        // Prepared By and Approved By use READ bindings, so the lookups only display the users and
        // never write a user back into the record.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ, summaryTable, ELProperty.create("${selectedElement.preparedBy}"), preparedByField, BeanProperty.create("entity"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(BaseLookup.LookupType.User);

        binding = Bindings.createAutoBinding(UpdateStrategy.READ, summaryTable, ELProperty.create("${selectedElement.approvedBy}"), approvedByField, BeanProperty.create("entity"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        totalField.setEditable(false);
        totalField.setHorizontalAlignment(JTextField.RIGHT);

        addButton.setMnemonic('A');
        addButton.setText("Add");

        editButton.setMnemonic('E');
        editButton.setText("Edit");

        deleteButton.setText("Delete");

        saveButton.setMnemonic('S');
        saveButton.setText("Save");

        cancelButton.setText("Cancel");

        approveButton.setText("Approve");
        approveButton.addActionListener(this::approveButtonActionPerformed);

        printButton.setMnemonic('P');
        printButton.setText("Print DR");
        printButton.addActionListener(this::printButtonActionPerformed);

        printNoPriceButton.setText("DR No Price");
        printNoPriceButton.addActionListener(this::printNoPriceButtonActionPerformed);

        deliverySlipButton.setText("Delivery Slip");
        deliverySlipButton.addActionListener(this::deliverySlipButtonActionPerformed);

        checkListButton.setText("Check List");
        checkListButton.addActionListener(this::checkListButtonActionPerformed);

        withdrawalTable.setRowHeight(20);

        // The column order fixes the indices used below: 0 '#', 2 Description, 4 Ordered, 5
        // Quantity, 6 Price, 7 Amount. Quantity is the only column not marked read-only, and
        // updateButtonState also turns its editing on or off.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, withdrawalList, withdrawalTable, "withdrawalTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${seq}"));
        columnBinding.setColumnName("#");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${tempID.withdrawalNo.withdrawalNo}"));
        columnBinding.setColumnName("S.O. No.");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemcolor}"));
        columnBinding.setColumnName("Color");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${tempID.releasedQuantity}"));
        columnBinding.setColumnName("Ordered");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${releasedQuantity}"));
        columnBinding.setColumnName("Quantity");
        columnBinding.setColumnClass(Double.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding.bind();
        jScrollPane2.setViewportView(withdrawalTable);
        // Columns exist only after the binding is bound, so the width, renderer and editor setup
        // runs only when they were created.
        if (withdrawalTable.getColumnModel().getColumnCount() > 0) {
            withdrawalTable.getColumnModel().getColumn(0).setPreferredWidth(20);
            withdrawalTable.getColumnModel().getColumn(2).setPreferredWidth(200);
            withdrawalTable.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
            // Quantity edits go through a DoubleEditor with the grouped pattern, so a value such
            // as 1,250.5 displays as typed and is parsed back to a Double.
            withdrawalTable.getColumnModel().getColumn(5).setCellEditor(new DoubleEditor("#,##0.##"));
            withdrawalTable.getColumnModel().getColumn(5).setCellRenderer(quantityRenderer);
            withdrawalTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
            withdrawalTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
        }

        addItemButton.setMnemonic('t');
        addItemButton.setText("Add Item");
        addItemButton.addActionListener(this::addItemButtonActionPerformed);

        deleteDetailButton.setText("Remove Item");
        deleteDetailButton.addActionListener(this::deleteDetailButtonActionPerformed);

        GroupLayout rightPanelLayout = new GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel3)
                    .addComponent(jLabel5)
                    .addComponent(jLabel10)
                    .addComponent(jLabel12)
                    .addComponent(jLabel7))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(withdrawalNoField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addComponent(customerField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addComponent(statementNoField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addComponent(driverField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addComponent(truckField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addComponent(preparedByField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel4)
                    .addComponent(jLabel13)
                    .addComponent(jLabel11)
                    .addComponent(jLabel15)
                    .addComponent(jLabel8))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(deliveryDateField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(receivedDateField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(reasonField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(checkerField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(totalField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(approvedByField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(addButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(editButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(deleteButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(saveButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(approveButton)
                .addContainerGap())
            .addComponent(jSeparator1)
            .addComponent(jScrollPane2)
            .addGroup(Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(printButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(printNoPriceButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(deliverySlipButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(checkListButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(addItemButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(deleteDetailButton)
                .addContainerGap())
        );
        rightPanelLayout.setVerticalGroup(
            rightPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(rightPanelLayout.createParallelGroup(Alignment.CENTER)
                    .addComponent(jLabel1)
                    .addComponent(withdrawalNoField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(deliveryDateField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(Alignment.CENTER)
                    .addComponent(jLabel3)
                    .addComponent(customerField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(receivedDateField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(Alignment.CENTER)
                    .addComponent(jLabel5)
                    .addComponent(statementNoField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel13)
                    .addComponent(reasonField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(Alignment.CENTER)
                    .addComponent(jLabel10)
                    .addComponent(driverField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11)
                    .addComponent(checkerField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(Alignment.CENTER)
                    .addComponent(jLabel12)
                    .addComponent(truckField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15)
                    .addComponent(totalField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(Alignment.CENTER)
                    .addComponent(jLabel7)
                    .addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8)
                    .addComponent(approvedByField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(editButton)
                    .addComponent(deleteButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(approveButton))
                .addGap(7, 7, 7)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(printButton)
                    .addComponent(printNoPriceButton)
                    .addComponent(deliverySlipButton)
                    .addComponent(checkListButton)
                    .addComponent(addItemButton)
                    .addComponent(deleteDetailButton))
                .addContainerGap())
        );

        jSplitPane1.setRightComponent(rightPanel);

        fromDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setDateFormatString(dateFormat);

        jLabel16.setText("Date:");
        jLabel17.setText("Search:");

        filterButton.setMnemonic('L');
        filterButton.setText("Load");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jLabel16)
                    .addComponent(jLabel17))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(fromDateFilter, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(toDateFilter, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(documentNoFilter)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(filterButton)))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.CENTER)
                    .addComponent(jLabel16)
                    .addComponent(fromDateFilter, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel17)
                    .addComponent(documentNoFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filterButton))
                .addGap(5, 5, 5))
        );

        // Sorting the summary is allowed, so view rows can differ from list positions; handlers
        // that read several selected rows convert them with convertRowIndexToModel.
        summaryTable.setAutoCreateRowSorter(true);

        jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, withdrawalsummaryList, summaryTable, "summaryTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalNo}"));
        columnBinding.setColumnName("System No.");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${deliveryDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${customerCode.customerName}"));
        columnBinding.setColumnName("Customer");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(150);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(new TransactionStatusRenderer());
        }

        GroupLayout leftPanelLayout = new GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
            leftPanelLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jScrollPane1)
        );
        leftPanelLayout.setVerticalGroup(
            leftPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE))
        );

        jSplitPane1.setLeftComponent(leftPanel);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1150, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
        );

        // Activates all the field bindings added above at once; the two table bindings were
        // already bound by their own bind calls.
        bindingGroup.bind();

        pack();
    }

    /**
     * Adds receipt lines for the selected header from order lines the user picks in the dialog,
     * copying each line's item, price and percentages and the quantity still undelivered.
     */
    private void addItemButtonActionPerformed(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        // The dialog is filtered by customer, so lines cannot be added before a customer is
        // chosen.
        if (withdrawalsummary.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "Select the customer first.");
            return;
        }

        // The extra condition restricts the dialog to lines of 'SI' transactions that still have
        // quantity left, where released minus delivered is greater than zero.
        WithdrawalAddDialog withdrawalDialog = new WithdrawalAddDialog(null, withdrawalsummary.getCustomerCode().getCustomerCode(), false, withdrawalsummary.getSiteCode().getSiteCode(),
                " AND withdrawalsummary.TypeCode = 'SI' AND withdrawal.ReleasedQuantity - withdrawal.DeliveredQuantity > 0 ", getBaseEntityManager());
        withdrawalDialog.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        withdrawalDialog.loadData();
        withdrawalDialog.setVisible(true);

        // Runs once for each primary key picked in the dialog; if nothing was picked, the loop
        // does nothing.
        for (int k = 0; k < withdrawalDialog.getPrimaryKeyList().size(); k++) {
            Withdrawal order = entityManager.find(Withdrawal.class, withdrawalDialog.getPrimaryKeyList().get(k));
            // The source line is refreshed from the database so that its delivered quantity
            // reflects other receipts saved since it was loaded.
            entityManager.refresh(order);

            Withdrawal withdrawal = new Withdrawal();
            withdrawal.setWithdrawalNo(withdrawalsummary);
            withdrawalsummary.getWithdrawalList().add(withdrawal);
            withdrawal.setItemCode(order.getItemCode());
            withdrawal.setPrice(order.getPrice());
            withdrawal.setPercentage1(order.getPercentage1());
            withdrawal.setPercentage2(order.getPercentage2());
            withdrawal.setPercentage3(order.getPercentage3());
            withdrawal.setPercentage4(order.getPercentage4());
            withdrawal.setPercentage5(order.getPercentage5());
            // The new line asks for only the remainder: for example, released 100 and delivered 30
            // gives a quantity of 70.
            withdrawal.setReleasedQuantity(order.getReleasedQuantity() - order.getDeliveredQuantity());
            // Both directions of the link are set: tempID on the new line and the new line in the
            // source's delivery list, which recomputeDelivered later sums.
            withdrawal.setTempID(order);
            order.getDeliveryList().add(withdrawal);
            // Numbering continues after the last shown line, so a header with three lines gives
            // the next one seq 4.
            withdrawal.setSeq(withdrawalList.size() + 1);
            withdrawalList.add(withdrawal);

            // The first source picked fills the header's S.O. number and estimated delivery date;
            // later picks leave them unchanged because the number is then no longer empty.
            if (withdrawalsummary.getStatementNo() == null || withdrawalsummary.getStatementNo().isEmpty()) {
                withdrawalsummary.setStatementNo(order.getWithdrawalNo().getWithdrawalNo());
                withdrawalsummary.setEstimateDeliveryDate(order.getWithdrawalNo().getEstimateDeliveryDate());
            }

            // Selects the new row and puts focus on the Quantity column so the user can adjust the
            // quantity straight away.
            selectRow(withdrawalTable, withdrawalList.size() - 1);
            withdrawalTable.requestFocusInWindow();
            withdrawalTable.setColumnSelectionInterval(5, 5);
        }
    }

    /**
     * Removes the selected detail lines from the current header and from their source lines, then
     * renumbers the rest.
     */
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        List<Withdrawal> list = new ArrayList<>();
        // Selected rows are collected as entities before anything is removed, because each removal
        // would shift the remaining row indices.
        for (int i = 0; i < withdrawalTable.getSelectedRows().length; i++) {
            list.add(withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRows()[i])));
        }

        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        for (Withdrawal withdrawal : list) {
            // A line with a paid amount above zero is kept, and a message is shown for each such
            // line; the other selected lines are still removed.
            if (withdrawal.getPaidAmount() > 0) {
                JOptionPane.showMessageDialog(this, "Cannot delete the withdrawal due to dependency of payments.");
            } else {
                withdrawalList.remove(withdrawal);
                withdrawalsummary.getWithdrawalList().remove(withdrawal);
                // The entity is removed from the manager as well as from both in-memory lists, so
                // it is gone from the displayed list, the header's list and the persistence
                // context.
                entityManager.remove(withdrawal);
                // After the line leaves the source's delivery list, the source's delivered
                // quantity is summed again without it.
                if (withdrawal.getTempID() != null) {
                    withdrawal.getTempID().getDeliveryList().remove(withdrawal);
                    recomputeDelivered(withdrawal.getTempID());
                }
            }
        }
        for (int x = 0; x < withdrawalList.size(); x++) {
            withdrawalList.get(x).setSeq(x + 1);
        }
        refreshTotal();
    }

    /**
     * Sets the source line's delivered quantity to the sum of released quantities over its
     * delivery list, for example 30 plus 40 gives 70, and 0 when the list is empty.
     */
    private void recomputeDelivered(Withdrawal order) {
        double delivered = 0;
        for (Withdrawal w : order.getDeliveryList()) {
            delivered += w.getReleasedQuantity();
        }
        order.setDeliveredQuantity(delivered);
    }

    /**
     * Sets status 'A', the current user and the current time on the selected header when
     * performEdit returns true.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {
        if (performEdit(entityManager, summaryTable, withdrawalsummaryList)) {
            Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
            withdrawalsummary.setStatus('A');
            // The logged-in user is merged so that the approver is an entity managed by this
            // form's EntityManager.
            withdrawalsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            withdrawalsummary.setApprovedDate(new Date());
            withdrawalsummary.update();
            // The commit relies on the transaction being active after performEdit returns true;
            // the row is then refreshed to show the new status.
            entityManager.getTransaction().commit();
            JOptionPane.showMessageDialog(this, withdrawalsummary.getWithdrawalNo() + " has been approved.");
            refreshRow(summaryTable);
        }
        // Runs whether or not the edit began, so the buttons match the record's state either way.
        updateButtonState();
    }

    /**
     * Each single-record report is run for the number of the header that fetchEntityFromList
     * returns.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        ReportLoader.showDeliveryReceipt(((Withdrawalsummary) fetchEntityFromList()).getWithdrawalNo(), entityManager);
    }

    private void printNoPriceButtonActionPerformed(ActionEvent evt) {
        ReportLoader.showDeliveryReceiptNoPrice(((Withdrawalsummary) fetchEntityFromList()).getWithdrawalNo(), entityManager);
    }

    /**
     * The delivery slip takes every selected header, with view rows converted to list positions
     * because the summary table may be sorted.
     */
    private void deliverySlipButtonActionPerformed(ActionEvent evt) {
        List<String> withdrawalNos = new ArrayList<>();
        for (int row : summaryTable.getSelectedRows()) {
            withdrawalNos.add(withdrawalsummaryList.get(summaryTable.convertRowIndexToModel(row)).getWithdrawalNo());
        }
        ReportLoader.showDeliverySlip(withdrawalNos, entityManager);
    }

    private void checkListButtonActionPerformed(ActionEvent evt) {
        ReportLoader.showCheckListReport(((Withdrawalsummary) fetchEntityFromList()).getWithdrawalNo(), entityManager);
    }

    /**
     * Shows the header's original amount with two decimals and grouping, for example 1234.5
     * becomes 1,234.50, or an empty string when no header is selected.
     */
    private void refreshTotal() {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        totalField.setText(withdrawalsummary == null ? "" : new DecimalFormat("#,##0.00").format(withdrawalsummary.getOriginalAmount()));
    }

    /**
     * Blocks a save until the header has a customer and at least one detail line, and shows a
     * message naming what is missing.
     */
    @Override
    protected boolean canSave() {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        if (withdrawalsummary.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "Customer is required.");
            return false;
        }
        if (withdrawalsummary.getWithdrawalList().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Add at least one item.");
            return false;
        }
        return true;
    }

    /**
     * Reloads the detail lines and the total for the newly selected header before the base class
     * handles the selection.
     */
    @Override
    protected void rowSelectionChanged() {
        // A new TableRowSorter has no sort keys, so any sort the user put on the detail table is
        // cleared for the next header.
        if (withdrawalTable.getRowSorter() != null) {
            withdrawalTable.setRowSorter(new TableRowSorter<>(withdrawalTable.getModel()));
        }

        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

        // The list is cleared first, so selecting nothing leaves the detail table empty.
        withdrawalList.clear();
        if (withdrawalsummary != null) {
            withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
            // Sorts by Withdrawal's natural ordering, because the header's own list order is not
            // relied on here.
            Collections.sort(withdrawalList);
        }
        refreshTotal();
        updateButtonState();

        super.rowSelectionChanged();
    }

    /**
     * Disables edit, delete and approve first and then enables each one only when the record
     * status and the user's rights allow it, so stale enabled buttons never carry over.
     */
    private void updateButtonState() {
        Withdrawalsummary w = (Withdrawalsummary) fetchEntityFromList();

        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        approveButton.setEnabled(false);

        // Quantity cells can be edited only while the form is not in the NORMAL state.
        enableColumn(withdrawalTable, "Quantity", formState != FormState.NORMAL);

        // The four report buttons need a selected header, the NORMAL state and the "<title> -
        // Print" right.
        boolean print = w != null && formState == FormState.NORMAL && LoginInfo.hasRights(baseTitle + " - Print");
        printButton.setEnabled(print);
        printNoPriceButton.setEnabled(print);
        deliverySlipButton.setEnabled(print);
        checkListButton.setEnabled(print);

        if (w != null && formState == FormState.NORMAL) {
            // Status 'N' is what performAdd sets and 'A' is what approval sets; each needs its own
            // edit right.
            if (w.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                editButton.setEnabled(true);
            }
            if (w.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                editButton.setEnabled(true);
            }
            // Status 'C' is what performDelete sets, so records that are already deleted cannot be
            // deleted again.
            if (w.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete")) {
                deleteButton.setEnabled(true);
            }
            if (w.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                approveButton.setEnabled(true);
            }
        }
    }

    /**
     * Fills in the new header from the base class with status 'N', today's date, type 'DR', the
     * user's site and the user as preparer.
     */
    @Override
    protected Object performAdd(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) super.performAdd(evt);
        withdrawalsummary.setStatus('N');
        withdrawalsummary.setDeliveryDate(new Date());
        withdrawalsummary.setTypeCode(entityManager.find(Transactiontype.class, "DR"));
        withdrawalsummary.setSiteCode(LoginInfo.getUser().getSiteCode());
        withdrawalsummary.setPreparedBy(entityManager.merge(LoginInfo.getUser()));
        return withdrawalsummary;
    }

    /**
     * Keeps the selected detail row across the base edit, refreshes each linked source line so its
     * delivered quantity reflects current data, then selects that row again.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        int row = withdrawalTable.getSelectedRow();
        super.performEdit(evt);
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        for (Withdrawal withdrawal : withdrawalsummary.getWithdrawalList()) {
            // Lines added without a source have a null tempID and are skipped.
            if (withdrawal.getTempID() != null) {
                entityManager.refresh(withdrawal.getTempID());
            }
        }
        selectRow(withdrawalTable, row);
    }

    /**
     * Runs during save: a new header gets its number from the type's series code, its site and its
     * delivery date, and every line's source has its delivered quantity recomputed.
     */
    @Override
    protected void customSave() {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        // Only headers in the ADD state get a number; an edited header keeps the number it has.
        if (formState == FormState.ADD) {
            withdrawalsummary.setWithdrawalNo(generateTransactionSeries(withdrawalsummary.getTypeCode().getSeriesCode(), withdrawalsummary.getSiteCode().getSiteCode(), withdrawalsummary.getDeliveryDate()));
        }
        for (Withdrawal withdrawal : withdrawalsummary.getWithdrawalList()) {
            recomputeDelivered(withdrawal.getTempID());
        }
        withdrawalsummary.getOriginalAmount();
    }

    /**
     * Reloads the summary list with 'DR' headers whose status is not 'C', narrowed by the optional
     * text and date filters and ordered by number.
     */
    @Override
    final protected void performFilter(ActionEvent evt) {

        // Clearing first means a query that fails or finds nothing leaves an empty table rather
        // than the old rows.
        withdrawalsummaryList.clear();

        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();
        query.append(" SELECT withdrawalsummary ");
        query.append("   FROM Withdrawalsummary withdrawalsummary ");
        query.append("  WHERE withdrawalsummary.typeCode.typeCode = 'DR' ");
        query.append("    AND withdrawalsummary.status <> 'C' ");

        // Non-empty search text is wrapped in wildcards and matched against seven fields at once;
        // for example, "ABC" is bound as "%ABC%".
        if (!documentNoFilter.getText().isEmpty()) {
            query.append("AND (withdrawalsummary.withdrawalNo LIKE :filter OR withdrawalsummary.documentNo LIKE :filter OR withdrawalsummary.statementNo LIKE :filter ");
            query.append(" OR withdrawalsummary.customerCode.customerName LIKE :filter OR withdrawalsummary.driver LIKE :filter ");
            query.append(" OR withdrawalsummary.checker LIKE :filter OR withdrawalsummary.truck LIKE :filter) ");
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }
        // Both date bounds are inclusive, and either can be left empty to leave that side open.
        if (fromDateFilter.getDate() != null) {
            query.append("AND withdrawalsummary.deliveryDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND withdrawalsummary.deliveryDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        query.append("ORDER BY withdrawalsummary.withdrawalNo ");

        withdrawalsummaryQuery = entityManager.createQuery(query.toString());

        // Only the parameters whose clauses were added are in the map, so every named parameter in
        // the query gets a value and none is left over.
        Iterator<String> keys = param.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            withdrawalsummaryQuery.setParameter(key, param.get(key));
        }

        withdrawalsummaryList.addAll(withdrawalsummaryQuery.getResultList());

        updateButtonState();
    }

    /**
     * Refreshes the buttons after each state change so that editing, printing and the Quantity
     * column follow the new state.
     */
    @Override
    protected void setFormState(FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * Deletes by marking: the lines are unlinked from their sources, and the header gets status
     * 'C' with the deleting user and time.
     */
    @Override
    protected void performDelete(ActionEvent evt) {

        // Stops with a message when no header row is selected.
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        // The edit transaction is started before the confirmation, so both answers have to end it:
        // commit on yes and rollback on no.
        if (performEdit(entityManager, summaryTable, withdrawalsummaryList)) {
            Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {

                for (Withdrawal withdrawal : withdrawalsummary.getWithdrawalList()) {
                    if (withdrawal.getTempID() != null) {
                        // Each source is refreshed before unlinking so that its delivered quantity
                        // is summed from current data without this line.
                        entityManager.refresh(withdrawal.getTempID());
                        withdrawal.getTempID().getDeliveryList().remove(withdrawal);
                        recomputeDelivered(withdrawal.getTempID());
                        // Clearing tempID leaves the removed line pointing at no source.
                        withdrawal.setTempID(null);
                    }
                }

                withdrawalsummary.update();
                withdrawalsummary.setStatus('C');
                withdrawalsummary.setDeletedBy(entityManager.merge(LoginInfo.getUser()));
                withdrawalsummary.setDeletedDate(new Date());

                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                // Rolling back ends the transaction begun for the delete, so no changes stay
                // pending when the user declines.
                entityManager.getTransaction().rollback();
            }
        }

        updateButtonState();
    }
}
