/*
 * Master file of the agents (menu "Agent").
 */
package form.master;

import entity.Salesman;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.SalesmanPanel;

public class SalesmanMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * Created in initComponents and shared with the base class, salesmanPanel and the
     * duplicate-code check in canSave.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JComboBox filterComboBox;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    /**
     * Observable list over all salesmen, so the table follows rows added or removed through this
     * same list object.
     */
    private List<Salesman> salesmanList;
    /**
     * Edits the selected salesman, and is given this form's entity manager after construction.
     */
    private SalesmanPanel salesmanPanel;
    private JTable salesmanTable;
    /**
     * Holds the table binding and the selection binding so that both are activated together at the
     * end of initComponents.
     */
    private BindingGroup bindingGroup;

    /**
     * initComponents must run first, because the fields handed to the base setters are still null
     * until it creates them.
     */
    public SalesmanMaster() {
        initComponents();
        // Must follow initComponents, where both the panel and the entity manager are created, so
        // the panel works with the same manager as this form.
        salesmanPanel.setEntityManager(entityManager);
        setBaseFilterCombo(filterComboBox);
        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);

        setBaseTable(salesmanTable);
        setBaseList(salesmanList);
        setBaseClass(Salesman.class);
        setBaseEntityManager(entityManager);

        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);

        // The panel's fields are registered in two groups, one through addBaseEditableOnAdd and
        // one through addBaseEditableAlways.
        addBaseEditableOnAdd(salesmanPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(salesmanPanel.getBaseEditableAlways());
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        // Opens an entity manager on the persistence unit named PU, used for loading the list and
        // for the key lookup in canSave.
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The EclipseLink refresh hint makes the query reload the rows from the database rather
        // than reusing cached state, then sorts them by code.
        salesmanList = ObservableCollections.observableList(entityManager.createQuery("SELECT s FROM Salesman s ORDER BY s.salesManCode").setHint("eclipselink.refresh", true).getResultList());
        filterComboBox = new JComboBox();
        filterField = new JTextField();
        filterButton = new JButton();
        jScrollPane1 = new JScrollPane();
        salesmanTable = new JTable();
        salesmanPanel = new SalesmanPanel();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();

        filterButton.setMnemonic('F');
        filterButton.setText("Filter");

        // Header clicks re-sort only the view, so a view row index can differ from the row's index
        // in salesmanList.
        salesmanTable.setAutoCreateRowSorter(true);

        // One-way READ binding with three non-editable columns; changes to salesmen are made
        // through salesmanPanel.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, salesmanList, salesmanTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${salesManCode}"));
        columnBinding.setColumnName("Code");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${salesManName}"));
        columnBinding.setColumnName("Name");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        // The status value is typed as Character so that the column carries that class for sorting
        // and rendering.
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // Binding now creates the table's columns, which must exist before the custom renderer is
        // set on one of them.
        jTableBinding.bind();
        jScrollPane1.setViewportView(salesmanTable);
        // Index 2 is the Status column, the third column added; the inherited statusRenderer draws
        // its cells instead of the default text.
        salesmanTable.getColumnModel().getColumn(2).setCellRenderer(statusRenderer);

        // Two-way link between the selected salesman and the panel's entity property. With no
        // readable selection, the panel gets null.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, salesmanTable, ELProperty.create("${selectedElement}"), salesmanPanel, BeanProperty.create("entity"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        addButton.setMnemonic('A');
        addButton.setText("Add");

        editButton.setMnemonic('E');
        editButton.setText("Edit");

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");

        saveButton.setMnemonic('S');
        saveButton.setText("Save");

        cancelButton.setMnemonic('X');
        cancelButton.setText("Cancel");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Trailing alignment right-aligns narrower rows such as the buttons. The filter field,
        // table and panel take any extra width, while the combo box stays at 150.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(filterField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(filterButton))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                    .addComponent(salesmanPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );
        // The scroll pane, starting at 200, is the only part with an unbounded height, so only the
        // table grows when the window is made taller.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filterButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(salesmanPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(editButton)
                    .addComponent(deleteButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        // Activates the selection binding after every component and the layout exist; the table
        // binding was bound earlier.
        bindingGroup.bind();

        pack();
    }

    /**
     * Validates the salesman at the current list position before the base class saves it, and
     * shows the first failing rule in a dialog.
     */
    @Override
    protected boolean canSave() {
        Salesman salesman = (Salesman) fetchEntityFromList();
        // A null code counts as empty and blanks are trimmed, so " S7 " is both checked and looked
        // up as "S7".
        String code = salesman.getSalesManCode() == null ? "" : salesman.getSalesManCode().trim();
        // Rules run in order: an empty code, then, only in ADD state, a code that find already
        // resolves as a primary key, then a blank name. For example, adding S7 with an empty name
        // when no S7 exists fails only on Name, while editing S7 never triggers the duplicate
        // message.
        String error = code.isEmpty() ? salesman.msgValueRequired("Code")
                : formState == FormState.ADD && entityManager.find(Salesman.class, code) != null ? "Code: " + code + " already exists."
                : salesman.getSalesManName() == null || salesman.getSalesManName().trim().isEmpty() ? salesman.msgValueRequired("Name") : null;
        if (error != null) {
            JOptionPane.showMessageDialog(this, error);
        }
        // The result is true only when no rule produced a message; on failure, the dialog has
        // already been shown to the user.
        return error == null;
    }
}
