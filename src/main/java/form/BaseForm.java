/*
 * Superclass of all menu forms: the NORMAL/ADD/EDIT state machine over one entity list bound to
 * baseTable, its buttons and editable components, and the shared renderers and table helpers.
 */
package form;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import converter.BaseConverter;
import converter.PaymentTypeConverter;

import entity.BaseEntity;
import entity.Series;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.LockModeType;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.swing.DefaultRowSorter;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.swingbinding.JTableBinding;

import renderer.AmountRenderer;
import renderer.DateRenderer;
import renderer.QuantityRenderer;
import renderer.StatusRenderer;

/**
 * Subclasses register their table, list, entity class, entity manager, buttons and filter controls
 * through the setBase methods and then call setBaseTitle, which runs formLoad; anything registered
 * after that is missed by the first setFormState.
 */
public abstract class BaseForm extends JInternalFrame {

    public static enum FormState {NORMAL, ADD, EDIT}

    /**
     * The form state decides, in setFormState, which controls are enabled, and performSave uses it
     * to choose between persist and update.
     */
    protected FormState formState = FormState.NORMAL;
    protected String baseTitle;
    /**
     * This pattern is used for date choosers and for dates copied to the clipboard; sqlDateFormat
     * below gives the yyyy-MM-dd form.
     */
    protected String dateFormat = "MM/dd/yyyy";
    protected SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected AmountRenderer amountRenderer = new AmountRenderer();
    protected QuantityRenderer quantityRenderer = new QuantityRenderer();
    protected DateRenderer dateRenderer = new DateRenderer();
    protected TableCellRenderer statusRenderer = new StatusRenderer();
    protected BaseConverter paymentTypeConverter = new PaymentTypeConverter();
    protected JTable baseTable;
    protected EntityManager baseEntityManager;

    /**
     * The list is kept raw and holds the entities shown in baseTable. Table rows map to list
     * positions through convertRowIndexToModel, so the list order must match the table model
     * order.
     */
    private List baseList;
    private Class<?> baseClass;
    private BindingGroup baseBindingGroup;
    private JButton addButton, editButton, saveButton, cancelButton, deleteButton, filterButton, printButton, postButton;
    private JTextField baseFilterField;
    private JComboBox baseFilterCombo;
    /**
     * Components in editableOnAdd are enabled only in ADD, while components in editableAlways are
     * enabled in both ADD and EDIT.
     */
    private final List<JComponent> editableOnAdd = new ArrayList<>();
    private final List<JComponent> editableAlways = new ArrayList<>();
    private MainMDI mainMDI;
    private ResultSet resultSet;

