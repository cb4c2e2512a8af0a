/*
 * Runs a Swing window for entering and managing returns of delivered items. The left panel loads
 * return summaries by date range and search text. The right panel shows the selected summary and
 * its detail rows. Detail rows are copied from delivery lines that the user picks, with their
 * quantities negated. Saving writes the JPA entities and then mirrors the return header and
 * per-row quantities into withdrawalreturn and withdrawalreturndetail through native SQL; approve
 * and delete commit status changes directly. The current form state and the selected summary drive
 * which buttons and detail columns are enabled.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import editor.DoubleEditor;

import entity.Transactiontype;
import entity.Withdrawal;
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
import javax.swing.table.TableRowSorter;

import lookup.BaseLookup;
import lookup.WithdrawalDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.Converter;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.TransactionStatusRenderer;

/**
 * Every detail row sits in two lists at once: the current summary's own withdrawal list and
 * withdrawalList, the observable copy bound to the detail table. The add and remove handlers
 * change both lists, and rowSelectionChanged rebuilds the copy from the summary, so the two must
 * be kept in step.
 */
public class ReturnEntry extends BaseTransaction {

    /**
     * Flips the sign in both directions so stored negative return quantities and amounts show as
     * positive numbers, and positive numbers typed by the user are stored negative again.
     */
    private final Converter<Double, Double> negativeConverter = new Converter<Double, Double>() {
        @Override
        public Double convertForward(Double value) {
            // For example, a stored releasedQuantity of -3.0 displays as 3.0, and typing 5 writes
            // back -5.0; a null value stays null in either direction.
            return value == null ? null : -value;
        }

        @Override
        public Double convertReverse(Double value) {
            return value == null ? null : -value;
        }
    };
    private JButton addButton;
    private JButton addItemButton;
    private JButton approveButton;
    private BaseLookup approvedByField;
    private JButton cancelButton;
    private BaseLookup customerField;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JTextField documentNoField;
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
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JSplitPane jSplitPane1;
    private JPanel leftPanel;
    private BaseLookup preparedByField;
    private JButton printButton;
    private JButton printSlipButton;
    private JTextField remarksField;
    private JDateChooser returnDateField;
    private JPanel rightPanel;
    private JButton saveButton;
    private JTable summaryTable;
    private JDateChooser toDateFilter;
    private JTextField totalField;
    /**
     * Observable list bound to the detail table; it is rebuilt on every selection change rather
     * than replaced, so the table binding keeps pointing at the same instance.
     */
    private List<Withdrawal> withdrawalList;
    private JTextField withdrawalNoField;
    /**
     * Used only once at startup to produce the empty initial detail list; it is not reassigned
     * afterwards.
     */
    private Query withdrawalQuery;
    private JTable withdrawalTable;
    /**
     * Handed to the base class as the record list and bound to the summary table; performFilter
     * clears and refills this same instance instead of assigning a new list.
     */
    private List<Withdrawalsummary> withdrawalsummaryList;
    /**
     * Starts as an always-empty query and is replaced by each performFilter call with the query
     * built from the filter fields.
     */
    private Query withdrawalsummaryQuery;
    private BindingGroup bindingGroup;

    /**
     * initComponents must run first, because every base setter below receives a component, list or
     * binding group that it creates.
     */
    public ReturnEntry() {
        initComponents();

        //set base stuff
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(withdrawalsummaryList);
        setBaseClass(entity.Withdrawalsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);

        //set add, edit and save
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);

