/*
 * Master file of the transaction types and the series that numbers each.
 */
package form.master;

import entity.Transactiontype;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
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

/**
 * Window for the Transactiontype records. It lays out two text fields of its own instead of a
 * separate panel, passes its components to BaseMaster, and supplies the checks canSave runs before
 * a save.
 */
public class TransactionTypeMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * Created in initComponents from the "PU" persistence unit. It fills typeList, is passed to
     * the base class, and is used by canSave to find an existing code.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JComboBox filterComboBox;
    private JTextField filterField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    /**
     * Shows and edits seriesCode of the selected row. It is passed to the base class as
     * editable-always, unlike typeCodeField, which goes in as editable-on-add.
     */
    private JTextField seriesCodeField;
    private JTextField typeCodeField;
    /**
     * Observable list of the query result. The table is bound to this instance, and the base class
     * receives the same instance through setBaseList.
     */
    private List<Transactiontype> typeList;
    private JTable typeTable;
    /**
     * Collects the table binding and the two text-field bindings; the bind call near the end of
     * initComponents activates whatever is still unbound.
     */
    private BindingGroup bindingGroup;

    /**
     * initComponents must come first, since every component and the list passed below are null
     * until initComponents assigns them.
     */
    public TransactionTypeMaster() {
        initComponents();
        setBaseFilterCombo(filterComboBox);
        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);

        setBaseTable(typeTable);
        setBaseList(typeList);
        setBaseClass(Transactiontype.class);
        setBaseEntityManager(entityManager);

        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);

        // The code field goes only into the editable-on-add group and the series field into the
        // editable-always group. Which group a field joins is the only thing here that sets its
        // later editability.
        addBaseEditableOnAdd(typeCodeField);
        addBaseEditableAlways(seriesCodeField);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        // A new factory and EntityManager are built per window. The query runs immediately, so
        // rows added in the database later do not appear until the window is rebuilt.
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        typeList = ObservableCollections.observableList(entityManager.createQuery("SELECT t FROM Transactiontype t ORDER BY t.typeCode").getResultList());
        filterComboBox = new JComboBox();
        filterField = new JTextField();
        filterButton = new JButton();
        jScrollPane1 = new JScrollPane();
        typeTable = new JTable();
        jLabel1 = new JLabel();
        typeCodeField = new JTextField();
        jLabel2 = new JLabel();
        seriesCodeField = new JTextField();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();

        filterButton.setMnemonic('F');
        filterButton.setText("Filter");

        typeTable.setAutoCreateRowSorter(true);

        // READ strategy: the table mirrors typeList but never writes to it. Both columns are
        // marked not editable, so changes come only from the two text fields.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, typeList, typeTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${typeCode}"));
        columnBinding.setColumnName("Code");
        columnBinding.setEditable(false);
        // Second column, bound to seriesCode; the column binding variable is reused for it.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${seriesCode}"));
        columnBinding.setColumnName("Series");
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // Clicking a header sorts the view only; typeList keeps its typeCode order from the query.
        jScrollPane1.setViewportView(typeTable);

        jLabel1.setText("Code:");

        // Both fields start disabled. They are handed to the base class in the constructor after
        // initComponents returns.
        typeCodeField.setEnabled(false);
        // READ_WRITE: selecting a row copies its typeCode into the field, and typing in the field
        // writes the text back into typeCode of the selected object.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, typeTable, ELProperty.create("${selectedElement.typeCode}"), typeCodeField, BeanProperty.create("text"));
        // With no row selected the path ${selectedElement.typeCode} cannot be read. Both fallbacks
        // are "", so the field is cleared rather than left showing the previous row's code.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Series:");

        seriesCodeField.setEnabled(false);
        // Same pattern for seriesCode: it reads from the selected row and writes back to it, and
        // shows an empty field when nothing is selected.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, typeTable, ELProperty.create("${selectedElement.seriesCode}"), seriesCodeField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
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
        // The labels sit in a right-aligned column and the fields in a left-aligned one, so
        // "Code:" and "Series:" end at the same spot and both fields start just after them.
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
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(typeCodeField)
                            .addComponent(seriesCodeField)))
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
        // Vertically each label shares a baseline with its field, and only the scroll pane grows
        // beyond its preferred 200 pixels.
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
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(typeCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(seriesCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(editButton)
                    .addComponent(deleteButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        // Must follow the last addBinding call; bindings added after it would stay inactive.
        bindingGroup.bind();

        pack();
    }

    @Override
    protected boolean canSave() {
        // The record to validate comes from the base class's fetchEntityFromList and is cast to
        // Transactiontype; another type there would throw ClassCastException.
        Transactiontype type = (Transactiontype) fetchEntityFromList();
        String code = type.getTypeCode() == null ? "" : type.getTypeCode().trim();
        // Checks stop at the first failure. Example: in ADD state with type code "SI" and a blank
        // series, if find locates a Transactiontype with primary key "SI" the duplicate message is
        // shown and the series is never checked. If find returns null, the series check gives
        // msgValueRequired("Series").
        String error = code.isEmpty() ? type.msgValueRequired("Code")
                : formState == FormState.ADD && entityManager.find(Transactiontype.class, code) != null ? "Code: " + code + " already exists."
                : type.getSeriesCode() == null || type.getSeriesCode().trim().isEmpty() ? type.msgValueRequired("Series") : null;
        if (error != null) {
            JOptionPane.showMessageDialog(this, error);
        }
        // Returns true only when no message was produced, which means all three checks passed.
        return error == null;
    }
}
