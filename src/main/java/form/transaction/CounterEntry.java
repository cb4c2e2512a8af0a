/*
 * Runs a split-pane form for counter records: the left pane searches and lists counters, and the
 * right pane edits the selected counter and the withdrawal documents (DRs and returns) attached to
 * it. Detail fields are bound to the selected row of summaryTable, so edits flow straight into
 * that Counter entity. documentList mirrors the selected counter's withdrawal list and drives the
 * lower table and the amount total. Saving stamps a CR series number on new counters and links
 * every listed document back to the counter, writing return rows through native SQL as well.
 * Approve and delete reuse performEdit and finish the open transaction themselves, and delete only
 * marks the counter with status 'C' instead of removing it.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import converter.DoubleConverter;

import entity.Counter;
import entity.Withdrawalsummary;

import java.awt.event.ActionEvent;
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
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import lookup.BaseLookup;
import lookup.CounterItemsDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.TransactionStatusRenderer;

/**
 * Counter entry form; most behaviour comes from the inherited add/edit/save workflow, and this
 * class supplies the counter-specific validation, linking, filtering and button rules.
 */
public class CounterEntry extends BaseTransaction {

    private JButton addButton;
    private JButton addItemButton;
    private JFormattedTextField amountField;
    private JButton approveButton;
    private BaseLookup approvedByField;
    private JButton cancelButton;
    private JDateChooser counterDateField;
    /**
     * Observable list behind summaryTable; it is filled and cleared in place by performFilter,
     * because the table binding and setBaseList both hold this exact instance.
     */
    private List<Counter> counterList;
    private JTextField counterNoField;
    /**
     * Starts as a query that matches nothing and is replaced on each performFilter call with the
     * JPQL built from the filter fields.
     */
    private Query counterQuery;
    private BaseLookup customerField;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JFormattedTextField discountField;
    /**
     * Working copy of the selected counter's withdrawal summaries shown in documentTable; addItem
     * and removeItem change it together with the counter's own list, and getTotal sums it.
     */
    private List<Withdrawalsummary> documentList;
    private JTable documentTable;
    private JTextField documentNoField;
    private JTextField documentNoFilter;
    private JButton editButton;
    /**
     * Single persistence context shared by the queries, lookups, dialogs and reports of this form.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JSplitPane jSplitPane1;
    private JPanel leftPanel;
    private JFormattedTextField paidAmountField;
    private BaseLookup preparedByField;
    private JButton printButton;
    private JButton printCheckButton;
    private JButton printNewButton;
    private JTextField remarksField;
    private JPanel rightPanel;
    private JButton saveButton;
    private JTable summaryTable;
    private JDateChooser toDateFilter;
    /**
     * Holds every field and table binding so they can be bound together in one step at the end of
     * initComponents.
     */
    private BindingGroup bindingGroup;

    /**
     * Builds the components first, because the setBase calls below need the created table, list,
     * entity manager and binding group instances.
     */
    public CounterEntry() {
        initComponents();

        //set base stuff
        setBaseFilterButton(filterButton);
        // The base form receives the same counterList instance that summaryTable is bound to, so
        // list changes from either side show in the table.
        setBaseTable(summaryTable);
        setBaseList(counterList);
        setBaseClass(entity.Counter.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);

        //set add, edit and save
        setBaseAddButton(addButton);
        // These buttons are handed to the base class, which attaches its own add, save, cancel,
        // edit and delete handling; only approve, print and item buttons get listeners here.
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);

        // The customer is registered as editable only on add, while date, document number,
        // remarks, discount and the item buttons are registered as editable in both add and edit.
        addBaseEditableOnAdd(customerField);
        addBaseEditableAlways(counterDateField);
        addBaseEditableAlways(documentNoField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(discountField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteDetailButton);

        // The date filters get the inherited field setup, such as the shared date format.
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
    }

