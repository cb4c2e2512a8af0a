/*
 * Shows a report window that lists sales invoices (withdrawal summaries of type 'SI' whose status
 * is not 'C') with their estimated delivery date and latest linked delivery receipt ('DR'), and
 * marks each one as on-time or not. Pressing Load builds one SQL string from the customer,
 * delivery-date range, search text and status choices, runs it through the inherited getResultSet,
 * and fills the table. It then reattaches date renderers and recomputes the delay figure under the
 * table. Copy and Print work on whatever the table holds, so they have rows only after a Load. The
 * customer lookup is kept in step with an entity container through a bean binding set up while the
 * form is built.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import control.ResultSetTable;

import entity.Customer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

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
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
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
 * Relies on inherited members for getResultSet, copyToClipboard, setFieldProperties, dateFormat
 * and dateRenderer, and hands its table and entity manager to the base through setBaseTable and
 * setBaseEntityManager.
 */
public class SalesOrderMonitoring extends BaseReport {

    private JLabel averageLabel;
    /**
     * Holds the figure computed by refreshTotal; it and its label stay visible only for the ADMIN
     * group.
     */
    private JFormattedTextField averageField;
    private JButton copyButton;
    /**
     * When this lookup holds an entity, its customer code narrows the query; when it is empty,
     * every customer is included.
     */
    private BaseLookup customerCodeField;
    private EntityContainer entityContainer;
    /**
     * Opened from persistence unit "PU" at run time and left null at design time.
     */
    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel8;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton printButton1;
    /**
     * Column indices used later for renderers (0, 1, 3, 5) and for the delay sum (7) follow the
     * order of the outer SELECT list.
     */
    private ResultSetTable resultTable;
    private JTextField searchField;
    /**
     * Its item texts are compared literally in the load handler, so renaming an entry means
     * changing that comparison too.
     */
    private JComboBox statusField;
    private JDateChooser toDateField;
    private BindingGroup bindingGroup;

