/*
 * Shows a searchable list of sales-order summaries on the left and the selected order's header
 * fields and line items on the right. Pressing Load runs performFilter, which builds a JPQL query
 * from the search box and date range and refills the observable summary list that summaryTable is
 * bound to. Each selection change goes through rowSelectionChanged, which rebuilds the line-item
 * list, formats the total and recomputes which buttons are enabled. The header fields follow
 * summaryTable's selected element through READ_WRITE bindings. The entity manager, lists, binding
 * group and buttons created in initComponents are handed to the inherited setters in the
 * constructor, so both sides share the same instances.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import entity.Withdrawal;
import entity.Withdrawalsummary;

import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.text.DecimalFormat;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import lookup.BaseLookup;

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

/**
 * Form for sales-order summaries; it holds one entity manager and two observable lists for its
 * whole lifetime, and the tables and fields are bound to those same list instances.
 */
public class SalesOrderEntry extends BaseTransaction {

    private JButton cancelButton;
    private BaseLookup customerField;
    private JDateChooser deliveryDateField;
    private JTextField documentNoField;
    private JTextField documentNoFilter;
    private JButton editButton;
    /**
     * Opened once in initComponents and reused by every filter query and by the invoice report; it
     * stays null at design time.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private JLabel jLabel1;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel9;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JSplitPane jSplitPane1;
    private JPanel leftPanel;
    private JButton printButton;
    private JTextField remarksField;
    private JPanel rightPanel;
    private JButton saveButton;
    private JTable summaryTable;
    private JDateChooser toDateFilter;
    private JTextField totalField;
    private JTextField withdrawalNoField;
    private JTable withdrawalTable;
    /**
     * Observable list behind withdrawalTable; rowSelectionChanged clears and refills it rather
     * than replacing it, so the READ-only table binding keeps tracking it.
     */
    private List<Withdrawal> withdrawalList;
    /**
     * Used only to seed withdrawalList with an empty typed result.
     */
    private Query withdrawalQuery;
    /**
     * Observable list behind summaryTable and passed to setBaseList; performFilter mutates it in
     * place, because assigning a new list would detach it from both the binding and the inherited
     * code.
     */
    private List<Withdrawalsummary> withdrawalsummaryList;
    /**
     * Replaced by a freshly built query on every performFilter call.
     */
    private Query withdrawalsummaryQuery;
    /**
     * Collects the field and table bindings; it is bound once at the end of initComponents and
     * also handed to the inherited code.
     */
    private BindingGroup bindingGroup;

