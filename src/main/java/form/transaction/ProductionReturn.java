/*
 * Runs the production return form: the left side loads Withdrawalsummary headers that match item,
 * text and date filters, and the right side shows the selected header's fields and its Withdrawal
 * detail lines. The constructor gives the header table, list, entity class, entity manager,
 * binding group and buttons to BaseTransaction, which drives add, edit, save, cancel and delete
 * and calls back into the performAdd, performEdit, customSave, performFilter, performDelete and
 * rowSelectionChanged overrides here. One EntityManager, created in initComponents and closed with
 * its factory when the frame closes, serves every query and every change to headers and details.
 * Detail lines reach withdrawalTable only through withdrawalList, which rowSelectionChanged
 * refills from the selected header. The add, scan and remove detail handlers all work on the
 * header that fetchEntityFromList returns and keep both sides of the header-detail link in step.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import editor.DoubleEditor;
import editor.IntegerEditor;

import entity.Customer;
import entity.Item;
import entity.Transactiontype;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.TableRowSorter;

import lookup.BaseLookup;
import lookup.ItemDialog;

import renderer.DRQuantityRenderer;
import renderer.DRStringRenderer;

/**
 * Headers handled by this form are tied to the Transactiontype whose key getTypeCode returns, both
 * when they are created and when they are loaded.
 */
public class ProductionReturn extends BaseTransaction {

    String brand;
    /**
     * Checked after each scan to decide whether the scan prompt opens again;
     * scanButtonActionPerformed sets it to false at the start of every scan.
     */
    private Boolean escapeTriggered = false;
    /**
     * Receives the item dialog's text field contents each time an item from that dialog is added
     * as a detail.
     */
    private String lastItem;
    private JButton addButton;
    private JButton addItemButton;
    private JButton cancelButton;
    private JComboBox<String> categoriesCombo;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JDateChooser documentDateField;
    private JTextField documentNoField;
    private JTextField documentNoFilter;
    private JButton editButton;
    /**
     * The single persistence context for this frame; every query, find, merge and remove here goes
     * through it, and the frame-closed listener closes it.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private BaseLookup itemCodeFilter;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel20;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JSplitPane jSplitPane1;
    private JPanel leftPanel;
    private BaseLookup preparedByField;
    private JTextField remarksField;
    private JPanel rightPanel;
    private JButton saveButton;
    private JButton scanButton;
    private JTable summaryTable;
    private JDateChooser toDateFilter;
    /**
     * Observable list bound to withdrawalTable; it holds the selected header's details, sorted,
     * without the lines that carry a memo number.
     */
    private List<entity.Withdrawal> withdrawalList;
    private JTextField withdrawalNoField;
    private JLabel withdrawalNoLabel;
    /**
     * Used only to fill withdrawalList with an empty result when the form is built.
     */
    private Query withdrawalQuery;
    private JTable withdrawalTable;
    /**
     * Bound to summaryTable and handed to the base class, so performFilter clears and refills this
     * same list instead of assigning a new one; a new list object would leave the table and the
     * base class holding the old one.
     */
    private List<entity.Withdrawalsummary> withdrawalsummaryList;
    /**
     * Replaced by a freshly built query on every Load.
     */
    private Query withdrawalsummaryQuery;
    /**
     * Holds every binding from initComponents, including the ones that tie the header fields to
     * the selected row of summaryTable.
     */
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;

    public ProductionReturn() {
        // Must run first: every setter below passes a component or list that initComponents
        // creates.
        initComponents();

        //set base stuff
        setBaseFilterButton(filterButton);
        // The header table, its list and the entity class tell the base class which records the
        // add, edit and delete actions work on.
        setBaseTable(summaryTable);
        setBaseList(withdrawalsummaryList);
        setBaseClass(entity.Withdrawalsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);

        //set add, edit and save
        setBaseAddButton(addButton);
        // The base class takes over these buttons, so their actions and enabled state are driven
        // from there and from updateButtonState.
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);

        //These are the fields that you want to be edited every time.
        addBaseEditableAlways(documentNoField);
        // Registered so the base class lets the user work with these controls every time it makes
        // the form editable, even though initComponents creates them disabled or hidden.
        addBaseEditableAlways(deleteDetailButton);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(scanButton);

