/*
 * A Swing window for entering purchase orders: the left panel lists Purchasingsummary headers
 * loaded by a filter query, and the right panel shows the selected header's fields and its
 * Purchasing detail lines. Header fields are bound to the summary table's selected element. The
 * detail lines are copied into a separate observable list each time the selection changes, and
 * added or removed lines are applied to both lists by hand. Lines come from item or request lookup
 * dialogs, and a single EntityManager serves the lookups, finds, merges, approval and soft
 * deletion. Button availability is recomputed from the selected header's status character and the
 * logged-in user's rights after each state change.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import editor.DoubleEditor;

import entity.Item;
import entity.Purchasing;
import entity.Purchasingsummary;
import entity.Request;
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
import lookup.LookupDialog;
import lookup.RequestDialog;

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
 * Purchase order entry form built on BaseTransaction: the constructor hands the base class the
 * summary table, its list, the entity class and the action buttons, and this class overrides the
 * add, save, filter, delete and selection hooks.
 */
public class PurchaseEntry extends BaseTransaction {

    private JButton addButton;
    private JButton addItemButton;
    private JButton addRequestButton;
    private JButton approveButton;
    private BaseLookup approvedByField;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JTextField documentNoFilter;
    private JButton editButton;
    /**
     * One EntityManager per window, created from the "PU" persistence unit; every query, find,
     * merge, remove and commit in this class goes through it, so the headers and lines shown are
     * managed by this instance.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private BaseLookup preparedByField;
    private JButton printButton;
    private JDateChooser purchasingDateField;
    /**
     * Detail rows of the selected header as shown in purchasingTable; it is a separate list from
     * the header's own getPurchasingList, so every add or remove must be made in both, as addLine
     * and deleteDetailButtonActionPerformed do.
     */
    private List<Purchasing> purchasingList;
    private JTextField purchasingNoField;
    private JTable purchasingTable;
    /**
     * Bound to summaryTable and handed to the base class by reference in the constructor, so
     * performFilter clears and refills this same list instead of assigning a new one.
     */
    private List<Purchasingsummary> purchasingsummaryList;
    /**
     * Replaced with a freshly built query on each filter run; the initial query only seeds the
     * empty list.
     */
    private Query purchasingsummaryQuery;
    private JTextField remarksField;
    private JButton saveButton;
    private JTable summaryTable;
    private BaseLookup supplierField;
    private JDateChooser toDateFilter;
    private BindingGroup bindingGroup;

    public PurchaseEntry() {
        // Must run first: the setters below pass component fields that are still null until
        // initComponents creates them.
        initComponents();

        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(purchasingsummaryList);
        setBaseClass(Purchasingsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);

        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBasePrintButton(printButton);
        setBasePostButton(approveButton);

        // Header editors and detail buttons are registered with the base class here; the P.O.
        // number, prepared-by and approved-by fields are not registered and are left disabled as
        // set in initComponents.
        addBaseEditableAlways(purchasingDateField);
        addBaseEditableAlways(supplierField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addRequestButton);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteDetailButton);

        // The date filters get the base class's field settings; they are not bound to any record.
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // When the form is opened in a GUI designer, no persistence unit is opened and the list
        // falls back to an empty one, so the form can render without a database.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 matches no row, so the summary list starts empty but is still an
        // observable list built from a query result; performFilter fills it later.
        purchasingsummaryQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Purchasingsummary p WHERE 0 = 1");
        purchasingsummaryList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : ObservableCollections.observableList(purchasingsummaryQuery.getResultList());
        // Created outside the design-time check, so the detail table always has a list to bind to.
        purchasingList = ObservableCollections.observableList(new ArrayList<Purchasing>());
        JSplitPane jSplitPane1 = new JSplitPane();
        JPanel rightPanel = new JPanel();
        JPanel leftPanel = new JPanel();
        purchasingNoField = new JTextField();
        purchasingDateField = new JDateChooser();
        supplierField = new BaseLookup();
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
        addRequestButton = new JButton();
        addItemButton = new JButton();
        deleteDetailButton = new JButton();
        purchasingTable = new JTable();
        summaryTable = new JTable();
        fromDateFilter = new JDateChooser();
        toDateFilter = new JDateChooser();
        documentNoFilter = new JTextField();
        filterButton = new JButton();
        JScrollPane jScrollPane1 = new JScrollPane();
        JScrollPane jScrollPane2 = new JScrollPane();
        JSeparator jSeparator1 = new JSeparator();
        JLabel purchasingNoLabel = new JLabel("P.O. No:");
        JLabel dateLabel = new JLabel("Date:");
        JLabel supplierLabel = new JLabel("Supplier:");
        JLabel preparedByLabel = new JLabel("Prepared By:");
        JLabel remarksLabel = new JLabel("Remarks:");
        JLabel approvedByLabel = new JLabel("Approved By:");
        JLabel fromLabel = new JLabel("Date:");
        JLabel toLabel = new JLabel("To:");
        JLabel searchLabel = new JLabel("Search:");

