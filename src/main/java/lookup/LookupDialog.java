/*
 * Provides a searchable pick list for the lookup dialogs: a subclass constructor fills query,
 * parameters and entityClass, then loadData loads rows into the table, calls the format hook and
 * applies the text filter. With bCache set and a BaseForm holding a result set, that set is reread
 * instead of querying. Typing in the text field narrows rows live; arrow keys move into the table
 * and other keys typed there return focus to the field. Enter or a double click stores the key
 * column of the selected rows and hides the dialog, Escape clears them, and callers read
 * getPrimaryKey or getPrimaryKeyList afterwards.
 */
package lookup;

import common.LoginInfo;

import control.ResultSetTable;

import entity.Brand;

import form.BaseForm;

import java.awt.Frame;
import java.awt.Robot;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.RowFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

public class LookupDialog extends BaseDialog {

    private TableRowSorter sorter;
    /**
     * Key of the lowest selected view row at the last Enter or double click; null before any
     * choice and after Escape.
     */
    private Object primaryKey;
    /**
     * Keys of all selected rows in view order; each choice or Escape replaces the list, so a list
     * fetched earlier keeps its old contents.
     */
    private List<Object> primaryKeyList = new ArrayList<>();
    private BaseForm baseForm;

    /**
     * When true and baseForm has a result set, loadData rereads that set; when true with baseForm
     * present but no set, the query result is stored into baseForm for later loads.
     */
    protected boolean bCache = false;

    /**
     * View column from which keys are read; 0 is the first SELECT column.
     */
    private int primaryKeyIndex = 0;
    private EntityManager entityManager;

    public Object getPrimaryKey() {
        return primaryKey;
    }

    public List<Object> getPrimaryKeyList() {
        return primaryKeyList;
    }

    public void setPrimaryKeyIndex(int primaryKeyIndex) {
        this.primaryKeyIndex = primaryKeyIndex;
    }

    /**
     * Filled by subclass constructors and run unchanged as a prepared statement, so it must be
     * complete before loadData.
     */
    protected StringBuilder query = new StringBuilder();
    /**
     * Bound in list order, element i to placeholder i + 1.
     */
    protected List<Object> parameters = new ArrayList<>();
    protected Class entityClass;

    public Class getEntityClass() {
        return entityClass;
    }

    public String getTextFieldText() {
        return textField.getText();
    }

    public void setTextFieldText(String text) {
        textField.setText(text);
    }

    // Escapes backslashes and doubles single quotes so a value can sit inside a quoted SQL literal.
    protected static String escapeSql(String value) {
        // For example it's becomes it''s, and each single backslash becomes two.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Creates new form LookupDialog
     */
    public LookupDialog(Frame parent, EntityManager entityManager) {
        super(parent, true);

        initComponents();

        this.entityManager = entityManager;

        // The same listener on dialog, field and table lets Enter and Escape work wherever focus
        // is.
        addKeyListener(keyListener);
        textField.addKeyListener(keyListener);
        table.addKeyListener(keyListener);
        table.addMouseListener(mouseListener);

        textField.requestFocusInWindow();
    }

    public void showBrand() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (Brand brand : LoginInfo.getBrandList()) {
            model.addElement(brand.getBrandName());
        }
    }

    public void setFocusTable() {
        table.requestFocusInWindow();
    }

    public void setBrand(String brand) {
    }

    public String getBrand() {
        return "";
    }

    KeyAdapter keyListener = new KeyAdapter() {

        @Override
        public void keyPressed(KeyEvent evt) {
            // Enter needs a selection; with rows 2 and 5 selected, primaryKey comes from row 2 and
            // the list holds the keys of both.
            if (evt.getKeyCode() == KeyEvent.VK_ENTER && table.getSelectedRow() != -1) {
                primaryKey = table.getValueAt(table.getSelectedRow(), primaryKeyIndex);
                primaryKeyList = new ArrayList<>();

                for (int i = 0; i < table.getSelectedRows().length; i++) {
                    primaryKeyList.add(table.getValueAt(table.getSelectedRows()[i], primaryKeyIndex));
                }

                // Hiding instead of disposing keeps the keys readable by the caller after the
                // dialog closes.
                setVisible(false);
            } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
                // Escape signals a cancel with a null key and an empty list.
                primaryKey = null;
                primaryKeyList = new ArrayList<>();
                setVisible(false);
            }
        }