    /**
     * Creates components, binds the detail fields to the selected summary row, binds both tables
     * to their observable lists and lays out the two panes.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // At design time there is no persistence unit, so the entity manager, query and list are
        // left null or empty to let the form builder render the form.
        entityManager = java.beans.Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The always-false condition makes the first load return an empty list, so nothing is read
        // until the user presses Load.
        counterQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT c FROM Counter c WHERE 0 = 1");
        // Wrapping the result in an observable list lets the JTableBinding notice rows added or
        // removed by performFilter.
        counterList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(counterQuery.getResultList());
        // Starts empty; rowSelectionChanged fills it from the selected counter.
        documentList = ObservableCollections.observableList(new ArrayList<Withdrawalsummary>());
        jSplitPane1 = new JSplitPane();
        rightPanel = new JPanel();
        jLabel1 = new JLabel();
        counterNoField = new JTextField();
        jLabel2 = new JLabel();
        counterDateField = new JDateChooser();
        jLabel3 = new JLabel();
        customerField = new BaseLookup();
        jLabel4 = new JLabel();
        documentNoField = new JTextField();
        jLabel5 = new JLabel();
        preparedByField = new BaseLookup();
        jLabel6 = new JLabel();
        approvedByField = new BaseLookup();
        jLabel7 = new JLabel();
        remarksField = new JTextField();
        jLabel8 = new JLabel();
        amountField = new JFormattedTextField();
        jLabel12 = new JLabel();
        discountField = new JFormattedTextField();
        jLabel13 = new JLabel();
        paidAmountField = new JFormattedTextField();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();
        approveButton = new JButton();
        printButton = new JButton();
        printNewButton = new JButton();
        printCheckButton = new JButton();
        jSeparator1 = new JSeparator();
        jScrollPane2 = new JScrollPane();
        documentTable = new JTable();
        addItemButton = new JButton();
        deleteDetailButton = new JButton();
        leftPanel = new JPanel();
        jLabel9 = new JLabel();
        fromDateFilter = new JDateChooser();
        jLabel10 = new JLabel();
        toDateFilter = new JDateChooser();
        jLabel11 = new JLabel();
        documentNoFilter = new JTextField();
        filterButton = new JButton();
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();

        setResizable(true);

        // Gives the filter pane roughly 420 pixels and the rest to the detail pane.
        jSplitPane1.setDividerLocation(420);

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Counter No:");

        // Counter number is never enabled for typing; customSave generates it when a new record is
        // saved.
        counterNoField.setEnabled(false);

        // READ_WRITE with selectedElement means a typed value is written into whichever Counter is
        // selected, and a null or unreadable source (no selection) shows as an empty string.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.counterNo}"), counterNoField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Date:");

        counterDateField.setDateFormatString(dateFormat);
        counterDateField.setEnabled(false);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.counterDate}"), counterDateField, BeanProperty.create("date"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Customer:");

        customerField.setEnabled(false);
        customerField.setLookupType(BaseLookup.LookupType.Customer);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.customerCode}"), customerField, BeanProperty.create("entity"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setText("Document No:");

        documentNoField.setEnabled(false);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.documentNo}"), documentNoField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel5.setText("Prepared By:");

        preparedByField.setEnabled(false);
        preparedByField.setLookupType(BaseLookup.LookupType.User);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.preparedBy}"), preparedByField, BeanProperty.create("entity"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("Approved By:");

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(BaseLookup.LookupType.User);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedBy}"), approvedByField, BeanProperty.create("entity"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel7.setText("Remarks:");

        remarksField.setEnabled(false);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.remarks}"), remarksField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel8.setText("Amount:");

        // Amount is display only: it is computed by getTotal and written to the entity in code,
        // never typed.
        amountField.setEditable(false);
        amountField.setHorizontalAlignment(JTextField.RIGHT);

        // READ strategy keeps the field one-way, so nothing typed here can reach the entity's
        // amount.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, summaryTable, ELProperty.create("${selectedElement.amount}"), amountField, BeanProperty.create("value"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel12.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel12.setText("Discount:");

        discountField.setEnabled(false);
        discountField.setHorizontalAlignment(JTextField.RIGHT);

        // Discount is the only editable number; DoubleConverter translates between the field's
        // value and the entity property.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.discount}"), discountField, BeanProperty.create("value"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        jLabel13.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel13.setText("Paid Amount:");

        paidAmountField.setEditable(false);
        paidAmountField.setHorizontalAlignment(JTextField.RIGHT);

        // Paid amount is shown read-only; nothing in this form writes it.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, summaryTable, ELProperty.create("${selectedElement.paidAmount}"), paidAmountField, BeanProperty.create("value"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        addButton.setMnemonic('A');
        addButton.setText("Add");

        editButton.setMnemonic('E');
        editButton.setText("Edit");

        deleteButton.setText("Delete");

        saveButton.setMnemonic('S');
        saveButton.setText("Save");

        cancelButton.setText("Cancel");

        approveButton.setText("Approve");
        // Approve and the three print buttons are handled in this class rather than by the base
        // form.
        approveButton.addActionListener(this::approveButtonActionPerformed);

        printButton.setMnemonic('P');
        printButton.setText("Print");
        printButton.addActionListener(this::printButtonActionPerformed);

        printNewButton.setText("Print New");
        printNewButton.addActionListener(this::printNewButtonActionPerformed);

        printCheckButton.setText("Back of Check");
        printCheckButton.addActionListener(this::printCheckButtonActionPerformed);

        addItemButton.setMnemonic('t');
        addItemButton.setText("Add Item");
        // Item buttons start disabled and are enabled through the editable registrations made in
        // the constructor.
        addItemButton.setEnabled(false);
        addItemButton.addActionListener(this::addItemButtonActionPerformed);

        deleteDetailButton.setText("Remove Item");
        deleteDetailButton.setEnabled(false);
        deleteDetailButton.addActionListener(this::deleteDetailButtonActionPerformed);

        documentTable.setRowHeight(20);

        // READ strategy because the document rows are only added or removed through the item
        // buttons, never edited in the table.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, documentList, documentTable, "documentTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalNo}"));
        columnBinding.setColumnName("Transaction #");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${documentNo}"));
        columnBinding.setColumnName("Document #");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${deliveryDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${typeCode.typeCode}"));
        columnBinding.setColumnName("Details");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${totalAmount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        bindingGroup.addBinding(jTableBinding);

        // Columns exist only once the table binding is bound, so renderers are attached after bind
        // and behind the column-count check; index 2 is the Date column and index 4 the Amount
        // column.
        jTableBinding.bind();
        jScrollPane2.setViewportView(documentTable);
        if (documentTable.getColumnModel().getColumnCount() > 0) {
            documentTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
            documentTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        }

        GroupLayout rightPanelLayout = new GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel3)
                    .addComponent(jLabel5)
                    .addComponent(jLabel7)
                    .addComponent(jLabel12))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(counterNoField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addComponent(customerField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addComponent(preparedByField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addComponent(remarksField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addComponent(discountField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel4)
                    .addComponent(jLabel6)
                    .addComponent(jLabel8)
                    .addComponent(jLabel13))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(counterDateField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(documentNoField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(approvedByField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(amountField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(paidAmountField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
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
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(approveButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(printButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(printNewButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(printCheckButton)
                .addContainerGap())
            .addComponent(jSeparator1)
            .addComponent(jScrollPane2)
            .addGroup(GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(addItemButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(deleteDetailButton)
                .addContainerGap())
        );
        rightPanelLayout.setVerticalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel1)
                    .addComponent(counterNoField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(counterDateField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel3)
                    .addComponent(customerField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(documentNoField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel5)
                    .addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6)
                    .addComponent(approvedByField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel7)
                    .addComponent(remarksField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8)
                    .addComponent(amountField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel12)
                    .addComponent(discountField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel13)
                    .addComponent(paidAmountField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(editButton)
                    .addComponent(deleteButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(approveButton)
                    .addComponent(printButton)
                    .addComponent(printNewButton)
                    .addComponent(printCheckButton))
                .addGap(7, 7, 7)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addItemButton)
                    .addComponent(deleteDetailButton))
                .addContainerGap())
        );

        jSplitPane1.setRightComponent(rightPanel);

        jLabel9.setText("Date:");

        jLabel10.setText("To:");

        jLabel11.setText("Search:");

        filterButton.setMnemonic('L');
        filterButton.setText("Load");

        // Row sorting means view rows may differ from model rows, so code that maps a selection to
        // the list must convert indices.
        summaryTable.setAutoCreateRowSorter(true);

        // All four summary columns are set non-editable, so the READ_WRITE strategy only matters
        // for list updates, not for cell edits.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, counterList, summaryTable, "summaryTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${counterNo}"));
        columnBinding.setColumnName("Counter No.");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${counterDate}"));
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

        // Bound before the column lookups below so the column model holds the four columns; column
        // 1 is the date, column 2 the customer name and column 3 the status code.
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(150);
            // Status is a single character such as 'A' set by approve or 'C' set by delete, and
            // this renderer formats it for display.
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(new TransactionStatusRenderer());
        }

        GroupLayout leftPanelLayout = new GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel9)
                    .addComponent(jLabel11))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(leftPanelLayout.createSequentialGroup()
                        .addComponent(fromDateFilter, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel10)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(toDateFilter, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE))
                    .addGroup(leftPanelLayout.createSequentialGroup()
                        .addComponent(documentNoFilter)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(filterButton)))
                .addContainerGap())
            .addComponent(jScrollPane1)
        );
        leftPanelLayout.setVerticalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel9)
                    .addComponent(fromDateFilter, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10)
                    .addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel11)
                    .addComponent(documentNoFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filterButton))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE))
        );

        jSplitPane1.setLeftComponent(leftPanel);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1100, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
        );

        // Binds every detail field binding added above; it must run after all addBinding calls or
        // the later bindings would stay inactive.
        bindingGroup.bind();

        pack();
    }

    /**
     * Lets the user pick more of the customer's documents for the selected counter, excluding the
     * ones already listed, then refreshes the total.
     */
    private void addItemButtonActionPerformed(ActionEvent evt) {
        Counter counter = (Counter) fetchEntityFromList();
        // The dialog is scoped to the customer's code, so a counter without a customer cannot
        // offer any documents.
        if (counter.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "Select the customer first.");
            return;
        }