    public SalesOrderMonitoring() {
        // Must run first, because the next two calls pass fields that initComponents creates and
        // that are still null before it.
        this.initComponents();
        this.setBaseTable(resultTable);
        this.setBaseEntityManager(entityManager);
        this.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                entityManager.getEntityManagerFactory().close();
            }
        });

        Calendar date = Calendar.getInstance();
        date.setTime(new Date());
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        date.add(Calendar.DAY_OF_MONTH, -1);
        date.set(Calendar.DAY_OF_MONTH, 1);
        // Both date choosers receive the base report's field settings only after initComponents
        // has created them.
        this.setFieldProperties(fromDateField);
        this.setFieldProperties(toDateField);

        // Only an exact, case-sensitive group code of "ADMIN" keeps the delay average visible. The
        // getter chain needs a logged-in user with a group, or it throws NullPointerException.
        if (!LoginInfo.getUser().getGroupCode().getGroupCode().equals("ADMIN")) {
            averageLabel.setVisible(false);
            averageField.setVisible(false);
        }
    }

    /**
     * Sums column 7 (Days Delayed) over the table's rows and shows the sum divided by the row
     * count, or 0 when the table is empty. Null cells, which occur when an invoice has no DR, add
     * nothing but still count in the divisor, so rows holding 4, null and 2 give 6 / 3 = 2.
     * Non-null cells are cast to int, so the column must deliver Integer values.
     */
    private void refreshTotal() {
        double average = 0d;
        if (resultTable.getRowCount() > 0) {
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                Object value = resultTable.getValueAt(i, 7);
                if (value != null) {
                    average += (int) value;
                }

            }
        }
        averageField.setValue(average);
        averageField.setValue(resultTable.getRowCount() > 0 ? average / resultTable.getRowCount() : average);
    }

    // Escapes a value for use inside a single-quoted SQL literal
    private static String escapeSql(String value) {
        // Backslashes are doubled as well as quotes, since MySQL-style literals treat a backslash
        // as an escape character. For example, O'Brien becomes O''Brien and a\b becomes a\\b. A
        // null value throws NullPointerException.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    //<editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Every binding below is added to this group, and none is active until bind() runs at the
        // end of this method.
        bindingGroup = new BindingGroup();

        // Each window built at run time creates a new factory for "PU" and takes one entity
        // manager from it; the factory is closed when the window is closed.
        entityManager = (Beans.isDesignTime()) ? null : Persistence.createEntityManagerFactory("PU").createEntityManager(); // NOI18N
        entityContainer = new EntityContainer();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        copyButton = new JButton();
        loadButton = new JButton();
        jLabel1 = new JLabel();
        fromDateField = new JDateChooser();
        toDateField = new JDateChooser();
        statusField = new JComboBox<>();
        jLabel4 = new JLabel();
        customerCodeField = new BaseLookup();
        jLabel3 = new JLabel();
        jLabel2 = new JLabel();
        averageField = new JFormattedTextField();
        averageLabel = new JLabel();
        printButton1 = new JButton();
        searchField = new JTextField();
        jLabel8 = new JLabel();

        setResizable(true);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Lets header clicks reorder rows; refreshTotal adds up every row, so the order does not
        // change its result.
        resultTable.setAutoCreateRowSorter(true);
        // Starts with no columns and no rows until the first Load.
        resultTable.setModel(new DefaultTableModel(
            new Object [][] {},
            new String [] {

            }
        ));
        resultTable.setName("resultTable"); // NOI18N
        jScrollPane1.setViewportView(resultTable);

        copyButton.setMnemonic('C');
        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.setName("loadButton"); // NOI18N
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        jLabel1.setText("Date From:");
        jLabel1.setName("jLabel1"); // NOI18N

        // The display pattern is independent of the yyyy-MM-dd pattern used when the query is
        // built.
        fromDateField.setDateFormatString(dateFormat);
        fromDateField.setName("fromDateField"); // NOI18N

        toDateField.setDateFormatString(dateFormat);
        toDateField.setName("toDateField"); // NOI18N

        statusField.setModel(new DefaultComboBoxModel<>(new String[] { "All", "On-time", "Delayed" }));
        statusField.setName("statusField"); // NOI18N

        jLabel4.setText("Status:");
        jLabel4.setName("jLabel4"); // NOI18N

        customerCodeField.setFilter(" ");
        customerCodeField.setLookupType(LookupType.Customer);
        customerCodeField.setName("customerCodeField"); // NOI18N

        // READ_WRITE keeps both sides in step: picking a customer writes entityContainer's
        // customer, and changing that property updates the lookup.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer}"), customerCodeField, BeanProperty.create("entity"), "customerCodeFieldEntity");
        // A null or unreadable customer leaves the lookup empty, which the load handler treats as
        // no customer filter.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel3.setText("Customer:");
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel2.setText("To:");
        jLabel2.setName("jLabel2"); // NOI18N

        // The average is a number of days, shown with at most two decimals, so 2.5 appears as 2.5.
        averageField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.##"))));
        averageField.setHorizontalAlignment(JTextField.RIGHT);
        averageField.setName("averageField"); // NOI18N

        averageLabel.setText("Delay Average:");
        averageLabel.setName("averageLabel"); // NOI18N

        printButton1.setMnemonic('P');
        printButton1.setText("Print");
        printButton1.setName("printButton1"); // NOI18N
        printButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printButton1ActionPerformed(evt);
            }
        });

        searchField.setName("searchField"); // NOI18N

        jLabel8.setText("Search:");
        jLabel8.setName("jLabel8"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(loadButton, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(copyButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(printButton1)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addGroup(layout.createSequentialGroup()
                                .addGap(11, 11, 11)
                                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                    .addComponent(jLabel3)
                                    .addComponent(jLabel8))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(searchField)
                                    .addComponent(customerCodeField, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE))))
                        .addGap(38, 38, 38)
                        .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                    .addComponent(jLabel1)
                                    .addComponent(jLabel2))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(toDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel4)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(statusField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(averageLabel)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(averageField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane1))
                .addContainerGap())
        );

        // The three filter inputs on the right share one width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {fromDateField, statusField, toDateField});

        // Load and Copy are given the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {copyButton, loadButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel4))
                    .addComponent(customerCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel2, Alignment.TRAILING)))
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel8)))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(loadButton)
                    .addComponent(copyButton)
                    .addComponent(printButton1))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(averageField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(averageLabel))
                .addContainerGap())
        );

        // Gives the status combo and its label the same height.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel4, statusField});

        // Activates the customer binding; it has to follow the binding's creation and addition to
        // the group.
        bindingGroup.bind();

        // Sizes the window to the preferred sizes produced by the layout just set.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void copyButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_copyButtonActionPerformed
        // Copies the table's current contents through the inherited clipboard method.
        this.copyToClipboard();
    }//GEN-LAST:event_copyButtonActionPerformed

    private void loadButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_loadButtonActionPerformed
        // The query has two levels: an inner grouped SELECT computes one row per invoice, and an
        // outer SELECT over derived table a allows filtering on the computed On-time column.
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT `Order Date` ");
        sb.append("   ,`Document Date` ");
        sb.append("   ,`System No.`");
        sb.append("   ,`Est Delivery Date`");
        sb.append("   ,`Last DR No.`");
        sb.append("   ,`Last DR Date`");
        sb.append("   ,`On-time`");
        sb.append("   ,`Days Delayed`");
        sb.append("   ,`Reason`");
        sb.append("  FROM ( ");
        // Order Date strips the time from DocumentDate, while Document Date is the raw
        // DeliveryDate, and date filters apply to that same column.
        sb.append("   SELECT DATE(withdrawalsummary.DocumentDate) 'Order Date' ");
        sb.append("         ,withdrawalsummary.DeliveryDate 'Document Date' ");
        sb.append("         ,withdrawalsummary.WithdrawalNo 'System No.' ");
        sb.append("         ,withdrawalsummary.estimateDeliveryDate 'Est Delivery Date' ");
        // MAX picks the highest DR number and latest DR date among all receipts reached through
        // the joins; both are NULL when none exists.
        sb.append("         ,MAX(ws2.WithdrawalNo) AS 'Last DR No.' ");
        sb.append("         ,MAX(DATE(ws2.DocumentDate)) AS 'Last DR Date' ");
        // An invoice with no DR counts as 'NO'; otherwise it is 'YES' only when the latest DR
        // document date is not after the estimate.
        sb.append("         ,CASE WHEN MAX(ws2.DocumentDate) IS NULL THEN 'NO' ");
        sb.append("                 WHEN MAX(ws2.DocumentDate) <= withdrawalsummary.estimateDeliveryDate ");
        sb.append("                     THEN 'YES' ELSE 'NO' END AS 'On-time' ");
        // With no estimate the delay is 0; otherwise DATEDIFF gives the latest DR date minus the
        // estimate in days. For example, an estimate on the 10th and a DR on the 13th give 3, and
        // a DR on the 8th gives -2. With no DR, DATEDIFF of NULL yields NULL.
        sb.append("         ,CASE WHEN withdrawalsummary.estimateDeliveryDate IS NULL THEN 0 ");
        sb.append("                 ELSE DATEDIFF( MAX(DATE(ws2.DocumentDate)), withdrawalsummary.estimateDeliveryDate) END AS `Days Delayed` ");
        sb.append("         ,NULL 'Reason' ");
        sb.append("    FROM withdrawalsummary");
        sb.append("    JOIN withdrawal ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        // Withdrawal lines whose tempID equals an invoice line's withdrawalID count as follow-ups,
        // and LEFT JOIN keeps invoices that have none.
        sb.append("    LEFT JOIN withdrawal w2 ON w2.tempID = withdrawal.withdrawalID ");
        sb.append("    LEFT JOIN withdrawalsummary ws2 ON ws2.WithdrawalNo = w2.WithdrawalNo ");
        // The DR type test sits in the join condition rather than in WHERE, so invoices with no DR
        // still survive with NULL ws2 columns.
        sb.append("    AND ws2.TypeCode = 'DR'");
        sb.append("    WHERE withdrawalsummary.TypeCode = 'SI'");
        sb.append("    AND withdrawalsummary.Status <> 'C' ");

        //conditions
        if (customerCodeField.getEntity() != null) {
            // The customer code is escaped before being placed inside the quoted literal.
            sb.append("  AND withdrawalsummary.CustomerCode = '").append(escapeSql(((Customer) customerCodeField.getEntity()).getCustomerCode())).append("' ");
        }

        // Dates are written as yyyy-MM-dd and compared against DATE(DeliveryDate), so both bounds
        // include their whole day: a To date of the 5th keeps deliveries made at any time on the
        // 5th.
        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
        if (fromDateField.getDate() != null) {
            sb.append("  AND DATE(withdrawalsummary.DeliveryDate) >= '").append(yyyyMMdd.format(fromDateField.getDate())).append("' ");
        }

        if (toDateField.getDate() != null) {
            sb.append("  AND DATE(withdrawalsummary.DeliveryDate) <= '").append(yyyyMMdd.format(toDateField.getDate())).append("' ");
        }

        // Matches the text anywhere in either the system number or the document number. Percent
        // and underscore typed by the user are left unescaped, so they act as LIKE wildcards.
        if (searchField.getText().isEmpty() == false) {
            String search = escapeSql(searchField.getText());
            sb.append("  AND (withdrawalsummary.WithdrawalNo LIKE '%").append(search).append("%' ");
            sb.append("       OR withdrawalsummary.DocumentNo LIKE '%").append(search).append("%') ");
        }

        // Grouping by invoice number collapses the joined lines into one row per invoice for the
        // MAX aggregates.
        sb.append(" GROUP BY withdrawalsummary.WithdrawalNo ");
        // The derived table needs the alias a so the outer SELECT can read it.
        sb.append(" ORDER BY withdrawalsummary.WithdrawalNo) AS a ");

        // On-time is an alias computed after grouping, so it can be filtered only here in the
        // outer query. Choosing "All" adds no condition.
        if (statusField.getSelectedItem().equals("Delayed")) {
            sb.append("  WHERE `On-time` = 'NO' ");
        } else if (statusField.getSelectedItem().equals("On-time")) {
            sb.append("  WHERE `On-time` = 'YES' ");
        }

        //set table model
        resultTable.loadResultSet(this.getResultSet(sb.toString()));

        // Indices 0, 1, 3 and 5 are Order Date, Document Date, Est Delivery Date and Last DR Date.
        // They must be set after loadResultSet, since the columns exist only once the result is
        // loaded.
        resultTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(5).setCellRenderer(dateRenderer);
        // Runs after the table is filled, so the figure matches the rows just loaded.
        this.refreshTotal();
    }//GEN-LAST:event_loadButtonActionPerformed

    private void printButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_printButton1ActionPerformed
        try {
            // Sends the table's filtered model to the "Deliveries" report, so the PDF holds the
            // rows currently loaded.
            ReportLoader.loadReportAsPDF("Deliveries", resultTable.getFilteredModel());
        } catch (JRException ex) {
            // A report failure is shown to the user as its message in a dialog rather than
            // propagated.
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }//GEN-LAST:event_printButton1ActionPerformed

}
