/*
 * Builds a ranking of customers by the total quantity on returned withdrawals, with each
 * customer's returned amount and share of the overall amount. Pressing Load checks the top-rank
 * field, builds one SQL query with optional inclusive delivery-date bounds and a row limit, and
 * loads the result into resultTable through the inherited getResultSet. refreshTotal then numbers
 * the rows, sums quantity and amount into the two total fields, and writes each row's share of the
 * amount. Copy and Print work only on what is already in resultTable, so they have rows only after
 * a successful Load.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import control.ResultSetTable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import net.sf.jasperreports.engine.JRException;

import renderer.PercentageRenderer;

/**
 * Several members used below, such as dateFormat, sqlDateFormat, quantityRenderer, amountRenderer,
 * getResultSet, copyToClipboard and setFieldProperties, are not declared in this class and come
 * from the BaseReport side.
 */
public class ReturnItemPerCustomerRanking extends BaseReport {

    /**
     * Within this class, only refreshTotal writes amountField and quantityField, so they always
     * reflect the last loaded result.
     */
    private JFormattedTextField amountField;
    private JButton copyButton;
    /**
     * Assigned in initComponents and handed to the base class in the constructor.
     */
    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton printButton1;
    private JFormattedTextField quantityField;
    private ResultSetTable resultTable;
    private JDateChooser toDateField;
    /**
     * Free text that loadButtonActionPerformed parses as the LIMIT row count on every Load.
     */
    private JTextField topField;

    public ReturnItemPerCustomerRanking() {

        initComponents();

        // These calls must come after initComponents, because resultTable and entityManager are
        // still null until it runs.
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);

