/*
 * Keeps cost breakdowns for items in a Swing window. The left panel filters and lists Costing
 * headers, and the right panel shows the selected header's parts, electricity, colorant/additive
 * and miscellaneous rows in four bound tables. On a row selection, rowSelectionChanged copies the
 * header's four child collections into four observable lists. Every later add, remove or rebuild
 * changes both the observable list and the header's own collection, so the table and the entity
 * agree. One EntityManager serves every query, lookup, removal, merge and the delete transaction,
 * and the inherited formState decides which table columns updateButtonState opens for editing.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.Utility;

import editor.DoubleEditor;

import entity.Brand;
import entity.Costing;
import entity.Costingcolor;
import entity.Costingelectricity;
import entity.Costingmisc;
import entity.Costingparts;
import entity.Item;
import entity.Itempart;

import form.BaseForm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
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
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import lookup.BaseLookup;
import lookup.ItemDialog2;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.DRStringRenderer;

/**
 * Fills in the hooks of BaseTransaction: rowSelectionChanged, setFormState, customSave,
 * performFilter, performDelete and canDelete. The private handlers below serve the item lookup and
 * the four color/misc buttons.
 */
public class CostingEntry extends BaseTransaction{
    String brand;
    private JButton addButton;
    private JButton addColorButton;
    private JButton addMiscButton;
    private JButton cancelButton;
    /**
     * Rows behind colorTable. rowSelectionChanged fills it from the selected Costing's
     * getCostingcolorList() with addAll, so it is a separate list holding the same entities. That
     * is why every add or remove below changes this list and the Costing's collection one after
     * the other; changing only one would let the table and the saved entity disagree.
     */
    private List<Costingcolor> colorList;
    private Query colorQuery;
    private JTable colorTable;
    /**
     * Costing headers shown in summaryTable. It is also handed to the base class in the
     * constructor. performFilter clears and refills this same instance rather than replacing it,
     * so the table binding made in initComponents keeps watching it.
     */
    private List<Costing> costingList;
    private Query costingQuery;
    private JButton deleteButton;
    private JTextField documentNoFilter;
    private JButton editButton;
    private JTable elecTable;
    /**
     * Electricity rows for the selected Costing, kept in step with getCostingelectricityList() the
     * same way colorList is kept with its collection; preLoadItems rebuilds it from the chosen
     * item's parts.
     */
    private List<Costingelectricity> electricityList;
    private Query electricityQuery;
    /**
     * The single EntityManager used by every query, find, remove and merge here and given to the
     * base class. A rollback on it, as in the add handlers' catch blocks and in performDelete,
     * therefore touches every entity this form holds.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private BaseLookup itemCodeFilter;
    private BaseLookup itemField;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel9;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane5;
    private JSeparator jSeparator1;
    private JSplitPane jSplitPane1;
    private JPanel leftPanel;
    private JComboBox<String> machineCombo;
    /**
     * Brand rows loaded once in initComponents for machineCombo; no method here reloads it, so the
     * machine choices stay as they were when the window was built.
     */
    private List<Brand> machineList;
    private Query machineQuery;
    private JComboBox<String> materialCombo;
    /**
     * Raw-material items loaded once in initComponents for materialCombo; like machineList,
     * nothing here refreshes it after construction.
     */
    private List<Item> materialList;
    private Query materialQuery;
    /**
     * Miscellaneous rows for the selected Costing, mirrored against getCostingmiscList() in the
     * same way as colorList.
     */
    private List<Costingmisc> miscList;
    private Query miscQuery;
    private JTable miscTable;
    /**
     * Parts rows for the selected Costing, mirrored against getCostingpartsList() and rebuilt by
     * preLoadItems when the item changes during add or edit.
     */
    private List<Costingparts> partsList;
    private Query partsQuery;
    private JTable partsTable;
    private JButton removeColorButton;
    private JButton removeMiscButton;
    private JPanel rightPanel;
    private JButton saveButton;
    private JTable summaryTable;
    private JDateChooser toDateFilter;
    private JDateChooser transactionDateField;
    private JTextField withdrawalNoField;
    private JTextField withdrawalNoField1;
    private JLabel withdrawalNoLabel;
    private BindingGroup bindingGroup;

