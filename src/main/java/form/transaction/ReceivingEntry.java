/*
 * Runs a two-pane form for receiving documents: a filtered list of summaries on the left and the
 * selected document's header fields and detail lines on the right. The same form serves two modes,
 * goods receipts against purchase orders and expense vouchers; the mode picks the transaction type
 * code, the labels and which buttons are shown. Selecting a summary refills the detail list from
 * that summary's own line collection. Adding, removing or deleting lines records the affected
 * purchase order IDs in a pending set, and on save or delete each of those orders has its received
 * total recomputed from the stored lines.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import editor.DoubleEditor;

import entity.Item;
import entity.Purchasing;
import entity.Receiving;
import entity.Receivingsummary;
import entity.Transactiontype;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.GroupLayout;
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
import javax.swing.SwingConstants;

import lookup.BaseLookup;
import lookup.ItemDialog;
import lookup.PurchasingDialog;

import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.TransactionStatusRenderer;

public class ReceivingEntry extends BaseTransaction {

    /**
     * Receiving links lines to purchase orders and type code "RR"; Expense hides the P.O. parts
     * and uses "EXP".
     */
    public enum FormFunction {Receiving, Expense}

    /**
     * Fixed at construction; getTypeCode, the Expense label changes, the item lookup filter and
     * performFilter all read it.
     */
    private final FormFunction formFunction;
    /**
     * Purchase order IDs whose received total must be recomputed on the next save or delete.
     * Removed lines add their order here because they are no longer in the summary's line list
     * when updatePurchasing scans it. It is emptied after each recompute and on cancel.
     */
    private final Set<Long> purchasingIDs = new HashSet<>();
    private JButton addButton;
    private JButton addItemButton;
    private JButton addPurchasingButton;
    private JDateChooser actualReceivedDateField;
    private JButton approveButton;
    private BaseLookup approvedByField;
    private JButton cancelButton;
    private JButton checklistButton;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JTextField documentNoFilter;
    private JButton editButton;
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JSplitPane jSplitPane1;
    private JButton labelButton;
    private JPanel leftPanel;
    private BaseLookup preparedByField;
    private JButton printButton;
    private JTextField receiptNoField;
    /**
     * Detail lines of the selected summary, bound to receivingTable; rowSelectionChanged reloads
     * it from the summary's own list, and addLine and deleteDetailButtonActionPerformed keep both
     * lists in step.
     */
    private List<entity.Receiving> receivingList;
    private JTextField receivingNoField;
    private JLabel receivingNoLabel;
    private Query receivingQuery;
    private JTable receivingTable;
    /**
     * Summaries loaded by performFilter and bound to summaryTable; it is handed to the base class
     * as the form's main list.
     */
    private List<entity.Receivingsummary> receivingsummaryList;
    private Query receivingsummaryQuery;
    private JPanel rightPanel;
    private JButton saveButton;
    private JTable summaryTable;
    private BaseLookup supplierField;
    private JDateChooser toDateFilter;
    private BindingGroup bindingGroup;

    /**
     * The base class is given the filter and CRUD buttons, the table, list, entity class, entity
     * manager and binding group, so initComponents must run first or these would be null. The
     * supplier can only be chosen while adding, while the date, receipt number and line buttons
     * stay editable during edits too.
     */
    public ReceivingEntry(FormFunction formFunction) {
        this.formFunction = formFunction;
        initComponents();

        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(receivingsummaryList);
        setBaseClass(entity.Receivingsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);

        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);

        addBaseEditableOnAdd(supplierField);
        addBaseEditableAlways(actualReceivedDateField);
        addBaseEditableAlways(receiptNoField);
        addBaseEditableAlways(addPurchasingButton);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteDetailButton);

        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);

        // Expense mode relabels the number fields and hides the P.O. column and the P.O.,
        // checklist and label buttons.
        if (formFunction == FormFunction.Expense) {
            receivingNoLabel.setText("Voucher No:");
            jLabel3.setText("Reference No:");
            // JTable.removeColumn only drops the column from the view's column model; the model
            // keeps it, so receivingList.get(convertRowIndexToModel(row)) stays valid. The
            // renderers and editors set earlier belong to TableColumn objects, so they stay with
            // Quantity, Price and Amount after the shift.
            receivingTable.removeColumn(receivingTable.getColumnModel().getColumn(0));
            addPurchasingButton.setVisible(false);
            checklistButton.setVisible(false);
            labelButton.setVisible(false);
        }
    }

    /**
     * Primary key of the Transactiontype used by performAdd, and the typeCode parameter used by
     * performFilter, so each mode only sees its own documents.
     */
    private String getTypeCode() {
        return formFunction == FormFunction.Receiving ? "RR" : "EXP";
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // Beans.isDesignTime is true inside a GUI builder, where no database is opened and the
        // lists are empty.
        entityManager = java.beans.Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The "0 = 1" condition matches no rows, so both observable lists start empty but exist,
        // ready for the table bindings below; real data arrives from performFilter and
        // rowSelectionChanged.
        receivingsummaryQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receivingsummary r WHERE 0 = 1");
        receivingsummaryList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : ObservableCollections.observableList(receivingsummaryQuery.getResultList());
        receivingQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receiving r WHERE 0 = 1");
        receivingList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : ObservableCollections.observableList(receivingQuery.getResultList());
        jSplitPane1 = new JSplitPane();
        rightPanel = new JPanel();
        receivingNoLabel = new JLabel();
        receivingNoField = new JTextField();
        jLabel1 = new JLabel();
        actualReceivedDateField = new JDateChooser();
        jLabel2 = new JLabel();
        supplierField = new BaseLookup();
        jLabel3 = new JLabel();
        receiptNoField = new JTextField();
        jLabel4 = new JLabel();
        preparedByField = new BaseLookup();
        jLabel5 = new JLabel();
        approvedByField = new BaseLookup();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();
        approveButton = new JButton();
        printButton = new JButton();
        checklistButton = new JButton();
        labelButton = new JButton();
        jSeparator1 = new JSeparator();
        jScrollPane2 = new JScrollPane();
        receivingTable = new JTable();
        addPurchasingButton = new JButton();
        addItemButton = new JButton();
        deleteDetailButton = new JButton();
        leftPanel = new JPanel();
        jPanel2 = new JPanel();
        jLabel15 = new JLabel();
        fromDateFilter = new JDateChooser();
        jLabel16 = new JLabel();
        toDateFilter = new JDateChooser();
        jLabel17 = new JLabel();
        documentNoFilter = new JTextField();
        filterButton = new JButton();
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();

        setResizable(true);

        jSplitPane1.setDividerLocation(430);


        receivingNoLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        receivingNoLabel.setText("System No:");
        receivingNoLabel.setName("receivingNoLabel"); // NOI18N

        receivingNoField.setEnabled(false);
        receivingNoField.setName("receivingNoField"); // NOI18N

        // Each header field is bound READ_WRITE to a property of the row selected in summaryTable,
        // so edits in a field are written back to that Receivingsummary. With no selection the
        // source is unreadable and text fields show an empty string.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.receivingNo}"), receivingNoField, BeanProperty.create("text"), "receivingNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Date:");

        actualReceivedDateField.setDateFormatString(dateFormat);
        // Starts disabled; the base class enables it through addBaseEditableAlways while adding or
        // editing.
        actualReceivedDateField.setEnabled(false);
        actualReceivedDateField.setName("actualReceivedDateField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.actualReceivedDate}"), actualReceivedDateField, BeanProperty.create("date"), "actualReceivedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Supplier:");

        supplierField.setEnabled(false);
        supplierField.setLookupType(BaseLookup.LookupType.Supplier);
        supplierField.setName("supplierField"); // NOI18N

        // The lookup's entity property holds the Supplier object itself, not its code, so
        // addPurchasingButtonActionPerformed can read getSupplierCode from the bound summary.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.supplierCode}"), supplierField, BeanProperty.create("entity"), "supplierFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Receipt No:");

        receiptNoField.setEnabled(false);
        receiptNoField.setName("receiptNoField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.receiptNo}"), receiptNoField, BeanProperty.create("text"), "receiptNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setText("Prepared By:");

        preparedByField.setEnabled(false);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        preparedByField.setName("preparedByField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.preparedBy}"), preparedByField, BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel5.setText("Approved By:");

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        approvedByField.setName("approvedByField"); // NOI18N

        // Filled only by approveButtonActionPerformed; this field is never made editable.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedBy}"), approvedByField, BeanProperty.create("entity"), "approvedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        approveButton.setText("Approve");
        approveButton.setName("approveButton"); // NOI18N
        approveButton.addActionListener(this::approveButtonActionPerformed);

        printButton.setMnemonic('P');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(this::printButtonActionPerformed);

        checklistButton.setText("Checklist");
        checklistButton.setName("checklistButton"); // NOI18N
        checklistButton.addActionListener(this::checklistButtonActionPerformed);

        labelButton.setText("Label");
        labelButton.setName("labelButton"); // NOI18N
        labelButton.addActionListener(this::labelButtonActionPerformed);



        receivingTable.setName("receivingTable"); // NOI18N
        receivingTable.setRowHeight(20);

        // Columns 0–2 and Amount are fixed read-only here; Quantity and Price are left editable by
        // the binding, and updateButtonState further limits them to non-NORMAL form states through
        // enableColumn.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, receivingList, receivingTable, "receivingTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${purchasingID.purchasingNo}"));
        columnBinding.setColumnName("P.O. No");
        columnBinding.setColumnClass(entity.Purchasingsummary.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemcolor}"));
        columnBinding.setColumnName("Color");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivedQuantity}"));
        columnBinding.setColumnName("Quantity");
        columnBinding.setColumnClass(Double.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding.bind();
        jScrollPane2.setViewportView(receivingTable);
        // Indexes are model order: 1 Description, 3 Quantity, 4 Price, 5 Amount. The check skips
        // this when the binding produced no columns.
        if (receivingTable.getColumnModel().getColumnCount() > 0) {
            receivingTable.getColumnModel().getColumn(1).setPreferredWidth(200);
            receivingTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0.00"));
            receivingTable.getColumnModel().getColumn(3).setCellRenderer(quantityRenderer);
            receivingTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0.00"));
            receivingTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
            receivingTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        }

        addPurchasingButton.setText("Add from P.O.");
        addPurchasingButton.setName("addPurchasingButton"); // NOI18N
        addPurchasingButton.addActionListener(this::addPurchasingButtonActionPerformed);

        addItemButton.setMnemonic('t');
        addItemButton.setText("Add Item");
        addItemButton.setName("addItemButton"); // NOI18N
        addItemButton.addActionListener(this::addItemButtonActionPerformed);

        deleteDetailButton.setText("Remove Item");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        deleteDetailButton.addActionListener(this::deleteDetailButtonActionPerformed);

        GroupLayout rightPanelLayout = new GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(receivingNoLabel)
                    .addComponent(jLabel2)
                    .addComponent(jLabel4))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(receivingNoField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(supplierField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(preparedByField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel3)
                    .addComponent(jLabel5))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(actualReceivedDateField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(receiptNoField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(approvedByField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE))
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
                .addComponent(checklistButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(labelButton)
                .addContainerGap())
            .addComponent(jSeparator1)
            .addComponent(jScrollPane2)
            .addGroup(GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(addPurchasingButton)
                .addPreferredGap(ComponentPlacement.RELATED)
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
                    .addComponent(receivingNoLabel)
                    .addComponent(receivingNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(actualReceivedDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel2)
                    .addComponent(supplierField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(receiptNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel4)
                    .addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(approvedByField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(editButton)
                    .addComponent(deleteButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(approveButton)
                    .addComponent(printButton)
                    .addComponent(checklistButton)
                    .addComponent(labelButton))
                .addGap(7, 7, 7)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 341, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addPurchasingButton)
                    .addComponent(addItemButton)
                    .addComponent(deleteDetailButton))
                .addContainerGap())
        );

        jSplitPane1.setRightComponent(rightPanel);



        jLabel15.setText("Date:");

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N

        jLabel16.setText("To:");

        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N

        jLabel17.setText("Search:");

        documentNoFilter.setName("documentNoFilter"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel15)
                    .addComponent(jLabel17))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(fromDateFilter, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel16)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(documentNoFilter)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(filterButton)))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel15)
                    .addComponent(fromDateFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16)
                    .addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel17)
                    .addComponent(documentNoFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filterButton))
                .addGap(5, 5, 5))
        );


        // The summary table can be sorted by clicking headers, so its view row order may differ
        // from receivingsummaryList order.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // Summary columns are all read-only; status is shown through TransactionStatusRenderer at
        // column 3.
        jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, receivingsummaryList, summaryTable, "summaryTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivingNo}"));
        columnBinding.setColumnName("System No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${actualReceivedDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${supplierCode.supplierName}"));
        columnBinding.setColumnName("Supplier");
        columnBinding.setColumnClass(String.class);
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
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(new TransactionStatusRenderer());
        }

        GroupLayout leftPanelLayout = new GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jScrollPane1)
        );
        leftPanelLayout.setVerticalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE))
        );

        jSplitPane1.setLeftComponent(leftPanel);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1150, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
        );

        // Activates the header field bindings collected above; it runs after every binding has
        // been added so none is left inactive.
        bindingGroup.bind();

        pack();
    }

    /**
     * Adds one line per purchase order row picked in the dialog, defaulting quantity to what is
     * still outstanding and price to the ordered price.
     */
    private void addPurchasingButtonActionPerformed(ActionEvent evt) {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        // The purchase order lookup is scoped to the summary's supplier, so a supplier must be
        // chosen first.
        if (receivingsummary.getSupplierCode() == null) {
            JOptionPane.showMessageDialog(this, "No Supplier selected.");
            return;
        }

        // The extra condition keeps only orders with quantity still outstanding, for example
        // received 10 of 10 is left out while 4 of 10 is listed.
        PurchasingDialog purchasingDialog = new PurchasingDialog(null, receivingsummary.getSupplierCode().getSupplierCode(), " AND purchasing.Received < purchasing.Quantity ", entityManager);
        purchasingDialog.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        purchasingDialog.loadData();
        // The key list is read right after setVisible, so this flow relies on the dialog returning
        // only once the user has closed it.
        purchasingDialog.setVisible(true);

        for (Object key : purchasingDialog.getPrimaryKeyList()) {
            // Keys arrive as Objects and are converted through their string form because
            // Purchasing is looked up by a Long ID.
            Purchasing purchasing = entityManager.find(Purchasing.class, Long.valueOf(key.toString()));
            Receiving receiving = addLine(receivingsummary, purchasing.getItemCode());
            receiving.setPurchasingID(purchasing);
            try {
                // Quantity - Received gives the outstanding amount: ordered 10, received 4 yields
                // a default received quantity of 6. A SQL error is shown and the line is kept with
                // the price and quantity left unset.
                ResultSet rs = getResultSet("SELECT Quantity - Received, Price FROM purchasing WHERE PurchasingID = ?", purchasing.getPurchasingID());
                if (rs.next()) {
                    receiving.setPrice(rs.getDouble(2));
                    receiving.setReceivedQuantity(rs.getDouble(1));
                }
            } catch (SQLException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        }
    }

    /**
     * Item keys from the dialog are passed to find as they are; each item's cost becomes the line
     * price, or 0 when cost is null.
     */
    private void addItemButtonActionPerformed(ActionEvent evt) {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();

        // The lookup is limited to the summary's site; in Expense mode it is also limited to items
        // in the EXPENSE group, while Receiving mode passes no extra condition.
        ItemDialog itemDialog = new ItemDialog(null, receivingsummary.getSiteCode().getSiteCode(), formFunction == FormFunction.Expense ? " AND item.itemgroupCode = 'EXPENSE' " : null, entityManager);
        itemDialog.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        itemDialog.loadData();
        itemDialog.setVisible(true);

        for (Object key : itemDialog.getPrimaryKeyList()) {
            Item item = entityManager.find(Item.class, key);
            addLine(receivingsummary, item).setPrice(item.getCost() == null ? 0 : item.getCost());
        }
    }

    /**
     * A new line is linked to its summary and appended both to the summary's own collection, which
     * is what rowSelectionChanged reloads and updatePurchasing scans, and to the table list shown
     * on screen. The new last row is then selected, and the line is returned so callers can set
     * price, quantity and order.
     */
    private Receiving addLine(Receivingsummary receivingsummary, Item item) {
        Receiving receiving = new Receiving();
        receiving.setReceivingNo(receivingsummary);
        receiving.setItemCode(item);
        receivingsummary.getReceivingList().add(receiving);
        receivingList.add(receiving);
        selectRow(receivingTable, receivingList.size() - 1);
        return receiving;
    }

    /**
     * Selected rows are copied into a separate list first because removing entries while reading
     * selected view indexes would shift the remaining indexes. Each view index is converted to a
     * model index before lookup.
     */
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        List<Receiving> list = new ArrayList<>();
        for (int row : receivingTable.getSelectedRows()) {
            list.add(receivingList.get(receivingTable.convertRowIndexToModel(row)));
        }

        for (Receiving receiving : list) {
            // Lines with any paid amount are kept and a message is shown for each; the rest of the
            // selection is still processed.
            if (receiving.getPaidAmount() > 0) {
                JOptionPane.showMessageDialog(this, "Cannot delete the item due to dependency of payments.");
            } else {
                receivingList.remove(receiving);
                receivingsummary.getReceivingList().remove(receiving);
                // The order ID is recorded because this line leaves the summary's list, and
                // updatePurchasing would otherwise not recompute that order.
                if (receiving.getPurchasingID() != null) {
                    purchasingIDs.add(receiving.getPurchasingID().getPurchasingID());
                }
                // Only lines that already have a database ID are removed through the entity
                // manager; lines added in this session just leave the two lists.
                if (receiving.getReceivingID() != null) {
                    entityManager.remove(receiving);
                }
            }
        }
    }

    /**
     * When performEdit returns true the record is stamped as approved and committed in one step;
     * commit requires an active transaction, which this code expects performEdit to leave open.
     * The buttons are refreshed whether or not approval happened.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {
        if (performEdit(entityManager, summaryTable, receivingsummaryList)) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            receivingsummary.setStatus('A');
            // merge returns a managed copy of the logged-in user, so approvedBy refers to an
            // entity attached to this entity manager.
            receivingsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            receivingsummary.setApprovedDate(new java.util.Date());
            receivingsummary.update();
            entityManager.getTransaction().commit();
            JOptionPane.showMessageDialog(this, "Record approved.");
        }
        updateButtonState();
    }

    /**
     * Prints the selected document by its number; any failure, including building the report, is
     * shown as a message instead of being thrown.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        try {
            ReportLoader.showReceivingReport(((Receivingsummary) fetchEntityFromList()).getReceivingNo(), entityManager);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    private void checklistButtonActionPerformed(ActionEvent evt) {
        try {
            ReportLoader.showChecklist(((Receivingsummary) fetchEntityFromList()).getReceivingNo(), entityManager);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    /**
     * Prints labels for the selected detail lines, or for every line of the document when none is
     * selected.
     */
    private void labelButtonActionPerformed(ActionEvent evt) {
        List<Long> receivingIDs = new ArrayList<>();
        for (int row : receivingTable.getSelectedRows()) {
            // Model indexes are used so the right Receiving is read even if the view order
            // differs.
            receivingIDs.add(receivingList.get(receivingTable.convertRowIndexToModel(row)).getReceivingID());
        }
        if (receivingIDs.isEmpty()) {
            for (Receiving receiving : receivingList) {
                receivingIDs.add(receiving.getReceivingID());
            }
        }
        try {
            ReportLoader.showLabel(receivingIDs, entityManager);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    /**
     * Recomputes each affected order's received quantity as the sum of all stored lines pointing
     * at it, across every receiving document, not only this one. flush runs first so the SUM query
     * sees lines added, changed or removed in the current transaction. Example: lines of 4 and 3
     * against one order give received 7; after one is removed, 4.
     */
    private void updatePurchasing(Receivingsummary receivingsummary) {
        entityManager.flush();
        // Orders still referenced by this document are added to those already recorded from
        // removed lines.
        for (Receiving receiving : receivingsummary.getReceivingList()) {
            if (receiving.getPurchasingID() != null) {
                purchasingIDs.add(receiving.getPurchasingID().getPurchasingID());
            }
        }
        for (Long purchasingID : purchasingIDs) {
            Purchasing purchasing = entityManager.find(Purchasing.class, purchasingID);
            Number received = (Number) entityManager.createQuery("SELECT SUM(r.receivedQuantity) FROM Receiving r WHERE r.purchasingID = :purchasing")
                    .setParameter("purchasing", purchasing).getSingleResult();
            // SUM returns null when no line points at the order any more, which is stored as 0.
            purchasing.setReceived(received == null ? 0 : received.doubleValue());
        }
        // Emptied so the next save starts with no pending orders.
        purchasingIDs.clear();
    }

    /*
     * form specific codes
     */
    @Override
    protected void rowSelectionChanged() {
        // Replaces the detail list with the selected summary's lines; with no selection the table
        // is left empty.
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();

        receivingList.clear();
        if (receivingsummary != null) {
            receivingList.addAll(receivingsummary.getReceivingList());
        }
        updateButtonState();

        super.rowSelectionChanged();
    }

    /**
     * Every action button is first disabled, then each is re-enabled only if the selected
     * summary's status, the NORMAL form state and the user's right named baseTitle plus a suffix
     * all allow it. 'N' is the status set by performAdd, 'A' by approval and 'C' by performDelete.
     * Example: an 'A' record with the "Edit Approved" right gets Edit, Delete and Print, but not
     * Approve.
     */
    private void updateButtonState() {
        Receivingsummary r = (Receivingsummary) fetchEntityFromList();

        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        approveButton.setEnabled(false);
        printButton.setEnabled(false);
        checklistButton.setEnabled(false);
        labelButton.setEnabled(false);

        // Quantity and Price cells can only be edited while adding or editing.
        enableColumn(receivingTable, "Quantity", formState != FormState.NORMAL);
        enableColumn(receivingTable, "Price", formState != FormState.NORMAL);

        if (r != null && r.getStatus() != null && formState == FormState.NORMAL) {
            if (r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                editButton.setEnabled(true);
            }

            if (r.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                editButton.setEnabled(true);
            }

            // Delete and the print buttons are open for 'N' and 'A' records, never for 'C' ones.
            if (r.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete")) {
                deleteButton.setEnabled(true);
            }

            if (r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                approveButton.setEnabled(true);
            }

            if (r.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Print")) {
                printButton.setEnabled(true);
                checklistButton.setEnabled(true);
                labelButton.setEnabled(true);
            }
        }
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        // The base class creates the new summary; here it gets status 'N', today's dates, this
        // mode's transaction type, the user's site and the user as preparer.
        Receivingsummary receivingsummary = (Receivingsummary) super.performAdd(evt);
        receivingsummary.setStatus('N');
        receivingsummary.setActualReceivedDate(new java.util.Date());
        receivingsummary.setDocumentDate(new java.util.Date());
        receivingsummary.setTypeCode(entityManager.find(Transactiontype.class, getTypeCode()));
        receivingsummary.setSiteCode(LoginInfo.getUser().getSiteCode());
        receivingsummary.setPreparedBy(entityManager.merge(LoginInfo.getUser()));
        // The new document has no lines, so the previous selection's lines are removed from the
        // table.
        receivingList.clear();
        return receivingsummary;
    }

    /**
     * On the first save of a new document its number is generated from the type's series code, the
     * site code and the received date, and then it is persisted. Orders touched by this document
     * are recomputed on both add and edit saves.
     */
    @Override
    protected void customSave() {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        if (formState == FormState.ADD) {
            receivingsummary.setReceivingNo(generateTransactionSeries(receivingsummary.getTypeCode().getSeriesCode(), receivingsummary.getSiteCode().getSiteCode(), receivingsummary.getActualReceivedDate()));
            entityManager.persist(receivingsummary);
        }
        updatePurchasing(receivingsummary);
    }

    @Override
    protected void performCancel(ActionEvent evt) {
        // Discards order IDs recorded by line removals during the cancelled edit so they are not
        // recomputed on a later save.
        purchasingIDs.clear();
        super.performCancel(evt);
    }

    @Override
    final protected void performFilter(ActionEvent evt) {

        // Builds a JPQL query from only the filters the user filled in and replaces the list's
        // contents with the results. Cancelled ('C') documents and the other mode's documents are
        // always excluded.
        receivingsummaryList.clear();

        HashMap param = new HashMap();
        param.put("typeCode", getTypeCode());
        StringBuilder query = new StringBuilder();
        query.append(" SELECT receivingsummary ");
        query.append("   FROM Receivingsummary receivingsummary ");
        // LEFT JOIN keeps documents with no supplier, which an inner join would drop from the
        // results.
        query.append("   LEFT JOIN receivingsummary.supplierCode supplier ");
        query.append("  WHERE receivingsummary.typeCode.typeCode = :typeCode ");
        query.append("    AND receivingsummary.status <> 'C' ");

        //filter by text
        if (!documentNoFilter.getText().isEmpty()) {
            // The same :filter parameter is matched against document number, receipt number and
            // supplier name; text "0012" becomes "%0012%", a substring match.
            query.append("AND (receivingsummary.receivingNo LIKE :filter OR receivingsummary.receiptNo LIKE :filter OR supplier.supplierName LIKE :filter) ");
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }

        //filter by date
        if (fromDateFilter.getDate() != null) {
            // Both date bounds are inclusive, and either can be left empty for an open-ended
            // range.
            query.append("AND receivingsummary.actualReceivedDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND receivingsummary.actualReceivedDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }

        query.append("ORDER BY receivingsummary.receivingNo ");

        // Parameters are kept in a map alongside the query text, so only the parameters whose
        // clauses were appended are set here.
        receivingsummaryQuery = entityManager.createQuery(query.toString());

        //set parameter values
        Iterator<String> keys = param.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            receivingsummaryQuery.setParameter(key, param.get(key));
        }

        receivingsummaryList.addAll(receivingsummaryQuery.getResultList());

        updateButtonState();
    }

    @Override
    protected void setFormState(FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    @Override
    protected void performDelete(ActionEvent evt) {

        // Deleting marks the document cancelled instead of removing it, and releases its
        // quantities from the related purchase orders.
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        if (performEdit(entityManager, summaryTable, receivingsummaryList)) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();

            // Total minus balance is the amount already paid: total 1000 with balance 600 means
            // 400 paid, so the delete is refused and the transaction opened by performEdit is
            // rolled back.
            if (receivingsummary.getTotalAmount() - receivingsummary.getBalance() > 0) {
                JOptionPane.showMessageDialog(this, "Cannot delete the receiving due to dependency of payments.");
                entityManager.getTransaction().rollback();
            } else if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {

                //Cancelled lines no longer count as stock, payable or received on their P.O.
                for (Receiving receiving : receivingsummary.getReceivingList()) {
                    receiving.setReceivedQuantity(0);
                }

                // Quantities are zeroed before updatePurchasing runs so the recomputed sums leave
                // these lines out: an order with lines of 4 here and 3 elsewhere drops from 7
                // received to 3.
                receivingsummary.setStatus('C');
                receivingsummary.update();
                updatePurchasing(receivingsummary);

                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                // Answering No rolls back the transaction performEdit opened, so no change is
                // kept.
                entityManager.getTransaction().rollback();
            }
        }

        // Run on every path, including refusal and rollback, so the buttons match the record's
        // current status.
        updateButtonState();
    }
}
