/*
 * Regular Profit Report: per item, the sales of the approved DRs of a date range (or, with no range,
 * of a year), less the items' cost, optionally for one customer and one site.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import control.ResultSetTable;

import entity.Customer;
import entity.Site;

import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;
import lookup.BaseLookup.LookupType;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import panel.EntityContainer;

/**
 * Shows a per-item profit table in a Swing window and launches the printed profit reports. Load
 * requires either both dates or a four-digit year. It builds a parameterized SQL query from
 * whichever of the two is present, plus the optional customer and site lookups, loads the rows
 * into resultTable and then totals the Profit column into profitField. Print needs the date range
 * and Print Summary needs the year, and both pass the same optional customer and site codes to
 * ReportLoader. Two read-write bindings keep the lookups in step with entityContainer; they are
 * bound once, at the end of initComponents.
 */
public class Gasoline extends BaseReport {

    public enum FormFunction {
        Regular
    }

    private FormFunction formFunction;

    private JButton copyButton;
    private BaseLookup customerCodeField;
    private BaseLookup siteCodeField;
    /**
     * Binding source whose customer and site properties mirror the two lookups; it is created in
     * initComponents and not replaced afterwards.
     */
    private EntityContainer entityContainer;
    /**
     * Null when the form is built at design time, otherwise a manager from a new factory for the
     * PU unit; it is handed to BaseReport and to both ReportLoader calls.
     */
    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton printButton1;
    /**
     * Column order comes from the SELECT in loadButtonActionPerformed: 0 Item Code, 1 Item, 2
     * Quantity, 3 Sales, 4 Cost, 5 Profit; refreshTotal and the renderer loop rely on these
     * indexes.
     */
    private ResultSetTable resultTable;
    private JButton summaryButton;
    private JDateChooser toDateField;
    private JFormattedTextField profitField;
    private JTextField yearField;
    private BindingGroup bindingGroup;

    /**
     * initComponents must run first, because the table, entity manager and date choosers handed to
     * BaseReport are only created there and are null before it.
     */
    public Gasoline(FormFunction formFunction) {
        this.formFunction = formFunction;
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
    }

    /**
     * Adds up column 5 (Profit) over every row the table shows, so an empty result gives 0.
     * Sorting does not change the sum because every row is added; for example, rows with 200.00
     * and -50.00 give 150.00.
     */
    private void refreshTotal() {
        double profit = 0d;
        for (int i = 0; i < resultTable.getRowCount(); i++) {
            profit += (Double) resultTable.getValueAt(i, 5);
        }
        profitField.setValue(profit);
    }

    /**
     * Creates every component before configuring any of them, wires the buttons, binds the lookups
     * to entityContainer and lays out three control rows above the table, with the total below it.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();

        // Each window opens its own factory here, so the entity manager is per form rather than
        // shared between reports.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        entityContainer = new EntityContainer();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        copyButton = new JButton();
        loadButton = new JButton();
        printButton1 = new JButton();
        siteCodeField = new BaseLookup();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel5 = new JLabel();
        fromDateField = new JDateChooser();
        toDateField = new JDateChooser();
        customerCodeField = new BaseLookup();
        summaryButton = new JButton();
        yearField = new JTextField();
        profitField = new JFormattedTextField();
        jLabel7 = new JLabel();

        setResizable(true);

        resultTable.setAutoCreateRowSorter(true);
        // Starts with an empty model with no columns, so column indexes exist only after the first
        // Load.
        resultTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}));
        jScrollPane1.setViewportView(resultTable);

        copyButton.setMnemonic('C');
        copyButton.setText("Copy");
        copyButton.addActionListener(this::copyButtonActionPerformed);

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.addActionListener(this::loadButtonActionPerformed);

        printButton1.setMnemonic('P');
        printButton1.setText("Print");
        printButton1.addActionListener(this::printButton1ActionPerformed);

        summaryButton.setText("Print Summary");
        summaryButton.addActionListener(this::summaryButtonActionPerformed);

        jLabel1.setText("Date From:");

        fromDateField.setDateFormatString(dateFormat);

        jLabel2.setText("To:");

        toDateField.setDateFormatString(dateFormat);

        jLabel5.setText("Customer:");

        customerCodeField.setFilter(" ");
        customerCodeField.setLookupType(LookupType.Customer);

        // Read-write: picking a customer in the lookup sets entityContainer.customer, and a change
        // to the container updates the lookup; a null or unreadable source shows as no selection.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer}"), customerCodeField, BeanProperty.create("entity"), "customerCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        siteCodeField.setFilter(" ");
        siteCodeField.setLookupType(LookupType.Site);

        // Same pattern for the site lookup and entityContainer.site.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${site}"), siteCodeField, BeanProperty.create("entity"), "siteCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel3.setText("Site:");

        jLabel4.setText("Year:");

        profitField.setEditable(false);
        // Shows the total with grouping and two decimals, e.g. 1234.5 appears as 1,234.50; the
        // field is read-only because only refreshTotal sets it.
        profitField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        profitField.setHorizontalAlignment(JTextField.RIGHT);

        jLabel7.setText("Total Profit:");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel2)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel5)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(customerCodeField, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(yearField, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel3)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(loadButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(copyButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(printButton1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(summaryButton))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabel7)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(profitField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(customerCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(yearField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(loadButton)
                    .addComponent(copyButton)
                    .addComponent(printButton1)
                    .addComponent(summaryButton))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(profitField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addContainerGap())
        );

        // The bindings take effect only here, after both have been added to the group; pack then
        // sizes the window to the layout's preferred sizes.
        bindingGroup.bind();

        pack();
    }

    private void copyButtonActionPerformed(ActionEvent evt) {
        copyToClipboard();
    }

    /**
     * Null when no customer is picked, which leaves out the customer condition in Load and passes
     * null to the report calls.
     */
    private String customerCode() {
        return customerCodeField.getEntity() == null ? null : ((Customer) customerCodeField.getEntity()).getCustomerCode();
    }