        Calendar date = Calendar.getInstance();
        date.setTime(new Date());
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        date.add(Calendar.DATE, -1);
        date.set(Calendar.DAY_OF_MONTH, 1);

        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);

    }

    /**
     * Fills the Rank, total and Percentage values after a load. It reads the table by view row, so
     * ranks follow the order shown at the time it runs. Example: amounts 600, 300 and 100 give
     * ranks 1, 2 and 3, a total amount of 1000, and shares of 0.6, 0.3 and 0.1.
     */
    private void refreshTotal() {
        double quantity = 0d;
        double amount = 0d;
        int rank = 1;

        if (resultTable.getRowCount() > 0) {
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                resultTable.setValueAt(rank, i, 0);
                // Columns 2 and 3 must hold Double values. Any other type makes the cast throw
                // ClassCastException, and a null makes the unboxing fail.
                quantity += (Double) resultTable.getValueAt(i, 2);
                amount += (Double) resultTable.getValueAt(i, 3);
                rank++;
            }
        }

        // With no rows, both totals are set to 0.
        quantityField.setValue(quantity);
        amountField.setValue(amount);

        //set percentage
        if (resultTable.getRowCount() > 0) {
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                Double rowAmount = (Double) resultTable.getValueAt(i, 3);
                // Stores a fraction rather than a percent, for example 250 / 1000 gives 0.25.
                // Formatting it is left to the PercentageRenderer attached in
                // loadButtonActionPerformed.
                resultTable.setValueAt(rowAmount / amount, i, 4);
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Opens an EntityManager from the persistence unit "PU" at run time. In a GUI builder's
        // design time it stays null.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        jScrollPane1 = new javax.swing.JScrollPane();
        resultTable = new control.ResultSetTable();
        copyButton = new javax.swing.JButton();
        loadButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        fromDateField = new com.toedter.calendar.JDateChooser();
        toDateField = new com.toedter.calendar.JDateChooser();
        jLabel2 = new javax.swing.JLabel();
        amountField = new javax.swing.JFormattedTextField();
        jLabel7 = new javax.swing.JLabel();
        printButton1 = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        topField = new javax.swing.JTextField();
        quantityField = new javax.swing.JFormattedTextField();
        jLabel8 = new javax.swing.JLabel();

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // The row sorter lets users reorder rows by clicking column headers. That changes which
        // row refreshTotal treats as rank 1 if it runs again.
        resultTable.setAutoCreateRowSorter(true);
        // The model starts with no columns. The columns only exist once loadResultSet supplies
        // them, which is why renderers are attached after loading.
        resultTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        resultTable.setName("resultTable"); // NOI18N
        jScrollPane1.setViewportView(resultTable);

        copyButton.setMnemonic('C');
        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                copyButtonActionPerformed(evt);
            }
        });

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.setName("loadButton"); // NOI18N
        loadButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                loadButtonActionPerformed(evt);
            }
        });

        jLabel1.setText("Date From:");
        jLabel1.setName("jLabel1"); // NOI18N

        // Both date pickers use the inherited dateFormat pattern for display. Query values are
        // formatted separately with sqlDateFormat.
        fromDateField.setDateFormatString(dateFormat);
        fromDateField.setName("fromDateField"); // NOI18N

        toDateField.setDateFormatString(dateFormat);
        toDateField.setName("toDateField"); // NOI18N

        jLabel2.setText("To:");
        jLabel2.setName("jLabel2"); // NOI18N

        // The amount shows exactly two decimals, for example 1234.5 displays as 1,234.50.
        amountField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        amountField.setHorizontalAlignment(JTextField.RIGHT);
        amountField.setName("amountField"); // NOI18N

        jLabel7.setText("Total Amount:");
        jLabel7.setName("jLabel7"); // NOI18N

        printButton1.setText("Print");
        printButton1.setName("printButton1"); // NOI18N
        printButton1.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                printButton1ActionPerformed(evt);
            }
        });

        jLabel4.setText("Print top? :");
        jLabel4.setName("jLabel4"); // NOI18N

        topField.setName("topField"); // NOI18N

        // The quantity shows at most two decimals and drops trailing zeros, for example 1234.5
        // displays as 1,234.5 and 3.0 as 3.
        quantityField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.##"))));
        quantityField.setHorizontalAlignment(JTextField.RIGHT);
        quantityField.setName("quantityField"); // NOI18N

        jLabel8.setText("Total Quantity:");
        jLabel8.setName("jLabel8"); // NOI18N

        // Lays out, from top to bottom: the top-rank label and field on the left with the date
        // pickers at the right, then the Load, Copy and Print buttons, then the stretching table,
        // then the right-aligned totals.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jLabel8)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(quantityField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel7)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(amountField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(loadButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(copyButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printButton1)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 761, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(topField, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel2, GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(fromDateField, GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
                            .addComponent(toDateField, GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1)))
                    .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(topField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(loadButton)
                    .addComponent(copyButton)
                    .addComponent(printButton1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 146, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(amountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7)
                    .addComponent(quantityField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8))
                .addContainerGap())
        );

        // Forces each date picker and its label to the same height so they line up as pairs.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {fromDateField, jLabel1});

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel2, toDateField});

        // Sizes the window to the preferred sizes set in the groups above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Hands off to the inherited copyToClipboard, which works on whatever the table currently
     * holds.
     */
    private void copyButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_copyButtonActionPerformed
        copyToClipboard();
    }//GEN-LAST:event_copyButtonActionPerformed

    /**
     * Validates the top field, assembles the ranking query, loads it, then runs refreshTotal.
     * Every early return leaves the previous table contents and totals unchanged.
     */
    private void loadButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_loadButtonActionPerformed
        StringBuilder sb = new StringBuilder();

        // Whitespace-only text passes this check. After trimming it becomes "", which parseInt
        // rejects, so the user sees the "must be a number" message instead.
        if (topField == null || topField.getText().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Top rank cannot be empty.");
            return;
        }

        if (fromDateField == null || topField.getText().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Dates cannot be empty.");
            return;
        }

        // only a whole number may go into the LIMIT clause
        int top;
        try {
            // Surrounding spaces are trimmed, so " 15 " is accepted, while "abc" or "1.5" throw
            // NumberFormatException and stop the load.
            top = Integer.parseInt(topField.getText().trim());
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, "Top rank must be a number.");
            return;
        }

        // Rank is returned as null and filled in by refreshTotal after the rows are in the table.
        sb.append("   SELECT null AS 'Rank' ");
        sb.append("         ,CustomerName ");
        sb.append("         ,SUM(withdrawalreturndetail.Quantity) AS 'Quantity' ");
        // Applies up to five successive discounts to the unit price and then multiplies by
        // Quantity. For example, price 100 with Percentage1 0.10, Percentage2 0.05 and the rest 0
        // gives 100 × 0.9 × 0.95 = 85.5 per unit, or 171 for a quantity of 2.
        sb.append("         ,SUM((withdrawal.Price * (1 - withdrawal.Percentage1) * (1 - withdrawal.Percentage2) * (1 - withdrawal.Percentage3) * (1 - withdrawal.Percentage4) * (1 - withdrawal.Percentage5)) * Quantity ) AS 'Amount' ");
        // An empty placeholder column that refreshTotal overwrites with each row's share of the
        // total amount.
        sb.append("         ,'' AS 'Percentage' ");
        sb.append("     FROM item");
        sb.append("     LEFT JOIN withdrawal ON withdrawal.ItemCode = item.ItemCode ");
        sb.append("     LEFT JOIN withdrawalreturndetail ON withdrawalreturndetail.WithdrawalID = withdrawal.WithdrawalID  ");
        sb.append("     LEFT JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        sb.append("     LEFT JOIN customer ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        sb.append("     LEFT JOIN itemgroup ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        // Rows with no matching withdrawalsummary have NULL Status and TypeCode, which never
        // satisfy these conditions, so they drop out despite the LEFT JOIN. Only rows with
        // TypeCode 'RETURN' whose Status is not 'C' remain.
        sb.append("  WHERE withdrawalsummary.Status <> 'C' AND withdrawalsummary.TypeCode = 'RETURN' ");
        // Also drops delivery-charge items and any item group whose description starts with BOXES.
        sb.append("  AND ItemDesc != 'DELIVERY CHARGE' AND ItemGroupDesc NOT LIKE 'BOXES%' ");

        // Each bound is optional and inclusive. A date left empty simply omits its condition, so
        // leaving both empty ranks across all dates.
        if (fromDateField.getDate() != null) {
            sb.append("  AND DeliveryDate >= '").append(sqlDateFormat.format(fromDateField.getDate())).append("' ");
        }
        if (toDateField.getDate() != null) {
            sb.append("  AND DATE(DeliveryDate) <= '").append(sqlDateFormat.format(toDateField.getDate())).append("' ");
        }

        // One row per customer. Quantity and amount are summed over all of that customer's
        // matching return lines.
        sb.append(" GROUP BY customer.CustomerCode  ");
        sb.append(" ORDER BY SUM(withdrawalreturndetail.Quantity) DESC ");
        // The offset is always 0, so a top of 10 appends "LIMIT 0, 10" and keeps the ten customers
        // with the highest returned quantity.
        sb.append(" LIMIT 0, ").append(top).append(" ");

        resultTable.loadResultSet(getResultSet(sb.toString()));

        // Column indexes follow the SELECT order: 0 Rank, 1 CustomerName, 2 Quantity, 3 Amount, 4
        // Percentage.
        resultTable.getColumnModel().getColumn(2).setCellRenderer(quantityRenderer);
        resultTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(4).setCellRenderer(new PercentageRenderer("#,##0.00"));
        // Must run after loadResultSet, because it reads and writes the newly loaded rows.
        refreshTotal();
    }//GEN-LAST:event_loadButtonActionPerformed

    /**
     * Prints whatever is currently loaded. If Load has not run, the report gets the empty initial
     * model.
     */
    private void printButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_printButton1ActionPerformed
        try {
            // Passes the table's filtered model to the report named
            // "ReturnsRankingReportPerCustomer". A JRException is shown to the user as a dialog
            // instead of being propagated.
            ReportLoader.loadReport("ReturnsRankingReportPerCustomer", resultTable.getFilteredModel());
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }//GEN-LAST:event_printButton1ActionPerformed
}