        // The customer goes through addBaseEditableOnAdd, while document number, date, remarks and
        // both item buttons go through addBaseEditableAlways; addItemButtonActionPerformed relies
        // on the customer already being set.
        addBaseEditableOnAdd(customerField);
        addBaseEditableAlways(documentNoField);
        addBaseEditableAlways(returnDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteDetailButton);

        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);

        // Any change to the detail table model, such as a quantity edit or a row added or removed,
        // recomputes the summary's net amount through refreshTotal.
        withdrawalTable.getModel().addTableModelListener(e -> refreshTotal());
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // At design time no persistence unit is opened, so the query and list fields below fall
        // back to null and an empty list.
        entityManager = java.beans.Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 matches no rows, so the form opens with an empty summary list until
        // the user presses Load.
        withdrawalsummaryQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawalsummary w WHERE 0 = 1");
        // Wrapping the result in an observable list lets the table binding see later clear and
        // addAll calls without being rebound.
        withdrawalsummaryList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(withdrawalsummaryQuery.getResultList());
        withdrawalQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawal w WHERE 0 = 1");
        withdrawalList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(withdrawalQuery.getResultList());
        jSplitPane1 = new JSplitPane();
        rightPanel = new JPanel();
        jLabel1 = new JLabel();
        withdrawalNoField = new JTextField();
        jLabel2 = new JLabel();
        returnDateField = new JDateChooser();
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
        totalField = new JTextField();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();
        approveButton = new JButton();
        printButton = new JButton();
        printSlipButton = new JButton();
        jSeparator1 = new JSeparator();
        jScrollPane2 = new JScrollPane();
        withdrawalTable = new JTable();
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

        jSplitPane1.setDividerLocation(420);

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("System No:");

        withdrawalNoField.setEnabled(false);

        // Each READ_WRITE binding copies a property of the summary table's selected element into a
        // header field and writes edits back into that entity.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.withdrawalNo}"), withdrawalNoField, BeanProperty.create("text"));
        // With no row selected the selectedElement path is null or unreadable, and the text field
        // then shows an empty string.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Return Date:");

        returnDateField.setDateFormatString(dateFormat);
        returnDateField.setEnabled(false);

        // The return date shown here is stored in the summary's deliveryDate property, the same
        // property that performFilter uses for its date range.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.deliveryDate}"), returnDateField, BeanProperty.create("date"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Customer:");

        customerField.setEnabled(false);
        customerField.setLookupType(BaseLookup.LookupType.Customer);

        // The lookup's entity property holds the whole customer object, not just its code, so
        // cleared or unreadable selections map to null.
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
        jLabel8.setText("Total:");

        totalField.setEditable(false);
        totalField.setHorizontalAlignment(JTextField.RIGHT);

        // Read-only: the total is only written by refreshTotal and customSave, and the field
        // itself is not editable.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, summaryTable, ELProperty.create("${selectedElement.netAmount}"), totalField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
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
        approveButton.addActionListener(this::approveButtonActionPerformed);

        printButton.setMnemonic('P');
        printButton.setText("Print");
        printButton.addActionListener(this::printButtonActionPerformed);

        printSlipButton.setText("Return Slip");
        printSlipButton.addActionListener(this::printSlipButtonActionPerformed);

        withdrawalTable.setRowHeight(20);

        // Detail columns come from withdrawalList, so adding or removing Withdrawal objects there
        // adds or removes table rows.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, withdrawalList, withdrawalTable, "withdrawalTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${seq}"));
        columnBinding.setColumnName("#");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        // Shows the number of the delivery summary that the copied line came from, reached through
        // the tempID link set in addItemButtonActionPerformed.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${tempID.withdrawalNo.withdrawalNo}"));
        columnBinding.setColumnName("DR No.");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        // Quantity is the only editable numeric column; the converter lets the user enter a
        // positive count while the entity keeps it negative.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${releasedQuantity}"));
        columnBinding.setColumnName("Quantity");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setConverter(negativeConverter);
        // The amount is negated for display just like the quantity, so a returned line reads as a
        // positive value.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setConverter(negativeConverter);
        columnBinding.setEditable(false);
        // Reason stays editable and maps to the detail row's remarks property.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${remarks}"));
        columnBinding.setColumnName("Reason");
        columnBinding.setColumnClass(String.class);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding.bind();
        jScrollPane2.setViewportView(withdrawalTable);
        // The column indices follow the binding order above: 0 is #, 2 Description, 3 Price, 4
        // Quantity and 5 Amount.
        if (withdrawalTable.getColumnModel().getColumnCount() > 0) {
            withdrawalTable.getColumnModel().getColumn(0).setMaxWidth(30);
            withdrawalTable.getColumnModel().getColumn(2).setPreferredWidth(200);
            withdrawalTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
            // Quantity cells are edited through DoubleEditor with the pattern #,##0 and drawn with
            // the shared quantity renderer.
            withdrawalTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0"));
            withdrawalTable.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
            withdrawalTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        }

        addItemButton.setMnemonic('t');
        addItemButton.setText("Add Item");
        addItemButton.setEnabled(false);
        addItemButton.addActionListener(this::addItemButtonActionPerformed);

        deleteDetailButton.setText("Remove Item");
        deleteDetailButton.setEnabled(false);
        deleteDetailButton.addActionListener(this::deleteDetailButtonActionPerformed);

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
                    .addComponent(jLabel7))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(withdrawalNoField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addComponent(customerField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addComponent(preparedByField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addComponent(remarksField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel4)
                    .addComponent(jLabel6)
                    .addComponent(jLabel8))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(returnDateField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(documentNoField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(approvedByField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(totalField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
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
                .addComponent(printSlipButton)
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
                    .addComponent(withdrawalNoField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(returnDateField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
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
                    .addComponent(totalField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(editButton)
                    .addComponent(deleteButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(approveButton)
                    .addComponent(printButton)
                    .addComponent(printSlipButton))
                .addGap(7, 7, 7)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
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

        // The automatic row sorter allows the summary list to be re-sorted by clicking a column
        // header.
        summaryTable.setAutoCreateRowSorter(true);

        // Summary table columns are all read-only; the selected row feeds the header fields
        // through the bindings added above.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, withdrawalsummaryList, summaryTable, "summaryTableElements");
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
        // The status is a single character, and TransactionStatusRenderer draws it in column 3.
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

        // Binding the group after every binding has been added activates all the field bindings
        // together.
        bindingGroup.bind();

        pack();
    }

    /**
     * Appends return lines for delivery lines that the user picks in WithdrawalDialog, converting
     * each delivered line into a negative-quantity return row.
     */
    private void addItemButtonActionPerformed(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        // The picker is filtered by customer code, so a summary without a customer is rejected
        // before the dialog opens.
        if (withdrawalsummary.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "Select the customer first.");
            return;
        }

        // The dialog receives the customer code, the summary's site code and an extra condition
        // that keeps only summaries of type DR.
        WithdrawalDialog dialog = new WithdrawalDialog(null, withdrawalsummary.getCustomerCode().getCustomerCode(), false, withdrawalsummary.getSiteCode().getSiteCode(), " AND withdrawalsummary.TypeCode = 'DR' ", entityManager);
        dialog.setLocationRelativeTo(this);
        dialog.loadData();
        dialog.setVisible(true);

        // The keys are read after setVisible returns; an empty key list adds nothing, but the
        // total is still refreshed and the selection still moves.
        for (Object key : dialog.getPrimaryKeyList()) {
            // Each key is converted through its string form to a Long and used to load the
            // original delivered line.
            Withdrawal delivered = entityManager.find(Withdrawal.class, Long.valueOf(key.toString()));

            Withdrawal withdrawal = new Withdrawal();
            withdrawal.setWithdrawalNo(withdrawalsummary);
            withdrawal.setTempID(delivered);
            withdrawal.setItemCode(delivered.getItemCode());
            // The stored price is the delivered price after five successive fractional discounts;
            // for example, price 100 with percentage1 0.1, percentage2 0.05 and the others 0 gives
            // 100 × 0.9 × 0.95 = 85.5.
            withdrawal.setPrice(delivered.getPrice() * (1 - delivered.getPercentage1()) * (1 - delivered.getPercentage2())
                    * (1 - delivered.getPercentage3()) * (1 - delivered.getPercentage4()) * (1 - delivered.getPercentage5()));
            // The full delivered quantity is stored with its sign flipped, so a delivered 4
            // becomes -4 and displays as 4 through negativeConverter.
            withdrawal.setReleasedQuantity(-delivered.getReleasedQuantity());
            // The sequence is set before the row is appended, so rows are numbered 1, 2, 3 in the
            // order they are added.
            withdrawal.setSeq(withdrawalList.size() + 1);
            // Adding the row to both the summary's own list and the bound table list keeps the
            // entity and the display in agreement.
            withdrawalsummary.getWithdrawalList().add(withdrawal);
            withdrawalList.add(withdrawal);
        }
        // After the total is recomputed, the last detail row is selected.
        refreshTotal();
        selectRow(withdrawalTable, withdrawalList.size() - 1);
    }

    /**
     * Removes the selected detail rows from both lists, deletes rows that are already stored, and
     * renumbers the rows that remain.
     */
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        List<Withdrawal> list = new ArrayList<>();
        // Selected rows are collected first and removed afterwards, because removing during the
        // scan would shift the indices still to be read; convertRowIndexToModel maps each view row
        // back to its list position.
        for (int row : withdrawalTable.getSelectedRows()) {
            list.add(withdrawalList.get(withdrawalTable.convertRowIndexToModel(row)));
        }

        for (Withdrawal withdrawal : list) {
            withdrawalList.remove(withdrawal);
            withdrawalsummary.getWithdrawalList().remove(withdrawal);
            // A row without a primary key has never been stored, so it only needs to leave the two
            // lists.
            if (withdrawal.getPrimarykey() != null) {
                // The matching withdrawalreturndetail row, keyed by WithdrawalID, is deleted
                // before the entity itself is removed.
                entityManager.createNativeQuery("DELETE FROM withdrawalreturndetail WHERE WithdrawalID = ?")
                        .setParameter(1, withdrawal.getPrimarykey()).executeUpdate();
                entityManager.remove(withdrawal);
            }
        }
        // Renumbering closes the gaps; removing row 2 of three leaves sequences 1 and 2 instead of
        // 1 and 3.
        for (int i = 0; i < withdrawalList.size(); i++) {
            withdrawalList.get(i).setSeq(i + 1);
        }
        refreshTotal();
    }

    /**
     * Approves the selected return when performEdit returns true: it sets status A, records the
     * approver and time, and commits.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {
        if (performEdit(entityManager, summaryTable, withdrawalsummaryList)) {
            Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
            withdrawalsummary.setStatus('A');
            // merge returns the managed copy of the logged-in user, so the approvedBy relation
            // refers to an entity of this entity manager.
            withdrawalsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            withdrawalsummary.setApprovedDate(new Date());
            withdrawalsummary.update();
            // The commit needs a transaction to be active after performEdit returns true.
            entityManager.getTransaction().commit();
            // Re-running the selection handler reloads the detail rows and re-enables buttons for
            // the new A status.
            rowSelectionChanged();
        }
    }

    /**
     * Both print actions pass the summary's withdrawalNo and the shared entity manager to
     * ReportLoader; the buttons are enabled only once that number is assigned.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        ReportLoader.showReturnForm(((Withdrawalsummary) fetchEntityFromList()).getWithdrawalNo(), entityManager);
    }

    private void printSlipButtonActionPerformed(ActionEvent evt) {
        ReportLoader.showReturnSlip(((Withdrawalsummary) fetchEntityFromList()).getWithdrawalNo(), entityManager);
    }

    /**
     * The net amount is the negated value of getTotalAmount, so a total of -255 becomes a net of
     * 255.
     */
    private void refreshTotal() {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        // In NORMAL state the entity is left untouched, so table model events fired while browsing
        // do not alter a stored record.
        if (withdrawalsummary != null && formState != FormState.NORMAL) {
            withdrawalsummary.setNetAmount(-withdrawalsummary.getTotalAmount());
        }
    }

    /*
     * form specific codes
     */
    @Override
    protected boolean canSave() {
        // Saving is refused when the return has no customer or no detail rows; customSave reads
        // the first detail row and expects this check to have passed.
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        if (withdrawalsummary.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "Customer is required.");
            return false;
        }
        if (withdrawalList.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Add at least one delivered item to return.");
            return false;
        }
        return true;
    }

    @Override
    protected void rowSelectionChanged() {
        // Installing a fresh TableRowSorter drops any sort keys, so the rebuilt rows appear in
        // list order.
        if (withdrawalTable.getRowSorter() != null) {
            withdrawalTable.setRowSorter(new TableRowSorter<>(withdrawalTable.getModel()));
        }

        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

        // The list is cleared even when nothing is selected, so the detail table empties when the
        // selection is lost.
        withdrawalList.clear();
        if (withdrawalsummary != null) {
            withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
            // The rows are sorted by the natural ordering of Withdrawal before they are shown.
            Collections.sort(withdrawalList);
        }
        updateButtonState();

        // The base handler runs last, after the detail rows and button states already reflect the
        // new record.
        super.rowSelectionChanged();
    }

    /**
     * Recomputes which action buttons and detail columns are enabled from the form state, the
     * selected record's status and the user's rights.
     */
    private void updateButtonState() {
        Withdrawalsummary w = (Withdrawalsummary) fetchEntityFromList();

        // Every action button starts disabled, so a button ends up enabled only when one of the
        // checks below succeeds.
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        approveButton.setEnabled(false);
        printButton.setEnabled(false);
        printSlipButton.setEnabled(false);

        // Quantity and Reason are editable by default and are locked only while a record is
        // displayed in NORMAL state.
        enableColumn(withdrawalTable, "Quantity", true);
        enableColumn(withdrawalTable, "Reason", true);

        // Each rights name is baseTitle followed by a suffix such as " - Edit", " - Approve" or "
        // - Print".
        if (w != null && formState == FormState.NORMAL) {
            // N records can be edited with the Edit right, while A records need the separate Edit
            // Approved right.
            if (w.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                editButton.setEnabled(true);
            }

            if (w.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                editButton.setEnabled(true);
            }

            // Any record not already in status C can be deleted by a user with the Delete right.
            if (w.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete")) {
                deleteButton.setEnabled(true);
            }

            if (w.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                approveButton.setEnabled(true);
            }

            // Printing needs an assigned withdrawalNo, which customSave sets only when a new
            // record is saved.
            if (w.getWithdrawalNo() != null && LoginInfo.hasRights(baseTitle + " - Print")) {
                printButton.setEnabled(true);
                printSlipButton.setEnabled(true);
            }

            enableColumn(withdrawalTable, "Quantity", false);
            enableColumn(withdrawalTable, "Reason", false);
        }
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        // Adds defaults to the new summary from the base class: status N, today's date, the RETURN
        // transaction type and the logged-in user's site.
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) super.performAdd(evt);
        withdrawalsummary.setStatus('N');
        withdrawalsummary.setDeliveryDate(new Date());
        // The transaction type is looked up by the key RETURN, the same value that performFilter
        // filters on.
        withdrawalsummary.setTypeCode(entityManager.find(Transactiontype.class, "RETURN"));
        withdrawalsummary.setSiteCode(LoginInfo.getUser().getSiteCode());
        return withdrawalsummary;
    }

    @Override
    protected void customSave() {
        // Completes the summary before saving, then writes the withdrawalreturn header and one
        // withdrawalreturndetail row for each detail row through native SQL.
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        // The term code is copied from the delivery summary of the first detail row, which is why
        // the list must not be empty.
        withdrawalsummary.setTermCode(withdrawalList.get(0).getTempID().getWithdrawalNo().getTermCode());
        withdrawalsummary.setNetAmount(-withdrawalsummary.getTotalAmount());
        // A return number is generated only for new records, from the type's series code, the site
        // code and the return date; edits keep their number.
        if (formState == FormState.ADD) {
            withdrawalsummary.setWithdrawalNo(generateTransactionSeries(withdrawalsummary.getTypeCode().getSeriesCode(), withdrawalsummary.getSiteCode().getSiteCode(), withdrawalsummary.getDeliveryDate()));
            entityManager.persist(withdrawalsummary);
        }
        // Flushing writes the pending entity changes before the native statements, which read the
        // return number and each row's primary key.
        entityManager.flush();

        String returnNo = withdrawalsummary.getWithdrawalNo();
        // Inserts the header; when the key already exists, only the date, document number and
        // amount are overwritten, while the customer and site keep their first values.
        entityManager.createNativeQuery("INSERT INTO withdrawalreturn (ReturnNo, ReturnDate, DocumentNo, CustomerCode, SiteCode, Amount) VALUES (?, ?, ?, ?, ?, ?) "
                + "ON DUPLICATE KEY UPDATE ReturnDate = VALUES(ReturnDate), DocumentNo = VALUES(DocumentNo), Amount = VALUES(Amount)")
                .setParameter(1, returnNo)
                .setParameter(2, withdrawalsummary.getDeliveryDate())
                .setParameter(3, withdrawalsummary.getDocumentNo())
                .setParameter(4, withdrawalsummary.getCustomerCode().getCustomerCode())
                .setParameter(5, withdrawalsummary.getSiteCode().getSiteCode())
                .setParameter(6, withdrawalsummary.getNetAmount())
                .executeUpdate();
        // For each row the code tries an update first and inserts only when the update reports
        // zero affected rows, so saving twice does not duplicate detail rows.
        for (Withdrawal withdrawal : withdrawalList) {
            // The stored quantity is negated back to positive, so a row holding -4 writes 4.
            if (entityManager.createNativeQuery("UPDATE withdrawalreturndetail SET Quantity = ? WHERE WithdrawalID = ?")
                    .setParameter(1, -withdrawal.getReleasedQuantity())
                    .setParameter(2, withdrawal.getPrimarykey()).executeUpdate() == 0) {
                entityManager.createNativeQuery("INSERT INTO withdrawalreturndetail (ReturnNo, WithdrawalID, Quantity) VALUES (?, ?, ?)")
                        .setParameter(1, returnNo)
                        .setParameter(2, withdrawal.getPrimarykey())
                        .setParameter(3, -withdrawal.getReleasedQuantity())
                        .executeUpdate();
            }
        }
    }

    @Override
    final protected void performFilter(ActionEvent evt) {

        // The bound list is cleared in place, so the summary table empties before the new results
        // arrive.
        withdrawalsummaryList.clear();

        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();
        query.append(" SELECT withdrawalsummary ");
        query.append("   FROM Withdrawalsummary withdrawalsummary ");
        // Only RETURN-type summaries are listed; the other conditions below are appended with AND.
        query.append("  WHERE withdrawalsummary.typeCode.typeCode = 'RETURN' ");

        //filter by text
        if (!documentNoFilter.getText().isEmpty()) {
            // The search text is matched against the return number, document number, customer name
            // and remarks, all through one shared parameter.
            query.append("AND (withdrawalsummary.withdrawalNo LIKE :filter OR withdrawalsummary.documentNo LIKE :filter ");
            query.append(" OR withdrawalsummary.customerCode.customerName LIKE :filter OR withdrawalsummary.remarks LIKE :filter) ");
            // The text is wrapped for a contains match, so typing 123 binds %123% and matches any
            // of the four fields that contain it.
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }

        //filter by date
        if (fromDateFilter.getDate() != null) {
            // Both date bounds are inclusive and are applied only when the matching date chooser
            // has a date.
            query.append("AND withdrawalsummary.deliveryDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND withdrawalsummary.deliveryDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }

        // Results come back in return-number order; the auto row sorter can re-sort them
        // afterwards.
        query.append("ORDER BY withdrawalsummary.withdrawalNo ");

        withdrawalsummaryQuery = entityManager.createQuery(query.toString());

        //set parameter values
        Iterator<String> keys = param.keySet().iterator();
        // Only the parameters that were actually appended to the query are in the map, so every
        // placeholder receives a value.
        while (keys.hasNext()) {
            String key = keys.next();
            withdrawalsummaryQuery.setParameter(key, param.get(key));
        }

        withdrawalsummaryList.addAll(withdrawalsummaryQuery.getResultList());

        // Buttons are re-evaluated because the previously selected record may no longer be in the
        // list.
        updateButtonState();
    }

    @Override
    protected void setFormState(FormState formState) {
        // The base state change runs first, so updateButtonState sees the new formState.
        super.setFormState(formState);
        updateButtonState();
    }

    @Override
    protected void performDelete(ActionEvent evt) {

        // Deleting needs a selected summary row; without one only a message is shown.
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        // The deletion continues only when performEdit returns true, and both the commit and the
        // rollback below need an active transaction at that point.
        if (performEdit(entityManager, summaryTable, withdrawalsummaryList)) {
            Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // update is called on the entity before the status and deletion fields change.
                withdrawalsummary.update();

                // The summary itself is kept with status C and the deleting user and time, rather
                // than being removed.
                withdrawalsummary.setStatus('C');
                withdrawalsummary.setDeletedBy(entityManager.merge(LoginInfo.getUser()));
                withdrawalsummary.setDeletedDate(new Date());

                // The detail rows of this return number are deleted before its header row in
                // withdrawalreturn.
                entityManager.createNativeQuery("DELETE FROM withdrawalreturndetail WHERE ReturnNo = ?").setParameter(1, withdrawalsummary.getWithdrawalNo()).executeUpdate();
                entityManager.createNativeQuery("DELETE FROM withdrawalreturn WHERE ReturnNo = ?").setParameter(1, withdrawalsummary.getWithdrawalNo()).executeUpdate();

                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                // Answering No rolls back the transaction, leaving the record unchanged.
                entityManager.getTransaction().rollback();
            }
        }

        // Runs on every path, including a refused performEdit or a cancelled confirmation, so the
        // buttons match the record's current status.
        updateButtonState();
    }
}