    public BaseForm() {
        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosing(InternalFrameEvent e) {
                // An open transaction holds an unsaved add or edit and the lock taken by
                // performEdit, so closing the frame rolls it back to release both.
                if (baseEntityManager != null && baseEntityManager.getTransaction().isActive()) {
                    baseEntityManager.getTransaction().rollback();
                }
            }
        });
    }

    public void setBaseTitle(String baseTitle) {
        this.baseTitle = baseTitle;
        // The title is set before formLoad because setFormState builds rights names from
        // baseTitle.
        setTitle(baseTitle);
        formLoad();
    }

    public String getBaseTitle() {
        return baseTitle;
    }

    public void setMainMDI(MainMDI mainMDI) {
        this.mainMDI = mainMDI;
    }

    public MainMDI getMainMDI() {
        return mainMDI;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public void setResultSet(ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    public EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    protected void setBaseEntityManager(EntityManager em) {
        baseEntityManager = em;
    }

    protected void setBaseTable(JTable table) {
        baseTable = table;
        table.getSelectionModel().addListSelectionListener(e -> {
            // Only the final selection event reaches rowSelectionChanged, so dragging across rows
            // does not call it for every intermediate row.
            if (!e.getValueIsAdjusting()) {
                rowSelectionChanged();
            }
        });
    }

    protected void setBaseList(List list) {
        baseList = list;
    }

    protected void setBaseClass(Class<?> c) {
        baseClass = c;
    }

    protected void setBaseBindingGroup(BindingGroup group) {
        baseBindingGroup = group;
    }

    protected void setBaseAddButton(JButton button) {
        addButton = button;
        // Each button setter both stores the button for enabling and wires it to its perform
        // method.
        button.addActionListener(e -> performAdd(e));
    }

    protected void setBaseEditButton(JButton button) {
        editButton = button;
        button.addActionListener(e -> performEdit(e));
    }

    protected void setBaseSaveButton(JButton button) {
        saveButton = button;
        button.addActionListener(e -> performSave(e));
    }

    protected void setBaseCancelButton(JButton button) {
        cancelButton = button;
        button.addActionListener(e -> performCancel(e));
    }

    protected void setBaseDeleteButton(JButton button) {
        deleteButton = button;
        button.addActionListener(e -> performDelete(e));
    }

    protected void setBaseFilterButton(JButton button) {
        filterButton = button;
        button.addActionListener(e -> performFilter(e));
    }

    protected void setBasePrintButton(JButton button) {
        // The print and post buttons get no listener here; they are only enabled or disabled by
        // setFormState, so a subclass must wire their actions.
        printButton = button;
    }

    protected void setBasePostButton(JButton button) {
        postButton = button;
    }

    protected void setBaseFilterField(JTextField field) {
        baseFilterField = field;
        // Pressing Enter in the filter field applies the filter, just like the filter button.
        field.addActionListener(e -> performFilter(e));
    }

    protected void setBaseFilterCombo(JComboBox combo) {
        baseFilterCombo = combo;
    }

    protected void addBaseEditableOnAdd(JComponent c) {
        editableOnAdd.add(c);
    }

    protected void addBaseEditableOnAdd(List<? extends JComponent> list) {
        editableOnAdd.addAll(list);
    }

    protected void addBaseEditableAlways(JComponent c) {
        editableAlways.add(c);
    }

    protected void addBaseEditableAlways(List<? extends JComponent> list) {
        editableAlways.addAll(list);
    }

    protected void formLoad() {
        if (baseFilterCombo != null && baseTable != null) {
            baseFilterCombo.removeAllItems();
            // The combo gets one entry per column in view order; performFilter turns the selected
            // index into a model column.
            for (int i = 0; i < baseTable.getColumnCount(); i++) {
                baseFilterCombo.addItem(baseTable.getColumnName(i));
            }
        }
        setFormState(FormState.NORMAL);
    }

    protected void setFormState(FormState formState) {
        this.formState = formState;
        boolean normal = formState == FormState.NORMAL;
        enable(baseTable, normal);
        enable(filterButton, normal);
        enable(baseFilterField, normal);
        enable(baseFilterCombo, normal);
        // Rights names are the title plus an action. For example, the title "Customer" needs
        // "Customer - Add" before Add is enabled, and only in NORMAL.
        enable(addButton, normal && LoginInfo.hasRights(baseTitle + " - Add"));
        enable(editButton, normal && LoginInfo.hasRights(baseTitle + " - Edit"));
        enable(deleteButton, normal && LoginInfo.hasRights(baseTitle + " - Delete"));
        enable(printButton, normal && LoginInfo.hasRights(baseTitle + " - Print"));
        enable(postButton, normal && LoginInfo.hasRights(baseTitle + " - Approve"));
        // Save and Cancel are enabled only in ADD or EDIT, the reverse of the table and the
        // NORMAL-mode buttons.
        enable(saveButton, !normal);
        enable(cancelButton, !normal);
        for (JComponent c : editableOnAdd) {
            // In EDIT these components stay disabled, which is what separates them from
            // editableAlways.
            enable(c, formState == FormState.ADD);
        }
        for (JComponent c : editableAlways) {
            enable(c, !normal);
        }
    }

    /**
     * Null components are skipped, so a form can leave out any button or filter control it does
     * not have.
     */
    private static void enable(Component c, boolean enabled) {
        if (c != null) {
            c.setEnabled(enabled);
        }
    }

    /**
     * This is a hook for subclasses: it is called after a settled selection change and after save
     * and cancel, and it does nothing by default.
     */
    protected void rowSelectionChanged() {
    }

    /**
     * Another hook: performSave checks it after the entity's own save error and stops quietly when
     * it returns false.
     */
    protected boolean canSave() {
        return true;
    }

    protected boolean canDelete() {
        return true;
    }

    /**
     * This runs inside performSave's try block before persist or update, so any exception it
     * throws is shown and the commit is skipped.
     */
    protected void customSave() {
    }

    protected Object performAdd(ActionEvent evt) {
        Object o;
        try {
            // The entity class must have a no-argument constructor; a reflection failure is
            // rethrown unchecked.
            o = baseClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
        // The transaction begins here, but the new object is only added to the list. It is
        // persisted in performSave, so Cancel simply removes it.
        if (!baseEntityManager.getTransaction().isActive()) {
            baseEntityManager.getTransaction().begin();
        }
        // The row filter is cleared first, because a filtered-out new row has no view index and
        // selectRow would leave it unselected.
        if (baseTable.getRowSorter() instanceof DefaultRowSorter) {
            ((DefaultRowSorter) baseTable.getRowSorter()).setRowFilter(null);
        }
        baseList.add(o);
        selectRow(baseTable, baseList.size() - 1);
        setFormState(FormState.ADD);
        return o;
    }

    protected void performEdit(ActionEvent evt) {
        if (baseTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to edit.");
            return;
        }
        if (performEdit(baseEntityManager, baseTable, baseList)) {
            setFormState(FormState.EDIT);
        }
    }

    /** Locks and reloads the selected record, leaving the transaction open for the caller. */
    protected boolean performEdit(EntityManager em, JTable table, List list) {
        if (table.getSelectedRow() == -1) {
            return false;
        }
        // The selected view row is converted to a model index so the right list element is
        // replaced even when the table is sorted or filtered.
        int i = table.convertRowIndexToModel(table.getSelectedRow());
        try {
            if (!em.getTransaction().isActive()) {
                em.getTransaction().begin();
            }
            // merge returns a managed instance that may be a different object from the list entry,
            // so that instance is what gets refreshed and stored back at index i.
            Object o = em.merge(list.get(i));
            // The refresh reloads the stored values and takes a pessimistic read lock, which stays
            // in place until the transaction commits or rolls back.
            em.refresh(o, LockModeType.PESSIMISTIC_READ);
            list.set(i, o);
            // Clearing the selection and then selecting the row again fires the selection
            // listeners, so bound fields switch to the refreshed object.
            table.clearSelection();
            selectRow(table, i);
            return true;
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "This record is currently being used by another user. Please try again.");
            // Any failure, including a lock that cannot be granted, rolls back the transaction
            // begun here and returns false, so the caller stays in NORMAL.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            return false;
        }
    }

    protected void performSave(ActionEvent evt) {
        // Open cell edits are committed first, so the values being typed reach the entity before
        // it is validated.
        stopEditing(getContentPane(), true);
        BaseEntity o = (BaseEntity) fetchEntityFromList();
        String error = o.getSaveError();
        // A null or empty error, or the entity's own no-error message, counts as valid; anything
        // else is shown and the save stops.
        if (error != null && !error.isEmpty() && !error.equals(o.msgNoError())) {
            JOptionPane.showMessageDialog(this, error);
            return;
        }
        if (!canSave()) {
            return;
        }
        try {
            customSave();
            // Only ADD persists. In EDIT the entity is already managed from performEdit's merge,
            // so update() is called and the commit writes the changes.
            if (formState == FormState.ADD) {
                baseEntityManager.persist(o);
            } else {
                o.update();
            }
            baseEntityManager.getTransaction().commit();
            setFormState(FormState.NORMAL);
            // The saved row is selected again by its list position, since the commit may have
            // moved the selection.
            selectRow(baseTable, baseList.indexOf(o));
            rowSelectionChanged();
        } catch (Exception ex) {
            // On failure the form stays in ADD or EDIT, so the user can correct the data and save
            // again or cancel.
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    protected void performCancel(ActionEvent evt) {
        // Cell edits are cancelled rather than stopped, so partial input is thrown away.
        stopEditing(getContentPane(), false);
        if (baseEntityManager.getTransaction().isActive()) {
            // The rollback comes first so the lock and pending changes are released before the
            // list is repaired.
            baseEntityManager.getTransaction().rollback();
        }
        Object o = fetchEntityFromList();
        int i = o == null ? -1 : baseTable.convertRowIndexToModel(baseTable.getSelectedRow());
        if (o != null && formState == FormState.ADD) {
            // In ADD the unsaved row is removed by model index, and i becomes -1 so that no row is
            // selected afterwards.
            baseList.remove(i);
            i = -1;
        } else if (o != null && formState == FormState.EDIT) {
            // In EDIT the record is looked up by key and refreshed from the database to replace
            // the edited object. If the record no longer exists, the edited object stays in the
            // list.
            Object found = baseEntityManager.find(baseClass, ((BaseEntity) o).getPrimarykey());
            if (found != null) {
                baseEntityManager.refresh(found);
                baseList.set(i, found);
                baseTable.clearSelection();
            }
        }
        setFormState(FormState.NORMAL);
        selectRow(baseTable, i);
        rowSelectionChanged();
    }

    private void stopEditing(Container container, boolean stop) {
        // The search recurses into nested containers, so tables inside panels or scroll panes are
        // reached too; stop keeps the editor value and cancel discards it.
        for (Component c : container.getComponents()) {
            if (c instanceof JTable && ((JTable) c).isEditing()) {
                if (stop) {
                    ((JTable) c).getCellEditor().stopCellEditing();
                } else {
                    ((JTable) c).getCellEditor().cancelCellEditing();
                }
            } else if (c instanceof Container) {
                stopEditing((Container) c, stop);
            }
        }
    }

    protected void performDelete(ActionEvent evt) {
        if (baseTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        // Nothing is locked or changed unless canDelete allows the delete and the user answers
        // Yes.
        if (!canDelete() || JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
                "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
        }
        if (performEdit(baseEntityManager, baseTable, baseList)) {
            EntityTransaction tx = baseEntityManager.getTransaction();
            // The entity is fetched after performEdit because that call replaced the list element
            // with the managed instance that remove needs.
            Object o = fetchEntityFromList();
            try {
                baseEntityManager.remove(o);
                tx.commit();
                // The row leaves the list only after the commit succeeds; on failure the rollback
                // below leaves the list as it was.
                baseList.remove(o);
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } catch (Exception ex) {
                if (tx.isActive()) {
                    tx.rollback();
                }
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        }
    }

    protected void performFilter(ActionEvent evt) {
        if (baseTable == null || baseFilterField == null) {
            return;
        }
        if (!(baseTable.getRowSorter() instanceof DefaultRowSorter)) {
            // If the table has no DefaultRowSorter, one is installed so a row filter can be
            // applied.
            baseTable.setRowSorter(new TableRowSorter<>(baseTable.getModel()));
        }
        String text = baseFilterField.getText().trim();
        int column = baseFilterCombo == null ? -1 : baseFilterCombo.getSelectedIndex();
        // Pattern.quote makes the text match literally, and (?i) makes the match case-insensitive.
        // For example, "a.b" matches "A.B" but not "axb".
        String regex = "(?i)" + Pattern.quote(text);
        ((DefaultRowSorter) baseTable.getRowSorter()).setRowFilter(text.isEmpty() ? null : column < 0
                ? RowFilter.regexFilter(regex) : RowFilter.regexFilter(regex, baseTable.convertColumnIndexToModel(column)));
    }

    protected Object fetchEntityFromList() {
        if (baseList == null || baseTable == null || baseTable.getSelectedRow() == -1) {
            return null;
        }
        try {
            // This returns null when nothing is selected, when no list or table is registered, or
            // when the model index falls outside the list.
            return baseList.get(baseTable.convertRowIndexToModel(baseTable.getSelectedRow()));
        } catch (IndexOutOfBoundsException ex) {
            return null;
        }
    }

    protected void selectRow(JTable table, int row) {
        // The row argument is a model index; out-of-range values do nothing, and a row hidden by
        // the filter has no view index and is not selected.
        if (row < 0 || row >= table.getModel().getRowCount()) {
            return;
        }
        int view = table.convertRowIndexToView(row);
        if (view >= 0) {
            table.setRowSelectionInterval(view, view);
            table.scrollRectToVisible(table.getCellRect(view, 0, true));
        }
    }

    protected void enableColumn(JTable table, String columnName, boolean editable) {
        if (baseBindingGroup == null) {
            return;
        }
        // Only column bindings on this table inside baseBindingGroup are changed; a column name
        // that matches nothing changes nothing.
        for (Binding binding : baseBindingGroup.getBindings()) {
            if (binding instanceof JTableBinding && binding.getTargetObject() == table) {
                for (Object c : ((JTableBinding) binding).getColumnBindings()) {
                    JTableBinding.ColumnBinding column = (JTableBinding.ColumnBinding) c;
                    if (columnName.equals(column.getColumnName())) {
                        column.setEditable(editable);
                    }
                }
            }
        }
        table.repaint();
    }

    protected void refreshRow(JTable table) {
        // Clearing the selection and selecting the same rows again fires the selection listeners,
        // so dependent fields reload for the current rows.
        int[] rows = table.getSelectedRows();
        table.clearSelection();
        for (int row : rows) {
            table.addRowSelectionInterval(row, row);
        }
        table.repaint();
    }

    protected void setFieldProperties(JDateChooser dateChooser) {
        dateChooser.setDateFormatString(dateFormat);
        // The date is reset to null so the chooser starts empty in the form's date pattern.
        dateChooser.setDate(null);
    }

    protected ResultSet getResultSet(String sql, Object... parameters) {
        EntityTransaction tx = baseEntityManager.getTransaction();
        // A transaction is begun only if none is open, and the finally block rolls back only that
        // one, leaving any outer transaction untouched.
        boolean begun = !tx.isActive();
        if (begun) {
            tx.begin();
        }
        try (PreparedStatement statement = baseEntityManager.unwrap(Connection.class).prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                // Parameters are bound in order starting at JDBC index 1, so the first argument
                // fills the first question mark.
                statement.setObject(i + 1, parameters[i]);
            }
            // The rows are copied into a CachedRowSet so they can still be read after the
            // statement and result set are closed.
            CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
            try (ResultSet rs = statement.executeQuery()) {
                rowSet.populate(rs);
            }
            return rowSet;
        } catch (SQLException ex) {
            // SQL errors are shown to the user and null is returned, so callers must handle a null
            // result.
            JOptionPane.showMessageDialog(this, ex.getMessage());
            return null;
        } finally {
            if (begun) {
                tx.rollback();
            }
        }
    }

    protected void copyToClipboard() {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        StringBuilder sb = new StringBuilder();
        // Row -1 produces the header line. Cells are separated by tabs, each row ends with a
        // newline, dates use dateFormat, nulls become empty, and only the visible rows are copied,
        // in view order.
        for (int row = -1; row < baseTable.getRowCount(); row++) {
            for (int col = 0; col < baseTable.getColumnCount(); col++) {
                Object value = row == -1 ? baseTable.getColumnName(col) : baseTable.getValueAt(row, col);
                sb.append(col == 0 ? "" : "\t").append(value == null ? "" : value instanceof Date ? format.format(value) : value);
            }
            sb.append('\n');
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()), null);
    }

    // Numbers: generateSeries gives I-0001, generateTransactionSeries AR2612-0001 (code, yyMM of date, Series.lastNo).
    protected String generateSeries(String seriesCode) {
        // The number is zero-padded to at least four digits, so 12 gives 0012, while 12345 stays
        // 12345.
        return seriesCode + "-" + String.format("%04d", nextNo(seriesCode));
    }

    protected String generateTransactionSeries(String seriesCode, String siteCode, Date date) {
        // A null date falls back to the current date. The counter depends only on the series code,
        // so it does not restart with each new yyMM.
        return seriesCode + new SimpleDateFormat("yyMM").format(date == null ? new Date() : date)
                + "-" + String.format("%04d", nextNo(seriesCode));
    }

    private int nextNo(String seriesCode) {
        // The pessimistic write lock stops two forms from taking the same number; the increment is
        // saved only when the caller's transaction commits, so a transaction must be active.
        Series series = baseEntityManager.find(Series.class, seriesCode, LockModeType.PESSIMISTIC_WRITE);
        // A missing series is created and persisted here, and it counts up from whatever lastNo a
        // new Series holds.
        if (series == null) {
            series = new Series();
            series.setSeriesCode(seriesCode);
            baseEntityManager.persist(series);
        }
        series.setLastNo(series.getLastNo() + 1);
        return series.getLastNo();
    }
}
