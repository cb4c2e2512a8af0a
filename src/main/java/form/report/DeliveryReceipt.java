/*
 * DR Reports: the delivery receipts ('DR') of a date range. Print shows the selected receipt;
 * Total Sold Qty and Per Month print the quantities delivered in the range.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import control.ResultSetTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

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

/**
 * Lists the delivery receipts of a date range; it has no customer filter and no binding group. Its
 * print buttons pass either the selected receipt number or the date range to ReportLoader,
 * together with the form's entity manager.
 */
public class DeliveryReceipt extends BaseReport {

    private JButton copyButton;
    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton printButton1;
    /**
     * Both sold-quantity buttons share one listener, which tells them apart by the event source.
     */
    private JButton soldQtyButton;
    private JButton soldQtyPerMonthButton;
    private ResultSetTable resultTable;
    private JDateChooser toDateField;

    /**
     * initComponents creates the fields that the following calls pass to the base class, so it
     * must run first.
     */
    public DeliveryReceipt() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
    }

    private void initComponents() {

        // At design time no entity manager is created. At run time it is opened from "PU" and
        // later passed to every ReportLoader call on this form.
        entityManager = (Beans.isDesignTime()) ? null : Persistence.createEntityManagerFactory("PU").createEntityManager(); // NOI18N
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        copyButton = new JButton();
        loadButton = new JButton();
        printButton1 = new JButton();
        soldQtyButton = new JButton();
        soldQtyPerMonthButton = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        fromDateField = new JDateChooser();
        toDateField = new JDateChooser();

        setResizable(true);

        resultTable.setAutoCreateRowSorter(true);
        // Empty model with no columns until Load fills the table.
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

        soldQtyButton.setText("Total Sold Qty");
        soldQtyButton.addActionListener(this::soldQtyButtonActionPerformed);

        soldQtyPerMonthButton.setText("Total Sold Qty Per Month");
        // Uses the same handler as soldQtyButton; any source other than soldQtyButton runs the
        // per-month report.
        soldQtyPerMonthButton.addActionListener(this::soldQtyButtonActionPerformed);

        jLabel1.setText("Date From:");
        jLabel2.setText("To:");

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
                        .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(loadButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(copyButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(printButton1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(soldQtyButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(soldQtyPerMonthButton))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.CENTER)
                    .addComponent(jLabel1)
                    .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(loadButton)
                    .addComponent(copyButton)
                    .addComponent(printButton1)
                    .addComponent(soldQtyButton)
                    .addComponent(soldQtyPerMonthButton))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Requires both dates and otherwise shows a message and returns. With no customer filter, the
     * two dates are the only parameters, so they are passed straight to getResultSet.
     */
    private void loadButtonActionPerformed(ActionEvent evt) {
        if (fromDateField.getDate() == null || toDateField.getDate() == null) {
            JOptionPane.showMessageDialog(this, "Please enter the date range.");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT withdrawalsummary.WithdrawalNo 'DR No.' ");
        sb.append("         ,withdrawalsummary.DocumentNo 'Document No.' ");
        sb.append("         ,DATE(withdrawalsummary.DeliveryDate) 'Delivery Date' ");
        sb.append("         ,customer.CustomerName 'Customer' ");
        sb.append("         ,withdrawalsummary.NetAmount 'Net Amount' ");
        sb.append("     FROM withdrawalsummary ");
        // The LEFT JOIN keeps receipts with no matching customer row, leaving their Customer cell
        // null.
        sb.append("     LEFT JOIN customer ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        // Only rows of type 'DR' are listed, and status 'C' is excluded. Rows whose Status is NULL
        // also fail the <> test.
        sb.append("    WHERE withdrawalsummary.TypeCode = 'DR' AND withdrawalsummary.Status <> 'C' ");
        // DATE() strips the time part, so BETWEEN keeps receipts delivered at any hour of both end
        // days.
        sb.append("      AND DATE(withdrawalsummary.DeliveryDate) BETWEEN ? AND ? ");
        sb.append(" ORDER BY withdrawalsummary.DeliveryDate, withdrawalsummary.WithdrawalNo ");

        // The two formatted dates fill the two ? markers in order, from date first.
        resultTable.loadResultSet(getResultSet(sb.toString(), sqlDateFormat.format(fromDateField.getDate()), sqlDateFormat.format(toDateField.getDate())));
        // In SELECT order, column 2 is Delivery Date and column 4 is Net Amount, which gets the
        // amount renderer instead of the date one.
        resultTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
    }

    /**
     * Needs a selected row. getSelectedRow and getValueAt both work in view coordinates, so after
     * the user sorts the table the number read still belongs to the highlighted row. Column 0
     * holds the DR No., which is passed with the entity manager.
     */
    private void printButton1ActionPerformed(ActionEvent evt) {
        if (resultTable.getSelectedRow() < 0) {
            JOptionPane.showMessageDialog(this, "Please select a DR.");
            return;
        }
        ReportLoader.showDeliveryReceipt((String) resultTable.getValueAt(resultTable.getSelectedRow(), 0), entityManager);
    }

    /**
     * Checks both dates first; without them neither report runs and only a message is shown. When
     * both are set, the button that fired the event decides which ReportLoader method gets the
     * range.
     */
    private void soldQtyButtonActionPerformed(ActionEvent evt) {
        if (fromDateField.getDate() == null || toDateField.getDate() == null) {
            JOptionPane.showMessageDialog(this, "Please enter the date range.");
        } else if (evt.getSource() == soldQtyButton) {
            ReportLoader.showTotalSoldQty(fromDateField.getDate(), toDateField.getDate(), entityManager);
        } else {
            ReportLoader.showTotalSoldQtyPerMonth(fromDateField.getDate(), toDateField.getDate(), entityManager);
        }
    }
}
