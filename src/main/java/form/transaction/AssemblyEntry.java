/*
 * A Swing entry form for assembly transactions: one built item is received and its component items
 * are issued from stock in a single document. The left panel loads document headers of type "ASSY"
 * into the summary table, filtered by date range and search text, and the header fields on the
 * right follow the selected row through bindings. On add, the user picks an assembled item and a
 * quantity, and loadDetails fills the component table with one row per component and the stock
 * available for each. canSave checks those numbers. customSave then writes one positive line for
 * the built item and one negative line per component. Selecting an existing document rebuilds the
 * component table from its saved lines instead.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import dto.AssemblySummaryDto;
import dto.AssemblyDetailDto;

import entity.Item;
import entity.Itemitem;
import entity.Receiving;
import entity.Receivingsummary;
import entity.Site;
import entity.Transactiontype;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import renderer.TransactionStatusRenderer;

public class AssemblyEntry extends BaseTransaction {

    /**
     * Holds the assembly being prepared: the built item, its quantity and the component rows.
     * loadDetails replaces it with a new object each time it runs, and customSave reads whatever
     * it built last.
     */
    private AssemblySummaryDto summaryDto;
    private BaseLookup assembleItemField;
    /**
     * Observable list behind detailTable, so adding or clearing rows here updates the table. Rows
     * come from loadDetails in add mode, or from rowSelectionChanged when the form is in its
     * normal state.
     */
    private List<AssemblyDetailDto> detailList;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JTextField quantityField;
    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JDateChooser documentDateField;
    private JButton editButton;
    /**
     * One entity manager shared by the bindings, the lookups, the stock queries and the save and
     * delete transactions. It is null only in a GUI designer, where no persistence unit is opened.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private JLabel jLabel1;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel receivingNoLabel;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JSplitPane jSplitPane1;
    private JPanel leftPanel;
    private BaseLookup preparedByField;
    private JTextField receiptNoField;
    private JTextField receivingNoField;
    private JTable detailTable;
    /**
     * Observable list bound to summaryTable. performFilter clears and refills it, and the base
     * class receives it as the form's list.
     */
    private List<Receivingsummary> receivingsummaryList;
    private Query receivingsummaryQuery;
    private JPanel rightPanel;
    private JButton saveButton;
    private JTextField searchFilter;
    private JTable summaryTable;
    private JDateChooser toDateFilter;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;

    /**
     * Builds the components, then passes the table, list, entity class, entity manager, bindings
     * and buttons to BaseTransaction, which then drives add, edit, save and delete. Because
     * initComponents creates these objects, it must run before any of these calls.
     */
    public AssemblyEntry() {
        initComponents();

        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(receivingsummaryList);
        setBaseClass(Receivingsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);

        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);

        // Document date and reference number stay editable when editing an existing document. The
        // assembled item and quantity are editable only while adding, so the saved lines never
        // have to be rebuilt on edit.
        addBaseEditableAlways(documentDateField);
        addBaseEditableAlways(receiptNoField);
        addBaseEditableOnAdd(assembleItemField);
        addBaseEditableOnAdd(quantityField);

        // The filter date pickers get the shared field setup, and the document date uses the base
        // class's dateFormat pattern.
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        documentDateField.setDateFormatString(dateFormat);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // When a GUI builder creates the form at design time, no database is touched: the entity
        // manager and query stay null and the list is empty.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 never holds, so the summary table opens empty until Load runs
        // performFilter.
        receivingsummaryQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receivingsummary r WHERE 0 = 1");
        // Wrapping the result in an observable list lets later clear and addAll calls reach the
        // bound summary table.
        receivingsummaryList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(receivingsummaryQuery.getResultList());
        // Starts as an empty ArrayList, so the detail table's binding has a live list before any
        // item is picked.
        detailList = org.jdesktop.observablecollections.ObservableCollections.observableList(new ArrayList<AssemblyDetailDto>());
        jSplitPane1 = new JSplitPane();
        rightPanel = new JPanel();
        receivingNoLabel = new JLabel();
        receivingNoField = new JTextField();
        jLabel12 = new JLabel();
        documentDateField = new JDateChooser();
        jLabel1 = new JLabel();
        receiptNoField = new JTextField();
        jLabel13 = new JLabel();
        preparedByField = new BaseLookup();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();
        jSeparator1 = new JSeparator();
        jScrollPane2 = new JScrollPane();
        detailTable = new JTable();
        jLabel2 = new JLabel();
        assembleItemField = new BaseLookup();
        jLabel3 = new JLabel();
        quantityField = new JTextField();
        leftPanel = new JPanel();
        jLabel15 = new JLabel();
        fromDateFilter = new JDateChooser();
        jLabel16 = new JLabel();
        toDateFilter = new JDateChooser();
        jLabel17 = new JLabel();
        searchFilter = new JTextField();
        filterButton = new JButton();
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();

        setResizable(true);

        jSplitPane1.setDividerLocation(360);
        jSplitPane1.setName("jSplitPane1"); // NOI18N

        rightPanel.setName("rightPanel"); // NOI18N

        receivingNoLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        receivingNoLabel.setText("System No:");
        receivingNoLabel.setName("receivingNoLabel"); // NOI18N

        receivingNoField.setEnabled(false);
        receivingNoField.setName("receivingNoField"); // NOI18N

        // Two-way binding between the selected summary row's receivingNo and the text field. It is
        // named so the binding group can track it, and it is re-read whenever the table selection
        // changes.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.receivingNo}"), receivingNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "receivingNoFieldText");
        // When no row is selected or the value is null, the field shows an empty string instead of
        // an error.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel12.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel12.setText("Date:");
        jLabel12.setName("jLabel12"); // NOI18N

        documentDateField.setEnabled(false);
        documentDateField.setName("documentDateField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.documentDate}"), documentDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "documentDateFieldDate");
        // The date chooser gets null rather than an empty string, because its property is a Date.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText("Reference No:");
        jLabel1.setName("jLabel1"); // NOI18N

        receiptNoField.setEnabled(false);
        receiptNoField.setName("receiptNoField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.receiptNo}"), receiptNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "receiptNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel13.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel13.setText("Prepared By:");
        jLabel13.setName("jLabel13"); // NOI18N

        preparedByField.setEnabled(false);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        preparedByField.setName("preparedByField"); // NOI18N

        // Binds the lookup's entity, a user record, to the selected document's preparedBy, so it
        // shows the preparer of whichever row is selected.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.preparedBy}"), preparedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "preparedByFieldEntity");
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

        jSeparator1.setName("jSeparator1"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        detailTable.setName("detailTable"); // NOI18N
        detailTable.setRowHeight(20);

        // One-way binding: the detail table only displays detailList, and edits in the table never
        // write back to the rows. Columns, in order, are sequence, component description,
        // available, per-unit use and buildable quantities.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, detailList, detailTable, "detailTableElements");
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${seq}"));
        columnBinding.setColumnName("#");
        columnBinding.setColumnClass(Integer.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Component");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${availableQuantity}"));
        columnBinding.setColumnName("Available");
        columnBinding.setColumnClass(Double.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${useQuantity}"));
        columnBinding.setColumnName("Use");
        columnBinding.setColumnClass(Double.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${buildableQuantity}"));
        columnBinding.setColumnName("Buildable");
        columnBinding.setColumnClass(Double.class);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding.bind();
        jScrollPane2.setViewportView(detailTable);
        // The guard keeps the fixed column indexes 0 to 4 from being used before the binding has
        // created the columns. Columns 2 to 4 all use the shared quantity renderer.
        if (detailTable.getColumnModel().getColumnCount() > 0) {
            detailTable.getColumnModel().getColumn(0).setMaxWidth(40);
            detailTable.getColumnModel().getColumn(1).setPreferredWidth(250);
            detailTable.getColumnModel().getColumn(2).setCellRenderer(quantityRenderer);
            detailTable.getColumnModel().getColumn(3).setCellRenderer(quantityRenderer);
            detailTable.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
        }

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel2.setText("Assemble Item:");
        jLabel2.setName("jLabel2"); // NOI18N

        assembleItemField.setEnabled(false);
        // Limits the item lookup to items that appear as Item1 in the itemitem table, which are
        // the items loadSummary can expand into components through getItemitemList.
        assembleItemField.setFilter(" AND item.ItemCode IN (SELECT Item1 FROM itemitem) ");
        assembleItemField.setLookupType(BaseLookup.LookupType.Item);
        assembleItemField.setName("assembleItemField"); // NOI18N
        // Picking an assembled item rebuilds the component table at once, using the quantity
        // currently typed in.
        assembleItemField.setActionListener(() -> loadDetails());

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel3.setText("Quantity:");
        jLabel3.setName("jLabel3"); // NOI18N

        quantityField.setEnabled(false);
        quantityField.setName("quantityField"); // NOI18N

        javax.swing.GroupLayout rightPanelLayout = new javax.swing.GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(receivingNoLabel)
                    .addComponent(jLabel1)
                    .addComponent(jLabel13)
                    .addComponent(jLabel2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(receivingNoField, javax.swing.GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addComponent(receiptNoField)
                    .addComponent(preparedByField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(assembleItemField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel12)
                    .addComponent(jLabel3))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(documentDateField, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(quantityField, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(addButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(editButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deleteButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(saveButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
            .addComponent(jSeparator1)
            .addComponent(jScrollPane2)
        );
        rightPanelLayout.setVerticalGroup(
            rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(receivingNoLabel)
                    .addComponent(receivingNoField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel12)
                    .addComponent(documentDateField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(receiptNoField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel13)
                    .addComponent(preparedByField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel2)
                    .addComponent(assembleItemField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(quantityField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(editButton)
                    .addComponent(deleteButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton))
                .addGap(7, 7, 7)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE))
        );

        jSplitPane1.setRightComponent(rightPanel);

        leftPanel.setName("leftPanel"); // NOI18N

        jLabel15.setText("Date:");
        jLabel15.setName("jLabel15"); // NOI18N

        fromDateFilter.setName("fromDateFilter"); // NOI18N

        jLabel16.setText("To:");
        jLabel16.setName("jLabel16"); // NOI18N

        toDateFilter.setName("toDateFilter"); // NOI18N

        jLabel17.setText("Search:");
        jLabel17.setName("jLabel17"); // NOI18N

        searchFilter.setName("searchFilter"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // Read-write binding from the loaded headers to the summary table. All three columns are
        // marked not editable, so the table serves only for display and selection.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, receivingsummaryList, summaryTable, "summaryTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receivingNo}"));
        columnBinding.setColumnName("System No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${documentDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // Column 1 uses the shared date renderer, and column 2 turns the status character into a
        // display form through TransactionStatusRenderer.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(2).setCellRenderer(new TransactionStatusRenderer());
        }

        javax.swing.GroupLayout leftPanelLayout = new javax.swing.GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
            leftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(leftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel15)
                    .addComponent(jLabel16)
                    .addComponent(jLabel17))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(leftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(fromDateFilter, javax.swing.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(toDateFilter, javax.swing.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(searchFilter)
                    .addComponent(filterButton, javax.swing.GroupLayout.Alignment.TRAILING))
                .addContainerGap())
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
        leftPanelLayout.setVerticalGroup(
            leftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(leftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel15)
                    .addComponent(fromDateFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(leftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel16)
                    .addComponent(toDateFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(leftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel17)
                    .addComponent(searchFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filterButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))
        );

        jSplitPane1.setLeftComponent(leftPanel);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 1000, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
        );

        // Binds every binding added to the group at once, after the components and layouts exist.
        bindingGroup.bind();

        pack();
    }

    /**
     * Rebuilds summaryDto and the component table from the chosen assembled item and the current
     * quantity. It is called when the item lookup fires and again inside canSave before the stock
     * check.
     */
    private void loadDetails() {
        Item item = (Item) assembleItemField.getEntity();
        // Rows are cleared and the DTO replaced before the null check. So with no item picked, the
        // table is empty and summaryDto has no item and no details.
        detailList.clear();
        summaryDto = new AssemblySummaryDto();
        if (item == null) {
            return;
        }
        // Re-reads the item from the database so its component list and related data reflect the
        // current state, not a cached copy.
        entityManager.refresh(item);
        loadSummary(entityManager, summaryDto, item, getQuantity());
        detailList.addAll(summaryDto.getDetails());
    }

    /**
     * Fills a DTO with one detail row per component of the item, in the order of getItemitemList.
     * The DTO must already supply a site, whose code is used to look up each component's stock. It
     * is public and static, so it works with any entity manager and DTO passed in.
     */
    public static void loadSummary(EntityManager entityManager, AssemblySummaryDto summaryDto, Item item, double quantity) {
        summaryDto.setAssembleItem(item);
        summaryDto.setAssembleQuantity(quantity);
        for (Itemitem itemitem : item.getItemitemList()) {
            AssemblyDetailDto detail = new AssemblyDetailDto();
            // Sequence numbers count from the DTO's current detail count, so a fresh DTO gives 1,
            // 2, 3 and so on.
            detail.setSeq(summaryDto.getDetails().size() + 1);
            detail.setItemitem(itemitem);
            detail.setItemCode(itemitem.getItem2());
            // Each component is counted as one unit per assembled unit. The component link's own
            // data is not read for the amount.
            detail.setUseQuantity(1);
            // Available stock comes from AdjustmentEntry.getStock for the DTO's site and the
            // component's item code.
            detail.setAvailableQuantity(AdjustmentEntry.getStock(entityManager, summaryDto.getSite().getSiteCode(), itemitem.getItem2().getItemCode()));
            // Whole assemblies this component alone can support. With use fixed at 1, this is the
            // floor of the stock: 7.5 on hand gives 7.
            detail.setBuildableQuantity(Math.floor(detail.getAvailableQuantity() / detail.getUseQuantity()));
            summaryDto.getDetails().add(detail);
        }
    }

    /**
     * Parses the quantity field after removing commas, so "1,250.5" gives 1250.5. Empty or
     * non-numeric text gives 0, which canSave then rejects as missing.
     */
    private double getQuantity() {
        try {
            return Double.parseDouble(quantityField.getText().replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected boolean canSave() {
        // Outside add mode, no item, quantity or line changes are possible, so these checks are
        // skipped and saving goes ahead.
        if (formState != FormState.ADD) {
            return true;
        }
        if (assembleItemField.getEntity() == null) {
            JOptionPane.showMessageDialog(this, "Assemble Item is required.");
            return false;
        }
        if (getQuantity() <= 0) {
            JOptionPane.showMessageDialog(this, "Quantity is required.");
            return false;
        }
        // Rebuilds the components and current stock right before checking, so the check and
        // customSave both use fresh figures and the quantity as it now stands.
        loadDetails();
        StringBuilder shortList = new StringBuilder();
        for (AssemblyDetailDto detail : summaryDto.getDetails()) {
            // A component is short when its stock is below use times assemble quantity. For
            // example, with a quantity of 3, use 1 and 2 on hand, it shows "available 2.0, needed
            // 3.0".
            if (detail.getAvailableQuantity() < detail.getUseQuantity() * summaryDto.getAssembleQuantity()) {
                shortList.append("\n").append(detail.getItemCode().getItemDesc()).append(": available ").append(detail.getAvailableQuantity())
                        .append(", needed ").append(detail.getUseQuantity() * summaryDto.getAssembleQuantity());
            }
        }
        // All short components are gathered into one message, one per line, and any shortage
        // blocks the save.
        if (shortList.length() > 0) {
            JOptionPane.showMessageDialog(this, "Not enough stock to assemble:" + shortList);
            return false;
        }
        return true;
    }

    @Override
    protected void rowSelectionChanged() {
        // Reads the entity for the selected row through the base class.
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        // Fields are reset only in the normal state, so a selection change during add or edit does
        // not wipe what the user is entering.
        if (formState == FormState.NORMAL) {
            detailList.clear();
            assembleItemField.setEntity(null);
            quantityField.setText("");
        }
        if (receivingsummary != null && formState == FormState.NORMAL) {
            // Positive lines are the assembled item. If there is more than one, the last one sets
            // the item and quantity. This loop must run before the next one, which divides by the
            // quantity it fills in.
            for (Receiving receiving : receivingsummary.getReceivingList()) {
                if (receiving.getReceivedQuantity() > 0) {
                    assembleItemField.setEntity(receiving.getItemCode());
                    quantityField.setText(String.valueOf(receiving.getReceivedQuantity()));
                }
            }
            // Negative lines are component issues. The per-unit use is worked back from the stored
            // total: -10 issued for an assembly of 5 gives a use of 2.
            for (Receiving receiving : receivingsummary.getReceivingList()) {
                if (receiving.getReceivedQuantity() < 0) {
                    AssemblyDetailDto detail = new AssemblyDetailDto();
                    detail.setSeq(detailList.size() + 1);
                    detail.setItemCode(receiving.getItemCode());
                    // getQuantity reads the field set by the first loop. If no positive line was
                    // found, it reads the cleared field and returns 0.
                    detail.setUseQuantity(-receiving.getReceivedQuantity() / getQuantity());
                    detail.setAvailableQuantity(AdjustmentEntry.getStock(entityManager, receivingsummary.getSiteCode().getSiteCode(), receiving.getItemCode().getItemCode()));
                    // Buildable count is based on today's stock at the document's site, not the
                    // stock at save time. With 7 on hand and a use of 2, the floor of 3.5 gives 3.
                    detail.setBuildableQuantity(Math.floor(detail.getAvailableQuantity() / detail.getUseQuantity()));
                    detailList.add(detail);
                }
            }
        }
        // Button states are refreshed before the base class handles the rest of the selection
        // change.
        updateButtonState();
        super.rowSelectionChanged();
    }

    /**
     * Recomputes the Edit and Delete buttons from the selected document's status and the user's
     * rights. Rights are looked up as the form's baseTitle plus a suffix.
     */
    private void updateButtonState() {
        Receivingsummary r = (Receivingsummary) fetchEntityFromList();

        // Both buttons start disabled, so any case not matched below, including no selection, a
        // null status or a state other than normal, leaves them off.
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);

        // Status 'N' needs the "Edit" right and 'A' needs "Edit Approved". Any status except 'C'
        // can be deleted by a user with the "Delete" right.
        if (r != null && r.getStatus() != null && formState == FormState.NORMAL) {
            if (r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                editButton.setEnabled(true);
            }
            if (r.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                editButton.setEnabled(true);
            }
            if (r.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete")) {
                deleteButton.setEnabled(true);
            }
        }
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        // The base class creates the new header. These lines then fill in its defaults before the
        // user enters anything.
        Receivingsummary receivingsummary = (Receivingsummary) super.performAdd(evt);
        // New assemblies start with status 'A', so editing them later requires the "Edit Approved"
        // right in updateButtonState.
        receivingsummary.setStatus('A');
        receivingsummary.setDocumentDate(new java.util.Date());
        // The transaction type "ASSY" is the value performFilter searches on, so saved assemblies
        // show up under Load.
        receivingsummary.setTypeCode(entityManager.find(Transactiontype.class, "ASSY"));
        receivingsummary.setSiteCode(entityManager.find(Site.class, LoginInfo.getSite().getSiteCode()));
        // merge returns an instance managed by this entity manager, which is the one assigned as
        // preparer.
        receivingsummary.setPreparedBy(entityManager.merge(LoginInfo.getUser()));
        assembleItemField.setEntity(null);
        quantityField.setText("");
        detailList.clear();
        return receivingsummary;
    }

    /**
     * Creates one line on the document for an item and a signed quantity: positive means received,
     * negative means issued. Issued quantity is left at 0.
     */
    private void addLine(Receivingsummary receivingsummary, Item item, double quantity) {
        Receiving receiving = new Receiving();
        receiving.setReceivingNo(receivingsummary);
        receiving.setItemCode(item);
        receiving.setReceivedQuantity(quantity);
        receiving.setIssuedQuantity(0);
        // The line is added to the header's in-memory list as well as persisted, so
        // getReceivingList shows the new line without a reload.
        receivingsummary.getReceivingList().add(receiving);
        entityManager.persist(receiving);
    }

    @Override
    protected void customSave() {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        if (formState == FormState.ADD) {
            // Only new documents get a number, built by generateTransactionSeries from the type's
            // series code, the site code and the document date.
            receivingsummary.setReceivingNo(generateTransactionSeries(receivingsummary.getTypeCode().getSeriesCode(), receivingsummary.getSiteCode().getSiteCode(), receivingsummary.getDocumentDate()));
            // One positive line for the built item. Then each component is issued as its use times
            // the assembly quantity, so an assembly of 4 with use 1 writes -4.
            addLine(receivingsummary, summaryDto.getAssembleItem(), summaryDto.getAssembleQuantity());
            for (AssemblyDetailDto detail : summaryDto.getDetails()) {
                // These lines come from summaryDto, which canSave rebuilds in add mode just before
                // its stock check.
                addLine(receivingsummary, detail.getItemCode(), -detail.getUseQuantity() * summaryDto.getAssembleQuantity());
            }
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Clearing the observable list empties the summary table before the new results are added.
        receivingsummaryList.clear();

        HashMap<String, Object> param = new HashMap<>();
        StringBuilder query = new StringBuilder();
        // The query starts from the lines so the search can match item descriptions. DISTINCT
        // keeps a document with several matching lines to one row.
        query.append("SELECT DISTINCT r FROM Receiving receiving JOIN receiving.receivingNo r JOIN receiving.itemCode item WHERE r.typeCode.typeCode = :typeCode ");
        param.put("typeCode", "ASSY");

        if (!searchFilter.getText().isEmpty()) {
            // The same text is matched as a substring of the system number, the reference number
            // or the description of any line's item, so searching for a component's name finds
            // assemblies that used it.
            query.append("AND (r.receivingNo LIKE :filter OR r.receiptNo LIKE :filter OR item.itemDesc LIKE :filter) ");
            param.put("filter", "%" + searchFilter.getText() + "%");
        }
        // Each date bound is added only when set, and both are inclusive. With neither set, all
        // "ASSY" documents are returned.
        if (fromDateFilter.getDate() != null) {
            query.append("AND r.documentDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND r.documentDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        // Results are sorted by system number, and the table's row sorter can reorder them on
        // screen.
        query.append("ORDER BY r.receivingNo");

        receivingsummaryQuery = entityManager.createQuery(query.toString());
        // Named parameters are bound from the map built alongside the text, so only the clauses
        // that were added get values.
        for (String key : param.keySet()) {
            receivingsummaryQuery.setParameter(key, param.get(key));
        }
        receivingsummaryList.addAll(receivingsummaryQuery.getResultList());

        // The selection may have changed after the reload, so the buttons are recomputed.
        updateButtonState();
    }

    @Override
    protected void setFormState(FormState formState) {
        // After any state change, such as add, edit, save or cancel, the buttons are recomputed
        // because they depend on formState.
        super.setFormState(formState);
        updateButtonState();
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        // getSelectedRow returns -1 when nothing is selected, so the user is told and nothing else
        // happens.
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        // Delete goes ahead only when performEdit returns true. After that, the code ends with
        // either commit or rollback on this entity manager's transaction.
        if (performEdit(entityManager, summaryTable, receivingsummaryList)) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // Deleting keeps the document and its lines. Each line's quantity is set to zero,
                // and the header is marked 'C', which disables Delete for it afterward.
                for (Receiving receiving : receivingsummary.getReceivingList()) {
                    receiving.setReceivedQuantity(0);
                }
                receivingsummary.update();
                receivingsummary.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                // Declining the confirmation rolls the transaction back, so nothing from this
                // attempt is written.
                entityManager.getTransaction().rollback();
            }
        }
        // Runs in every path, including a cancelled delete, so the buttons match the current
        // selection and status.
        updateButtonState();
    }
}