        // Builds a quoted exclusion list; for documents W1 and W2 it yields "('W1', 'W2') ", and
        // with no documents the dialog receives an empty string.
        StringBuilder filter = new StringBuilder();
        for (Withdrawalsummary withdrawalsummary : documentList) {
            filter.append(filter.length() == 0 ? "('" : "', '").append(withdrawalsummary.getWithdrawalNo());
        }
        // The closing "') " is appended only when at least one number was added, matching the
        // opening "('" written for the first item.
        CounterItemsDialog dialog = new CounterItemsDialog(null, counter.getCustomerCode().getCustomerCode(), filter.length() == 0 ? "" : filter.append("') ").toString(), entityManager);
        dialog.setLocationRelativeTo(this);
        dialog.loadData();
        dialog.setVisible(true);

        // Keys are read after setVisible returns; each one is looked up by its string form and
        // added to both the entity list and the displayed list so the two stay in step.
        for (Object key : dialog.getPrimaryKeyList()) {
            Withdrawalsummary withdrawalsummary = entityManager.find(Withdrawalsummary.class, key.toString());
            counter.getWithdrawalsummaryList().add(withdrawalsummary);
            documentList.add(withdrawalsummary);
        }
        // The amount is recomputed from documentList after every change so the read-only amount
        // field shows the new sum.
        counter.setAmount(getTotal());
    }

    /**
     * Removes the selected documents from the counter, clearing their link right away and
     * recomputing the total.
     */
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        Counter counter = (Counter) fetchEntityFromList();
        // Selected rows are first copied into a separate list, because removing while reading
        // selected indices would shift the rows still to be read.
        List<Withdrawalsummary> list = new ArrayList<>();
        for (int row : documentTable.getSelectedRows()) {
            list.add(documentList.get(documentTable.convertRowIndexToModel(row)));
        }

        // Each removal is applied to the database link, the entity's list and the displayed list,
        // so none of the three keeps a removed document.
        for (Withdrawalsummary withdrawalsummary : list) {
            unlink(withdrawalsummary);
            counter.getWithdrawalsummaryList().remove(withdrawalsummary);
            documentList.remove(withdrawalsummary);
        }
        // For example, removing a 250.50 document from a counter totalling 1750.50 leaves the
        // amount at 1500.00.
        counter.setAmount(getTotal());
    }

    /**
     * Approves the selected counter: on a successful performEdit it sets status 'A', the approver
     * and the approval time, then commits and refreshes the view.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {
        // The commit below assumes performEdit returned true with an active transaction, the same
        // assumption performDelete makes when it rolls back.
        if (performEdit(entityManager, summaryTable, counterList)) {
            Counter counter = (Counter) fetchEntityFromList();
            counter.setStatus('A');
            // Merging the logged-in user returns a copy managed by this entity manager, which the
            // relationship needs rather than the detached user object.
            counter.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            counter.setApprovedDate(new Date());
            counter.update();
            // Commit happens before the refresh so the approved status is persisted before the
            // buttons are recalculated from it.
            entityManager.getTransaction().commit();
            // Refreshes the document list and button state; with status now 'A', Approve is no
            // longer enabled and Edit needs the Edit Approved right.
            rowSelectionChanged();
        }
    }

    /**
     * Shows the counter report for the selected counter's number.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        ReportLoader.showCounter(((Counter) fetchEntityFromList()).getCounterNo(), entityManager);
    }

    /**
     * Shows the alternate counter report, passing the customer name, an empty string and the
     * counter date along with the number.
     */
    private void printNewButtonActionPerformed(ActionEvent evt) {
        Counter counter = (Counter) fetchEntityFromList();
        ReportLoader.showNewCounter(counter.getCounterNo(), counter.getCustomerCode().getCustomerName(), "", counter.getCounterDate(), entityManager);
    }

    /**
     * Shows the back-of-check report for the selected counter's number.
     */
    private void printCheckButtonActionPerformed(ActionEvent evt) {
        ReportLoader.showNewCheck(((Counter) fetchEntityFromList()).getCounterNo(), entityManager);
    }

    /**
     * Sums totalAmount over documentList, not over the entity's list; an empty list gives 0, and
     * documents of 1500.0 and 250.5 give 1750.5.
     */
    private double getTotal() {
        double total = 0;
        for (Withdrawalsummary withdrawalsummary : documentList) {
            total += withdrawalsummary.getTotalAmount();
        }
        return total;
    }

    /**
     * Points a document at the counter, or at nothing when counter is null; documents of type
     * RETURN are also written directly into the withdrawalreturn table.
     */
    private void link(Withdrawalsummary withdrawalsummary, Counter counter) {
        withdrawalsummary.setCounterNo(counter);
        // For returns the entity field alone is not enough, so a native UPDATE sets CounterNo on
        // the row whose ReturnNo equals the document's withdrawal number, and a null counter
        // writes NULL there.
        if (withdrawalsummary.getTypeCode().getTypeCode().equals("RETURN")) {
            entityManager.createNativeQuery("UPDATE withdrawalreturn SET CounterNo = ? WHERE ReturnNo = ?")
                    .setParameter(1, counter == null ? null : counter.getCounterNo())
                    .setParameter(2, withdrawalsummary.getWithdrawalNo()).executeUpdate();
        }
    }

    /**
     * Clearing a link is linking to null, so both the entity field and, for returns, the native
     * row are reset.
     */
    private void unlink(Withdrawalsummary withdrawalsummary) {
        link(withdrawalsummary, null);
    }

    /*
     * form specific codes
     */
    @Override
    protected boolean canSave() {
        // Both checks are needed before saving, and the empty-list check also keeps
        // documentList.get(0) in customSave valid for a new counter when this runs first.
        Counter counter = (Counter) fetchEntityFromList();
        if (counter.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "Customer is required.");
            return false;
        }
        // A counter must hold at least one delivery receipt or return.
        if (documentList.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Add at least one DR or return.");
            return false;
        }
        return true;
    }

    /**
     * Refills the document table from the newly selected counter and recalculates buttons before
     * the inherited selection handling runs.
     */
    @Override
    protected void rowSelectionChanged() {
        Counter counter = (Counter) fetchEntityFromList();

        // Cleared first so an empty selection, or a counter with a null list, leaves the document
        // table empty rather than showing the previous counter's rows.
        documentList.clear();
        if (counter != null && counter.getWithdrawalsummaryList() != null) {
            documentList.addAll(counter.getWithdrawalsummaryList());
        }
        // Buttons depend on the selected counter's status and number, so they are recalculated on
        // every selection change.
        updateButtonState();

        super.rowSelectionChanged();
    }

    /**
     * Enables the edit, delete, approve and print buttons from the selected counter's status and
     * the user's rights, only while the form is in normal state.
     */
    private void updateButtonState() {
        Counter c = (Counter) fetchEntityFromList();

        // Everything starts disabled so any case not matched below, including no selection or add
        // and edit states, leaves the buttons off.
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        approveButton.setEnabled(false);
        printButton.setEnabled(false);
        printNewButton.setEnabled(false);
        printCheckButton.setEnabled(false);

        // For example, an approved counter ('A') viewed by a user holding only the Edit right gets
        // Edit disabled, because approved records need the Edit Approved right.
        if (c != null && formState == FormState.NORMAL) {
            // Rights are looked up by the form title plus a suffix, so each form has its own set
            // of permission names.
            if (c.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                editButton.setEnabled(true);
            }

            // Approved counters need a separate right to be edited.
            if (c.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                editButton.setEnabled(true);
            }

            // Any status except 'C' can be deleted; 'C' is the mark left by performDelete, so a
            // deleted counter cannot be deleted again.
            if (c.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete")) {
                deleteButton.setEnabled(true);
            }

            if (c.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                approveButton.setEnabled(true);
            }

            // Print needs a counter number, which exists only after customSave has generated it.
            if (c.getCounterNo() != null && LoginInfo.hasRights(baseTitle + " - Print")) {
                printButton.setEnabled(true);
                printNewButton.setEnabled(true);
                printCheckButton.setEnabled(true);
            }
        }
    }

    /**
     * Completes the new entity created by the base class with the user's site, which customSave
     * needs for the number series.
     */
    @Override
    protected Object performAdd(ActionEvent evt) {
        Counter counter = (Counter) super.performAdd(evt);
        counter.setSiteCode(LoginInfo.getUser().getSiteCode());
        // A fresh empty list lets addItem append documents before the counter has ever been saved.
        counter.setWithdrawalsummaryList(new ArrayList<Withdrawalsummary>());
        return counter;
    }

    /**
     * Recomputes the amount and links every listed document; a new counter also gets its number,
     * first document and an immediate insert.
     */
    @Override
    protected void customSave() {
        Counter counter = (Counter) fetchEntityFromList();
        // The total is recomputed at save time so the stored amount matches the listed documents
        // even if no item button was used.
        counter.setAmount(getTotal());
        if (formState == FormState.ADD) {
            // The number comes from the CR series for the counter's site and date, so the site set
            // in performAdd must already be present.
            counter.setCounterNo(generateTransactionSeries("CR", counter.getSiteCode().getSiteCode(), counter.getCounterDate()));
            counter.setWithdrawalNo(documentList.get(0));
            // Flushing sends the insert before link runs, so the native UPDATE writing this
            // CounterNo into withdrawalreturn refers to a counter row that already exists.
            entityManager.persist(counter);
            entityManager.flush();
        }
        // Runs in both add and edit, so documents already linked are simply linked again to the
        // same counter.
        for (Withdrawalsummary withdrawalsummary : documentList) {
            link(withdrawalsummary, counter);
        }
    }

    /**
     * Rebuilds the counter list from the search text and the optional date range, ordered by
     * counter number.
     */
    @Override
    final protected void performFilter(ActionEvent evt) {

        // Cleared in place instead of reassigned, because the table binding and the base form hold
        // this list instance.
        counterList.clear();

        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();
        query.append(" SELECT counter ");
        query.append("   FROM Counter counter ");
        // The always-true condition lets every optional clause below start with AND whatever
        // combination is used.
        query.append("  WHERE 1 = 1 ");

        //filter by text
        if (!documentNoFilter.getText().isEmpty()) {
            // One parameter is matched against number, document number, customer name and remarks;
            // text 123 becomes the pattern %123%, matching anywhere in those fields.
            query.append("AND (counter.counterNo LIKE :filter OR counter.documentNo LIKE :filter ");
            query.append(" OR counter.customerCode.customerName LIKE :filter OR counter.remarks LIKE :filter) ");
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }

        //filter by date
        if (fromDateFilter.getDate() != null) {
            // Both date bounds are inclusive, and an empty date chooser drops that bound from the
            // query.
            query.append("AND counter.counterDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND counter.counterDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }

        query.append("ORDER BY counter.counterNo ");

        // Replaces the field's query so the latest filter is the one held by the form.
        counterQuery = entityManager.createQuery(query.toString());

        //set parameter values
        Iterator<String> keys = param.keySet().iterator();
        // Only keys actually added are bound, so the parameters always match the clauses present
        // in the query text.
        while (keys.hasNext()) {
            String key = keys.next();
            counterQuery.setParameter(key, param.get(key));
        }

        // Adding to the observable list updates summaryTable through its binding.
        counterList.addAll(counterQuery.getResultList());

        updateButtonState();
    }

    /**
     * Button state depends on formState, so it is recomputed after the base class changes the
     * state.
     */
    @Override
    protected void setFormState(FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * Marks the selected counter as deleted: unlinks all its documents, sets status 'C' and zeroes
     * the amount and discount, keeping the row itself.
     */
    @Override
    protected void performDelete(ActionEvent evt) {

        // -1 means no row is selected, so there is no counter to delete.
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        // performEdit must succeed before changes are made; a refusal at the confirmation prompt
        // rolls back what it opened.
        if (performEdit(entityManager, summaryTable, counterList)) {
            Counter counter = (Counter) fetchEntityFromList();

            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // Each document, including returns in the withdrawalreturn table, loses its link
                // before the list is emptied, so the documents become free to be added to another
                // counter.
                for (Withdrawalsummary withdrawalsummary : counter.getWithdrawalsummaryList()) {
                    unlink(withdrawalsummary);
                }
                // Both the entity list and the displayed list are emptied so neither still shows
                // the unlinked documents.
                counter.getWithdrawalsummaryList().clear();
                documentList.clear();

                counter.update();
                // Status 'C' is what updateButtonState checks to keep Delete disabled for this
                // counter.
                counter.setStatus('C');
                counter.setAmount(0);
                counter.setDiscount(0);

                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                // Declining the prompt rolls back the transaction left open by performEdit, so
                // nothing from the edit attempt is kept.
                entityManager.getTransaction().rollback();
            }
        }

        // Runs on every path, including no selection and a refused edit, so the buttons reflect
        // the counter's final status.
        updateButtonState();
    }
}