    /**
     * Must call initComponents first: every setter below receives a field that stays null until
     * initComponents has built it, and the base class would then hold nulls.
     */
    public CostingEntry() {
        initComponents();
        setBaseFilterButton(filterButton);
	setBaseTable(summaryTable);
        setBaseList(costingList);
        setBaseClass(Costing.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);

        // Passes the item lookup and the four color/misc add and remove buttons to
        // addBaseEditableAlways, while the main action buttons and the filter button go to the
        // dedicated base setters above.
        addBaseEditableAlways(itemField);
        addBaseEditableAlways(addColorButton);
        addBaseEditableAlways(removeColorButton);
        addBaseEditableAlways(addMiscButton);
        addBaseEditableAlways(removeMiscButton);
        
        // The two filter date choosers go through setFieldProperties; the transaction date field
        // on the right panel does not.
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
    }
    
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // At design time (Beans.isDesignTime) no EntityManager is made and each list below becomes
        // an empty immutable list, so a GUI builder can draw the form without a database. At run
        // time a factory for the "PU" persistence unit is created and one EntityManager is taken
        // from it.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 matches no row, so this query and the four like it only yield an
        // empty result for ObservableCollections to wrap. The wrapped list is what the table
        // observes; rows arrive later from rowSelectionChanged, preLoadItems, performFilter and
        // the add buttons.
        partsQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Costingparts w Where 0 = 1");
        partsList = Beans.isDesignTime()
                ? Collections.emptyList()
                : ObservableCollections.observableList(partsQuery.getResultList());
        electricityQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Costingelectricity w Where 0 = 1");
        electricityList = Beans.isDesignTime()
                ? Collections.emptyList()
                : ObservableCollections.observableList(electricityQuery.getResultList());
        colorQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Costingcolor w Where 0 = 1");
        colorList = Beans.isDesignTime()
                ? Collections.emptyList()
                : ObservableCollections.observableList(colorQuery.getResultList());
        miscQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Costingmisc w Where 0 = 1");
        miscList = Beans.isDesignTime()
                ? Collections.emptyList()
                : ObservableCollections.observableList(miscQuery.getResultList());
        costingQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Costing w Where 0 = 1");
        costingList = Beans.isDesignTime()
                ? Collections.emptyList()
                : ObservableCollections.observableList(costingQuery.getResultList());
        // Only items whose group code is 'RAW MATERIALS' and whose status is 'A' reach
        // materialCombo, which is the editor for the parts table's Materials column.
        materialQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT a FROM Item a WHERE a.itemGroupCode.itemGroupCode = 'RAW MATERIALS' AND a.status = 'A'");
        materialList = Beans.isDesignTime()
                ? Collections.emptyList()
                : ObservableCollections.observableList(materialQuery.getResultList());
        // Every Brand row is loaded with no condition and feeds machineCombo, the editor for the
        // electricity table's Machine column.
        machineQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT a FROM Brand a");
        machineList = Beans.isDesignTime()
                ? Collections.emptyList()
                : ObservableCollections.observableList(machineQuery.getResultList());
        materialCombo = new JComboBox<>();
        machineCombo = new JComboBox<>();
        jSplitPane1 = new JSplitPane();
        rightPanel = new JPanel();
        saveButton = new JButton();
        withdrawalNoField = new JTextField();
        transactionDateField = new JDateChooser();
        editButton = new JButton();
        addButton = new JButton();
        withdrawalNoLabel = new JLabel();
        jScrollPane2 = new JScrollPane();
        partsTable = new JTable();
        removeMiscButton = new JButton();
        jSeparator1 = new JSeparator();
        jLabel12 = new JLabel();
        cancelButton = new JButton();
        deleteButton = new JButton();
        addMiscButton = new JButton();
        itemField = new BaseLookup();
        jLabel9 = new JLabel();
        jScrollPane3 = new JScrollPane();
        elecTable = new JTable();
        jScrollPane4 = new JScrollPane();
        colorTable = new JTable();
        jScrollPane5 = new JScrollPane();
        miscTable = new JTable();
        addColorButton = new JButton();
        removeColorButton = new JButton();
        withdrawalNoField1 = new JTextField();
        jLabel11 = new JLabel();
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

        materialCombo.setName("materialCombo");
        // The combo bindings turn each list entry into a combo item. Neither combo is placed in
        // any layout; they are used only as cell editors through DefaultCellEditor further down.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, materialList, materialCombo);
        bindingGroup.addBinding(jComboBoxBinding);

