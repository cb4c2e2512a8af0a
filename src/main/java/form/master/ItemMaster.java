/*
 * Maintains Item records in a Swing master form built on BaseMaster: a filterable item table, a
 * Details tab edited through ItemPanel, a Supplier price tab and a Components tab. The constructor
 * hands the widgets, the item list and the entity manager to the base class, which drives add,
 * edit, save, delete and filtering through the hooks overridden below. Selecting an item binds it
 * into ItemPanel, and rowSelectionChanged copies its supplier and component collections into the
 * two observable lists shown in the lower tabs. The plus and minus buttons change those lists and
 * the item's own collections together. Every query and lookup goes through one entity manager
 * whose factory is closed when the frame closes.
 */
package form.master;

import common.ReportLoader;

import entity.Item;
import entity.Itemgroup;
import entity.Itemitem;
import entity.Itemsupplier;
import entity.Supplier;
import entity.Unitofmeasure;

import form.BaseForm;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import lookup.ItemDialog;
import lookup.SupplierDialog;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.EntityContainer;
import panel.ItemPanel;

import renderer.AmountRenderer;

public class ItemMaster extends BaseMaster {
    
    /**
     * Set by customSave: it holds the saved item after an add and is reset to null after any other
     * save.
     */
    Item currentItem = null;
    private JButton addButton;
    private JButton cancelButton;
    private JButton copyButton;
    private JButton costminusButton;
    private JButton costplusButton;
    private JButton deleteButton;
    private JButton editButton;
    private EntityContainer entityContainer;
    private EntityManager entityManager;
    private JButton filterButton;
    private JComboBox filterComboBox;
    private JTextField filterField;
    private List<Item> itemList;
    private ItemPanel itemPanel;
    private Query itemQuery;
    private JTable itemTable;
    private List<Itemitem> itemitemList;
    private JButton itemitemminusButton;
    private JButton itemitemplusButton;
    private JTable itemitemTable;
    private List<Itemsupplier> itemsupplierList;
    private JTable itemsupplierTable;
    private Query itemsupplierquery;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JTabbedPane jTabbedPane1;
    private JButton printLabelsWithPriceButton;
    private JButton saveButton;
    private JComboBox statusFilter;
    private BindingGroup bindingGroup;