        //Initialize field here,
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);

        // The scan handler stays attached to this button, but the button starts hidden.
        scanButton.setVisible(false);
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                // The factory is read before the manager is closed, because a closed EntityManager
                // no longer hands out its factory; the factory is closed too since initComponents
                // created one for this frame alone.
                EntityManagerFactory factory = entityManager.getEntityManagerFactory();
                entityManager.close();
                factory.close();
            }
        });
    }

    /**
     * Builds the entity manager, the two bound lists, every component, the bindings and the
     * layouts, and only then binds the whole group, so no binding is live while the form is still
     * being assembled.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // In a GUI builder at design time no persistence unit is opened, and the lists below
        // become empty lists; at run time each form opens its own factory on the "PU" unit.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 matches no row, so the header table starts empty until Load runs
        // performFilter; JOIN FETCH loads each header's customer with it.
        withdrawalsummaryQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawalsummary w JOIN FETCH w.customerCode WHERE 0 = 1");
        // Wrapping the results in an observable list lets adds, removes and sets on the list reach
        // the bound table right away.
        withdrawalsummaryList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(withdrawalsummaryQuery.getResultList());
        withdrawalQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawal w Where 0 = 1");
        withdrawalList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(withdrawalQuery.getResultList());
        categoriesCombo = new JComboBox<>();
        jSplitPane1 = new JSplitPane();
        rightPanel = new JPanel();
        saveButton = new JButton();
        preparedByField = new BaseLookup();
        withdrawalNoField = new JTextField();
        documentDateField = new JDateChooser();
        editButton = new JButton();
        addButton = new JButton();
        withdrawalNoLabel = new JLabel();
        jScrollPane2 = new JScrollPane();
        withdrawalTable = new JTable();
        deleteDetailButton = new JButton();
        jSeparator1 = new JSeparator();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        cancelButton = new JButton();
        documentNoField = new JTextField();
        jLabel1 = new JLabel();
        deleteButton = new JButton();
        remarksField = new JTextField();
        jLabel20 = new JLabel();
        addItemButton = new JButton();
        scanButton = new JButton();
        leftPanel = new JPanel();
        jPanel2 = new JPanel();
        toDateFilter = new JDateChooser();
        jLabel16 = new JLabel();
        jLabel10 = new JLabel();
        jLabel15 = new JLabel();
        itemCodeFilter = new BaseLookup();
        fromDateFilter = new JDateChooser();
        filterButton = new JButton();
        jLabel17 = new JLabel();
        documentNoFilter = new JTextField();
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();

        // The choices the Category column editor offers for a detail line.
        categoriesCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] {"White Spots", "Discoloration", "Deformation", "Color Contamination", "Short Shot", "Wavy Marks", "Breakage", "Others" }));
        categoriesCombo.setName("categoriesCombo"); // NOI18N

        setResizable(true);

        jSplitPane1.setDividerLocation(510);
        jSplitPane1.setName("jSplitPane1"); // NOI18N

        rightPanel.setName("rightPanel"); // NOI18N
        rightPanel.setPreferredSize(new java.awt.Dimension(723, 500));

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        preparedByField.setEnabled(false);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        preparedByField.setName("preparedByField"); // NOI18N

        // The header fields follow the row selected in summaryTable; READ_WRITE also writes what
        // the user enters back into that header entity, and a missing selection shows as null.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.preparedBy}"), preparedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        withdrawalNoField.setEnabled(false);
        withdrawalNoField.setName("withdrawalNoField"); // NOI18N

        // A null or unreadable withdrawalNo shows as an empty string rather than clearing the
        // binding.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.withdrawalNo}"), withdrawalNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "withdrawalNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // Uses the date format shared from the base class, the same one the filter date pickers
        // use.
        documentDateField.setDateFormatString(dateFormat);
        documentDateField.setEnabled(false);
        documentDateField.setName("documentDateField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.documentDate}"), documentDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "documentDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        withdrawalNoLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        withdrawalNoLabel.setText("System No:");
        withdrawalNoLabel.setName("withdrawalNoLabel"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // rowSelectionChanged puts a fresh sorter in place of this one each time the header
        // selection changes.
        withdrawalTable.setAutoCreateRowSorter(true);
        withdrawalTable.setName("withdrawalTable"); // NOI18N
        withdrawalTable.setRowHeight(20);

        // Binds the detail lines to withdrawalTable; the column order set here is the one the
        // index-based editors and renderers below rely on.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, withdrawalList, withdrawalTable, "receivingTableElements");
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${seq}"));
        columnBinding.setColumnName("#");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        // Shows the item's group through the item relationship, so every detail line needs an
        // item.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemGroupCode}"));
        columnBinding.setColumnName("Group");
        columnBinding.setColumnClass(entity.Itemgroup.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // Every detail column is created read-only; updateButtonState switches the Category,
        // Reject Quantity and Reason columns on and off by those exact names, so a renamed column
        // would no longer be toggled.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${category}"));
        columnBinding.setColumnName("Category");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // The quantity the user enters as rejected is stored in releasedQuantity.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${releasedQuantity}"));
        columnBinding.setColumnName("Reject Quantity");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${remarks}"));
        columnBinding.setColumnName("Reason");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding.bind();
        jScrollPane2.setViewportView(withdrawalTable);
        // Editors and renderers are attached by index: 0 is the sequence, 3 the category combo, 4
        // the quantity with a "#,##0" editor, so a reordered binding would put them on the wrong
        // columns.
        if (withdrawalTable.getColumnModel().getColumnCount() > 0) {
            withdrawalTable.getColumnModel().getColumn(0).setCellEditor(new IntegerEditor("#"));
            withdrawalTable.getColumnModel().getColumn(0).setCellRenderer(new DRQuantityRenderer());
            withdrawalTable.getColumnModel().getColumn(1).setCellRenderer(new DRStringRenderer());
            withdrawalTable.getColumnModel().getColumn(2).setPreferredWidth(200);
            withdrawalTable.getColumnModel().getColumn(2).setCellRenderer(new DRStringRenderer());
            withdrawalTable.getColumnModel().getColumn(3).setCellEditor(new javax.swing.DefaultCellEditor(categoriesCombo));
            withdrawalTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0"));
            withdrawalTable.getColumnModel().getColumn(4).setCellRenderer(new DRQuantityRenderer());
            withdrawalTable.getColumnModel().getColumn(5).setCellRenderer(new DRStringRenderer());
        }

        deleteDetailButton.setText("Remove Item");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        // Removes the selected detail lines through deleteDetailButtonActionPerformed.
        deleteDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });

        jSeparator1.setName("jSeparator1"); // NOI18N

        jLabel12.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel12.setText("DR Date:");
        jLabel12.setName("jLabel12"); // NOI18N

        jLabel13.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel13.setText("Prepared By:");
        jLabel13.setName("jLabel13"); // NOI18N

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        documentNoField.setEnabled(false);
        documentNoField.setName("documentNoField"); // NOI18N

        // The document number is the one header field that is both bound to the selection and
        // editable every time.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.documentNo}"), documentNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "documentNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText("Document No:");
        jLabel1.setName("jLabel1"); // NOI18N

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        remarksField.setEnabled(false);
        remarksField.setName("remarksField"); // NOI18N

        // Remarks typed here are written straight to the selected header's remarks through the
        // READ_WRITE binding.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.remarks}"), remarksField, org.jdesktop.beansbinding.BeanProperty.create("text"), "remarksFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel20.setText("Remarks:");
        jLabel20.setName("jLabel20"); // NOI18N

        addItemButton.setMnemonic('t');
        addItemButton.setText("Add Item");
        addItemButton.setName("addItemButton"); // NOI18N
        // Opens the item picker and appends one detail line for each chosen item.
        addItemButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addItemButtonActionPerformed(evt);
            }
        });

        scanButton.setMnemonic('S');
        scanButton.setText("Scan Item");
        scanButton.setName("scanButton"); // NOI18N
        // Starts the scan loop that keeps reopening the prompt until it is cancelled.
        scanButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                scanButtonActionPerformed(evt);
            }
        });

        // Buttons sit in one right-aligned row, the header fields in two label-field column pairs,
        // and the detail table takes the remaining height.
        javax.swing.GroupLayout rightPanelLayout = new javax.swing.GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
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
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(jSeparator1))
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addComponent(scanButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(addItemButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteDetailButton))
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addGap(34, 34, 34)
                                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(withdrawalNoLabel, javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel20, javax.swing.GroupLayout.Alignment.TRAILING)))
                            .addComponent(jLabel13, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 89, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(preparedByField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(withdrawalNoField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE)
                            .addComponent(remarksField, javax.swing.GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel12, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel1, javax.swing.GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(documentNoField)
                            .addComponent(documentDateField, javax.swing.GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE))
                        .addContainerGap())))
            .addComponent(jScrollPane2)
        );
        rightPanelLayout.setVerticalGroup(
            rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(documentDateField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(withdrawalNoField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(withdrawalNoLabel)
                        .addComponent(jLabel12)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(documentNoField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel1))
                    .addComponent(preparedByField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel13, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(remarksField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel20))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(editButton)
                    .addComponent(deleteButton))
                .addGap(7, 7, 7)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 341, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(deleteDetailButton)
                    .addComponent(addItemButton)
                    .addComponent(scanButton))
                .addContainerGap())
        );

        // Gives the date chooser, the system number field and its label one shared height so the
        // first row lines up.
        rightPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {documentDateField, withdrawalNoField, withdrawalNoLabel});

        jSplitPane1.setRightComponent(rightPanel);

        leftPanel.setName("leftPanel"); // NOI18N

        jPanel2.setName("jPanel2"); // NOI18N

        // Together with fromDateFilter this bounds the headers' deliveryDate; either end may be
        // left empty.
        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N

        jLabel16.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel16.setText("To:");
        jLabel16.setName("jLabel16"); // NOI18N

        jLabel10.setText("Item:");
        jLabel10.setName("jLabel10"); // NOI18N

        jLabel15.setText("Date:");
        jLabel15.setName("jLabel15"); // NOI18N

        // A non-null entity in this lookup limits Load to headers with at least one line for that
        // item.
        itemCodeFilter.setLookupType(BaseLookup.LookupType.Item);
        itemCodeFilter.setName("itemCodeFilter"); // NOI18N

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N

        // Registered with the base class as its filter button in the constructor.
        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        jLabel17.setText("Search:");
        jLabel17.setName("jLabel17"); // NOI18N

        // Text in this field is matched as a substring against several header columns in
        // performFilter.
        documentNoFilter.setName("documentNoFilter"); // NOI18N

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel10)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(itemCodeFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 203, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel17)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(documentNoFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 203, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)))
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel16, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addGap(0, 56, Short.MAX_VALUE)
                        .addComponent(jLabel15)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(fromDateFilter, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 135, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(filterButton, javax.swing.GroupLayout.Alignment.TRAILING))
                    .addComponent(toDateFilter, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 135, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Gives the item lookup and the search field one shared width so both rows line up.
        jPanel2Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {documentNoFilter, itemCodeFilter});

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(fromDateFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel15)
                            .addComponent(itemCodeFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel16)
                                .addComponent(documentNoFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel17, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(toDateFilter, javax.swing.GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)))
                    .addComponent(jLabel10, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filterButton)
                .addGap(5, 5, 5))
        );

        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {fromDateFilter, jLabel15});

        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel16, toDateFilter});

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // Binds the headers to summaryTable with two columns, the system number and the delivery
        // date.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, withdrawalsummaryList, summaryTable, "summaryTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${withdrawalNo}"));
        columnBinding.setColumnName("System No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${deliveryDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // Column 1 uses the date renderer from the base class so dates follow the same format as
        // the date fields.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(0).setPreferredWidth(40);
            summaryTable.getColumnModel().getColumn(1).setPreferredWidth(5);
            summaryTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        }

        javax.swing.GroupLayout leftPanelLayout = new javax.swing.GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
            leftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addGroup(leftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(leftPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(jScrollPane1))
                .addGap(0, 0, 0))
        );
        leftPanelLayout.setVerticalGroup(
            leftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        jSplitPane1.setLeftComponent(leftPanel);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jSplitPane1)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1)
        );

        // Activates all bindings only after the table bindings and field bindings above have been
        // added.
        bindingGroup.bind();

        pack();
    }

    //removes the selected details from the table
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {

        // The selected entities are collected first, with view rows converted to model rows,
        // because removing one row shifts the rows after it: with rows 2 and 4 selected, removing
        // row 2 would turn the old row 4 into row 3.
        List<entity.Withdrawal> list = new ArrayList<>();

        for (int i = 0; i < withdrawalTable.getSelectedRows().length; i++) {
            list.add(withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRows()[i])));
        }

        for (int i = 0; i < list.size(); i++) {
            // The row count is checked again for each line, so with three rows all selected the
            // first two are removed and the third only shows the message.
            if (withdrawalTable.getRowCount() <= 1) {
                JOptionPane.showMessageDialog(this, "Cannot delete the last remaining detail. You may delete the header instead.");
            } else {
                Withdrawal withdrawal = list.get(i);

                // A line with any paid amount above zero is left in place and only the message is
                // shown.
                if (withdrawal.getPaidAmount() > 0) {//the detail has payments attached to it
                    JOptionPane.showMessageDialog(this, "Cannot delete the withdrawal due to dependency of payments.");
                } else {
                    //Remove relationship
                    if (withdrawal.getReceivingID() != null) {
                        // Takes the line out of the receiving record's list first, so the issued
                        // quantity recomputed there no longer counts it.
                        withdrawal.getReceivingID().getWithdrawalList().remove(withdrawal);
                        withdrawal.getReceivingID().recomputeIssuedQuantity();
                    }

                    // The line leaves the displayed list and is marked removed in the persistence
                    // context; the header's own list is changed next.
                    withdrawalList.remove(withdrawal);
                    entityManager.remove(withdrawal);
                    Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
                    // The amount is read before the line leaves the header's list, so the property
                    // change carries the old and new totals to anything bound to it.
                    double oldOriginalAmount = withdrawalsummary.getOriginalAmount();
                    withdrawalsummary.getWithdrawalList().remove(withdrawal);
                    withdrawalsummary.firePropertyChange("originalAmount", oldOriginalAmount, withdrawalsummary.getOriginalAmount());
                    // Moves selection and focus to the last row's Category column so the user can
                    // go on editing.
                    selectRow(withdrawalTable, withdrawalList.size() - 1);
                    withdrawalTable.requestFocusInWindow();
                    withdrawalTable.setColumnSelectionInterval(3, 3);

                    //Remove the temporary link
                    if (withdrawal.getTempID() != null) {
                        // Also drops the line from the temporary record's delivery list, so no
                        // link to a removed line is left there.
                        withdrawal.getTempID().getDeliveryList().remove(withdrawal);
                    }

                    // Renumbers seq from 1 in the header's list and again in the displayed list,
                    // since the displayed list can leave out memo lines; removing seq 2 from 1, 2,
                    // 3 leaves 1, 2.
                    int a = 0;
                    for (int x = 0; x < withdrawalsummary.getWithdrawalList().size(); x++) {
                        a++;
                        withdrawalsummary.getWithdrawalList().get(x).setSeq(a);
                    }
                    a = 0;
                    for (int x = 0; x < withdrawalList.size(); x++) {
                        a++;
                        withdrawalList.get(x).setSeq(a);
                    }
                }
            }
        }
    }

    /**
     * Lets the user pick items in ItemDialog and appends one new line per chosen key to both the
     * header and withdrawalList.
     */
    private void addItemButtonActionPerformed(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        Withdrawal w = null;
        if (withdrawalList.size() > 0) {
            w = withdrawalList.get(withdrawalList.size() - 1);
        }

        // The dialog lists items for the header's site, and the extra clause limits it to the
        // PARTS item group.
        ItemDialog itemDialog = new ItemDialog(null, withdrawalsummary.getSiteCode().getSiteCode(), " AND item.itemgroupCode = 'PARTS' ", getBaseEntityManager());
        // Puts the dialog's right edge on the button's right edge and its bottom 5 pixels above
        // the button: with the button at x 900, width 100 and a dialog 600 wide, x becomes 900 -
        // 600 + 100 = 400.
        Point p = addItemButton.getLocationOnScreen();
        p.move(p.x - itemDialog.getWidth() + addItemButton.getWidth(), p.y - itemDialog.getHeight() - 5);
        itemDialog.setLocation(p);
        itemDialog.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        // Loads the dialog's rows before it is shown; the loop below reads the keys it holds once
        // setVisible returns.
        itemDialog.loadData();
        itemDialog.setVisible(true);

        // Each chosen key becomes its own line, so picking one item twice gives two lines.
        for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
            try {
                lastItem = itemDialog.getTextFieldText();
                Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));

                Withdrawal withdrawal = new Withdrawal();
                withdrawal.setWithdrawalNo(withdrawalsummary);
                // The count is read before the add so the numberOfItems change carries both values
                // to bound listeners.
                int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
                withdrawalsummary.getWithdrawalList().add(withdrawal);
                withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary.getNumberOfItems());

                withdrawal.setItemCode(item);
                // New lines start at price 0 and quantity 0 and are numbered one past the current
                // last row: with 3 rows the new seq is 4.
                withdrawal.setPrice(0.00);
                withdrawal.setReleasedQuantity(0.00);
                withdrawal.setSeq(withdrawalList.size() + 1);
                withdrawalList.add(withdrawal);

                selectRow(withdrawalTable, withdrawalList.size() - 1);
                withdrawalTable.requestFocusInWindow();
                withdrawalTable.setColumnSelectionInterval(3, 3);

            } catch (Exception e) {
                // On failure the transaction is rolled back and a new one begun, then the header
                // and every line are merged back and the managed copies put in the lists, so the
                // tables keep showing entities of this context; the failing key is skipped and the
                // loop goes on with the next one.
                JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                entityManager.getTransaction().rollback();
                entityManager.getTransaction().begin();
                withdrawalsummaryList.set(withdrawalsummaryList.indexOf(fetchEntityFromList()), (Withdrawalsummary) entityManager.merge(fetchEntityFromList()));
                for (int i = 0; i < withdrawalList.size(); i++) {
                    withdrawalList.set(i, entityManager.merge(withdrawalList.get(i)));
                }
            }
        }
    }

    /**
     * Each call reads one scanned label, changes the lines, and then clicks the scan button again,
     * so scanning repeats until the prompt is cancelled.
     */
    private void scanButtonActionPerformed(ActionEvent evt) {
        escapeTriggered = false;
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        Item item = null;
        // Returns null when the prompt is cancelled, which skips the whole body and ends the
        // repeat.
        String value = JOptionPane.showInputDialog("Scan Label");

        if (value != null) {
            // Keeps only the digits, so "*12" gives 12.0 and a value with no digits gives 0.
            String digits = value.replaceAll("\\D+", "");
            double quantity = digits.isEmpty() ? 0 : Double.parseDouble(digits);
            if (value == null) {
                return;
            }
            // A value containing "-" is used as the item's primary key as it stands; a value
            // containing "*" sets a quantity; any other value is looked up as an item code with
            // "I-" in front, so "1234" is searched as "I-1234".
            if (value.contains("-")) {
                item = entityManager.find(Item.class, value);
            } else if (value.contains("*")) {
                // Only the last line gets the quantity, since count equals size - 1 just for the
                // final element; with no lines the loop body never runs and nothing changes.
                int size = withdrawalList.size();
                int count = 0;
                for (Withdrawal w : withdrawalList) {
                    if (count == size - 1) {
                        w.setReleasedQuantity(quantity);
                    }
                    count++;
                }
            } else {
                StringBuilder temp = new StringBuilder();
                temp.append("I-");
                temp.append(value);

                Query itemQuery = entityManager.createQuery("SELECT item FROM Item item WHERE item.itemCode = :code");
                itemQuery.setParameter("code", temp.toString());
                List<Item> itemList = itemQuery.getResultList();
                // When no item has the code, item stays null and the "Item does not exist."
                // message follows.
                if (!itemList.isEmpty()) {
                    item = itemList.get(0);
                }
            }

            // A value holding both "-" and "*" finds an item in the first branch, but this check
            // then ignores it, so that scan changes nothing.
            if (!value.contains("*")) {
                if (item != null) {

                    Withdrawal withdrawal = null;

                    // Looks for an existing line for the scanned item; if more than one matches,
                    // the last one wins.
                    for (Withdrawal temp : withdrawalList) {
                        if (temp.getItemCode().equals(item)) {
                            withdrawal = temp;
                        }
                    }

                    // A new line starts at quantity 0 and the increment below makes it 1; a line
                    // that already exists just goes up by 1 per scan.
                    if (withdrawal == null) {
                        withdrawal = new Withdrawal();
                        withdrawal.setItemCode(item);
                        withdrawal.setReleasedQuantity(0.00);
                        withdrawal.setSeq(withdrawalList.size() + 1);
                        withdrawalList.add(withdrawal);

                        selectRow(withdrawalTable, withdrawalList.size() - 1);
                        // Ends any cell edit in progress so the new row and the selection change
                        // are not overwritten by a pending editor value.
                        withdrawalTable.editingStopped(null);
                        withdrawalTable.requestFocusInWindow();
                        withdrawalTable.setColumnSelectionInterval(2, 2);

                        // The header link and the numberOfItems change are made after the row is
                        // shown; the price comes from the item's selling price, unlike lines from
                        // Add Item, which start at 0.
                        withdrawal.setWithdrawalNo(withdrawalsummary);
                        int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
                        withdrawalsummary.getWithdrawalList().add(withdrawal);
                        withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary.getNumberOfItems());
                        withdrawal.setPrice(item.getSellingPrice());
                    }
                    withdrawal.setReleasedQuantity(withdrawal.getReleasedQuantity() + 1);
                } else {
                    JOptionPane.showMessageDialog(this, "Item does not exist.");
                }
            } else {
                item = null;
            }
            // doClick runs this handler again at once, so each scan nests one more call until a
            // cancelled prompt lets them all return.
            if (!escapeTriggered) {
                scanButton.doClick();
            }
        }
    }

    /**
     * The same key picks the Transactiontype for new headers in performAdd and limits Load to
     * headers of that type in performFilter.
     */
    protected String getTypeCode() {
        return "PReturn";
    }

    /*
     * form specific codes
     */
    @Override
    protected boolean canDelete() {
        // Delete is always allowed here; updateButtonState still limits the button by status and
        // rights.
        return true;
    }

    @Override
    protected boolean canSave() {
        // No extra checks are made before the base class saves.
        return true;
    }

    @Override
    protected void rowSelectionChanged() {
        if (withdrawalTable.getRowSorter() != null) {
            withdrawalTable.setRowSorter(new TableRowSorter<>(withdrawalTable.getModel()));
        }

        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

        // The displayed list is refilled from the selected header and sorted by Withdrawal's own
        // ordering; with no header selected it stays empty.
        withdrawalList.clear();
        if (withdrawalsummary != null) {
            withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
            Collections.sort(withdrawalList);
        }

        // Lines with a memo number are removed; i-- makes the loop look at the same index again,
        // since removing index 0 from a memo line and b moves b to index 0.
        for (int i = 0; i < withdrawalList.size(); i++) {
            //Filter memo
            if (withdrawalList.get(i).getMemoNo() != null) {
                withdrawalList.remove(i);
                i--;
            }
        }
        // Buttons are updated before the base class handles the new selection.
        updateButtonState();

        super.rowSelectionChanged();
    }

    /**
     * Sets the edit and delete buttons and the three editable detail columns from the form state,
     * the header's status and the user's rights.
     */
    private void updateButtonState() {
        Withdrawalsummary w = (Withdrawalsummary) fetchEntityFromList();

        editButton.setEnabled(false);
        deleteButton.setEnabled(false);

        // The columns are enabled first, so they stay editable whenever there is no selected
        // header or the form is not in NORMAL state.
        enableColumn(withdrawalTable, "Reject Quantity", true);
        enableColumn(withdrawalTable, "Reason", true);
        enableColumn(withdrawalTable, "Category", true);

        if (w != null && formState == FormState.NORMAL) {
            // Rights are named by the form title plus a suffix: a title T needs "T - Edit" for
            // status 'N' and "T - Edit Approved" for status 'A'.
            if (w.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                editButton.setEnabled(true);
            }

            if (w.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                editButton.setEnabled(true);
            }

            // Any status except 'C', the status performDelete gives a header, can be deleted by a
            // user with "T - Delete".
            if (w.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete")) {
                deleteButton.setEnabled(true);
            }

            // In NORMAL state with a header selected, detail columns are read-only until the user
            // edits.
            enableColumn(withdrawalTable, "Reject Quantity", false);
            enableColumn(withdrawalTable, "Reason", false);
            enableColumn(withdrawalTable, "Category", false);
        }
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        // The base class creates the header; this fills the fields the save and filter need:
        // status 'A', today's delivery date, the transaction type, the user's site and the
        // customer with key "ADJ".
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) super.performAdd(evt);
        // New headers get status 'A', the same status performFilter loads, so a saved header shows
        // up again after Load.
        withdrawalsummary.setStatus('A');
        withdrawalsummary.setDeliveryDate(new java.util.Date());
        withdrawalsummary.setTypeCode(entityManager.find(Transactiontype.class, getTypeCode()));
        withdrawalsummary.setSiteCode(LoginInfo.getUser().getSiteCode());
        withdrawalsummary.setCustomerCode(entityManager.find(Customer.class, "ADJ"));
        brand = null;
        return withdrawalsummary;
    }

    @Override
    protected void performEdit(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        // The detail row is read before the base edit and selected again after it, so the same
        // line stays selected.
        int row = withdrawalTable.getSelectedRow();
        super.performEdit(evt);

        selectRow(withdrawalTable, row);

        // Editing a header with status 'A' stamps the approval date and approver; the user is
        // merged so the approver is an entity of this persistence context.
        if (withdrawalsummary.getStatus() == 'A') {
            withdrawalsummary.setApprovedDate(new java.util.Date());
            withdrawalsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
        }
        brand = null;
    }

    @Override
    protected void customSave() {
        // Only new headers get a system number, built from the type's series code, the site code
        // and the delivery date; edited headers keep the one they have.
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        if (formState == FormState.ADD) {
            withdrawalsummary.setWithdrawalNo(generateTransactionSeries(withdrawalsummary.getTypeCode().getSeriesCode(), withdrawalsummary.getSiteCode().getSiteCode(), withdrawalsummary.getDeliveryDate()));
        }
    }

    @Override
    final protected void performFilter(ActionEvent evt) {

        // The same list is cleared and refilled, so the bound table follows it.
        withdrawalsummaryList.clear();

        // Filter values are kept in the map while the query text grows, because a query can only
        // be created once its text is complete.
        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();
        // Starts from detail lines joined to their header and item so the item filter can match
        // lines; DISTINCT keeps a header with several matching lines to one row.
        query.append(" SELECT DISTINCT withdrawalsummary ");
        query.append("   FROM Withdrawal withdrawal ");
        query.append("   JOIN withdrawal.withdrawalNo withdrawalsummary ");
        query.append("   JOIN withdrawal.itemCode item ");
        query.append("  WHERE withdrawalsummary.typeCode.typeCode = :typeCode ");
        param.put("typeCode", getTypeCode());

        //filter by item
        if (itemCodeFilter.getEntity() != null) {
            // Only headers with at least one line for the chosen item remain.
            query.append("AND withdrawal.itemCode = :item ");
            param.put("item", itemCodeFilter.getEntity());
        }

        //filter by text
        if (!documentNoFilter.getText().isEmpty()) {
            // The search text is wrapped in wildcards, so "12" becomes "%12%" and matches it
            // anywhere in the number, document number, driver, helper, checker, truck or return
            // slip number.
            query.append("AND (withdrawalsummary.withdrawalNo LIKE :filter OR withdrawalSummary.documentNo LIKE :filter ");
            query.append(" OR withdrawalSummary.driver LIKE :filter OR withdrawalSummary.helper LIKE :filter ");
            query.append(" OR withdrawalSummary.checker LIKE :filter OR withdrawalSummary.truck LIKE :filter OR withdrawalSummary.returnSlipNo LIKE :filter) ");
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }

        //filter by date
        if (fromDateFilter.getDate() != null) {
            // Both date bounds are inclusive, and either can be left empty to leave that end open.
            query.append("AND withdrawalsummary.deliveryDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND withdrawalsummary.deliveryDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }

        // Only headers with status 'A' are loaded, so headers performDelete has given status 'C'
        // do not come back.
        query.append("AND withdrawalsummary.status = 'A' ");

        withdrawalsummaryQuery = entityManager.createQuery(query.toString());

        //set parameter values
        Iterator<String> keys = param.keySet().iterator();
        // Binds every collected parameter by name; each key added above appears in the query text.
        while (keys.hasNext()) {
            String key = keys.next();
            withdrawalsummaryQuery.setParameter(key, param.get(key));
        }

        withdrawalsummaryList.addAll(withdrawalsummaryQuery.getResultList());

        // Buttons are refreshed because the earlier selection is gone with the old rows.
        updateButtonState();
    }

    @Override
    protected void setFormState(FormState formState) {
        // The base class changes the state first, so updateButtonState reads the new formState.
        super.setFormState(formState);
        updateButtonState();
    }

    @Override
    protected void performDelete(ActionEvent evt) {

        // Without a selected header nothing is changed.
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        // The delete goes on only when the base performEdit overload returns true; the commit and
        // rollback below need the active transaction that is expected to be open at that point.
        if (performEdit(entityManager, summaryTable, withdrawalsummaryList)) {
            Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

            // Lines are reloaded straight from the header, memo lines included, so every line's
            // temporary link is undone.
            withdrawalList.clear();
            withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {

                //Remove the temp id reference
                for (Withdrawal withdrawal : withdrawalList) {

                    if (withdrawal.getTempID() != null) {

                        // Gives the line's released quantity back to its temporary record:
                        // delivered 10 and released 4 leaves 6, and the link is then cleared.
                        withdrawal.getTempID().setDeliveredQuantity(withdrawal.getTempID().getDeliveredQuantity() - withdrawal.getReleasedQuantity());
                        withdrawal.setTempID(null);

                    }

                }

                // The header is not removed from the database; it is given status 'C' with who
                // deleted it and when, then committed.
                withdrawalsummary.update();

                withdrawalsummary.setStatus('C');
                withdrawalsummary.setDeletedBy(entityManager.merge(LoginInfo.getUser()));
                withdrawalsummary.setDeletedDate(new java.util.Date());

                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                // Saying no rolls back, so nothing done since the edit began is kept.
                entityManager.getTransaction().rollback();
            }
        }

        // Runs in every case, so the buttons match the status after a delete, a rollback or a
        // missing selection.
        updateButtonState();
    }
}
