/*
 * Paid/ Unpaid DR's: the approved DRs of a delivery-date range, optionally of one customer, with
 * their net amount, what payment rows paid (all of it once the DR's counter is paid) and the
 * balance; the status combo keeps the paid ones, the unpaid ones or all.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import control.ResultSetTable;

import entity.Customer;

import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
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
 * Window that lists approved DRs in a delivery-date range, optionally for one customer, with what
 * has been paid on each and the balance left. Load builds the SQL step by step, adding each
 * parameter in the same order as its ? placeholder. refreshTotal adds up the Balance column. Print
 * sends the table's current model to the "Receivables" report, so it prints the last loaded rows
 * without running the query again.
 */
public class Receivables extends BaseReport {

    private JButton copyButton;
    private BaseLookup customerCodeField;
    private EntityContainer entityContainer;
    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel7;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton printButton1;
    private ResultSetTable resultTable;
    /**
     * Its selected text decides which WHERE clause, if any, is added to the outer query in Load;
     * the match is on exact strings.
     */
    private JComboBox statusField;
    private JDateChooser toDateField;
    /**
     * Read-only sum of the Balance column, written only by refreshTotal.
     */
    private JFormattedTextField balanceField;
    private BindingGroup bindingGroup;

    /**
     * Both date choosers exist only after initComponents, so they are passed to setFieldProperties
     * after it.
     */
    public Receivables() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
    }

    /**
     * Sums column 6 (Balance) with no null check. Balance is Net Amount minus Paid, and both are
     * wrapped in IFNULL(..., 0) in the inner query, so every row holds a number. Example: balances
     * of 500.00, 0.00 and 120.25 give 620.25.
     */
    private void refreshTotal() {
        double balance = 0d;
        for (int i = 0; i < resultTable.getRowCount(); i++) {
            balance += (Double) resultTable.getValueAt(i, 6);
        }
        balanceField.setValue(balance);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        // Null at design time, so a GUI builder can open the form without a database; it is
        // created from "PU" each time the window is built.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        entityContainer = new EntityContainer();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        copyButton = new JButton();
        loadButton = new JButton();
        printButton1 = new JButton();
        customerCodeField = new BaseLookup();
        jLabel3 = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel4 = new JLabel();
        fromDateField = new JDateChooser();
        toDateField = new JDateChooser();
        statusField = new JComboBox<>();
        balanceField = new JFormattedTextField();
        jLabel7 = new JLabel();

        setResizable(true);

        resultTable.setAutoCreateRowSorter(true);
        // No columns until the first Load, so column renderers cannot be set any earlier.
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

        jLabel1.setText("Date From:");

        // Both choosers use the base report's dateFormat for display.
        fromDateField.setDateFormatString(dateFormat);

        jLabel2.setText("To:");

        toDateField.setDateFormatString(dateFormat);

        jLabel4.setText("Status:");

        // "All" is matched by neither branch in Load, so it adds no status filter.
        statusField.setModel(new DefaultComboBoxModel<>(new String[] { "All", "Paid", "Unpaid" }));

        customerCodeField.setFilter(" ");
        customerCodeField.setLookupType(LookupType.Customer);

        // Read-write link between the container's customer and the lookup; null or unreadable
        // source values become null.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer}"), customerCodeField, BeanProperty.create("entity"), "customerCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel3.setText("Customer:");

        balanceField.setEditable(false);
        balanceField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        balanceField.setHorizontalAlignment(JTextField.RIGHT);

        jLabel7.setText("Total Balance:");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The customer lookup and status combo share the first row, the date range the second,
        // then the buttons, a growing table, and the total on the trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(customerCodeField, GroupLayout.PREFERRED_SIZE, 332, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel4)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(statusField, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel2)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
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
                        .addComponent(balanceField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(customerCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(loadButton)
                    .addComponent(copyButton)
                    .addComponent(printButton1))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(balanceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addContainerGap())
        );

        // Called once, after the binding has been added to the group.
        bindingGroup.bind();

        pack();
    }

    private void copyButtonActionPerformed(ActionEvent evt) {
        copyToClipboard();
    }

    private void loadButtonActionPerformed(ActionEvent evt) {
        // Both dates are required because both fill the BETWEEN placeholders; the customer is
        // optional.
        if (fromDateField.getDate() == null || toDateField.getDate() == null) {
            JOptionPane.showMessageDialog(this, "Please enter the date range.");
            return;
        }
        // Collects bind values in the exact order their ? placeholders are appended: from-date,
        // to-date, and then the customer code if one is chosen.
        List<Object> parameters = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // The outer query wraps the inner one so that its aliases (Net Amount, Paid) can be used
        // in Balance and in the status WHERE, since a WHERE cannot refer to select aliases defined
        // at its own level.
        sb.append("   SELECT `Date`, `System No.`, `DR No.`, `Customer`, `Net Amount`, `Paid`, `Net Amount` - `Paid` AS `Balance` ");
        sb.append("     FROM ( ");
        sb.append("   SELECT withdrawalsummary.DeliveryDate 'Date' ");
        sb.append("         ,withdrawalsummary.WithdrawalNo 'System No.' ");
        sb.append("         ,withdrawalsummary.DocumentNo 'DR No.' ");
        sb.append("         ,customer.CustomerName 'Customer' ");
        sb.append("         ,IFNULL(withdrawalsummary.NetAmount, 0) 'Net Amount' ");
        // A DR tied to a counter counts as fully paid (Paid equals its own NetAmount) once that
        // counter's amount, less discount, less all payments against the counter, is at most 0.01.
        // Otherwise the inner select finds no row, returns NULL, and Paid falls back to the
        // payments linked directly to the DR, or 0. Example: counter 5000, discount 100, payments
        // 4900 leaves 0, so a 1200 DR shows Paid 1200. With payments of 4000 it leaves 900, and
        // Paid becomes the DR's own payment sum.
        sb.append("         ,IFNULL((SELECT withdrawalsummary.NetAmount FROM counter WHERE counter.CounterNo = withdrawalsummary.CounterNo ");
        sb.append("                   AND counter.Amount - IFNULL(counter.Discount, 0) - IFNULL((SELECT SUM(PaidAmount) FROM payment WHERE payment.CounterNo = counter.CounterNo), 0) <= 0.01), ");
        sb.append("          IFNULL((SELECT SUM(PaidAmount) FROM payment WHERE payment.WithdrawalNo = withdrawalsummary.WithdrawalNo), 0)) 'Paid' ");
        sb.append("     FROM withdrawalsummary ");
        // LEFT JOIN keeps a DR even when no customer row matches; its Customer column is then
        // null.
        sb.append("     LEFT JOIN customer ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        sb.append("    WHERE withdrawalsummary.TypeCode = 'DR' AND withdrawalsummary.Status = 'A' ");
        // DATE() drops the time of day, so a DR delivered at any hour on the to-date is included;
        // BETWEEN includes both ends.
        sb.append("      AND DATE(withdrawalsummary.DeliveryDate) BETWEEN ? AND ? ");
        parameters.add(sqlDateFormat.format(fromDateField.getDate()));
        parameters.add(sqlDateFormat.format(toDateField.getDate()));
        // Appended inside the derived table, before it is closed, so the placeholder order still
        // matches the parameter list.
        if (customerCodeField.getEntity() != null) {
            sb.append("  AND withdrawalsummary.CustomerCode = ? ");
            parameters.add(((Customer) customerCodeField.getEntity()).getCustomerCode());
        }
        // The derived table has to be named for the outer SELECT to read from it.
        sb.append(" ) AS a ");
        // Uses a 0.01 tolerance for rounding. For example, a net of 1000.00 with 999.995 paid
        // leaves 0.005 and counts as Paid, and an overpaid DR with a negative balance also falls
        // under Paid.
        if (statusField.getSelectedItem().equals("Paid")) {
            sb.append("  WHERE `Net Amount` - `Paid` <= 0.01 ");
        } else if (statusField.getSelectedItem().equals("Unpaid")) {
            sb.append("  WHERE `Net Amount` - `Paid` > 0.01 ");
        }
        sb.append(" ORDER BY `Date`, `System No.` ");
        // Converted to an array so the values go in as the query's bind values, in list order.
        resultTable.loadResultSet(getResultSet(sb.toString(), parameters.toArray()));
        resultTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
        // Columns 4 to 6 are Net Amount, Paid and Balance in the outer select order.
        for (int i = 4; i < 7; i++) {
            resultTable.getColumnModel().getColumn(i).setCellRenderer(amountRenderer);
        }
        refreshTotal();
    }

    private void printButton1ActionPerformed(ActionEvent evt) {
        try {
            // Prints from the model the table holds now, so an empty or never-loaded table prints
            // as it is; a report failure is shown to the user instead of being thrown.
            ReportLoader.loadReport("Receivables", resultTable.getFilteredModel());
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }
}