        @Override
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() instanceof JTextField) {
                // Navigation keys typed in the field move focus to the table and are replayed
                // there by a Robot so the selection moves; if the Robot fails the key is dropped.
                if (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_PAGE_UP || evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
                    try {
                        table.requestFocus();
                        Robot robot = new Robot();
                        robot.keyPress(evt.getKeyCode());
                        robot.keyRelease(evt.getKeyCode());
                    } catch (Exception e) {
                    }
                } else {
                    // Filtering on release means the field already holds the new character.
                    filter();
                }
            } else if (evt.getSource() instanceof JTable) {
                // Any other key in the table sends focus back to the field so typing continues the
                // search.
                if (evt.getKeyCode() != KeyEvent.VK_UP && evt.getKeyCode() != KeyEvent.VK_DOWN && evt.getKeyCode() != KeyEvent.VK_PAGE_UP && evt.getKeyCode() != KeyEvent.VK_PAGE_DOWN) {
                    textField.requestFocus();
                }
            }
        }
    };

    MouseAdapter mouseListener = new MouseAdapter() {

        @Override
        public void mousePressed(MouseEvent evt) {
            // A double click does the same as Enter.
            if (evt.getClickCount() == 2 && table.getSelectedRow() != -1) {
                primaryKey = table.getValueAt(table.getSelectedRow(), primaryKeyIndex);
                primaryKeyList = new ArrayList<>();

                for (int i = 0; i < table.getSelectedRows().length; i++) {
                    primaryKeyList.add(table.getValueAt(table.getSelectedRows()[i], primaryKeyIndex));
                }

                setVisible(false);

            }
        }
    };

    private void filter() {
        // The sorter is built once on the model present at the first filter and reused afterwards.
        if (sorter == null) {
            sorter = new TableRowSorter<>(table.getModel());
        }

        List<String> list = new ArrayList<>();
        // Each piece between & signs is a separate search term.
        list.addAll(Arrays.asList(textField.getText().split("&")));
        List<RowFilter<Object, Object>> andFilters = new ArrayList<>();
        List<RowFilter<Object, Object>> orFilters = new ArrayList<>();

        for (String item : list) {
            for (int j = 0; j < table.getColumnModel().getColumnCount(); j++) {
                // Columns whose identifier starts with EXCLUDE are not searched.
                if (!table.getColumnModel().getColumn(j).getIdentifier().toString().startsWith("EXCLUDE")) {
                    // Pattern.quote makes the term literal, (?i) ignores case, and the match may
                    // fall anywhere in the cell, so bo matches Bolt.
                    orFilters.add(RowFilter.regexFilter("(?i)" + Pattern.quote(item), j));
                }
            }

            // A term passes if any column matches it, and a row is shown only if every term
            // passes; bolt&red needs both words somewhere in the row.
            andFilters.add(RowFilter.orFilter(orFilters));
            orFilters.clear();
        }

        sorter.setRowFilter(RowFilter.andFilter(andFilters));

        table.setRowSorter(sorter);

        // Selecting the first visible row lets Enter pick the top match directly.
        if (table.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }
    }

    public void loadData() {

        if (bCache && baseForm != null && baseForm.getResultSet() != null) {
            try {
                // first then previous puts the cursor before the first row so the cached set is
                // read from the top; an SQLException here is ignored.
                baseForm.getResultSet().first();
                baseForm.getResultSet().previous();
                table.loadResultSet(baseForm.getResultSet(), false);
            } catch (SQLException ex) {
            }
        } else {
            boolean closeConnection = false;
            // A transaction is begun only if none is active and later rolled back only if begun
            // here, leaving any caller's transaction untouched.
            if (!entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().begin();
                closeConnection = true;
            }

            Connection conn = entityManager.unwrap(java.sql.Connection.class);
            PreparedStatement stmt;

            try {
                stmt = conn.prepareStatement(query.toString());
                for (int i = 0; i < parameters.size(); i++) {
                    stmt.setObject(i + 1, parameters.get(i));
                }

                // Here the statement stays open because baseForm keeps its result set; the other
                // branch closes it after loading.
                if (bCache && baseForm != null) {
                    baseForm.setResultSet(stmt.executeQuery());
                    table.loadResultSet(baseForm.getResultSet(), false);
                } else {
                    table.loadResultSet(stmt.executeQuery());
                    stmt.close();
                }
            } catch (Exception ex) {
                // Errors are shown to the user, and loading still goes on to format and filter.
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }

            if (closeConnection) {
                entityManager.getTransaction().rollback();
            }
        }

        // format runs after loading so it sees the new columns, and filter reapplies the current
        // text to the new rows.
        format();
        filter();
    }

    /**
     * All three widths go to 0 so the column stays collapsed; getColumnIndex throws
     * IllegalArgumentException for an unknown identifier.
     */
    protected void hideColumn(String identifier) {
        table.getColumnModel().getColumn(table.getColumnModel().getColumnIndex(identifier)).setWidth(0);
        table.getColumnModel().getColumn(table.getColumnModel().getColumnIndex(identifier)).setMinWidth(0);
        table.getColumnModel().getColumn(table.getColumnModel().getColumnIndex(identifier)).setMaxWidth(0);
    }

    /**
     * Does nothing by default; subclasses set renderers and widths by column index, which must
     * follow their SELECT order.
     */
    protected void format() {
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        textField = new JTextField();
        jScrollPane1 = new JScrollPane();
        table = new ResultSetTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        textField.setName("textField"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        table.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        table.setName("table"); // NOI18N
        table.setRowHeight(20);
        jScrollPane1.setViewportView(table);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 788, Short.MAX_VALUE)
                        .addComponent(textField))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                    .addContainerGap())
        );

        pack();
    }


    private JScrollPane jScrollPane1;
    protected ResultSetTable table;
    private JTextField textField;
}
