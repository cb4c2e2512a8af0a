/*
 * Lets a user create, edit, approve, cancel and print returns of received goods to a supplier,
 * with a filterable list of returns on the left and the selected return's header and detail lines
 * on the right. Picking a row in the summary table drives the header fields through read-write
 * bindings and rebuilds the observable detail list that feeds the lower table. Detail lines are
 * added from earlier receivings of the chosen supplier and site, and each save or cancellation
 * recomputes each affected receiving's returned quantity from the stored detail rows. The shared
 * receivings set carries receivings whose lines were removed until that recomputation runs, and
 * cancel clears it. The entity manager's transaction is begun outside this class and is only
 * committed or rolled back here.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import editor.DoubleEditor;

import entity.Receiving;
import entity.Receivingreturndetail;
import entity.Receivingreturn;
import entity.Transactiontype;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.HashMap;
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
import lookup.ReceivingDialog;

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

public class ReceivingReturnEntry extends BaseTransaction {

    /**
     * Supplies the series code for new return numbers; when it is null, as with the no-argument
     * constructor, customSave falls back to the fixed code "RZ".
     */
    private final Transactiontype transactiontype;
    /**
     * Receivings whose returned quantity must be recalculated at the next save or cancellation.
     * deleteDetailButtonActionPerformed adds receivings of removed lines here, because those lines
     * are no longer in the entity's list when updateReturnQuantity walks it; the set is emptied
     * after each recalculation and on cancel so entries never carry over to another record.
     */
    private final Set<Receiving> receivings = new HashSet<>();
    private JButton addButton;
    private JButton addItemButton;
    private JDateChooser returnDateField;
    private JButton approveButton;
    private BaseLookup approvedByField;
    private JButton cancelButton;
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
    private JPanel leftPanel;
    private BaseLookup preparedByField;
    private JButton printButton;
    private JTextField referenceNoField;
    /**
     * Observable working copy of the selected return's detail lines, bound to
     * receivingreturndetailTable. Code that adds or removes a line changes both this list and the
     * entity's own list so the table and the entity stay in step.
     */
    private List<entity.Receivingreturndetail> receivingreturndetailList;
    private JTextField returnNoField;
    private JLabel returnNoLabel;
    private Query receivingreturndetailQuery;
    private JTable receivingreturndetailTable;
    /**
     * Observable list of returns bound to summaryTable; performFilter refills it in place rather
     * than replacing it, so the table binding keeps pointing at the same list.
     */
    private List<entity.Receivingreturn> receivingreturnList;
    private Query receivingreturnQuery;
    private JPanel rightPanel;
    private JButton saveButton;
    private JTable summaryTable;
    private BaseLookup supplierField;
    private JDateChooser toDateFilter;
    private BindingGroup bindingGroup;

    /**
     * Builds the form with no transaction type, so new returns are numbered with the fallback
     * series code.
     */
    public ReceivingReturnEntry() {
        this(null);
    }

    /**
     * The transaction type must be stored before initComponents and the base wiring run, and the
     * base registrations below must follow initComponents because they hand over components that
     * only exist once it has built them.
     */
    public ReceivingReturnEntry(Transactiontype transactiontype) {
        this.transactiontype = transactiontype;
        initComponents();

        // Gives the base class the table, list, entity class, entity manager, binding group and
        // action buttons it needs to run the shared add, edit, save, cancel and delete flow.
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(receivingreturnList);
        setBaseClass(entity.Receivingreturn.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);

        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);

        // The supplier is registered with a different call from the date, reference number and
        // detail buttons, so it is handled separately from those four when the base class switches
        // field editability.
        addBaseEditableOnAdd(supplierField);
        addBaseEditableAlways(returnDateField);
        addBaseEditableAlways(referenceNoField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteDetailButton);

        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // When running inside a GUI builder no entity manager or queries are created and both
        // lists are empty immutable lists, so the form can be drawn without a database.
        entityManager = java.beans.Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 is never true, so both starting queries return no rows and the lists
        // start empty until performFilter or a row selection fills them.
        receivingreturnQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receivingreturn r WHERE 0 = 1");
        receivingreturnList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : ObservableCollections.observableList(receivingreturnQuery.getResultList());
        receivingreturndetailQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receivingreturndetail r WHERE 0 = 1");
        receivingreturndetailList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : ObservableCollections.observableList(receivingreturndetailQuery.getResultList());
        jSplitPane1 = new JSplitPane();
        rightPanel = new JPanel();
        returnNoLabel = new JLabel();
        returnNoField = new JTextField();
        jLabel1 = new JLabel();
        returnDateField = new JDateChooser();
        jLabel2 = new JLabel();
        supplierField = new BaseLookup();
        jLabel3 = new JLabel();
        referenceNoField = new JTextField();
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
        jSeparator1 = new JSeparator();
        jScrollPane2 = new JScrollPane();
        receivingreturndetailTable = new JTable();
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


        returnNoLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        returnNoLabel.setText("Return No:");
        returnNoLabel.setName("returnNoLabel"); // NOI18N

        returnNoField.setEnabled(false);
        returnNoField.setName("returnNoField"); // NOI18N

        // Each header field is bound read-write to a property of the row selected in summaryTable,
        // so typing into a field writes straight back into the selected entity.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.returnNo}"), returnNoField, BeanProperty.create("text"), "returnNoFieldText");
        // With no selected row or an unreadable property, the text field shows an empty string
        // instead of stale text from the previous row.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Date:");

        returnDateField.setDateFormatString(dateFormat);
        returnDateField.setEnabled(false);
        returnDateField.setName("returnDateField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.returnDate}"), returnDateField, BeanProperty.create("date"), "returnDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Supplier:");

        supplierField.setEnabled(false);
        supplierField.setLookupType(BaseLookup.LookupType.Supplier);
        supplierField.setName("supplierField"); // NOI18N

        // Lookup fields bind their entity property, so the supplier and user fields hold entity
        // objects rather than codes, and a missing selection clears them with null.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.supplierCode}"), supplierField, BeanProperty.create("entity"), "supplierFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Reference No:");

        referenceNoField.setEnabled(false);
        referenceNoField.setName("referenceNoField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.referenceNo}"), referenceNoField, BeanProperty.create("text"), "referenceNoFieldText");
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



        receivingreturndetailTable.setName("receivingreturndetailTable"); // NOI18N
        receivingreturndetailTable.setRowHeight(20);

        // Detail columns read through each line's receiving: receiving number, item description,
        // received quantity and price come from the receiving and cannot be edited here, while
        // Quantity is the line's own value.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, receivingreturndetailList, receivingreturndetailTable, "receivingreturndetailTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivingID.receivingNo}"));
        columnBinding.setColumnName("Receiving No");
        columnBinding.setColumnClass(entity.Receivingsummary.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivingID.itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivingID.receivedQuantity}"));
        columnBinding.setColumnName("Received");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivingID.price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        // Quantity is the only column not marked read-only; updateButtonState further turns it on
        // or off depending on form state.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${quantity}"));
        columnBinding.setColumnName("Quantity");
        columnBinding.setColumnClass(Double.class);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding.bind();
        jScrollPane2.setViewportView(receivingreturndetailTable);
        // The column model is only filled after the binding has been bound, so indexes 1 to 4 are
        // touched only when columns exist.
        if (receivingreturndetailTable.getColumnModel().getColumnCount() > 0) {
            receivingreturndetailTable.getColumnModel().getColumn(1).setPreferredWidth(200);
            receivingreturndetailTable.getColumnModel().getColumn(2).setCellRenderer(quantityRenderer);
            receivingreturndetailTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
            // Column 4 is Quantity, which gets a numeric editor with two decimals and the same
            // renderer as the received quantity.
            receivingreturndetailTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0.00"));
            receivingreturndetailTable.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
        }

        addItemButton.setMnemonic('t');
        addItemButton.setText("Add Received Item");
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
                    .addComponent(returnNoLabel)
                    .addComponent(jLabel2)
                    .addComponent(jLabel4))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(returnNoField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(supplierField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(preparedByField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel3)
                    .addComponent(jLabel5))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(returnDateField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(referenceNoField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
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
                    .addComponent(returnNoLabel)
                    .addComponent(returnNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(returnDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel2)
                    .addComponent(supplierField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(referenceNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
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
                    .addComponent(printButton))
                .addGap(7, 7, 7)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 341, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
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


        // Sorting may reorder the view, so view and model row indexes of summaryTable can differ.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // The summary table shows return number, date, supplier name and status; the status column
        // gets TransactionStatusRenderer below, and column 1 uses the shared date renderer.
        jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, receivingreturnList, summaryTable, "summaryTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${returnNo}"));
        columnBinding.setColumnName("System No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${returnDate}"));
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

        // Binding the group activates every binding added above, including the header fields that
        // follow the summary table's selected element.
        bindingGroup.bind();

        pack();
    }

    /**
     * Adds one detail line per receiving picked in ReceivingDialog to the currently selected
     * return.
     */
    private void addItemButtonActionPerformed(ActionEvent evt) {
        Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();
        // The dialog is filtered by supplier code, so a return with no supplier yet cannot offer
        // any receivings and the method stops with a message.
        if (receivingreturn.getSupplierCode() == null) {
            JOptionPane.showMessageDialog(this, "No Supplier selected.");
            return;
        }

        // The dialog is opened with the return's supplier and site codes and the form's own entity
        // manager, sized to the maximum window bounds, and loaded before it is shown.
        ReceivingDialog receivingDialog = new ReceivingDialog(null, receivingreturn.getSupplierCode().getSupplierCode(), receivingreturn.getSiteCode().getSiteCode(), null, entityManager);
        receivingDialog.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        receivingDialog.loadData();
        receivingDialog.setVisible(true);

        // Keys are converted via toString to Long and looked up with find, so each selected key
        // becomes a managed Receiving in this form's entity manager; an empty key list adds
        // nothing.
        for (Object key : receivingDialog.getPrimaryKeyList()) {
            Receiving receiving = entityManager.find(Receiving.class, Long.valueOf(key.toString()));
            Receivingreturndetail receivingreturndetail = new Receivingreturndetail();
            receivingreturndetail.setReturnNo(receivingreturn);
            receivingreturndetail.setReceivingID(receiving);
            // The line defaults to what is still returnable: a receiving with 10 received and 3
            // already returned gives a quantity of 7.
            receivingreturndetail.setQuantity(receiving.getReceivedQuantity() - receiving.getReturnQuantity());
            // The line is added both to the entity, which is what gets saved and later re-read on
            // row selection, and to the bound list, which is what the table shows.
            receivingreturn.getReceivingreturndetailList().add(receivingreturndetail);
            receivingreturndetailList.add(receivingreturndetail);
            // Selecting the last row after each addition leaves the most recently added line
            // selected.
            selectRow(receivingreturndetailTable, receivingreturndetailList.size() - 1);
        }
    }

    /**
     * Removes the selected detail lines from the table and the return, deleting them from the
     * database only when they were already stored.
     */
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();
        List<Receivingreturndetail> list = new ArrayList<>();
        // Selected rows are gathered into a separate list first, because removing entries while
        // still resolving selected indexes would shift the positions of the rows still to be read.
        for (int row : receivingreturndetailTable.getSelectedRows()) {
            list.add(receivingreturndetailList.get(receivingreturndetailTable.convertRowIndexToModel(row)));
        }

        for (Receivingreturndetail receivingreturndetail : list) {
            receivingreturndetailList.remove(receivingreturndetail);
            receivingreturn.getReceivingreturndetailList().remove(receivingreturndetail);
            // The removed line's receiving is remembered so its returned quantity is recalculated
            // at save time without this line.
            receivings.add(receivingreturndetail.getReceivingID());
            // A line with no ID was never stored, so dropping it from both lists is enough; stored
            // lines are also removed through the entity manager.
            if (receivingreturndetail.getReceivingreturndetailID() != null) {
                entityManager.remove(receivingreturndetail);
            }
        }
    }

    /**
     * Approves the selected return: sets its status to 'A', records the logged-in user and the
     * current time as approver, commits, and refreshes the buttons whether or not the edit could
     * start.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {
        // Only when performEdit returns true does the code change the entity and commit the entity
        // manager's transaction, so the commit below depends on that call leaving a transaction
        // open.
        if (performEdit(entityManager, summaryTable, receivingreturnList)) {
            Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();
            receivingreturn.setStatus('A');
            // The logged-in user is merged so the approver stored on the return is the instance
            // managed by this entity manager.
            receivingreturn.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            receivingreturn.setApprovedDate(new java.util.Date());
            entityManager.getTransaction().commit();
            JOptionPane.showMessageDialog(this, "Record approved.");
        }
        // Runs on both paths so that, after approval, the status-based checks disable Approve and
        // Edit unless the user holds the rights for approved records.
        updateButtonState();
    }

    /**
     * Passes the selected return's number and this form's entity manager to the report loader; any
     * exception is shown to the user as a message dialog instead of propagating.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        try {
            ReportLoader.showReturnToSupplier(((Receivingreturn) fetchEntityFromList()).getReturnNo(), entityManager);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    /**
     * Recomputes the stored returned quantity of every receiving touched by this return as the sum
     * of all detail quantities that reference it, then empties the pending set.
     */
    private void updateReturnQuantity(Receivingreturn receivingreturn) {
        // Flushing first writes pending inserts, removals and quantity changes, so the SUM query
        // below counts the current state of the lines rather than what was stored before this
        // edit.
        entityManager.flush();
        // Receivings of the lines still on the return are added to those already collected from
        // removed lines, and the set keeps each receiving once even when several lines share it.
        for (Receivingreturndetail receivingreturndetail : receivingreturn.getReceivingreturndetailList()) {
            receivings.add(receivingreturndetail.getReceivingID());
        }
        for (Receiving receiving : receivings) {
            // The sum covers detail lines of every return that references the receiving, not just
            // this one; lines of cancelled returns count as zero because performDelete zeroes
            // their quantities before calling here.
            Number returned = (Number) entityManager.createQuery("SELECT SUM(d.quantity) FROM Receivingreturndetail d WHERE d.receivingID = :receiving")
                    .setParameter("receiving", receiving).getSingleResult();
            // SUM yields null when no line references the receiving any more, which is stored as
            // 0; two lines of 2 and 3 on one receiving store 5.
            receiving.setReturnQuantity(returned == null ? 0 : returned.doubleValue());
        }
        // Clearing here keeps receivings handled in this save from being recalculated again by a
        // later one.
        receivings.clear();
    }

    /*
     * form specific codes
     */
    @Override
    protected void rowSelectionChanged() {
        // Rebuilds the detail table from the newly selected return, or leaves it empty when
        // nothing is selected, before the base class handles the selection change.
        Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();

        // Clearing and refilling the same observable list keeps the table binding attached to it.
        receivingreturndetailList.clear();
        if (receivingreturn != null) {
            receivingreturndetailList.addAll(receivingreturn.getReceivingreturndetailList());
        }
        // Buttons are refreshed before the base class handler runs.
        updateButtonState();

        super.rowSelectionChanged();
    }

    /**
     * Enables the record buttons from the selected return's status, the current form state and the
     * logged-in user's rights.
     */
    private void updateButtonState() {
        Receivingreturn r = (Receivingreturn) fetchEntityFromList();

        // Every button starts disabled so a row without a status, a null selection or any state
        // other than NORMAL leaves them all off.
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        approveButton.setEnabled(false);
        printButton.setEnabled(false);

        // The Quantity column is editable in every state except NORMAL, when the form is only
        // browsing.
        enableColumn(receivingreturndetailTable, "Quantity", formState != FormState.NORMAL);

        // Each right is looked up as the form's base title plus a suffix, such as the title
        // followed by " - Approve".
        if (r != null && r.getStatus() != null && formState == FormState.NORMAL) {
            // Status 'N' is the value performAdd sets on new returns; only those can be approved,
            // and edited with the plain Edit right.
            if (r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                editButton.setEnabled(true);
            }

            // A return with status 'A', as set by approval, needs the separate " - Edit Approved"
            // right to be edited.
            if (r.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                editButton.setEnabled(true);
            }

            // Delete and Print are offered for any status except 'C', which performDelete sets
            // when it cancels a return.
            if (r.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete")) {
                deleteButton.setEnabled(true);
            }

            if (r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                approveButton.setEnabled(true);
            }

            if (r.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Print")) {
                printButton.setEnabled(true);
            }
        }
    }

    /**
     * Fills a new return with status 'N', today's date, the user's site and the user as preparer,
     * and empties the detail table because a new return has no lines.
     */
    @Override
    protected Object performAdd(ActionEvent evt) {
        Receivingreturn receivingreturn = (Receivingreturn) super.performAdd(evt);
        receivingreturn.setStatus('N');
        receivingreturn.setReturnDate(new java.util.Date());
        receivingreturn.setSiteCode(LoginInfo.getUser().getSiteCode());
        // Merging returns the user instance managed by this entity manager so it can be stored as
        // the preparer.
        receivingreturn.setPreparedBy(entityManager.merge(LoginInfo.getUser()));
        receivingreturndetailList.clear();
        return receivingreturn;
    }

    /**
     * For a new return, assigns the return number and persists it; for both new and edited
     * returns, recalculates the returned quantity of the affected receivings.
     */
    @Override
    protected void customSave() {
        Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();
        if (formState == FormState.ADD) {
            // The number is built from the series code, the return's site code and its return
            // date, and must be set before persist so the stored row carries it.
            receivingreturn.setReturnNo(generateTransactionSeries(transactiontype == null ? "RZ" : transactiontype.getSeriesCode(), receivingreturn.getSiteCode().getSiteCode(), receivingreturn.getReturnDate()));
            entityManager.persist(receivingreturn);
        }
        updateReturnQuantity(receivingreturn);
    }

    /**
     * Forgets receivings collected from lines removed during the abandoned edit so they are not
     * recalculated with the next record's save.
     */
    @Override
    protected void performCancel(ActionEvent evt) {
        receivings.clear();
        super.performCancel(evt);
    }

    /**
     * Reloads the summary list with a query built from whichever filters are filled, always
     * leaving out cancelled returns, ordered by return number.
     */
    @Override
    final protected void performFilter(ActionEvent evt) {

        // The list is cleared in place so the bound summary table empties before the new rows are
        // added.
        receivingreturnList.clear();

        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();
        query.append(" SELECT receivingreturn ");
        query.append("   FROM Receivingreturn receivingreturn ");
        // A left join keeps returns without a supplier in the results when no text filter is
        // given.
        query.append("   LEFT JOIN receivingreturn.supplierCode supplier ");
        // Returns with status 'C' are never listed, which is how performDelete's cancellation
        // hides a record.
        query.append("  WHERE receivingreturn.status <> 'C' ");

        //filter by text
        if (!documentNoFilter.getText().isEmpty()) {
            // One parameter is matched against the return number, reference number and supplier
            // name, so any of the three matching keeps the row.
            query.append("AND (receivingreturn.returnNo LIKE :filter OR receivingreturn.referenceNo LIKE :filter OR supplier.supplierName LIKE :filter) ");
            // The text is wrapped in wildcards, so typing ABC matches any value containing ABC
            // anywhere.
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }

        //filter by date
        if (fromDateFilter.getDate() != null) {
            // Each date bound is applied only when its chooser holds a date, so either end of the
            // range can be left open.
            query.append("AND receivingreturn.returnDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND receivingreturn.returnDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }

        query.append("ORDER BY receivingreturn.returnNo ");

        // The query field is replaced by one built from the current text so the parameters match
        // the clauses just appended.
        receivingreturnQuery = entityManager.createQuery(query.toString());

        //set parameter values
        Iterator<String> keys = param.keySet().iterator();
        // Only parameters whose clauses were appended are in the map, so every named parameter in
        // the query is set exactly once.
        while (keys.hasNext()) {
            String key = keys.next();
            receivingreturnQuery.setParameter(key, param.get(key));
        }

        receivingreturnList.addAll(receivingreturnQuery.getResultList());

        updateButtonState();
    }

    /**
     * After the base class changes state, the buttons and Quantity column editability are
     * refreshed to match the new state.
     */
    @Override
    protected void setFormState(FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * Cancels the selected return instead of deleting its row: its lines count as zero, its status
     * becomes 'C', and its receivings' returned quantities are recalculated before the commit.
     */
    @Override
    protected void performDelete(ActionEvent evt) {

        // Stops with a message when no summary row is selected, before any edit is started.
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        // The confirmation is asked only after performEdit returns true, so both answers must end
        // the transaction that path leaves open: Yes commits, No rolls back.
        if (performEdit(entityManager, summaryTable, receivingreturnList)) {
            Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();

            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {

                //Cancelled lines no longer count as returned stock
                for (Receivingreturndetail receivingreturndetail : receivingreturn.getReceivingreturndetailList()) {
                    receivingreturndetail.setQuantity(0);
                }

                // Status 'C' hides the return from performFilter and disables Delete and Print in
                // updateButtonState.
                receivingreturn.setStatus('C');
                // This runs after the quantities are zeroed so the flush inside it stores the
                // zeros before the SUM query reads them; with one line of 4 on a receiving whose
                // only other line is 2, the total drops from 6 to 2.
                updateReturnQuantity(receivingreturn);

                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                // Declining rolls back, discarding anything changed since the edit began.
                entityManager.getTransaction().rollback();
            }
        }

        updateButtonState();
    }
}
