/*
 * Agent Report: the deliveries (DR) of an agent's customers in a date range, printed in detail or
 * per customer.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import control.ResultSetTable;

import entity.Salesman;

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
 * Report dialog on BaseReport. Load needs an agent and both dates, lists one row per DR and fills
 * totalField with the sum of the Amount column; the two print buttons pass the chosen agent and
 * dates to two different ReportLoader reports.
 */
public class SalesmanReport extends BaseReport {

    private JButton copyButton;
    /**
     * Holds the selected agent; its salesman property is bound both ways to salesmanCodeField.
     */
    private EntityContainer entityContainer;
    /**
     * Null in design mode, otherwise opened on the "PU" persistence unit and shared with the base
     * class and ReportLoader.
     */
    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton printButton1;
    private JButton printButton2;
    private ResultSetTable resultTable;
    private BaseLookup salesmanCodeField;
    private JDateChooser toDateField;
    /**
     * Receives the sum of the Amount column after each load, shown with two decimals.
     */
    private JFormattedTextField totalField;
    private BindingGroup bindingGroup;

    public SalesmanReport() {
        // initComponents must run first, because it creates the table, the entity manager and the
        // date choosers passed on here.
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        entityContainer = new EntityContainer();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        loadButton = new JButton();
        copyButton = new JButton();
        printButton1 = new JButton();
        printButton2 = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        fromDateField = new JDateChooser();
        toDateField = new JDateChooser();
        salesmanCodeField = new BaseLookup();
        totalField = new JFormattedTextField();

        resultTable.setAutoCreateRowSorter(true);
        resultTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}));
        jScrollPane1.setViewportView(resultTable);

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.addActionListener(this::loadButtonActionPerformed);

        copyButton.setMnemonic('C');
        copyButton.setText("Copy");
        copyButton.addActionListener(evt -> copyToClipboard());

        printButton1.setMnemonic('P');
        printButton1.setText("Print");
        printButton1.addActionListener(this::printButton1ActionPerformed);

        printButton2.setText("Print Summary");
        printButton2.addActionListener(this::printButton2ActionPerformed);

        jLabel1.setText("Date From:");
        jLabel2.setText("To:");
        jLabel3.setText("Agent:");
        jLabel5.setText("Total Amount:");

        // dateFormat, which is inherited, sets only how the choosers display dates; queries use
        // sqlDateFormat instead.
        fromDateField.setDateFormatString(dateFormat);
        toDateField.setDateFormatString(dateFormat);

        salesmanCodeField.setLookupType(LookupType.Salesman);
        // Keeps entityContainer.salesman and the lookup's entity in step. A null or unreadable
        // source clears the lookup.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${salesman}"), salesmanCodeField, BeanProperty.create("entity"), "salesmanCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // Groups thousands and fixes two decimals, so 2000 is shown as 2,000.00.
        totalField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        totalField.setHorizontalAlignment(JTextField.RIGHT);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Automatic gaps stand in for the explicit preferred gaps used elsewhere. Only the
        // 18-pixel gap and the UNRELATED gap below override them.
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addComponent(salesmanCodeField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)

                        .addGap(18, 18, 18)
                        .addComponent(jLabel1)
                        .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel2)
                        .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(loadButton)
                        .addComponent(copyButton)
                        .addComponent(printButton1)
                        .addComponent(printButton2))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabel5)
                        .addComponent(totalField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.CENTER)
                    .addComponent(jLabel3)
                    .addComponent(salesmanCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(loadButton)
                    .addComponent(copyButton)
                    .addComponent(printButton1)
                    .addComponent(printButton2))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(totalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        // Activates the binding once it has been added to the group.
        bindingGroup.bind();

        pack();
    }

    private void loadButtonActionPerformed(ActionEvent evt) {
        // Unlike the other optional lookups, the agent is required here. In SQL, SalesManCode =
        // NULL matches no row, so an empty agent would load nothing.
        if (salesmanCodeField.getEntity() == null) {
            JOptionPane.showMessageDialog(this, "Please select an agent.");
            return;
        }
        if (fromDateField.getDate() == null || toDateField.getDate() == null) {
            JOptionPane.showMessageDialog(this, "Dates cannot be empty.");
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Column order fixes the indices used below: 0 is Date and 4 is Amount.
        sb.append("   SELECT DeliveryDate 'Date' ");
        sb.append("         ,withdrawalsummary.WithdrawalNo 'DR No.' ");
        sb.append("         ,DocumentNo 'Document No.' ");
        sb.append("         ,CustomerName 'Customer' ");
        // Adds up Amount over all lines of one DR, because of the GROUP BY on WithdrawalNo below.
        sb.append("         ,SUM(Amount) 'Amount' ");
        sb.append("     FROM withdrawalsummary ");
        sb.append("     JOIN withdrawal ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        // An inner join, so a DR is listed only when its customer exists and has the chosen
        // agent's SalesManCode.
        sb.append("     JOIN customer ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        // Excludes cancelled ('C') summaries and keeps only delivery receipts.
        sb.append("    WHERE withdrawalsummary.Status <> 'C' AND TypeCode = 'DR' AND customer.SalesManCode = ? ");
        // DATE() drops the time, so both end days are included in full.
        sb.append("      AND DATE(DeliveryDate) >= ? AND DATE(DeliveryDate) <= ? ");
        // One row per DR number, so a DR with three lines of 100.00 each shows a single Amount of
        // 300.00.
        sb.append(" GROUP BY withdrawalsummary.WithdrawalNo ");
        sb.append(" ORDER BY DeliveryDate, withdrawalsummary.WithdrawalNo ");

        // Parameters follow the order of the placeholders: agent code, from-date, to-date.
        resultTable.loadResultSet(getResultSet(sb.toString(), ((Salesman) salesmanCodeField.getEntity()).getSalesManCode(),
                sqlDateFormat.format(fromDateField.getDate()), sqlDateFormat.format(toDateField.getDate())));
        // Set after loading, once columns 0 and 4 exist.
        resultTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        // Adds up column 4 of every loaded row. For DRs of 1,200.00 and 800.00 the field shows
        // 2,000.00; with no rows it shows 0.00. The cast assumes each cell there holds a Double.
        double total = 0;
        for (int i = 0; i < resultTable.getRowCount(); i++) {
            total += (Double) resultTable.getValueAt(i, 4);
        }
        totalField.setValue(total);
    }

    private void printButton1ActionPerformed(ActionEvent evt) {
        // Passes the chooser dates as Date objects and the agent code, which may be null, to the
        // detailed report.
        ReportLoader.showSalesmanReport(salesmanCode(), fromDateField.getDate(), toDateField.getDate(), entityManager);
    }

    private void printButton2ActionPerformed(ActionEvent evt) {
        // Same inputs as Print, sent to the per-customer summary report.
        ReportLoader.showSalesmansummaryReport(salesmanCode(), fromDateField.getDate(), toDateField.getDate(), entityManager);
    }

    /**
     * Returns null when no agent is selected, otherwise the selected Salesman's code.
     */
    private String salesmanCode() {
        return salesmanCodeField.getEntity() == null ? null : ((Salesman) salesmanCodeField.getEntity()).getSalesManCode();
    }
}