    /**
     * initComponents has to run before the setter calls below, since every value passed to them is
     * a field it creates; calling the setters first would pass nulls.
     */
    public SalesOrderEntry() {
        initComponents();

        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(withdrawalsummaryList);
        setBaseClass(Withdrawalsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);

        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBasePrintButton(printButton);

        // Only documentNoField and remarksField are registered this way; every other header field
        // keeps the disabled state set in initComponents.
        addBaseEditableAlways(documentNoField);
        addBaseEditableAlways(remarksField);

        // Both date filters get the same treatment from the inherited setFieldProperties.
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // At design time, in a GUI builder, no persistence unit is opened and both lists fall back
        // to empty immutable lists. At run time a new factory for unit "PU" is created for each
        // form instance.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 is never true, so the query returns an empty result; this gives the
        // bindings a typed, empty list to attach to before the first Load.
        withdrawalsummaryQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawalsummary w WHERE 0 = 1");
        // The observableList wrapper is what makes later clear and addAll calls fire change events
        // that the JTableBinding listens for; a plain list would leave the table stale.
        withdrawalsummaryList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(withdrawalsummaryQuery.getResultList());
        withdrawalQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawal w WHERE 0 = 1");
        withdrawalList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(withdrawalQuery.getResultList());
        withdrawalNoField = new JTextField();
        documentNoField = new JTextField();
        remarksField = new JTextField();
        totalField = new JTextField();
        documentNoFilter = new JTextField();
        deliveryDateField = new JDateChooser();
        fromDateFilter = new JDateChooser();
        toDateFilter = new JDateChooser();
        customerField = new BaseLookup();
        editButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();
        printButton = new JButton();
        filterButton = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel9 = new JLabel();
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

        jLabel1.setText("S.O. No:");
        jLabel2.setText("Order Date:");
        jLabel3.setText("Customer:");
        jLabel4.setText("Invoice No:");
        jLabel9.setText("Remarks:");
        jLabel15.setText("Total:");

        // Header fields start disabled and are only shown as display values; their content comes
        // from the bindings below.
        withdrawalNoField.setEnabled(false);

        // Each header binding reads from summaryTable's selectedElement. When the selection
        // changes, the chosen summary's property is pushed into the field, and because the
        // strategy is READ_WRITE, field edits are written back into that entity. With no row
        // selected the source is null or unreadable, so text fields show "" and the date and
        // lookup fields show null.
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

        // The lookup is bound through its entity property to the customerCode object itself, not
        // to a code string.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.customerCode}"), customerField, BeanProperty.create("entity"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        documentNoField.setEnabled(false);

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.documentNo}"), documentNoField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        remarksField.setEnabled(false);

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.remarks}"), remarksField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // The total is not bound; rowSelectionChanged fills it with a formatted string each time
        // the selection changes.
        totalField.setEditable(false);
        totalField.setHorizontalAlignment(JTextField.RIGHT);

        editButton.setMnemonic('E');
        editButton.setText("Edit");

        saveButton.setMnemonic('S');
        saveButton.setText("Save");

        cancelButton.setText("Cancel");

        printButton.setMnemonic('P');
        printButton.setText("Print Invoice");
        // Print is the only button that gets a listener here; the other three are passed to the
        // inherited setters in the constructor.
        printButton.addActionListener(this::printButtonActionPerformed);

        withdrawalTable.setRowHeight(20);

        // The line-item table is READ only and every column is non-editable, so this side only
        // displays the selected summary's lines.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ, withdrawalList, withdrawalTable, "withdrawalTableElements");
        // Column order fixes the indices used for renderers below: 0 seq, 1 description, 2
        // ordered, 3 delivered, 4 price, 5 amount. Adding or moving a column means updating those
        // indices.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${seq}"));
        columnBinding.setColumnName("#");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${releasedQuantity}"));
        columnBinding.setColumnName("Ordered");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${deliveredQuantity}"));
        columnBinding.setColumnName("Delivered");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        // The table's columns exist only once the binding is bound, which is why the binding is
        // bound before widths and renderers are set; the count check guards the indexed calls for
        // the case of no columns.
        jTableBinding.bind();
        jScrollPane2.setViewportView(withdrawalTable);
        if (withdrawalTable.getColumnModel().getColumnCount() > 0) {
            withdrawalTable.getColumnModel().getColumn(0).setPreferredWidth(20);
            withdrawalTable.getColumnModel().getColumn(1).setPreferredWidth(200);
            // Quantities use quantityRenderer (columns 2 and 3) and money values use
            // amountRenderer (columns 4 and 5); both renderers come from the inherited code.
            withdrawalTable.getColumnModel().getColumn(2).setCellRenderer(quantityRenderer);
            withdrawalTable.getColumnModel().getColumn(3).setCellRenderer(quantityRenderer);
            withdrawalTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
            withdrawalTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        }

        // Right panel: three rows, each with two label and field pairs, then a right-aligned
        // button row, a separator, and the line-item table taking the remaining height.
        GroupLayout rightPanelLayout = new GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel3)
                    .addComponent(jLabel9))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(withdrawalNoField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addComponent(customerField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addComponent(remarksField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel4)
                    .addComponent(jLabel15))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(deliveryDateField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(documentNoField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(totalField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(editButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(saveButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(printButton)
                .addContainerGap())
            .addComponent(jSeparator1)
            .addComponent(jScrollPane2)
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
                    .addComponent(documentNoField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(Alignment.CENTER)
                    .addComponent(jLabel9)
                    .addComponent(remarksField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15)
                    .addComponent(totalField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(editButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(printButton))
                .addGap(7, 7, 7)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
        );

        jSplitPane1.setRightComponent(rightPanel);

        fromDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setDateFormatString(dateFormat);

        jLabel16.setText("Date:");
        jLabel17.setText("Search:");

        // Load is the button registered as the base filter button; the Load action leads into
        // performFilter.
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

        // Headers can be clicked to sort, so the view's row order may differ from
        // withdrawalsummaryList's order.
        summaryTable.setAutoCreateRowSorter(true);

        // The summary table is bound READ_WRITE to the list, although every column here is set
        // non-editable. Date sits at index 1 for dateRenderer and status, a Character, sits at
        // index 3 for TransactionStatusRenderer.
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

        // Left panel: the filter strip at its preferred height above the summary table, which
        // grows with the window.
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

        // The divider was placed at 420 pixels earlier, so the left list starts at that width and
        // the right panel takes the rest.
        jSplitPane1.setLeftComponent(leftPanel);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1150, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
        );

        // Binds the field bindings added to the group; from here on they track summaryTable's
        // selection.
        bindingGroup.bind();

        // Sizes the window from the preferred sizes, for which the split pane asks 1150 by 560.
        pack();
    }

    /**
     * Sends the selected summary's withdrawalNo and this form's entity manager to the
     * sales-invoice report. updateButtonState enables print only when a summary is selected, so
     * fetchEntityFromList is expected to return one when the button is pressed.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        ReportLoader.showSalesInvoice(((Withdrawalsummary) fetchEntityFromList()).getWithdrawalNo(), entityManager);
    }

    @Override
    protected void rowSelectionChanged() {
        // Runs on every selection change. The line list is cleared first so it never mixes lines
        // from two orders; with no selection it stays empty and the total is blanked.
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

        withdrawalList.clear();
        if (withdrawalsummary != null) {
            withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
            // Sorts using Withdrawal's natural ordering, so Withdrawal must be Comparable; the
            // table then shows lines in that order rather than in the order the collection
            // returned them.
            Collections.sort(withdrawalList);
        }
        // A pattern of #,##0.00 gives grouping and two decimals: a total of 12345.5 becomes
        // "12,345.50", and 0 becomes "0.00".
        totalField.setText(withdrawalsummary == null ? "" : new DecimalFormat("#,##0.00").format(withdrawalsummary.getTotalAmount()));
        // Buttons are recomputed before the inherited handler runs, and the line list and total
        // are already updated by then.
        updateButtonState();

        super.rowSelectionChanged();
    }

    /**
     * Both buttons are disabled first and then turned back on only when every condition holds, so
     * leaving NORMAL state or clearing the selection always disables them. Save and cancel are not
     * touched here.
     */
    private void updateButtonState() {
        Withdrawalsummary w = (Withdrawalsummary) fetchEntityFromList();

        editButton.setEnabled(false);
        printButton.setEnabled(false);

        if (w != null && formState == FormState.NORMAL) {
            // Edit needs status 'A' and a right named after the form title; for a base title of
            // "Sales Order" the right checked is "Sales Order - Edit Approved". Because
            // performFilter loads only status 'A' rows, a freshly loaded row passes the status
            // test and the result then depends on the right.
            if (w.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                editButton.setEnabled(true);
            }
            if (LoginInfo.hasRights(baseTitle + " - Print")) {
                printButton.setEnabled(true);
            }
        }
    }

    @Override
    final protected void performFilter(ActionEvent evt) {

        // The list is emptied before the query is built, so if building or running the query
        // throws, the table is left empty rather than showing old results.
        withdrawalsummaryList.clear();

        // A parameter is put into the map only together with the clause that uses it, so every
        // named parameter in the query gets a value and no unused name is set.
        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();
        query.append(" SELECT withdrawalsummary ");
        query.append("   FROM Withdrawalsummary withdrawalsummary ");
        // Every load is limited to type code SI and status 'A', whatever the user enters.
        query.append("  WHERE withdrawalsummary.typeCode.typeCode = 'SI' ");
        query.append("    AND withdrawalsummary.status = 'A' ");

        // The search text is matched as a substring against the system number, document number and
        // customer name through one shared :filter parameter; for example, "123" becomes "%123%".
        // Any % or _ the user types acts as a LIKE wildcard.
        if (!documentNoFilter.getText().isEmpty()) {
            query.append("AND (withdrawalsummary.withdrawalNo LIKE :filter OR withdrawalsummary.documentNo LIKE :filter ");
            query.append(" OR withdrawalsummary.customerCode.customerName LIKE :filter) ");
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }
        // Both date bounds are inclusive and either one may be left empty; with both empty, every
        // SI order with status 'A' is returned.
        if (fromDateFilter.getDate() != null) {
            query.append("AND withdrawalsummary.deliveryDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND withdrawalsummary.deliveryDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        // Results come back ordered by withdrawalNo, although a header sort on summaryTable can
        // still reorder the view.
        query.append("ORDER BY withdrawalsummary.withdrawalNo ");

        withdrawalsummaryQuery = entityManager.createQuery(query.toString());

        Iterator<String> keys = param.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            withdrawalsummaryQuery.setParameter(key, param.get(key));
        }

        // Added into the same observable list so the bound table and the inherited code see the
        // new rows.
        withdrawalsummaryList.addAll(withdrawalsummaryQuery.getResultList());

        // The earlier clear can drop the selection, so the buttons are recomputed against whatever
        // is now selected.
        updateButtonState();
    }

    /**
     * Edit and print depend on formState being NORMAL, so the buttons are recomputed after the
     * inherited state change has been applied.
     */
    @Override
    protected void setFormState(FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }
}