    /** Creates new form ItemMaster */
    public ItemMaster() {
        // Must run first, because every base setter below receives a field that initComponents
        // creates; called earlier, each would get null.
        initComponents();
        setBaseFilterCombo(filterComboBox);
        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        
        setBaseTable(itemTable);
        // The base class gets the same observable list the item table is bound to, so
        // statusFilterActionPerformed must refill this list in place rather than replace it.
        setBaseList(itemList);
        setBaseClass(Item.class);
        setBaseEntityManager(entityManager);
        
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        setBasePrintButton(printLabelsWithPriceButton);
        
        // The item group field and both component buttons join the always-editable group; the
        // supplier plus and minus buttons are not registered here.
        addBaseEditableOnAdd(itemPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(itemPanel.getBaseEditableAlways());
        addBaseEditableAlways(itemPanel.getItemGroupCodeField());
        addBaseEditableAlways(itemitemplusButton);
        addBaseEditableAlways(itemitemminusButton);
        
        // Keeps the shared EntityContainer pointed at the highlighted supplier row, mapping the
        // view row to a model index so the lookup stays correct even if the rows are shown in a
        // different order; clearing the selection sets it to null.
        itemsupplierTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent lse) {
                if(itemsupplierTable.getSelectedRow() > -1) {
                    entityContainer.setItemsupplier(itemsupplierList.get(itemsupplierTable.convertRowIndexToModel(itemsupplierTable.getSelectedRow())));
                } else {
                    entityContainer.setItemsupplier(null);
                }
            }
            
        });
        // Closing the factory also closes the entity manager made from it, so nothing on this form
        // may touch the entity manager after the frame closes.
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                entityManager.getEntityManagerFactory().close();
            }
        });
    }

    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // Each form opens its own factory from persistence unit "PU"; in a GUI builder at design
        // time no database is opened and the field stays null.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        entityContainer = new panel.EntityContainer();
        // The first load holds only status 'A' items sorted by description and specs, which
        // matches "Active", the first entry of the status combo.
        itemQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT i FROM Item i WHERE i.status = 'A' ORDER BY i.itemDesc, i.itemSpecs");
        itemList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(itemQuery.getResultList());
        // The condition 0 = 1 is never true, so this yields an empty but observable list that
        // rowSelectionChanged fills later.
        itemsupplierquery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT i FROM Itemsupplier i WHERE 0 = 1");
        itemsupplierList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(itemsupplierquery.getResultList());
        // Not backed by a query; it holds only what rowSelectionChanged and the component buttons
        // put in it.
        itemitemList = org.jdesktop.observablecollections.ObservableCollections.observableList(new ArrayList<Itemitem>());
        addButton = new JButton();
        jScrollPane1 = new JScrollPane();
        itemTable = new JTable();
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        itemPanel = new ItemPanel(entityManager);
        jPanel2 = new JPanel();
        jScrollPane3 = new JScrollPane();
        itemsupplierTable = new JTable();
        costplusButton = new JButton();
        costminusButton = new JButton();
        jPanel3 = new JPanel();
        jScrollPane2 = new JScrollPane();
        itemitemTable = new JTable();
        itemitemplusButton = new JButton();
        itemitemminusButton = new JButton();
        filterComboBox = new JComboBox<>();
        saveButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        filterField = new JTextField();
        filterButton = new JButton();
        cancelButton = new JButton();
        statusFilter = new JComboBox<>();
        jLabel1 = new JLabel();
        copyButton = new JButton();
        printLabelsWithPriceButton = new JButton();

        setResizable(true);
        setPreferredSize(new Dimension(750, 620));

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        itemTable.setAutoCreateRowSorter(true);
        itemTable.setName("itemTable"); // NOI18N

        // READ means changes flow only from itemList into the table, so rows appear or vanish when
        // the list is cleared or refilled.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, itemList, itemTable, "itemTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemGroupCode}"));
        columnBinding.setColumnName("Group");
        columnBinding.setColumnClass(Itemgroup.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemcolor}"));
        columnBinding.setColumnName("Color");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // The column titled "Weight" shows the itemSpecs property.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemSpecs}"));
        columnBinding.setColumnName("Weight");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cost}"));
        columnBinding.setColumnName("Cost");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${sellingPrice}"));
        columnBinding.setColumnName("Selling Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        // Print is the one column left editable; its value is the printCount that
        // printLabelsWithPriceButtonActionPerformed uses as a copy count.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${printCount}"));
        columnBinding.setColumnName("Print");
        columnBinding.setColumnClass(Integer.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(itemTable);
        // The indexes follow the order of addColumnBinding above: 4 is Cost, 5 Selling Price, 6
        // Status and 7 Print, so reordering the bindings would put these renderers and the editor
        // on the wrong columns.
        if (itemTable.getColumnModel().getColumnCount() > 0) {
            itemTable.getColumnModel().getColumn(4).setCellRenderer(new AmountRenderer());
            itemTable.getColumnModel().getColumn(5).setCellRenderer(new AmountRenderer());
            itemTable.getColumnModel().getColumn(6).setCellRenderer(statusRenderer);
            itemTable.getColumnModel().getColumn(7).setCellEditor(new editor.IntegerEditor("#"));
        }

        jTabbedPane1.setName("jTabbedPane1"); // NOI18N

        jPanel1.setName("jPanel1"); // NOI18N

        itemPanel.setName("itemPanel"); // NOI18N

        // READ_WRITE links the table's selected Item to ItemPanel's entity property; with no
        // selection the panel gets null.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, itemTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement}"), itemPanel, org.jdesktop.beansbinding.BeanProperty.create("entity"), "itemPanelEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 982, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(itemPanel, GroupLayout.DEFAULT_SIZE, 970, Short.MAX_VALUE)
                    .addContainerGap()))
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 302, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(itemPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );

        jTabbedPane1.addTab("Details", jPanel1);

        jPanel2.setName("jPanel2"); // NOI18N

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        itemsupplierTable.setName("itemsupplierTable"); // NOI18N

        // READ_WRITE with no setEditable(false), so the cells can be edited and the price column
        // writes straight into the Itemsupplier objects in itemsupplierList.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, itemsupplierList, itemsupplierTable);
        // Titled "Supplier Code" but shows the supplier's name through the supplierCode reference.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${supplierCode.supplierName}"));
        columnBinding.setColumnName("Supplier Code");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane3.setViewportView(itemsupplierTable);
        if (itemsupplierTable.getColumnModel().getColumnCount() > 0) {
            // Column 1 is Price, edited and shown with two decimals.
            itemsupplierTable.getColumnModel().getColumn(1).setCellEditor(new editor.DoubleEditor("#,##0.00"));
            itemsupplierTable.getColumnModel().getColumn(1).setCellRenderer(new AmountRenderer());
        }

        costplusButton.setText("+");
        costplusButton.setName("costplusButton"); // NOI18N
        costplusButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                costplusButtonActionPerformed(evt);
            }
        });

        costminusButton.setText("-");
        costminusButton.setName("costminusButton"); // NOI18N
        costminusButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                costminusButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 915, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(costminusButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(costplusButton, GroupLayout.DEFAULT_SIZE, 55, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(costplusButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(costminusButton)
                .addContainerGap(232, Short.MAX_VALUE))
            .addComponent(jScrollPane3, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
        );

        jTabbedPane1.addTab("Supplier", jPanel2);

        itemitemTable.setName("itemitemTable"); // NOI18N

        // Read-only list of components; each row shows the description and color of item2, the
        // component item.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, itemitemList, itemitemTable);
        jTableBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${item2.itemDesc}"));
        columnBinding.setColumnName("Component");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${item2.itemcolor}"));
        columnBinding.setColumnName("Color");
        columnBinding.setColumnClass(String.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(itemitemTable);

        itemitemplusButton.setText("+");
        itemitemplusButton.setName("itemitemplusButton"); // NOI18N
        itemitemplusButton.addActionListener(this::itemitemplusButtonActionPerformed);

        itemitemminusButton.setText("-");
        itemitemminusButton.setName("itemitemminusButton"); // NOI18N
        itemitemminusButton.addActionListener(this::itemitemminusButtonActionPerformed);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setAutoCreateGaps(true);
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createSequentialGroup()
            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 915, Short.MAX_VALUE)
            .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(itemitemplusButton, GroupLayout.DEFAULT_SIZE, 55, Short.MAX_VALUE)
                .addComponent(itemitemminusButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap());
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup()
            .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
            .addGroup(jPanel3Layout.createSequentialGroup().addComponent(itemitemplusButton).addComponent(itemitemminusButton)));

        jTabbedPane1.addTab("Components", jPanel3);

        filterComboBox.setName("filterComboBox"); // NOI18N

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        filterField.setName("filterField"); // NOI18N

        filterButton.setMnemonic('F');
        filterButton.setText("Filter");
        filterButton.setName("filterButton"); // NOI18N

        cancelButton.setMnemonic('X');
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        // The order matters: "Active" comes first to match the initial itemQuery, and
        // statusFilterActionPerformed compares these exact strings.
        statusFilter.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Active", "Inactive", "All" }));
        statusFilter.setName("statusFilter"); // NOI18N
        statusFilter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                statusFilterActionPerformed(evt);
            }
        });

        jLabel1.setText("Status:");
        jLabel1.setName("jLabel1"); // NOI18N

        copyButton.setMnemonic('C');
        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        printLabelsWithPriceButton.setMnemonic('2');
        printLabelsWithPriceButton.setText("Print Labels");
        printLabelsWithPriceButton.setName("printLabelsWithPriceButton"); // NOI18N
        printLabelsWithPriceButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                printLabelsWithPriceButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 984, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(printLabelsWithPriceButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(copyButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton))
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(filterField, GroupLayout.DEFAULT_SIZE, 282, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(filterButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(statusFilter, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filterButton)
                    .addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(statusFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTabbedPane1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton)
                    .addComponent(editButton)
                    .addComponent(addButton)
                    .addComponent(cancelButton)
                    .addComponent(deleteButton)
                    .addComponent(copyButton)
                    .addComponent(printLabelsWithPriceButton))
                .addContainerGap())
        );

        // Binds the bindings that are still unbound; the three table bindings were bound above, so
        // this mainly binds the selection-to-ItemPanel binding.
        bindingGroup.bind();

        pack();
    }

    /**
     * Refills itemList in place so the bound table and the base class keep the same list object;
     * unlike the initial load these queries have no ORDER BY, so row order after a switch comes
     * from the database.
     */
    private void statusFilterActionPerformed(ActionEvent evt) {
        itemList.clear();
        if(statusFilter.getSelectedItem().equals("All")) {
            itemList.addAll(entityManager.createQuery("SELECT i FROM Item i").getResultList());
        } else if(statusFilter.getSelectedItem().equals("Active")) {
            itemList.addAll(entityManager.createQuery("SELECT i FROM Item i WHERE i.status = 'A'").getResultList());
        } else if(statusFilter.getSelectedItem().equals("Inactive")) {
            itemList.addAll(entityManager.createQuery("SELECT i FROM Item i WHERE i.status = 'I'").getResultList());
        }
    }

    /**
     * Reads the source entity before performAdd, because the add changes what the form is working
     * on; the source must exist for the copies below.
     */
    private void copyButtonActionPerformed(ActionEvent evt) {
        Item oldItem = (Item)fetchEntityFromList();
        Item newItem = (Item)performAdd(evt);
        
        // Only type, description, group, buy unit, conversion and status are copied; color, specs,
        // prices, suppliers and components start empty, and the copied buy unit replaces the "PCS"
        // default that performAdd set.
        newItem.setType(oldItem.getType());
        newItem.setItemDesc(oldItem.getItemDesc());
        newItem.setItemGroupCode(oldItem.getItemGroupCode());
        newItem.setBuyUnit(oldItem.getBuyUnit());
        newItem.setConversion(oldItem.getConversion());
        newItem.setStatus(oldItem.getStatus());
    }

    /**
     * Adds one Itemsupplier per supplier picked in SupplierDialog to the current item; nothing
     * happens when there is no current item.
     */
    private void costplusButtonActionPerformed(ActionEvent evt) {
        Item item = (Item)fetchEntityFromList();
        if(item == null) {
            return;
        }
        
        SupplierDialog dialog = new SupplierDialog(null, null, entityManager);
        dialog.loadData();
        dialog.setVisible(true);
        
        // getPrimaryKey() is only a gate; the actual picks come from getPrimaryKeyList(), so one
        // dialog can add several suppliers.
        if(dialog.getPrimaryKey() != null) {
            for(int i = 0; i < dialog.getPrimaryKeyList().size(); i++) {
                // Each new row gets the supplier, the item and today's date but no price, so the
                // price is meant to be typed into the Price column afterwards.
                Itemsupplier itemsupplier = new Itemsupplier();
                Supplier supplier = entityManager.find(Supplier.class, dialog.getPrimaryKeyList().get(i));
                itemsupplier.setSupplierCode(supplier);
                itemsupplier.setItemCode(item);
                itemsupplier.setPriceDate(new Date());
                // Added to both the displayed list and the item's own collection; the display list
                // alone would be lost on the next row change, since rowSelectionChanged rebuilds
                // it from the item.
                itemsupplierList.add(itemsupplier);
                item.getItemsupplierList().add(itemsupplier);
            }
        }
    }

    /**
     * Removes the highlighted supplier row; it needs both a current item and a selected supplier
     * row.
     */
    private void costminusButtonActionPerformed(ActionEvent evt) {
        Item item = (Item)fetchEntityFromList();
        
        if(item != null && itemsupplierTable.getSelectedRow() != -1) {
            Itemsupplier itemsupplier = itemsupplierList.get(itemsupplierTable.convertRowIndexToModel(itemsupplierTable.getSelectedRow()));
            
            // Taken out of the display list, the item's collection and the persistence context, so
            // the removal reaches the database on the next commit.
            itemsupplierList.remove(itemsupplier);
            item.getItemsupplierList().remove(itemsupplier);
            getBaseEntityManager().remove(itemsupplier);
            
            // Moves the selection to the last remaining row and to column 0 so the keyboard keeps
            // working in the table; with an empty list the selection is left alone.
            if(!itemsupplierList.isEmpty()) {
                selectRow(itemsupplierTable, itemsupplierList.size() - 1);
                itemsupplierTable.requestFocusInWindow();
                itemsupplierTable.setColumnSelectionInterval(0, 0);
            }
        }
    }

    /**
     * Adds each item picked in ItemDialog as a component of the current item; item1 is the parent
     * and item2 the component.
     */
    private void itemitemplusButtonActionPerformed(ActionEvent evt) {
        Item item = (Item)fetchEntityFromList();
        
        ItemDialog dialog = new ItemDialog(null, null, entityManager);
        dialog.loadData();
        dialog.setVisible(true);
        
        // Loops only over getPrimaryKeyList() with no other gate, so closing the dialog without
        // picks leaves an empty list and adds nothing.
        for(Object key : dialog.getPrimaryKeyList()) {
            Itemitem itemitem = new Itemitem();
            itemitem.setItem1(item);
            itemitem.setItem2(entityManager.find(Item.class, key));
            itemitemList.add(itemitem);
            item.getItemitemList().add(itemitem);
        }
    }

    /**
     * Removes the highlighted component from the display list, from the item's collection and from
     * the persistence context, in that order.
     */
    private void itemitemminusButtonActionPerformed(ActionEvent evt) {
        if(itemitemTable.getSelectedRow() != -1) {
            Itemitem itemitem = itemitemList.get(itemitemTable.convertRowIndexToModel(itemitemTable.getSelectedRow()));
            
            itemitemList.remove(itemitem);
            ((Item)fetchEntityFromList()).getItemitemList().remove(itemitem);
            entityManager.remove(itemitem);
        }
    }

    /**
     * Builds one label row per printed copy: an item with printCount 3 adds three identical rows
     * of color, description and selling price, while a null count adds none.
     */
    private void printLabelsWithPriceButtonActionPerformed(ActionEvent evt) {
        DefaultTableModel model = new DefaultTableModel();
        // The column names are the keys handed to the report with the model, so renaming them
        // changes what the report receives.
        model.addColumn("Color");
        model.addColumn("ItemDesc");
        model.addColumn("SellingPrice");

        for(Item item: itemList) {
            if(item.getPrintCount() != null) {
                for(int i = 0; i < item.getPrintCount(); i++) {
                    model.addRow(new Object[] {item.getItemcolor(), item.getItemDesc(), item.getSellingPrice()});
                }
            }
        }
        
        try {
            
            // The counts are reset only after the report loads without a JRException; on failure
            // they stay so the same print can be retried.
            ReportLoader.loadReport("LabelForReceiving", model);
            
            // Resets printCount on every item in the list, including items that had no count.
            for(Item item: itemList) {
                item.setPrintCount(null);
            }
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    /**
     * Allows deletion only when the item has no purchasing and no receiving rows; otherwise it
     * names the first of each and refuses.
     */
    @Override
    protected boolean canDelete(){
        Item i = (Item)fetchEntityFromList();
        if(i.getPurchasingList().size() <= 0 && i.getReceivingList().size() <= 0){
            return true;
        }else{
            // Example: the first purchasing row has number 100 and ID 5 and the first receiving
            // row has number 7, giving "Item is being used in transaction(s): 100-5 & 7"; with
            // receiving rows only the text ends in "7".
            String PONo = i.getPurchasingList().size() > 0 ? i.getPurchasingList().get(0).getPurchasingNo().getPurchasingNo()+"-"+i.getPurchasingList().get(0).getPurchasingID()  : "";
            String RRNo = "";
            
            if(i.getPurchasingList().size() > 0 && i.getReceivingList().size() > 0) {
                RRNo = " & " + i.getReceivingList().get(0).getReceivingNo().getReceivingNo();
            } else if(i.getReceivingList().size() > 0) {
                RRNo = i.getReceivingList().get(0).getReceivingNo().getReceivingNo();
            }
            
            JOptionPane.showMessageDialog(this, "Item is being used in transaction(s): "+PONo+RRNo+"");
            return false;
        }
    }
    
    
    
    /**
     * No checks are added on top of the base save.
     */
    @Override
    protected boolean canSave(){
        return true;
    }
    
    /**
     * Runs during save: on an add it assigns the item code, on an edit it refreshes cost from the
     * newest supplier price.
     */
    @Override
    protected void customSave() {
        if(this.formState == BaseForm.FormState.ADD){
            Item i = (Item)fetchEntityFromList();
            // Requires the item group and its series code to be set before the first save, because
            // the new code is generated from that series.
            i.setItemCode(generateSeries(i.getItemGroupCode().getSeriesCode().getSeriesCode()));
        }
        
        Item item = (Item)fetchEntityFromList();
        
        if(formState == BaseForm.FormState.ADD) {
            currentItem = item;
        } else {
            currentItem = null;
            // Ordered by priceDate descending, so row 0 is the newest price: rows dated earlier at
            // 10.00 and later at 12.50 set cost to 12.50; with no rows the cost is left unchanged.
            Query query1 = entityManager.createQuery("SELECT i FROM Itemsupplier i WHERE i.itemCode = :item ORDER BY i.priceDate DESC ");
            query1.setParameter("item", item);
            List<Itemsupplier> itemsupplier = query1.getResultList();
            if(itemsupplier.size() > 0) {
                item.setCost(itemsupplier.get(0).getPrice());
            }
        }
    }
    
    /**
     * New items default their buy unit to the unit of measure with key "PCS"; find returns null
     * when no such row exists, leaving the buy unit empty.
     */
    @Override
    protected Object performAdd(ActionEvent evt) {
        Item item = (Item) super.performAdd(evt);
        item.setBuyUnit(entityManager.find(Unitofmeasure.class, "PCS"));
        return item;
    }
    
    @Override
    protected void formLoad() {
        super.formLoad();
        // Index 3 assumes the filter combo already holds at least four entries after
        // super.formLoad(); JComboBox throws IllegalArgumentException for an index past its end.
        filterComboBox.setSelectedIndex(3);
    }
    
    /**
     * Rebuilds the supplier and component tabs from the newly selected item before letting the
     * base class react to the change.
     */
    @Override
    protected void rowSelectionChanged() {
        // With no row selected the two lists keep the previous item's rows.
        if (itemTable.getSelectedRow() != -1) {
            Item item = (Item)this.fetchEntityFromList();
            itemsupplierList.clear();
            // Only the supplier collection is checked for null; the component collection is copied
            // as is, so it must not be null.
            if(item.getItemsupplierList() != null && !item.getItemsupplierList().isEmpty()) {
                itemsupplierList.addAll(item.getItemsupplierList());
            }
            itemitemList.clear();
            itemitemList.addAll(item.getItemitemList());
        }
        super.rowSelectionChanged();
    }
}
