/*
 * Master file of the discounts; DiscountDialog lists these rows.
 */
package form.master;

import entity.Discount;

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

public class DiscountMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    /**
     * Shows the selected discount's code and writes edits back to it. It is the only input field
     * on this form.
     */
    private JTextField codeField;
    private JButton deleteButton;
    /**
     * Observable list over all discounts, so the single-column table follows rows added or removed
     * through setBaseList's list object.
     */
    private List<Discount> discountList;
    private JTable discountTable;
    private JButton editButton;
    /**
     * Created in initComponents. It loads the list, is shared with the base class, and answers the
     * duplicate check in canSave.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JComboBox filterComboBox;
    private JTextField filterField;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    private BindingGroup bindingGroup;

    /**
     * initComponents must come first, because the widgets and list passed to the base setters are
     * created there.
     */
    public DiscountMaster() {
        initComponents();
        setBaseFilterCombo(filterComboBox);
        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);

        setBaseTable(discountTable);
        setBaseList(discountList);
        setBaseClass(Discount.class);
        setBaseEntityManager(entityManager);

        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);

        // Only the code field is registered, and only through addBaseEditableOnAdd; nothing is
        // passed to addBaseEditableAlways.
        addBaseEditableOnAdd(codeField);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        // Each DiscountMaster opens its own entity manager from a factory for the persistence unit
        // named PU.
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        // Reads every discount sorted by code. The row sorter on the table can later change the
        // displayed order without touching this list.
        discountList = ObservableCollections.observableList(entityManager.createQuery("SELECT d FROM Discount d ORDER BY d.discountCode").getResultList());
        filterComboBox = new JComboBox();
        filterField = new JTextField();
        filterButton = new JButton();
        jScrollPane1 = new JScrollPane();
        discountTable = new JTable();
        jLabel1 = new JLabel();
        codeField = new JTextField();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();

        filterButton.setMnemonic('F');
        filterButton.setText("Filter");

        discountTable.setAutoCreateRowSorter(true);

        // One-way READ binding with a single non-editable Code column, because the discount's code
        // is the only property this form displays.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, discountList, discountTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${discountCode}"));
        columnBinding.setColumnName("Code");
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // Bound right away, so the table's model and columns exist before the table is placed in
        // the scroll pane.
        jTableBinding.bind();
        jScrollPane1.setViewportView(discountTable);

        jLabel1.setText("Code:");

        // Starts disabled, and nothing in this class enables it again; it is only registered
        // through addBaseEditableOnAdd.
        codeField.setEnabled(false);
        // Binds directly to the code of the selected row rather than to a panel. With READ_WRITE,
        // text typed into the field is written into that Discount's discountCode property.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, discountTable, ELProperty.create("${selectedElement.discountCode}"), codeField, BeanProperty.create("text"));
        // With no selection, or a path that cannot be read, the field shows an empty string and
        // does not keep the previous row's code.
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
        // Trailing alignment sets the narrower rows against the right edge. The filter field and
        // table grow with the window's width, while the combo box stays at 150.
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
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(codeField))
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
        // The label and code field share a baseline row. The table starts at a height of 200 and
        // is the only row allowed to grow taller.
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
                    .addComponent(codeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(editButton)
                    .addComponent(deleteButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        // Activates the selection-to-field binding once every component has been created; the
        // table binding is already active.
        bindingGroup.bind();

        pack();
    }

    /**
     * Validates the discount at the current list position before the base class saves it. The only
     * rule is a non-empty code that is not already stored when adding.
     */
    @Override
    protected boolean canSave() {
        Discount discount = (Discount) fetchEntityFromList();
        // A null code counts as empty and blanks are trimmed, so "  D1 " is checked as "D1" and a
        // code made only of spaces fails.
        String code = discount.getDiscountCode() == null ? "" : discount.getDiscountCode().trim();
        // An empty code fails first. Only in ADD state is the trimmed code then looked up as a
        // primary key: adding D1 while D1 exists gives "Code: D1 already exists.", but editing
        // never runs the lookup.
        String error = code.isEmpty() ? discount.msgValueRequired("Code")
                : formState == FormState.ADD && entityManager.find(Discount.class, code) != null ? "Code: " + code + " already exists." : null;
        if (error != null) {
            JOptionPane.showMessageDialog(this, error);
        }
        // Returns true only when no message was produced; on failure, the dialog has already been
        // shown.
        return error == null;
    }
}
