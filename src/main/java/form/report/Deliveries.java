/*
 * Deliveries: the delivery receipts ('DR') of a date range, in the columns of SO Monitoring, whose
 * "Deliveries" template prints them.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import control.ResultSetTable;

import entity.Customer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.table.DefaultTableModel;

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
 * Report form that lists delivery receipts with their linked order date, estimate, lateness and
 * reason. The rows can be copied or printed.
 */
public class Deliveries extends BaseReport {

    private JButton copyButton;
    /**
     * This is an optional customer lookup. Leaving it empty lists receipts for every customer.
     */
    private BaseLookup customerCodeField;
    private EntityContainer entityContainer;
    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton printButton1;
    private ResultSetTable resultTable;
    private JDateChooser toDateField;
    private BindingGroup bindingGroup;

    /**
     * The date choosers and table are created in initComponents, so it must run before they are
     * handed to the base class.
     */
    public Deliveries() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
    }

    /**
     * Returns null when the lookup holds no customer. The load handler then skips the customer
     * condition and its parameter.
     */
    private String customerCode() {
        return customerCodeField.getEntity() == null ? null : ((Customer) customerCodeField.getEntity()).getCustomerCode();
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // Outside design time each instance opens a fresh entity manager from the "PU" unit. In a
        // GUI builder the field stays null.
        entityManager = (Beans.isDesignTime()) ? null : Persistence.createEntityManagerFactory("PU").createEntityManager(); // NOI18N
        entityContainer = new EntityContainer();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        copyButton = new JButton();
        loadButton = new JButton();
        printButton1 = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        fromDateField = new JDateChooser();
        toDateField = new JDateChooser();
        customerCodeField = new BaseLookup();

        setResizable(true);

        resultTable.setAutoCreateRowSorter(true);
        // The table starts with an empty model that has no columns, so nothing is shown until Load
        // runs the query.
        resultTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}));
        jScrollPane1.setViewportView(resultTable);

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.addActionListener(this::loadButtonActionPerformed);

        copyButton.setMnemonic('C');
        copyButton.setText("Copy");
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyToClipboard();
            }
        });

        printButton1.setMnemonic('P');
        printButton1.setText("Print");
        printButton1.addActionListener(this::printButton1ActionPerformed);

        jLabel1.setText("Date From:");
        jLabel2.setText("To:");
        jLabel3.setText("Customer:");

        customerCodeField.setFilter(" ");
        customerCodeField.setLookupType(LookupType.Customer);

        // Keeps the container's customer and the lookup's entity in step both ways. A null or
        // unreadable source clears the lookup.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer}"), customerCodeField, BeanProperty.create("entity"), "customerCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // In the top row the customer lookup takes the spare width, from 300 up, while both date
        // choosers stay fixed at 130.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(customerCodeField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                        .addGap(30, 30, 30)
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
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.CENTER)
                    .addComponent(jLabel3)
                    .addComponent(customerCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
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
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addContainerGap())
        );

        bindingGroup.bind();

        pack();
    }

    /**
     * Checks that both dates are set, builds the SQL and its parameter list together, runs it and
     * sets date renderers on the result columns. Without both dates it shows a message and leaves
     * the table unchanged.
     */
    private void loadButtonActionPerformed(ActionEvent evt) {
        if (fromDateField.getDate() == null || toDateField.getDate() == null) {
            JOptionPane.showMessageDialog(this, "Please enter the date range.");
            return;
        }
        // The parameters are added in the same order as the ? markers: from date, to date, then
        // the customer code if one is picked.
        List<Object> parameters = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Order Date is the earliest DocumentDate among the so rows reached through this receipt's
        // lines. When no linked row exists, it is null.
        sb.append("   SELECT DATE(MIN(so.DocumentDate)) 'Order Date' ");
        sb.append("         ,withdrawalsummary.DocumentDate 'Document Date' ");
        sb.append("         ,withdrawalsummary.WithdrawalNo 'System No.' ");
        sb.append("         ,withdrawalsummary.EstimateDeliveryDate 'Est Delivery Date' ");
        sb.append("         ,withdrawalsummary.DocumentNo 'Last DR No.' ");
        sb.append("         ,DATE(withdrawalsummary.DeliveryDate) 'Last DR Date' ");
        // On-time is 'YES' when no estimate is set or the delivery day is on or before the
        // estimate. A delivery one day after the estimate gives 'NO', and Days Delayed is 1.
        sb.append("         ,CASE WHEN withdrawalsummary.EstimateDeliveryDate IS NULL OR DATE(withdrawalsummary.DeliveryDate) <= withdrawalsummary.EstimateDeliveryDate THEN 'YES' ELSE 'NO' END 'On-time' ");
        // The delivery day minus the estimate, with a floor of zero. An early delivery gives 0,
        // and a null estimate also gives 0 through IFNULL.
        sb.append("         ,GREATEST(IFNULL(DATEDIFF(DATE(withdrawalsummary.DeliveryDate), withdrawalsummary.EstimateDeliveryDate), 0), 0) 'Days Delayed' ");
        sb.append("         ,withdrawalsummary.Reason 'Reason' ");
        sb.append("     FROM withdrawalsummary ");
        // Follows each receipt line to the line named by its TempID (sol), then that line to its
        // summary row (so). All three joins are LEFT JOINs, so a receipt with no lines or no
        // linked line still appears.
        sb.append("     LEFT JOIN withdrawal ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        sb.append("     LEFT JOIN withdrawal sol ON sol.WithdrawalID = withdrawal.TempID ");
        sb.append("     LEFT JOIN withdrawalsummary so ON so.WithdrawalNo = sol.WithdrawalNo ");
        // Only type 'DR' rows pass, and status 'C' is excluded. A NULL Status also fails the <>
        // comparison, so such rows are dropped too.
        sb.append("    WHERE withdrawalsummary.TypeCode = 'DR' AND withdrawalsummary.Status <> 'C' ");
        // DATE() strips the time from DeliveryDate, so both end days of the range are included in
        // full.
        sb.append("      AND DATE(withdrawalsummary.DeliveryDate) BETWEEN ? AND ? ");
        parameters.add(sqlDateFormat.format(fromDateField.getDate()));
        parameters.add(sqlDateFormat.format(toDateField.getDate()));
        if (customerCode() != null) {
            sb.append("  AND withdrawalsummary.CustomerCode = ? ");
            parameters.add(customerCode());
        }
        // A receipt with several lines yields one joined row per line. Grouping by WithdrawalNo
        // folds those rows back into one per receipt, and MIN picks the earliest linked order date
        // among them.
        sb.append(" GROUP BY withdrawalsummary.WithdrawalNo ");
        sb.append(" ORDER BY withdrawalsummary.DeliveryDate, withdrawalsummary.WithdrawalNo ");

        resultTable.loadResultSet(getResultSet(sb.toString(), parameters.toArray()));
        // Indices 0, 1, 3 and 5 are Order Date, Document Date, Est Delivery Date and Last DR Date
        // in SELECT order. They must move if the select list changes.
        resultTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(5).setCellRenderer(dateRenderer);
    }

    /**
     * Sends the table's filtered rows to ReportLoader.loadReportAsPDF with the "Deliveries"
     * template. A JasperReports failure is reported in a message dialog.
     */
    private void printButton1ActionPerformed(ActionEvent evt) {
        try {
            ReportLoader.loadReportAsPDF("Deliveries", resultTable.getFilteredModel());
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }
}