        setResizable(true);

        jSplitPane1.setDividerLocation(360);
        jSplitPane1.setName("jSplitPane1"); // NOI18N

        purchasingNoField.setEnabled(false);
        purchasingNoField.setName("purchasingNoField"); // NOI18N
        // Header fields bind to summaryTable's selectedElement, so they follow whichever summary
        // row is selected; text fields show "" and date and lookup fields show null when no row is
        // selected.
        bind("${selectedElement.purchasingNo}", purchasingNoField, "text", "");

        purchasingDateField.setDateFormatString(dateFormat);
        purchasingDateField.setEnabled(false);
        purchasingDateField.setName("purchasingDateField"); // NOI18N
        bind("${selectedElement.purchasingDate}", purchasingDateField, "date", null);

        supplierField.setEnabled(false);
        supplierField.setLookupType(BaseLookup.LookupType.Supplier);
        supplierField.setName("supplierField"); // NOI18N
        bind("${selectedElement.supplierCode}", supplierField, "entity", null);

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

        addRequestButton.setMnemonic('R');
        addRequestButton.setText("From Request");
        addRequestButton.setName("addRequestButton"); // NOI18N
        addRequestButton.addActionListener(this::addRequestButtonActionPerformed);

        addItemButton.setMnemonic('t');
        addItemButton.setText("Add Item");
        addItemButton.setName("addItemButton"); // NOI18N
        addItemButton.addActionListener(this::addItemButtonActionPerformed);

        deleteDetailButton.setText("Remove Item");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        deleteDetailButton.addActionListener(this::deleteDetailButtonActionPerformed);

        purchasingTable.setName("purchasingTable"); // NOI18N
        purchasingTable.setRowHeight(20);

