/*
 * Monthly Sales Summary: the net amount of the approved DRs of one year, per month, for one site
 * or, with the site left empty, for all sites.
 */
package form.report;

import common.ReportLoader;

import control.ResultSetTable;

import entity.Site;

import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.text.DecimalFormat;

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

import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import panel.EntityContainer;

/**
 * Report dialog built on BaseReport, which supplies getResultSet, copyToClipboard, amountRenderer
 * and the table and entity-manager hooks. Load fills resultTable and then the total, while Print
 * hands the same year and site to ReportLoader instead of reading the table.
 */
public class Sales extends BaseReport {

    private JButton copyButton;
    private BaseLookup siteCodeField;
    /**
     * Holds the selected site; its site property is kept in step with siteCodeField by the binding
     * set up in initComponents.
     */
    private EntityContainer entityContainer;
    /**
     * Null in a GUI builder's design mode, otherwise opened on the "PU" persistence unit; it is
     * handed both to the base class and to ReportLoader when printing.
     */
    private EntityManager entityManager;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel7;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton printButton1;
    private ResultSetTable resultTable;
    /**
     * Read-only total of the loaded Amount column, shown with two decimals.
     */
    private JFormattedTextField amountField;
    private JTextField yearField;
    private BindingGroup bindingGroup;

    public Sales() {
        // initComponents must run first, because it creates resultTable and entityManager, which
        // would still be null when passed to the base class otherwise.
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
    }

    /**
     * Adds up the Amount column (index 2) of every loaded row. With no rows the field shows 0.00;
     * for rows of 1,500.00 and 250.50 it shows 1,750.50. The cast assumes each cell in that column
     * holds a Double.
     */
    private void refreshTotal() {
        double amount = 0d;
        for (int i = 0; i < resultTable.getRowCount(); i++) {
            amount += (Double) resultTable.getValueAt(i, 2);
        }
        amountField.setValue(amount);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        // Beans.isDesignTime lets the form open in a visual designer without a database
        // connection.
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
        yearField = new JTextField();
        amountField = new JFormattedTextField();
        jLabel7 = new JLabel();

        setResizable(true);

        resultTable.setAutoCreateRowSorter(true);
        // Starts with an empty model that has no columns; the real columns come from the first
        // loaded result set.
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

        siteCodeField.setFilter(" ");
        siteCodeField.setLookupType(LookupType.Site);

        // Keeps entityContainer.site and the lookup's entity in step in both directions. A null or
        // unreadable site clears the lookup instead of leaving the previous value.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${site}"), siteCodeField, BeanProperty.create("entity"), "siteCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel3.setText("Site:");

        jLabel4.setText("Year:");

        amountField.setEditable(false);
        // Groups thousands and fixes two decimals, so 1234.5 is shown as 1,234.50.
        amountField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        amountField.setHorizontalAlignment(JTextField.RIGHT);

        jLabel7.setText("Total Amount:");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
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
                        .addComponent(printButton1))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabel7)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(amountField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(yearField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(loadButton)
                    .addComponent(copyButton)
                    .addComponent(printButton1))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(amountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addContainerGap())
        );

        // Activates the binding only after it has been fully configured and added to the group.
        bindingGroup.bind();

        pack();
    }

    private void copyButtonActionPerformed(ActionEvent evt) {
        copyToClipboard();
    }

    /**
     * Returns null when no site is picked, which makes the query's site test pass for every row.
     */
    private String siteCode() {
        return siteCodeField.getEntity() == null ? null : ((Site) siteCodeField.getEntity()).getSiteCode();
    }

    /**
     * Accepts exactly four digits after trimming, so "2024" and " 2024 " pass while "24" or "20a4"
     * fail. A value that passes can therefore be parsed by Integer.valueOf. On failure it shows a
     * message and returns false.
     */
    private boolean checkYear() {
        if (!yearField.getText().trim().matches("\\d{4}")) {
            JOptionPane.showMessageDialog(this, "Year must be a number like 2024.");
            return false;
        }
        return true;
    }

    private void loadButtonActionPerformed(ActionEvent evt) {
        if (!checkYear()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Column order matters: index 2 (Amount) is the one the renderer and refreshTotal use.
        sb.append("   SELECT MONTHNAME(DeliveryDate) 'Month' ");
        sb.append("         ,COUNT(*) 'DRs' ");
        sb.append("         ,SUM(IFNULL(NetAmount, 0)) 'Amount' ");
        sb.append("     FROM withdrawalsummary ");
        // Counts only approved ('A') DRs whose delivery falls in the chosen year.
        sb.append("    WHERE TypeCode = 'DR' AND Status = 'A' AND YEAR(DeliveryDate) = ? ");
        // The site code is bound twice. When it is null, the first test is true for every row, so
        // all sites are included. For a code such as S01, only rows with SiteCode S01 pass.
        sb.append("      AND (? IS NULL OR SiteCode = ?) ");
        // Grouping by month number gives at most twelve rows, and a month without approved DRs has
        // no row at all rather than a zero row. Ordering by number puts January first instead of
        // sorting the month names alphabetically.
        sb.append(" GROUP BY MONTH(DeliveryDate) ");
        sb.append(" ORDER BY MONTH(DeliveryDate) ");
        // Parameters follow the order of the placeholders: the parsed year, then the site code for
        // the null test, then the site code again for the comparison.
        resultTable.loadResultSet(getResultSet(sb.toString(), Integer.valueOf(yearField.getText().trim()), siteCode(), siteCode()));
        // Set after loading, because the column exists only once the result set has supplied it.
        resultTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);
        // Must follow the load so the total reflects the new rows.
        refreshTotal();
    }

    private void printButton1ActionPerformed(ActionEvent evt) {
        if (checkYear()) {
            // Passes the year as trimmed text rather than the parsed number, together with the
            // same site code, which may be null.
            ReportLoader.showMonthlySalesSummary(yearField.getText().trim(), siteCode(), entityManager);
        }
    }
}