    /**
     * Null when no site is picked, with the same effect as customerCode on the query and on the
     * reports.
     */
    private String siteCode() {
        return siteCodeField.getEntity() == null ? null : ((Site) siteCodeField.getEntity()).getSiteCode();
    }

    /**
     * True only for exactly four ASCII digits after trimming; "123", "12345" and "20x4" all fail,
     * so parsing the trimmed text as an integer cannot throw once this passes.
     */
    private boolean hasYear() {
        return yearField.getText().trim().matches("\\d{4}");
    }

    /**
     * Both choosers must hold a date; with only one set, the range counts as missing and Load
     * falls back to the year.
     */
    private boolean hasDates() {
        return fromDateField.getDate() != null && toDateField.getDate() != null;
    }

    /**
     * A full date range takes precedence, so a valid year is ignored whenever both dates are set.
     * Each condition is appended together with its value, which keeps the parameters list in the
     * same order as the ? placeholders; e.g. a date range plus a customer gives [from, to,
     * customerCode].
     */
    private void loadButtonActionPerformed(ActionEvent evt) {
        if (!hasDates() && !hasYear()) {
            JOptionPane.showMessageDialog(this, "Please enter a date range or a year.");
            return;
        }
        List<Object> parameters = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT item.ItemCode 'Item Code' ");
        sb.append("         ,item.ItemDesc 'Item' ");
        sb.append("         ,SUM(withdrawal.ReleasedQuantity) 'Quantity' ");
        // For each withdrawal line, cost is ReleasedQuantity times item.Cost and profit is Amount
        // minus that cost, with a null Amount or Cost counted as 0; e.g. 10 released at cost 30
        // with Amount 500 gives Cost 300 and Profit 200, and these values are summed per item.
        sb.append("         ,SUM(IFNULL(withdrawal.Amount, 0)) 'Sales' ");
        sb.append("         ,SUM(withdrawal.ReleasedQuantity * IFNULL(item.Cost, 0)) 'Cost' ");
        sb.append("         ,SUM(IFNULL(withdrawal.Amount, 0) - withdrawal.ReleasedQuantity * IFNULL(item.Cost, 0)) 'Profit' ");
        sb.append("     FROM withdrawal ");
        sb.append("     JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        sb.append("     JOIN item ON item.ItemCode = withdrawal.ItemCode ");
        // Only withdrawals whose summary has TypeCode DR and Status A are counted.
        sb.append("    WHERE withdrawalsummary.TypeCode = 'DR' AND withdrawalsummary.Status = 'A' ");
        if (hasDates()) {
            // DATE() drops the time part, so both ends of the range count as whole days; the two
            // bounds are passed as text formatted by sqlDateFormat.
            sb.append("  AND DATE(withdrawalsummary.DeliveryDate) BETWEEN ? AND ? ");
            parameters.add(sqlDateFormat.format(fromDateField.getDate()));
            parameters.add(sqlDateFormat.format(toDateField.getDate()));
        } else {
            sb.append("  AND YEAR(withdrawalsummary.DeliveryDate) = ? ");
            // Reaching this branch means hasDates failed, so the guard at the top guarantees
            // hasYear held and the trimmed text is four digits.
            parameters.add(Integer.valueOf(yearField.getText().trim()));
        }
        if (customerCode() != null) {
            sb.append("  AND withdrawalsummary.CustomerCode = ? ");
            parameters.add(customerCode());
        }
        if (siteCode() != null) {
            sb.append("  AND withdrawalsummary.SiteCode = ? ");
            parameters.add(siteCode());
        }
        // One row per item code; the rows are then ordered by description rather than by code.
        sb.append(" GROUP BY item.ItemCode ");
        sb.append(" ORDER BY item.ItemDesc ");
        resultTable.loadResultSet(getResultSet(sb.toString(), parameters.toArray()));
        // Renderers are applied after each load, since the columns only exist once a result is
        // loaded; column 2 gets the quantity renderer and columns 3 to 5 (Sales, Cost, Profit) get
        // the amount renderer.
        resultTable.getColumnModel().getColumn(2).setCellRenderer(quantityRenderer);
        for (int i = 3; i < 6; i++) {
            resultTable.getColumnModel().getColumn(i).setCellRenderer(amountRenderer);
        }
        // The total is refreshed only by Load; Copy, Print and Print Summary leave it as it is.
        refreshTotal();
    }

    /**
     * The report takes only the date range, so the year is ignored here even if Load used it; a
     * JRException from the report is shown as a message instead of propagating.
     */
    private void printButton1ActionPerformed(ActionEvent evt) {
        if (!hasDates()) {
            JOptionPane.showMessageDialog(this, "Please enter the date range.");
            return;
        }
        try {
            ReportLoader.showProfitReport(fromDateField.getDate(), toDateField.getDate(), customerCode(), siteCode(), entityManager);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    /**
     * Uses only the year and ignores any date range, the reverse of Print.
     */
    private void summaryButtonActionPerformed(ActionEvent evt) {
        if (!hasYear()) {
            JOptionPane.showMessageDialog(this, "Year must be a number like 2024.");
            return;
        }
        ReportLoader.showProfitSummaryReport(Integer.parseInt(yearField.getText().trim()), customerCode(), siteCode(), entityManager);
    }
}
