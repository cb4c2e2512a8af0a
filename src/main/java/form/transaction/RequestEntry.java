/*
 * Runs a Swing form for maintaining request documents: a header (a Requestsummary) with item lines
 * (Request rows), working in one of two modes picked by FormFunction. The left pane loads
 * summaries of the current mode into summaryTable through performFilter. The right pane's header
 * fields are bound to summaryTable's selected element, and its detail table shows requestList, a
 * working copy of the selected summary's lines that rowSelectionChanged refills on each selection.
 * Add, save, edit, delete and approve go through BaseTransaction hooks that share one
 * EntityManager. updateButtonState recomputes which buttons apply after every filter, selection,
 * state change, approval or delete.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import editor.DoubleEditor;

import entity.Item;
import entity.Request;
import entity.Requestsummary;
import entity.Transactiontype;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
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
import javax.swing.LayoutStyle;
import javax.swing.table.TableRowSorter;

import lookup.BaseLookup;
import lookup.ItemDialog;

import net.sf.jasperreports.engine.JRException;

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

public class RequestEntry extends BaseTransaction {

    /**
     * Mode of the form. Its name() is stored as the summary's requestType, is the :type filter in
     * performFilter, and is the Transactiontype key whose series numbers new documents.
     */
    public enum FormFunction {PRODUCTION, PURCHASE}

    private final FormFunction formFunction;
    private JButton addButton;
    private JButton addItemButton;
    private JButton approveButton;
    private BaseLookup approvedByField;
    private JButton cancelButton;
    private BaseLookup customerField;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JTextField departmentField;
    private JTextField documentNoFilter;
    private JButton editButton;
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private BaseLookup preparedByField;
    private JButton printButton;
    private JTextField reasonField;
    private JTextField remarksField;
    private JDateChooser requestDateField;
    /**
     * Item lines of the selected summary, shown in requestTable. Add and remove keep this list and
     * the summary's own getRequestList() in step, so each change is made to both.
     */
    private List<Request> requestList;
    private JTextField requestNoField;
    private JTable requestTable;
    /**
     * Observable list behind summaryTable, and the same instance handed to the base class through
     * setBaseList. performFilter therefore clears and refills it in place instead of assigning a
     * new list.
     */
    private List<Requestsummary> requestsummaryList;
    /**
     * Starts as a query whose condition 0 = 1 is always false, so the form opens with an empty
     * summary list. performFilter replaces it with each search.
     */
    private Query requestsummaryQuery;
    private JButton saveButton;
    private JTable summaryTable;
    private JDateChooser toDateFilter;
    private BindingGroup bindingGroup;

    /**
     * initComponents must run before the setBase... calls, because the buttons, tables, lists and
     * entity manager they register are only created there.
     */
    public RequestEntry(FormFunction formFunction) {
        this.formFunction = formFunction;
        initComponents();

        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(requestsummaryList);
        setBaseClass(Requestsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);

        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBasePrintButton(printButton);
        setBasePostButton(approveButton);

        // Header inputs and the two detail buttons are registered with the base class here. The
        // request number, prepared-by and approved-by fields are left out of this list.
        addBaseEditableAlways(requestDateField);
        addBaseEditableAlways(customerField);
        addBaseEditableAlways(departmentField);
        addBaseEditableAlways(reasonField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteDetailButton);

        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // At design time in a GUI builder no persistence unit is opened and the summary list falls
        // back to an empty list. At run time the "PU" unit supplies the one EntityManager that
        // every action in this form uses.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        requestsummaryQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Requestsummary r WHERE 0 = 1");
        requestsummaryList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : ObservableCollections.observableList(requestsummaryQuery.getResultList());
        // Detail list starts empty and is only filled from the selected summary in
        // rowSelectionChanged, never from a query of its own.
        requestList = ObservableCollections.observableList(new ArrayList<Request>());
        JSplitPane jSplitPane1 = new JSplitPane();
        JPanel rightPanel = new JPanel();
        JPanel leftPanel = new JPanel();
        requestNoField = new JTextField();
        requestDateField = new JDateChooser();
        customerField = new BaseLookup();
        departmentField = new JTextField();
        reasonField = new JTextField();
        remarksField = new JTextField();
        preparedByField = new BaseLookup();
        approvedByField = new BaseLookup();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        approveButton = new JButton();
        printButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();
        addItemButton = new JButton();
        deleteDetailButton = new JButton();
        requestTable = new JTable();
        summaryTable = new JTable();
        fromDateFilter = new JDateChooser();
        toDateFilter = new JDateChooser();
        documentNoFilter = new JTextField();
        filterButton = new JButton();
        JScrollPane jScrollPane1 = new JScrollPane();
        JScrollPane jScrollPane2 = new JScrollPane();
        JSeparator jSeparator1 = new JSeparator();
        JLabel requestNoLabel = new JLabel("System No:");
        JLabel dateLabel = new JLabel("Date:");
        JLabel customerLabel = new JLabel("Customer:");
        JLabel departmentLabel = new JLabel("Department:");
        JLabel reasonLabel = new JLabel("Reason:");
        JLabel preparedByLabel = new JLabel("Prepared By:");
        JLabel remarksLabel = new JLabel("Remarks:");
        JLabel approvedByLabel = new JLabel("Approved By:");
        JLabel fromLabel = new JLabel("Date:");
        JLabel toLabel = new JLabel("To:");
        JLabel searchLabel = new JLabel("Search:");

        setResizable(true);

        jSplitPane1.setDividerLocation(360);
        jSplitPane1.setName("jSplitPane1"); // NOI18N

        requestNoField.setEnabled(false);
        requestNoField.setName("requestNoField"); // NOI18N
        // Each bind call ties a header field to the same property of summaryTable's selected
        // Requestsummary. Text fields fall back to "" when nothing is selected, while the date and
        // lookup fields fall back to null.
        bind("${selectedElement.requestNo}", requestNoField, "text", "");

        requestDateField.setDateFormatString(dateFormat);
        requestDateField.setEnabled(false);
        requestDateField.setName("requestDateField"); // NOI18N
        bind("${selectedElement.requestDate}", requestDateField, "date", null);

        customerField.setEnabled(false);
        customerField.setLookupType(BaseLookup.LookupType.Customer);
        customerField.setName("customerField"); // NOI18N
        bind("${selectedElement.customerCode}", customerField, "entity", null);

        departmentField.setEnabled(false);
        departmentField.setName("departmentField"); // NOI18N
        bind("${selectedElement.department}", departmentField, "text", "");

        reasonField.setEnabled(false);
        reasonField.setName("reasonField"); // NOI18N
        bind("${selectedElement.requestReason}", reasonField, "text", "");

        remarksField.setEnabled(false);
        remarksField.setName("remarksField"); // NOI18N
        bind("${selectedElement.remarks}", remarksField, "text", "");

        preparedByField.setEnabled(false);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        preparedByField.setName("preparedByField"); // NOI18N
        bind("${selectedElement.preparedBy}", preparedByField, "entity", null);

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        approvedByField.setName("approvedByField"); // NOI18N
        bind("${selectedElement.approvedBy}", approvedByField, "entity", null);

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        approveButton.setText("Approve");
        approveButton.setName("approveButton"); // NOI18N
        // Only approve, print and the two detail buttons get listeners here. Add, edit, save,
        // cancel, delete and filter are handed to the base class in the constructor.
        approveButton.addActionListener(this::approveButtonActionPerformed);

        printButton.setMnemonic('P');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(this::printButtonActionPerformed);

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        addItemButton.setMnemonic('t');
        addItemButton.setText("Add Item");
        addItemButton.setName("addItemButton"); // NOI18N
        addItemButton.addActionListener(this::addItemButtonActionPerformed);

        deleteDetailButton.setText("Remove Item");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        deleteDetailButton.addActionListener(this::deleteDetailButtonActionPerformed);

        requestTable.setName("requestTable"); // NOI18N
        requestTable.setRowHeight(20);

        // READ_WRITE lets a quantity typed into the table be written straight back into the
        // matching Request object in requestList.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, requestList, requestTable, "requestTableElements");
        // Code and Description are read through the line's Item, so a line whose item is null
        // shows empty cells.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemCode}"));
        columnBinding.setColumnName("Code");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // Quantity is the only column not marked read-only here. updateButtonState additionally
        // turns it on or off by form state through enableColumn.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${quantity}"));
        columnBinding.setColumnName("Quantity");
        columnBinding.setColumnClass(Double.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${delivered}"));
        columnBinding.setColumnName("Delivered");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(requestTable);
        // Column indexes follow the order of the column bindings above: 1 is Description, 2 is
        // Quantity and 3 is Delivered. Reordering the bindings means changing these numbers too.
        requestTable.getColumnModel().getColumn(1).setPreferredWidth(250);
        // Quantity is edited with the pattern "#,##0.##", so 1234.5 appears as 1,234.5, and both
        // numeric columns share quantityRenderer.
        requestTable.getColumnModel().getColumn(2).setCellEditor(new DoubleEditor("#,##0.##"));
        requestTable.getColumnModel().getColumn(2).setCellRenderer(quantityRenderer);
        requestTable.getColumnModel().getColumn(3).setCellRenderer(quantityRenderer);

        GroupLayout rightPanelLayout = new GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(requestNoLabel)
                    .addComponent(customerLabel)
                    .addComponent(reasonLabel)
                    .addComponent(remarksLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(requestNoField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addComponent(customerField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addComponent(reasonField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addComponent(remarksField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(dateLabel)
                    .addComponent(departmentLabel)
                    .addComponent(preparedByLabel)
                    .addComponent(approvedByLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(requestDateField, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                    .addComponent(departmentField, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                    .addComponent(preparedByField, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                    .addComponent(approvedByField, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(addButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(editButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deleteButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(approveButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(printButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(saveButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
            .addComponent(jSeparator1)
            .addComponent(jScrollPane2)
            .addGroup(GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(addItemButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deleteDetailButton)
                .addContainerGap())
        );
        rightPanelLayout.setVerticalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(requestNoLabel)
                    .addComponent(requestNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(dateLabel)
                    .addComponent(requestDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(customerLabel)
                    .addComponent(customerField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(departmentLabel)
                    .addComponent(departmentField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(reasonLabel)
                    .addComponent(reasonField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(preparedByLabel)
                    .addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(remarksLabel)
                    .addComponent(remarksField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(approvedByLabel)
                    .addComponent(approvedByField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(editButton)
                    .addComponent(deleteButton)
                    .addComponent(approveButton)
                    .addComponent(printButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton))
                .addGap(7, 7, 7)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addItemButton)
                    .addComponent(deleteDetailButton))
                .addContainerGap())
        );

        jSplitPane1.setRightComponent(rightPanel);

        fromDateFilter.setName("fromDateFilter"); // NOI18N
        toDateFilter.setName("toDateFilter"); // NOI18N
        documentNoFilter.setName("documentNoFilter"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        // With the auto row sorter, a view row can differ from the model row after the user sorts
        // by a column.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, requestsummaryList, summaryTable, "summaryTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${requestNo}"));
        columnBinding.setColumnName("System No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${requestDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // Index 1 is the Date column and 2 is Status, whose single-character codes are drawn by
        // TransactionStatusRenderer.
        summaryTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(2).setCellRenderer(new TransactionStatusRenderer());

        GroupLayout leftPanelLayout = new GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(fromLabel)
                    .addComponent(toLabel)
                    .addComponent(searchLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(fromDateFilter, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(toDateFilter, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addGroup(leftPanelLayout.createSequentialGroup()
                        .addComponent(documentNoFilter, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(filterButton)))
                .addContainerGap())
            .addComponent(jScrollPane1)
        );
        leftPanelLayout.setVerticalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(fromLabel)
                    .addComponent(fromDateFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(toLabel)
                    .addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(searchLabel)
                    .addComponent(documentNoFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filterButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE))
        );

        jSplitPane1.setLeftComponent(leftPanel);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1000, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
        );

        // The header bindings created by bind() are only added to the group and take effect when
        // the whole group is bound here, after every binding exists.
        bindingGroup.bind();

        pack();
    }

    /**
     * The source is summaryTable itself, read through an EL path such as
     * ${selectedElement.remarks}, and READ_WRITE sends edits back to the selected summary. The
     * same fallback is used for a null property and for an unreadable path, as when no row is
     * selected. In both cases, for example, the remarks field shows "".
     */
    private void bind(String property, Object target, String targetProperty, Object nullValue) {
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create(property), target, BeanProperty.create(targetProperty));
        binding.setSourceNullValue(nullValue);
        binding.setSourceUnreadableValue(nullValue);
        bindingGroup.addBinding(binding);
    }

    /**
     * Lets the user pick items and appends one new line per chosen item to the selected summary.
     * The item selection is read as soon as setVisible returns, so the loop depends on the dialog
     * having closed by then.
     */
    private void addItemButtonActionPerformed(ActionEvent evt) {
        Requestsummary requestsummary = (Requestsummary) fetchEntityFromList();

        // The dialog is given the summary's site code. performAdd sets that site from the
        // preparing user for new documents.
        ItemDialog itemDialog = new ItemDialog(null, requestsummary.getSiteCode().getSiteCode(), null, entityManager);
        itemDialog.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        itemDialog.loadData();
        itemDialog.setVisible(true);

        // Each key returned by the dialog is resolved to an Item. The new line points back to its
        // summary and is added to both the summary's list and requestList, with its quantity left
        // for the user to type into the table.
        for (Object key : itemDialog.getPrimaryKeyList()) {
            Request request = new Request();
            request.setRequestNo(requestsummary);
            request.setItemCode(entityManager.find(Item.class, key));
            requestsummary.getRequestList().add(request);
            requestList.add(request);
        }
        // Selects the last line, which is the newest one added. For example, 3 existing lines plus
        // 2 picked items selects model row 4.
        selectRow(requestTable, requestList.size() - 1);
    }

    /**
     * Selected lines are collected first and removed afterwards, so the removals don't shift the
     * row indexes still being read. convertRowIndexToModel maps each view row to requestList in
     * case the table is sorted.
     */
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        Requestsummary requestsummary = (Requestsummary) fetchEntityFromList();
        List<Request> list = new ArrayList<>();
        for (int row : requestTable.getSelectedRows()) {
            list.add(requestList.get(requestTable.convertRowIndexToModel(row)));
        }
        for (Request request : list) {
            // A line with any delivered quantity is kept, and a message is shown for each such
            // line. For example, removing 3 selected lines of which one has deliveries removes 2
            // and shows 1 message.
            if (request.getDelivered() > 0) {
                JOptionPane.showMessageDialog(this, "Cannot remove an item that has been purchased.");
            } else {
                requestList.remove(request);
                requestsummary.getRequestList().remove(request);
                // Only a line that already has an ID is removed through the entity manager. A line
                // added since the last save is simply dropped from both lists.
                if (request.getRequestID() != null) {
                    entityManager.remove(request);
                }
            }
        }
    }

    /**
     * Approval only proceeds when performEdit returns true, and the commit below relies on the
     * transaction being active at that point. updateButtonState runs in every case, so after
     * approval the button set reflects status 'A'.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {
        if (performEdit(entityManager, summaryTable, requestsummaryList)) {
            Requestsummary requestsummary = (Requestsummary) fetchEntityFromList();
            requestsummary.setStatus('A');
            // merge returns the instance managed by this form's entity manager, which is the one
            // stored as approver rather than the logged-in user object itself.
            requestsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            requestsummary.setApprovedDate(new java.util.Date());
            requestsummary.update();
            entityManager.getTransaction().commit();
            JOptionPane.showMessageDialog(this, "Record approved.");
        }
        updateButtonState();
    }

    /**
     * The report follows the form's mode: PURCHASE prints the purchase request report and
     * PRODUCTION the plain request report, both keyed by the request number. A report error is
     * shown as its message in a dialog.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        Requestsummary requestsummary = (Requestsummary) fetchEntityFromList();
        try {
            if (formFunction == FormFunction.PURCHASE) {
                ReportLoader.showPurchaseRequest(requestsummary.getRequestNo(), entityManager);
            } else {
                ReportLoader.showRequest(requestsummary.getRequestNo(), entityManager);
            }
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    /**
     * Checks run in this order: customer, then reason, then at least one line. Only the first
     * failure is reported, so a record missing both customer and reason shows only the Customer
     * message. A reason made only of spaces passes, because it is not trimmed. The line check uses
     * requestList, the list the user has been editing.
     */
    @Override
    protected boolean canSave() {
        Requestsummary requestsummary = (Requestsummary) fetchEntityFromList();
        String error = null;
        if (requestsummary.getCustomerCode() == null) {
            error = requestsummary.msgValueRequired("Customer");
        } else if (requestsummary.getRequestReason() == null || requestsummary.getRequestReason().isEmpty()) {
            error = requestsummary.msgValueRequired("Reason");
        } else if (requestList.isEmpty()) {
            error = requestsummary.msgValueRequired("At least one item");
        }
        if (error != null) {
            JOptionPane.showMessageDialog(this, error);
        }
        return error == null;
    }

    /**
     * Any existing sorter on the detail table is replaced with a fresh one over the current model,
     * which clears a previous sort before the new lines load. The detail list is then rebuilt from
     * the newly selected summary, and it stays empty when there is no selection or the summary has
     * no line list.
     */
    @Override
    protected void rowSelectionChanged() {
        if (requestTable.getRowSorter() != null) {
            requestTable.setRowSorter(new TableRowSorter<>(requestTable.getModel()));
        }
        Requestsummary requestsummary = (Requestsummary) fetchEntityFromList();
        requestList.clear();
        if (requestsummary != null && requestsummary.getRequestList() != null) {
            requestList.addAll(requestsummary.getRequestList());
        }
        updateButtonState();
        super.rowSelectionChanged();
    }

    /**
     * Every button is disabled first and then enabled only for a selected record while the form is
     * in NORMAL state. Each button also needs a right named baseTitle plus a suffix such as " -
     * Approve". The Quantity column is editable only outside NORMAL state, meaning while adding or
     * editing.
     */
    private void updateButtonState() {
        Requestsummary r = (Requestsummary) fetchEntityFromList();

        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        approveButton.setEnabled(false);
        printButton.setEnabled(false);
        enableColumn(requestTable, "Quantity", formState != FormState.NORMAL);

        if (r != null && formState == FormState.NORMAL) {
            // Edit applies to status 'N' with the Edit right, or to status 'A' with the separate
            // Edit Approved right. Approve applies only to 'N'. Delete and print apply to any
            // status except 'C', the status performDelete sets. So a record with status 'C' leaves
            // all four buttons disabled.
            if (r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                editButton.setEnabled(true);
            }
            if (r.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                editButton.setEnabled(true);
            }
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
     * The base class supplies the new summary, and this adds the mode, an empty line list, the
     * current user as preparer and that user's site. addItemButtonActionPerformed and customSave
     * both read this site.
     */
    @Override
    protected Object performAdd(ActionEvent evt) {
        Requestsummary requestsummary = (Requestsummary) super.performAdd(evt);
        requestsummary.setRequestType(formFunction.name());
        requestsummary.setRequestList(new ArrayList<>());
        requestsummary.setPreparedBy(entityManager.merge(LoginInfo.getUser()));
        requestsummary.setSiteCode(requestsummary.getPreparedBy().getSiteCode());
        return requestsummary;
    }

    /**
     * A request number is generated only while adding. Editing keeps the existing number. The
     * series comes from the Transactiontype whose key is the mode name, for example "PURCHASE",
     * combined with the site code and the request date.
     */
    @Override
    protected void customSave() {
        Requestsummary requestsummary = (Requestsummary) fetchEntityFromList();
        if (formState == FormState.ADD) {
            String seriesCode = entityManager.find(Transactiontype.class, formFunction.name()).getSeriesCode();
            requestsummary.setRequestNo(generateTransactionSeries(seriesCode, requestsummary.getSiteCode().getSiteCode(), requestsummary.getRequestDate()));
        }
    }

    /**
     * Builds a query for summaries of this form's mode and refills the list in place. Each
     * optional condition adds its clause and its parameter together, so only the parameters
     * actually used in the query are set.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        requestsummaryList.clear();

        Map<String, Object> param = new HashMap<>();
        StringBuilder query = new StringBuilder();
        query.append(" SELECT r FROM Requestsummary r ");
        query.append("  WHERE r.requestType = :type ");
        param.put("type", formFunction.name());

        // The search text is wrapped in % signs for a substring match against five fields through
        // one shared :filter parameter. For example, "abc" becomes "%abc%" and matches a record
        // whose department or customer name merely contains abc.
        if (!documentNoFilter.getText().isEmpty()) {
            query.append("AND (r.requestNo LIKE :filter OR r.remarks LIKE :filter OR r.department LIKE :filter ");
            query.append(" OR r.requestReason LIKE :filter OR r.customerCode.customerName LIKE :filter) ");
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }
        // Both date bounds are inclusive and independent, so setting only the from date returns
        // every record from that date onward.
        if (fromDateFilter.getDate() != null) {
            query.append("AND r.requestDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND r.requestDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        // Results arrive ordered by request number, but summaryTable's row sorter can still
        // reorder the view.
        query.append("ORDER BY r.requestNo ");

        requestsummaryQuery = entityManager.createQuery(query.toString());
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            requestsummaryQuery.setParameter(entry.getKey(), entry.getValue());
        }
        requestsummaryList.addAll(requestsummaryQuery.getResultList());

        updateButtonState();
    }

    /**
     * Runs after every state change through the base class, so buttons and the Quantity column
     * always match the new state.
     */
    @Override
    protected void setFormState(FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * Deleting is a status change to 'C' inside the edit transaction, and nothing is removed from
     * the database. A "No" answer rolls back so the transaction does not stay active.
     */
    @Override
    protected void performDelete(ActionEvent evt) {
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        if (performEdit(entityManager, summaryTable, requestsummaryList)) {
            Requestsummary requestsummary = (Requestsummary) fetchEntityFromList();
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                requestsummary.update();
                requestsummary.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                entityManager.getTransaction().rollback();
            }
        }
        updateButtonState();
    }
}