        // READ_WRITE binding: Quantity and Price have no setEditable(false), so edits in those
        // cells are written back into the same Purchasing objects the header holds; Request #,
        // Description and Amount are read-only.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, purchasingList, purchasingTable, "purchasingTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${requestID.requestNo.requestNo}"));
        columnBinding.setColumnName("Request #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${quantity}"));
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
        jScrollPane2.setViewportView(purchasingTable);
        // Column indexes follow the binding order above: 0 Request #, 1 Description, 2 Quantity, 3
        // Price, 4 Amount; reordering the column bindings means changing these indexes too.
        purchasingTable.getColumnModel().getColumn(1).setPreferredWidth(250);
        // The quantity editor pattern allows up to two decimals and drops trailing zeros (2.50
        // shows as 2.5), while the price pattern always shows two decimals.
        purchasingTable.getColumnModel().getColumn(2).setCellEditor(new DoubleEditor("#,##0.##"));
        purchasingTable.getColumnModel().getColumn(2).setCellRenderer(quantityRenderer);
        purchasingTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0.00"));
        purchasingTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        purchasingTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);

        GroupLayout rightPanelLayout = new GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(purchasingNoLabel)
                    .addComponent(supplierLabel)
                    .addComponent(remarksLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(purchasingNoField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addComponent(supplierField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .addComponent(remarksField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(dateLabel)
                    .addComponent(preparedByLabel)
                    .addComponent(approvedByLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(purchasingDateField, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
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
                .addComponent(addRequestButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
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
                    .addComponent(purchasingNoLabel)
                    .addComponent(purchasingNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(dateLabel)
                    .addComponent(purchasingDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(supplierLabel)
                    .addComponent(supplierField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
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
                    .addComponent(addRequestButton)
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

        // Sorting is enabled on the summary table, so view row order can differ from the order of
        // purchasingsummaryList.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, purchasingsummaryList, summaryTable, "summaryTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${purchasingNo}"));
        columnBinding.setColumnName("P.O. No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${purchasingDate}"));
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
        // Indexes match the column bindings above: 1 is the date and 2 is the status character.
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

        // Binds the header-field bindings that bind(...) only added to the group; this must come
        // after all bind(...) calls. The two table bindings were already bound on their own above.
        bindingGroup.bind();

        pack();
    }

    /**
     * Creates a READ_WRITE binding from an EL path on summaryTable (such as
     * ${selectedElement.remarks}) to a bean property of the target. nullValue is used both when
     * the source is null and when the path is unreadable, as when no row is selected. The binding
     * is only added to the group, not bound; initComponents binds the whole group at its end.
     */
    private void bind(String property, Object target, String targetProperty, Object nullValue) {
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create(property), target, BeanProperty.create(targetProperty));
        binding.setSourceNullValue(nullValue);
        binding.setSourceUnreadableValue(nullValue);
        bindingGroup.addBinding(binding);
    }

    private void showDialog(LookupDialog dialog) {
        // The dialog fills the screen's usable window area, loads its data, and only then becomes
        // visible; the callers read getPrimaryKeyList right after this returns.
        dialog.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        dialog.loadData();
        dialog.setVisible(true);
    }

    /**
     * Builds one detail line for the selected header and links it both ways: the header's own list
     * and the displayed purchasingList both get it, and the new last row is selected. Price
     * defaults to the item's cost, or 0 when the cost is null. Quantity is not set here, and the
     * line is returned so the request path can fill in request data. The header is used without a
     * null check, so a header must be selected.
     */
    private Purchasing addLine(Item item) {
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        Purchasing purchasing = new Purchasing();
        purchasing.setPurchasingNo(purchasingsummary);
        purchasing.setItemCode(item);
        purchasing.setPrice(item.getCost() == null ? 0 : item.getCost());
        purchasingsummary.getPurchasingList().add(purchasing);
        purchasingList.add(purchasing);
        selectRow(purchasingTable, purchasingList.size() - 1);
        return purchasing;
    }

    private void addRequestButtonActionPerformed(ActionEvent evt) {
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        // The request lookup is limited to the header's site code, which performAdd copied from
        // the preparing user.
        RequestDialog requestDialog = new RequestDialog(null, purchasingsummary.getSiteCode().getSiteCode(), entityManager);
        showDialog(requestDialog);

        for (Object key : requestDialog.getPrimaryKeyList()) {
            // Request keys arrive as Number and are converted to long before the find.
            Request request = entityManager.find(Request.class, ((Number) key).longValue());
            Purchasing purchasing = addLine(request.getItemCode());
            purchasing.setRequestID(request);
            // Orders only what is still outstanding on the request: for example, a request for 10
            // with 4 delivered gives a line quantity of 6.
            purchasing.setQuantity(request.getQuantity() - request.getDelivered());
            // The line is also attached to the request's own list, so a later recomputeDelivered
            // on that request counts it.
            request.getPurchasingList().add(purchasing);
        }
    }

    private void addItemButtonActionPerformed(ActionEvent evt) {
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        // Item lookup is limited to the header's site; unlike the request path, each key is passed
        // to find unchanged and the new line's quantity is left unset.
        ItemDialog itemDialog = new ItemDialog(null, purchasingsummary.getSiteCode().getSiteCode(), null, entityManager);
        showDialog(itemDialog);

        for (Object key : itemDialog.getPrimaryKeyList()) {
            addLine(entityManager.find(Item.class, key));
        }
    }

    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        // The selected lines are collected before anything is removed, because removing from
        // purchasingList while reading selected rows would shift the later indexes.
        // convertRowIndexToModel maps each view row to its list position.
        List<Purchasing> list = new ArrayList<>();
        for (int row : purchasingTable.getSelectedRows()) {
            list.add(purchasingList.get(purchasingTable.convertRowIndexToModel(row)));
        }
        for (Purchasing purchasing : list) {
            // A line with any received quantity is kept, with one message per such line; the other
            // selected lines are still removed.
            if (purchasing.getReceived() > 0) {
                JOptionPane.showMessageDialog(this, "Cannot remove an item that has been received.");
            } else {
                purchasingList.remove(purchasing);
                purchasingsummary.getPurchasingList().remove(purchasing);
                // A line taken from a request is detached from it, and that request recomputes its
                // delivered count without this line.
                if (purchasing.getRequestID() != null) {
                    purchasing.getRequestID().getPurchasingList().remove(purchasing);
                    purchasing.getRequestID().recomputeDelivered();
                }
                // Only a line with an ID is passed to remove; a line added in this session and not
                // yet saved is just dropped from the lists.
                if (purchasing.getPurchasingID() != null) {
                    entityManager.remove(purchasing);
                }
            }
        }
    }

    private void approveButtonActionPerformed(ActionEvent evt) {
        // Changes are made only when performEdit returns true. The current user is merged so the
        // approver is an instance managed by this EntityManager, the status becomes 'A', and the
        // EntityManager's transaction is committed.
        if (performEdit(entityManager, summaryTable, purchasingsummaryList)) {
            Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
            purchasingsummary.setStatus('A');
            purchasingsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            purchasingsummary.setApprovedDate(new java.util.Date());
            purchasingsummary.update();
            entityManager.getTransaction().commit();
            JOptionPane.showMessageDialog(this, "Record approved.");
        }
        // Runs whether or not the approval went through; after a successful approval the status is
        // no longer 'N', so Approve becomes disabled.
        updateButtonState();
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        // The report is looked up by the selected header's P.O. number.
        ReportLoader.showPurchaseOrder(((Purchasingsummary) fetchEntityFromList()).getPurchasingNo(), entityManager);
    }

    /**
     * Asks each request referenced by the header's lines to recompute its delivered count; lines
     * with no request are skipped. Save and delete call this so request totals reflect the
     * header's current lines.
     */
    private void recomputeDelivered(Purchasingsummary purchasingsummary) {
        for (Purchasing purchasing : purchasingsummary.getPurchasingList()) {
            if (purchasing.getRequestID() != null) {
                purchasing.getRequestID().recomputeDelivered();
            }
        }
    }

    @Override
    protected void rowSelectionChanged() {
        // If the detail table has a sorter, it is replaced with a fresh one on the current model,
        // which drops any sort order left from the previously selected header.
        if (purchasingTable.getRowSorter() != null) {
            purchasingTable.setRowSorter(new TableRowSorter<>(purchasingTable.getModel()));
        }
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        // The displayed lines are cleared first and then refilled from the newly selected header;
        // with no selection the detail table stays empty.
        purchasingList.clear();
        if (purchasingsummary != null) {
            purchasingList.addAll(purchasingsummary.getPurchasingList());
        }
        updateButtonState();
        super.rowSelectionChanged();
    }

    /**
     * Every action button is disabled first and then re-enabled only by the rules below, so no
     * earlier state leaks through. Quantity and Price cells are editable only while the form is
     * not in NORMAL state.
     */
    private void updateButtonState() {
        Purchasingsummary p = (Purchasingsummary) fetchEntityFromList();

        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        approveButton.setEnabled(false);
        printButton.setEnabled(false);
        enableColumn(purchasingTable, "Quantity", formState != FormState.NORMAL);
        enableColumn(purchasingTable, "Price", formState != FormState.NORMAL);

        // Rules apply only in NORMAL state with a record selected, and each right is named
        // baseTitle plus a suffix. Status 'N' allows Edit and Approve; 'A' allows Edit only with
        // the "Edit Approved" right; any status other than 'C', which performDelete sets, allows
        // Delete and Print. For example, a record in status 'A' and a user holding " - Edit" but
        // not " - Edit Approved" leaves Edit disabled.
        if (p != null && formState == FormState.NORMAL) {
            if (p.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                editButton.setEnabled(true);
            }
            if (p.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                editButton.setEnabled(true);
            }
            if (p.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete")) {
                deleteButton.setEnabled(true);
            }
            if (p.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                approveButton.setEnabled(true);
            }
            if (p.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Print")) {
                printButton.setEnabled(true);
            }
        }
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        // The base class creates the header. Prepared-by is the current user merged into this
        // EntityManager, and the site is copied from that user; the site later limits the lookup
        // dialogs and feeds the number series.
        Purchasingsummary purchasingsummary = (Purchasingsummary) super.performAdd(evt);
        purchasingsummary.setPreparedBy(entityManager.merge(LoginInfo.getUser()));
        purchasingsummary.setSiteCode(purchasingsummary.getPreparedBy().getSiteCode());
        return purchasingsummary;
    }

    @Override
    protected void customSave() {
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        // A P.O. number is generated only for a new record, from the series code of transaction
        // type "PO", the site code and the purchasing date; edited records keep their number.
        if (formState == FormState.ADD) {
            String seriesCode = entityManager.find(Transactiontype.class, "PO").getSeriesCode();
            purchasingsummary.setPurchasingNo(generateTransactionSeries(seriesCode, purchasingsummary.getSiteCode().getSiteCode(), purchasingsummary.getPurchasingDate()));
        }
        // Runs on every save, so each linked request's delivered count matches the lines being
        // saved.
        recomputeDelivered(purchasingsummary);
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Cleared in place because the base class and the table binding hold this same list
        // instance.
        purchasingsummaryList.clear();

        Map<String, Object> param = new HashMap<>();
        StringBuilder query = new StringBuilder();
        // WHERE 1 = 1 lets each optional condition below start with AND. The LEFT JOIN keeps
        // headers that have no supplier, and with a search text such headers can still match on
        // P.O. number or remarks.
        query.append(" SELECT p FROM Purchasingsummary p LEFT JOIN p.supplierCode s WHERE 1 = 1 ");

        // An empty search text adds no text condition. Otherwise the text is wrapped in % on both
        // sides: for example "12" becomes "%12%" and matches any P.O. number, remarks or supplier
        // name containing 12.
        if (!documentNoFilter.getText().isEmpty()) {
            query.append("AND (p.purchasingNo LIKE :filter OR p.remarks LIKE :filter OR s.supplierName LIKE :filter) ");
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }
        // Both date bounds are inclusive and each is optional; with only the from date set, the
        // query keeps every header dated on or after it.
        if (fromDateFilter.getDate() != null) {
            query.append("AND p.purchasingDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND p.purchasingDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        query.append("ORDER BY p.purchasingNo ");

        purchasingsummaryQuery = entityManager.createQuery(query.toString());
        // Only the parameters whose conditions were appended are in the map, so every named
        // parameter in the query gets exactly one value.
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            purchasingsummaryQuery.setParameter(entry.getKey(), entry.getValue());
        }
        purchasingsummaryList.addAll(purchasingsummaryQuery.getResultList());

        // Runs after the reload so the buttons match the new list contents.
        updateButtonState();
    }

    @Override
    protected void setFormState(FormState formState) {
        // After the base class switches state, the buttons and the editable detail columns are
        // refreshed for the new state.
        super.setFormState(formState);
        updateButtonState();
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        // getSelectedRow returns -1 when no summary row is selected.
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        // Deletion is soft: after performEdit succeeds and the user confirms, the header is set to
        // status 'C' and kept. Linked requests then recompute their delivered counts before the
        // commit.
        if (performEdit(entityManager, summaryTable, purchasingsummaryList)) {
            Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                purchasingsummary.update();
                purchasingsummary.setStatus('C');
                recomputeDelivered(purchasingsummary);
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                // If the user declines, the EntityManager's transaction is rolled back instead of
                // committed.
                entityManager.getTransaction().rollback();
            }
        }
        // Runs on every path that gets past the selection check, so a header now in status 'C'
        // loses its Delete and Print buttons.
        updateButtonState();
    }
}