        machineCombo.setName("machineCombo");
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, machineList, machineCombo);
        bindingGroup.addBinding(jComboBoxBinding);

        setResizable(true);

        jSplitPane1.setDividerLocation(280);
        jSplitPane1.setName("jSplitPane1"); // NOI18N

        rightPanel.setName("rightPanel"); // NOI18N
        rightPanel.setPreferredSize(new Dimension(723, 500));

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton");

        withdrawalNoField.setEnabled(false);
        withdrawalNoField.setName("withdrawalNoField"); // NOI18N
        // The System No. field follows transactionNo of summaryTable's selected element. With no
        // selection the EL path is unreadable, and with a null transactionNo the source is null;
        // both cases show "" instead of failing.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.transactionNo}"), withdrawalNoField, BeanProperty.create("text"), "withdrawalNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        transactionDateField.setDateFormatString(dateFormat);
        transactionDateField.setEnabled(false);
        transactionDateField.setName("transactionDateField"); // NOI18N
        // Same pattern for the date: no selection or a null transactionDate clears the chooser
        // instead of leaving the previous record's date.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.transactionDate}"), transactionDateField, BeanProperty.create("date"), "documentDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton");

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton");

        withdrawalNoLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        withdrawalNoLabel.setText("System No:");
        withdrawalNoLabel.setName("withdrawalNoLabel");

        jScrollPane2.setBorder(BorderFactory.createTitledBorder("Parts"));
        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // With an automatic row sorter, a view row index can differ from the list index after
        // sorting. This is why the remove handlers pass each selected row through
        // convertRowIndexToModel before reading the list.
        partsTable.setAutoCreateRowSorter(true);
        partsTable.setName("partsTable"); // NOI18N
        partsTable.setRowHeight(20);

        // Columns are bound in the order Description, Materials, Weight, Quantity, Price, Sub
        // Total, so indexes 0 to 5 below follow that order. The names are also the strings
        // updateButtonState passes to enableColumn, so renaming a column here means changing those
        // calls too. Every column starts non-editable.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, partsList, partsTable, "receivingTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${material}"));
        columnBinding.setColumnName("Materials");
        columnBinding.setColumnClass(entity.Item.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${weight}"));
        columnBinding.setColumnName("Weight");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${quantity}"));
        columnBinding.setColumnName("Quantity");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount}"));
        columnBinding.setColumnName("Sub Total");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // Binding installs the table model, and the columns come from it. bind() therefore runs
        // before the column model is read, or the count check below would see no columns and skip
        // the editors and renderers.
        jTableBinding.bind();
        jScrollPane2.setViewportView(partsTable);
        // Guards the fixed getColumn(n) calls; without columns each of them would throw.
        if (partsTable.getColumnModel().getColumnCount() > 0) {
            partsTable.getColumnModel().getColumn(0).setPreferredWidth(200);
            partsTable.getColumnModel().getColumn(0).setCellRenderer(new DRStringRenderer());
            // Materials is edited by picking from materialCombo. Weight gets the pattern "#,##0"
            // while Quantity and Price get "#,##0.00". Sub Total at index 5 gets only a renderer
            // and never appears in updateButtonState.
            partsTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(materialCombo));
            partsTable.getColumnModel().getColumn(2).setCellEditor(new DoubleEditor("#,##0"));
            partsTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);
            partsTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0.00"));
            partsTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
            partsTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0.00"));
            partsTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
            partsTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        }

        removeMiscButton.setText("Remove");
        removeMiscButton.setName("removeMiscButton");
        // Each anonymous listener here and below only forwards the event to a private handler, so
        // the handlers hold all the logic.
        removeMiscButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                removeMiscButtonActionPerformed(evt);
            }
        });

        jSeparator1.setName("jSeparator1"); // NOI18N

        jLabel12.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel12.setText("DR Date:");
        jLabel12.setName("jLabel12");

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton");

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton");

        addMiscButton.setMnemonic('t');
        addMiscButton.setText("Add");
        addMiscButton.setName("addMiscButton");
        addMiscButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                addMiscButtonActionPerformed(evt);
            }
        });

        // The item lookup starts disabled and is bound READ_WRITE to selectedElement.itemCode, so
        // a pick is written into the selected Costing. The property listener then passes the new
        // Item to preLoadItems through itemFieldPropertyChange.
        itemField.setEnabled(false);
        itemField.setLookupType(BaseLookup.LookupType.Item);
        itemField.setName("itemField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.itemCode}"), itemField, BeanProperty.create("entity"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);
        itemField.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                itemFieldPropertyChange(evt);
            }
        });

        jLabel9.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel9.setText("Item:");
        jLabel9.setName("jLabel9"); // NOI18N

        jScrollPane3.setBorder(BorderFactory.createTitledBorder("Electricity"));
        jScrollPane3.setName("jScrollPane3"); // NOI18N

        elecTable.setAutoCreateRowSorter(true);
        elecTable.setName("elecTable"); // NOI18N
        elecTable.setRowHeight(20);

        // Electricity columns bound in order: 0 Description, 1 Machine, 2 Consumption, 3 Sec, 4
        // Cycletime, 5 Cavity, 6 Output, 7 Quantity, 8 Price, 9 Sub Total. Indexes below rely on
        // that order.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, electricityList, elecTable);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${machine}"));
        columnBinding.setColumnName("Machine");
        columnBinding.setColumnClass(entity.Brand.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${consumption}"));
        columnBinding.setColumnName("Consumption");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${sec}"));
        columnBinding.setColumnName("Sec");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cycleTime}"));
        columnBinding.setColumnName("Cycletime");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cavity}"));
        columnBinding.setColumnName("Cavity");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${output}"));
        columnBinding.setColumnName("Output");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${quantity}"));
        columnBinding.setColumnName("Quantity");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount}"));
        columnBinding.setColumnName("Sub Total");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane3.setViewportView(elecTable);
        if (elecTable.getColumnModel().getColumnCount() > 0) {
            // Machine is edited through machineCombo. Output at 6 and Sub Total at 9 get renderers
            // only and are never passed to enableColumn, so they are never opened for editing
            // here.
            elecTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(machineCombo));
            elecTable.getColumnModel().getColumn(2).setCellEditor(new DoubleEditor("#,##0.00"));
            elecTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);
            elecTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0.00"));
            elecTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
            elecTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0.00"));
            elecTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
            elecTable.getColumnModel().getColumn(5).setCellEditor(new DoubleEditor("#,##0.00"));
            elecTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
            elecTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
            elecTable.getColumnModel().getColumn(7).setCellEditor(new DoubleEditor("#,##0.00"));
            elecTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
            elecTable.getColumnModel().getColumn(8).setCellEditor(new DoubleEditor("#,##0.00"));
            elecTable.getColumnModel().getColumn(8).setCellRenderer(amountRenderer);
            elecTable.getColumnModel().getColumn(9).setCellRenderer(amountRenderer);
        }

        jScrollPane4.setBorder(BorderFactory.createTitledBorder("Colorant/ Additives"));
        jScrollPane4.setName("jScrollPane4"); // NOI18N

        colorTable.setAutoCreateRowSorter(true);
        colorTable.setName("colorTable"); // NOI18N
        colorTable.setRowHeight(20);

        // Colorant/additive rows show two columns, the item description and an Amount at index 1.
        // Amount is the only column updateButtonState toggles for this table.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, colorList, colorTable);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane4.setViewportView(colorTable);
        if (colorTable.getColumnModel().getColumnCount() > 0) {
            colorTable.getColumnModel().getColumn(1).setCellEditor(new DoubleEditor("#,##0.00"));
            colorTable.getColumnModel().getColumn(1).setCellRenderer(amountRenderer);
        }

        jScrollPane5.setBorder(BorderFactory.createTitledBorder("Miscellaneous"));
        jScrollPane5.setName("jScrollPane5"); // NOI18N

        miscTable.setAutoCreateRowSorter(true);
        miscTable.setToolTipText("");
        miscTable.setName("miscTable"); // NOI18N
        miscTable.setRowHeight(20);

        // Miscellaneous rows use the same two-column shape as the color table, with Amount at
        // index 1.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, miscList, miscTable);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane5.setViewportView(miscTable);
        if (miscTable.getColumnModel().getColumnCount() > 0) {
            miscTable.getColumnModel().getColumn(1).setCellEditor(new DoubleEditor("#,##0.00"));
            miscTable.getColumnModel().getColumn(1).setCellRenderer(amountRenderer);
        }

        addColorButton.setMnemonic('t');
        addColorButton.setText("Add");
        addColorButton.setName("addColorButton");
        addColorButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                addColorButtonActionPerformed(evt);
            }
        });

        removeColorButton.setText("Remove");
        removeColorButton.setName("removeColorButton");
        removeColorButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                removeColorButtonActionPerformed(evt);
            }
        });

        withdrawalNoField1.setEditable(false);
        withdrawalNoField1.setEnabled(false);
        withdrawalNoField1.setName("withdrawalNoField1"); // NOI18N
        // The Color field shows the itemcolor of the selected Costing's item. It is both
        // non-editable and disabled, so it only displays the value; a missing item or color leaves
        // it empty through the null settings below.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.itemCode.itemcolor}"), withdrawalNoField1, BeanProperty.create("text"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel11.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel11.setText("Color:");
        jLabel11.setName("jLabel11"); // NOI18N

        // The right panel stacks four bands: header fields and the main action buttons on top; the
        // parts and electricity panes, which start at 137 and can grow; then the color and misc
        // panes side by side at a fixed 105; and finally their add and remove buttons.
        GroupLayout rightPanelLayout = new GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(jSeparator1))
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addGap(44, 44, 44)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(withdrawalNoLabel)
                    .addComponent(jLabel9)
                    .addComponent(jLabel11))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(itemField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(withdrawalNoField, GroupLayout.Alignment.TRAILING)
                    .addComponent(withdrawalNoField1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel12)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(transactionDateField, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10))
            .addGroup(GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane3)
                .addContainerGap())
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2)
                .addContainerGap())
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addContainerGap(178, Short.MAX_VALUE)
                        .addComponent(addColorButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removeColorButton)
                        .addGap(6, 6, 6))
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton))
                    .addGroup(GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
                        .addComponent(addMiscButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removeMiscButton)))
                .addContainerGap())
        );
        rightPanelLayout.setVerticalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(transactionDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(withdrawalNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(withdrawalNoLabel)
                        .addComponent(jLabel12)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(itemField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addGap(3, 3, 3)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(withdrawalNoField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(editButton)
                    .addComponent(deleteButton))
                .addGap(7, 7, 7)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane5, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(removeMiscButton)
                        .addComponent(addMiscButton))
                    .addComponent(removeColorButton)
                    .addComponent(addColorButton))
                .addContainerGap())
        );

        // Gives the date chooser, the number field and its label one shared height so the top row
        // lines up.
        rightPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {transactionDateField, withdrawalNoField, withdrawalNoLabel});

        jSplitPane1.setRightComponent(rightPanel);

        leftPanel.setName("leftPanel"); // NOI18N

        jPanel2.setName("jPanel2"); // NOI18N

        // The filter choosers use the same dateFormat as the transaction date field.
        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter");

        jLabel16.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel16.setText("To:");
        jLabel16.setName("jLabel16");

        jLabel10.setText("Item:");
        jLabel10.setName("jLabel10"); // NOI18N

        jLabel15.setText("Date:");
        jLabel15.setName("jLabel15");

        itemCodeFilter.setLookupType(BaseLookup.LookupType.Item);
        itemCodeFilter.setName("itemCodeFilter");

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter");

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton");

        jLabel17.setText("Search:");
        jLabel17.setName("jLabel17"); // NOI18N

        documentNoFilter.setName("documentNoFilter"); // NOI18N

        // The filter panel lines up four labels at a trailing edge beside the item lookup, the two
        // date choosers and the search text, with the Load button under them.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(13, 13, 13)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(filterButton, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel15)
                            .addComponent(jLabel10)
                            .addComponent(jLabel17)
                            .addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(itemCodeFilter, GroupLayout.DEFAULT_SIZE, 203, Short.MAX_VALUE)
                            .addComponent(documentNoFilter)
                            .addComponent(fromDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(toDateFilter, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jLabel10, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(itemCodeFilter, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel15)
                    .addComponent(fromDateFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(toDateFilter, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)
                    .addComponent(jLabel16))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(documentNoFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filterButton)
                .addContainerGap())
        );

        // Keeps each date chooser as tall as its label so the rows do not jump when the chooser's
        // preferred height differs.
        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {fromDateFilter, jLabel15});

        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel16, toDateFilter});

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // Summary columns: System No., Item description and Date, all read-only. This table is
        // also handed to the base class as the base table in the constructor.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, costingList, summaryTable, "summaryTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${transactionNo}"));
        columnBinding.setColumnName("System No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Item");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${transactionDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);

        // The left panel puts the filter panel on top at its preferred height and gives the
        // remaining height to the summary table.
        GroupLayout leftPanelLayout = new GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        leftPanelLayout.setVerticalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 363, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The split pane puts the filter and list on the left of the divider, which starts at 280,
        // and the record details on the right.
        jSplitPane1.setLeftComponent(leftPanel);

        // The content pane holds only the split pane, with a default width of 1087 and room to
        // grow.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1087, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1)
        );

        // Activates the field and combo bindings, which were only added to the group and never
        // bound on their own like the table bindings.
        bindingGroup.bind();

        pack();
    }// </editor-fold>

    /**
     * Works in two passes. The first pass copies the selected entities into a new list, because
     * removing from miscList changes the table's rows and selection. Reading getSelectedRows
     * during removal would skip or repeat rows. Example: view rows 1 and 3 are selected and, after
     * sorting, map to list rows 3 and 0, so both entities are read before anything is removed.
     * With nothing selected both loops do nothing.
     */
    private void removeMiscButtonActionPerformed(ActionEvent evt) {
        List<Costingmisc> list = new ArrayList<>();
        for (int i = 0; i < miscTable.getSelectedRows().length; i++) {
            list.add(miscList.get(miscTable.convertRowIndexToModel(miscTable.getSelectedRows()[i])));
        }
        for (int i = 0; i < list.size(); i++) {
            Costingmisc misc = list.get(i);
            miscList.remove(misc);
            // If the row was created by addMiscButtonActionPerformed and is still a new entity,
            // JPA ignores remove on it. Dropping it from miscList and from the Costing's
            // collection is then what keeps it out of the saved record.
            entityManager.remove(misc);
            Costing summary = (Costing) fetchEntityFromList();
            summary.getCostingmiscList().remove(misc);
            // After each removal the selection moves to the last remaining row and focus returns
            // to the table, so another Remove can follow at once.
            selectRow(miscTable, miscList.size() - 1);
            miscTable.requestFocusInWindow();
        }
    }

    /**
     * Adds miscellaneous rows for the selected Costing, but only after an item has been set on it.
     * The dialog is limited by an extra condition to the ACCESSORIES, BOXES and LABELS item
     * groups. Each key the dialog returns becomes one Costingmisc linked both ways:
     * setTransactionNo points at the Costing, and the row is added to its collection and to
     * miscList. Amount is left unset for the user to fill in.
     */
    private void addMiscButtonActionPerformed(ActionEvent evt) {
        Costing summary = (Costing) fetchEntityFromList();
        if(summary.getItemCode() == null){
            JOptionPane.showMessageDialog(this, "No Item selected.");
        }else{
            ItemDialog2 itemDialog = new ItemDialog2(null, 
                    " AND item.itemgroupCode IN ('ACCESSORIES','BOXES','LABELS') "
                    , getBaseEntityManager());
            // Right-aligns the dialog with the button and puts its bottom edge 5 px above the
            // button. Example: a button at (900, 600), 80 wide, and a 400×300 dialog give (900 −
            // 400 + 80, 600 − 300 − 5) = (580, 295). The setBounds call that follows then sets
            // both size and position to the screen's maximum window bounds.
            Point p = addMiscButton.getLocationOnScreen();
            p.move(p.x - itemDialog.getWidth() + addMiscButton.getWidth(), 
                    p.y - itemDialog.getHeight() - 5);
            itemDialog.setLocation(p);
            itemDialog.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
            // Data is loaded before the dialog is shown, and the loop reads getPrimaryKeyList only
            // after setVisible returns, so it sees the keys chosen in the dialog.
            itemDialog.loadData();
            itemDialog.setVisible(true);
            for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
                try {
                    Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
                    Costingmisc misc = new Costingmisc();
                    misc.setTransactionNo(summary);
                    summary.getCostingmiscList().add(misc);
                    misc.setItemCode(item);
                    miscList.add(misc);
                    selectRow(miscTable, miscList.size() - 1);
                    miscTable.requestFocusInWindow();
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                    entityManager.getTransaction().rollback();
                    entityManager.getTransaction().begin();
                    costingList.set(costingList.indexOf(fetchEntityFromList()), (Costing) entityManager.merge(fetchEntityFromList()));
                    for (int i = 0; i < miscList.size(); i++) {
                         miscList.set(i, entityManager.merge(miscList.get(i)));
                    }
                }
            }
        }
        
    }

    /**
     * Mirrors the misc handler for colorant and additive rows. The dialog is limited to the
     * COLORANT and ADDITIVES groups, and each picked item becomes a Costingcolor added to
     * colorList and to getCostingcolorList().
     */
    private void addColorButtonActionPerformed(ActionEvent evt) {
        Costing summary = (Costing) fetchEntityFromList();
        if(summary.getItemCode() == null){
            JOptionPane.showMessageDialog(this, "No Item selected.");
        }else{
            ItemDialog2 itemDialog = new ItemDialog2(null, 
                    " AND item.itemgroupCode IN ('COLORANT','ADDITIVES') "
                    , getBaseEntityManager());
            Point p = addMiscButton.getLocationOnScreen();
            p.move(p.x - itemDialog.getWidth() + addMiscButton.getWidth(), 
                    p.y - itemDialog.getHeight() - 5);
            itemDialog.setLocation(p);
            itemDialog.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
            itemDialog.loadData();
            itemDialog.setVisible(true);
            for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
                try {
                    Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
                    Costingcolor color = new Costingcolor();
                    color.setTransactionNo(summary);
                    summary.getCostingcolorList().add(color);
                    color.setItemCode(item);
                    colorList.add(color);
                    selectRow(colorTable, colorList.size() - 1);
                    colorTable.requestFocusInWindow();
                } catch (Exception e) {
                    // The recovery matches the misc handler: after rollback and begin, the Costing
                    // and every colorList row are swapped for their merged, managed copies.
                    JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                    entityManager.getTransaction().rollback();
                    entityManager.getTransaction().begin();
                    costingList.set(costingList.indexOf(fetchEntityFromList()), (Costing) entityManager.merge(fetchEntityFromList()));
                    for (int i = 0; i < colorList.size(); i++) {
                         colorList.set(i, entityManager.merge(colorList.get(i)));
                    }
                }
                
            }
        }
        
    }

    /**
     * Mirrors removeMiscButtonActionPerformed for color rows: it snapshots the selected model rows
     * first, then removes each entity from colorList, from the EntityManager and from the
     * Costing's color collection.
     */
    private void removeColorButtonActionPerformed(ActionEvent evt) {
        List<Costingcolor> list = new ArrayList<>();
        for (int i = 0; i < colorTable.getSelectedRows().length; i++) {
            list.add(colorList.get(colorTable.convertRowIndexToModel(colorTable.getSelectedRows()[i])));
        }
        for (int i = 0; i < list.size(); i++) {
            Costingcolor color = list.get(i);
            colorList.remove(color);
            entityManager.remove(color);
            Costing summary = (Costing) fetchEntityFromList();
            summary.getCostingcolorList().remove(color);
            selectRow(colorTable, colorList.size() - 1);
            colorTable.requestFocusInWindow();
        }
    }

    /**
     * A lookup component reports many properties to its listeners, so only events named "entity"
     * (compared ignoring case) start a rebuild; the new value is the Item chosen or written by the
     * binding.
     */
    private void itemFieldPropertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equalsIgnoreCase("entity")) {
            preLoadItems((Item) evt.getNewValue());
        }
    }

    @Override
    protected boolean canDelete(){
        return true;
    }
    
    /**
     * Clears all four child lists before refilling, so with no selection the tables are empty
     * instead of showing the previous record's rows. addAll copies the references into the
     * observable lists, so removing from these lists leaves the Costing's collections untouched;
     * that is why each handler removes from both. Column editability is then refreshed before the
     * base class handles the change.
     */
    @Override
    protected void rowSelectionChanged(){
        Costing summary = (Costing) fetchEntityFromList();
        partsList.clear();
        colorList.clear();
        miscList.clear();
        electricityList.clear();

        if (summary != null) {
            partsList.addAll(summary.getCostingpartsList());
            colorList.addAll(summary.getCostingcolorList());
            miscList.addAll(summary.getCostingmiscList());
            electricityList.addAll(summary.getCostingelectricityList());
        }
        updateButtonState();
        super.rowSelectionChanged();
    }
    /**
     * Works in two phases. The first opens every editable column, and the second closes the same
     * set only when there is a Costing and formState is NORMAL. Traced: NORMAL with a record
     * leaves the columns read-only; ADD or any other non-NORMAL state leaves them open; no record
     * at all also leaves them open. The strings must match the column names bound in
     * initComponents. Description, Output and Sub Total are never passed, so they stay
     * non-editable as bound.
     */
    private void updateButtonState() {
        Costing w = (Costing) fetchEntityFromList();
        enableColumn(partsTable, "Materials", true);
        enableColumn(partsTable, "Weight", true);
        enableColumn(partsTable, "Quantity", true);
        enableColumn(partsTable, "Price", true);
        
        enableColumn(elecTable, "Machine", true);
        enableColumn(elecTable, "Consumption", true);
        enableColumn(elecTable, "Sec", true);
        enableColumn(elecTable, "Cycletime", true);
        enableColumn(elecTable, "Cavity", true);
        enableColumn(elecTable, "Quantity", true);
        enableColumn(elecTable, "Price", true);
        
        enableColumn(colorTable, "Amount", true);
        
        enableColumn(miscTable, "Amount", true);
        
        if (w == null || formState != FormState.NORMAL) {
            return;
        }

        enableColumn(partsTable, "Materials", false);
        enableColumn(partsTable, "Weight", false);
        enableColumn(partsTable, "Quantity", false);
        enableColumn(partsTable, "Price", false);
        
        enableColumn(elecTable, "Machine", false);
        enableColumn(elecTable, "Consumption", false);
        enableColumn(elecTable, "Sec", false);
        enableColumn(elecTable, "Cycletime", false);
        enableColumn(elecTable, "Cavity", false);
        enableColumn(elecTable, "Quantity", false);
        enableColumn(elecTable, "Price", false);
        
        enableColumn(colorTable, "Amount", false);
        
        enableColumn(miscTable, "Amount", false);
    }

    @Override
    protected void customSave() {
        if (formState == BaseForm.FormState.ADD) {
            Costing summary = (Costing) fetchEntityFromList();
            summary.setTransactionNo(generateTransactionSeries("CST", null, summary.getCreatedDate()));
        }
    }
    
    
    /**
     * Rebuilds costingList from a JPQL query assembled from the filled-in filters. Starting with
     * WHERE 1 = 1 lets each optional condition begin with AND, whichever ones are present.
     * Example: an item and the text "12" give "WHERE 1 = 1 AND summary.itemCode = :item AND
     * summary.transactionNo LIKE :filter", with filter bound to "%12%". With every filter empty,
     * all Costing rows load. Each placeholder is appended together with its entry in param, so
     * every :name gets a value.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected final void performFilter(ActionEvent evt) {
        costingList.clear(); // clear previous data
       
        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();

        query.append(" SELECT summary ");
        query.append("   FROM Costing summary ");
        query.append("  WHERE 1 = 1 ");

        // Compares whole entities, so the lookup's chosen Item must be one the query can match by
        // identity.
        if (itemCodeFilter.getEntity() != null) {
            query.append("AND summary.itemCode = :item ");
            param.put("item", itemCodeFilter.getEntity());
        }
        
        // Wraps the text in % on both sides, so it matches any number that contains it. The text
        // is passed as typed, so a % or _ the user enters also acts as a JPQL LIKE wildcard.
        if (!documentNoFilter.getText().isEmpty()) {
            query.append("AND summary.transactionNo LIKE :filter ");
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }

        if (fromDateFilter.getDate() != null) {
            // Both date bounds are inclusive (>= and <=); either can be left empty to leave that
            // side of the range open.
            query.append("AND summary.transactionDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        
        if (toDateFilter.getDate() != null) {
            query.append("AND summary.transactionDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }

        // Replaces the field with the new query; the list instance stays the same, so the summary
        // binding is not disturbed.
        costingQuery = entityManager.createQuery(query.toString());

        Iterator<String> keys = param.keySet().iterator();

        while (keys.hasNext()) {
            String key = keys.next();
            costingQuery.setParameter(key, param.get(key));
        }
        
        costingList.addAll(costingQuery.getResultList());

        // A reload can change the selection, so column editability is refreshed to match it.
        updateButtonState(); 
    }
    
    @Override
    protected void setFormState(FormState formState){
        // super runs first so that formState already holds the new state when updateButtonState
        // reads it.
        super.setFormState(formState);
        updateButtonState();
    }
    
    @Override
    @SuppressWarnings("unchecked")
    protected void performDelete(ActionEvent evt) {
        // Without a selected summary row nothing can be deleted, and the method stops before any
        // transaction work.
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }

        // Everything below commits or rolls back, so it relies on a transaction being active once
        // performEdit returns true. The four lists are refilled from the Costing so the removal
        // loops cover all of its children, even if the tables were showing something else.
        if (performEdit(entityManager, summaryTable, costingList)) {
            Costing summary = (Costing) fetchEntityFromList();
            partsList.clear();
            electricityList.clear();
            colorList.clear();
            miscList.clear();
            partsList.addAll(summary.getCostingpartsList());
            electricityList.addAll(summary.getCostingelectricityList());
            colorList.addAll(summary.getCostingcolorList());
            miscList.addAll(summary.getCostingmiscList());
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
                    "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {

                // Each loop walks the observable copy and removes from the Costing's own
                // collection. Walking the Costing's collection while removing from it would throw
                // ConcurrentModificationException on the standard list types. The copy is cleared
                // only after its loop ends for the same reason.
                for (Costingparts part : partsList) {
                    entityManager.remove(part);
                    summary.getCostingpartsList().remove(part);
                }
                partsList.clear();
                for (Costingelectricity elect : electricityList) {
                    entityManager.remove(elect);
                    summary.getCostingelectricityList().remove(elect);
                }
                electricityList.clear();
                for (Costingcolor color : colorList) {
                    entityManager.remove(color);
                    summary.getCostingcolorList().remove(color);
                }
                colorList.clear();
                for (Costingmisc misc : miscList) {
                    entityManager.remove(misc);
                    summary.getCostingmiscList().remove(misc);
                }
                miscList.clear();
                // The Costing itself is not removed. After its children go, update() is called and
                // its status is set to 'C', and the commit writes all of it. Answering No rolls
                // back whatever performEdit began.
                summary.update();
                summary.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                entityManager.getTransaction().rollback();
            }
        }
        // Runs whether or not the delete went through, so the columns reflect the state after the
        // commit, the rollback or a refused performEdit.
        updateButtonState();
    }
    
    /**
     * Replaces the parts and electricity rows with rows derived from the chosen item; colorant and
     * misc rows are kept. Because itemField is also written by its binding when the selection
     * changes, the NORMAL-state check keeps a change of the item while only browsing from wiping
     * children. Outside NORMAL, existing parts and electricity rows are removed from the manager
     * and from the Costing. Then, when the item has no part code or no part list, the method
     * returns with both tables empty.
     */
    private void preLoadItems(Item item) {
        Costing summary = (Costing) fetchEntityFromList();

        if (formState == FormState.NORMAL || summary == null) {
            return;
        }

        for (Costingparts part : partsList) {
            entityManager.remove(part);
            summary.getCostingpartsList().remove(part);
        }
        partsList.clear();
        for (Costingelectricity elect : electricityList) {
            entityManager.remove(elect);
            summary.getCostingelectricityList().remove(elect);
        }
        electricityList.clear();
        if (item == null
                || item.getPartCode() == null 
                || item.getPartCode().getItempartList() == null ) {
            return;
        }
        // Builds one parts row and one electricity row per Itempart. Example: a part code listing
        // 3 Itemparts yields 3 rows in each table, each pointing at that Itempart's part item.
        // Parts rows copy material and weight and take the price from the part item's cost through
        // Utility.get, with quantity left unset. Electricity rows copy the machine and cycle time,
        // and leave consumption, sec, cavity, quantity and price for the user.
        for (Itempart ip : item.getPartCode().getItempartList()) {
            Costingparts part = new Costingparts();
            part.setTransactionNo(summary);
            part.setItemCode(ip.getPart());
            part.setMaterial(ip.getMaterial());
            part.setWeight(ip.getWeight());
            part.setPrice(Utility.get(ip.getPart().getCost()));
            partsList.add(part);
            summary.getCostingpartsList().add(part);
            
            Costingelectricity elect = new Costingelectricity();
            elect.setTransactionNo(summary);
            elect.setItemCode(ip.getPart());
            elect.setMachine(ip.getMachine());
            elect.setCycleTime(ip.getCycleTime());
            electricityList.add(elect);
            summary.getCostingelectricityList().add(elect);
            
        }
    }
}
