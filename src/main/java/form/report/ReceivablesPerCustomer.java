/*
 * Customer Balance: per customer, what its approved DRs, less its approved returns, still have
 * outstanding, counting those in a counter through the counter as the Receivable's DR lookup does;
 * Print shows the selected customer's statement.
 */
package form.report;

import common.ReportLoader;

import control.ResultSetTable;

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

/**
 * Window that lists outstanding balances per customer, filtered by a search text matched against
 * the customer code or name. Load computes each customer's balance in SQL and refreshTotal adds
 * them up. Print needs a selected row and opens that customer's statement by its code.
 */
public class ReceivablesPerCustomer extends BaseReport {

    private JButton copyButton;
    /**
     * Free text; Load wraps it in % wildcards and matches it against both the customer code and
     * the name.
     */
    private JTextField searchField;
    private EntityManager entityManager;
    private JLabel jLabel3;
    private JLabel jLabel7;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton printButton1;
    private ResultSetTable resultTable;
    /**
     * Read-only sum of the Balance column, written only by refreshTotal.
     */
    private JFormattedTextField balanceField;

    public ReceivablesPerCustomer() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
    }

    /**
     * Sums column 3 (Balance). Every part of the SQL sum is wrapped in IFNULL, and rows with an
     * absolute balance of 0.01 or less are dropped, so each value is a number. Example: 900.00 and
     * -150.00 give 750.00.
     */
    private void refreshTotal() {
        double balance = 0d;
        for (int i = 0; i < resultTable.getRowCount(); i++) {
            balance += (Double) resultTable.getValueAt(i, 3);
        }
        balanceField.setValue(balance);
    }

    private void initComponents() {
        // Null at design time; at runtime it is kept for the base report and for the Print call,
        // since this window has no bindings.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        copyButton = new JButton();
        loadButton = new JButton();
        printButton1 = new JButton();
        searchField = new JTextField();
        jLabel3 = new JLabel();
        balanceField = new JFormattedTextField();
        jLabel7 = new JLabel();

        setResizable(true);

        resultTable.setAutoCreateRowSorter(true);
        // No columns until Load runs, so the column renderers are set only after loading.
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

        jLabel3.setText("Search:");

        balanceField.setEditable(false);
        balanceField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        balanceField.setHorizontalAlignment(JTextField.RIGHT);

        jLabel7.setText("Total Balance:");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(searchField, GroupLayout.PREFERRED_SIZE, 332, GroupLayout.PREFERRED_SIZE))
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
                    .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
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

        pack();
    }

    private void copyButtonActionPerformed(ActionEvent evt) {
        copyToClipboard();
    }

    private void loadButtonActionPerformed(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT `Customer Code`, `Customer Name`, `Credit Limit`, `Balance` ");
        sb.append("     FROM ( ");
        sb.append("   SELECT customer.CustomerCode 'Customer Code' ");
        sb.append("         ,customer.CustomerName 'Customer Name' ");
        sb.append("         ,customer.CreditLimit 'Credit Limit' ");
        // For each approved withdrawal row, the sign is +1 for a DR and -1 for a RETURN, or 0 when
        // the row belongs to a counter, so counter DRs are not counted twice. The sign multiplies
        // the net amount less the payments linked directly to that row. Example: a DR of 1000 with
        // 400 paid adds 600, and an unpaid RETURN of 150 subtracts 150.
        sb.append("         ,SUM(IF(withdrawalsummary.CounterNo IS NULL, IF(withdrawalsummary.TypeCode = 'DR', 1, -1), 0) * (IFNULL(withdrawalsummary.NetAmount, 0) ");
        sb.append("              - IFNULL((SELECT SUM(PaidAmount) FROM payment WHERE payment.WithdrawalNo = withdrawalsummary.WithdrawalNo), 0))) ");
        // Added once per customer, outside the SUM: for each of the customer's counters, amount
        // less discount less payments against the counter. Example: a counter of 2000 with 50
        // discount and 1500 paid adds 450, so the balance is 600 - 150 + 450 = 900.
        sb.append("          + IFNULL((SELECT SUM(Amount - IFNULL(Discount, 0) - IFNULL((SELECT SUM(PaidAmount) FROM payment WHERE payment.CounterNo = counter.CounterNo), 0)) ");
        sb.append("                      FROM counter WHERE counter.CustomerCode = customer.CustomerCode), 0) 'Balance' ");
        sb.append("     FROM customer ");
        // An inner join, so only customers with at least one approved DR or RETURN appear; a
        // customer with counters but no such row is not listed.
        sb.append("     JOIN withdrawalsummary ON withdrawalsummary.CustomerCode = customer.CustomerCode ");
        sb.append("    WHERE withdrawalsummary.TypeCode IN ('DR', 'RETURN') AND withdrawalsummary.Status = 'A' ");
        // The same wildcard text fills both placeholders, so a match on either the code or the
        // name keeps the customer.
        sb.append("      AND (customer.CustomerCode LIKE ? OR customer.CustomerName LIKE ?) ");
        sb.append(" GROUP BY customer.CustomerCode) AS a ");
        // ABS keeps credit (negative) balances as well as amounts owed, and drops customers within
        // 0.01 of zero.
        sb.append("    WHERE ABS(`Balance`) > 0.01 ");
        sb.append(" ORDER BY `Customer Name` ");
        // The text is trimmed and wrapped in %, so blank input becomes "%%" and matches every
        // customer with a non-null code or name.
        String search = "%" + searchField.getText().trim() + "%";
        resultTable.loadResultSet(getResultSet(sb.toString(), search, search));
        // Columns 2 and 3 are Credit Limit and Balance.
        resultTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        refreshTotal();
    }

    private void printButton1ActionPerformed(ActionEvent evt) {
        // getSelectedRow gives -1 when no row is selected; the same view index is used to read
        // column 0, so the code comes from the row the user sees, even after sorting.
        if (resultTable.getSelectedRow() < 0) {
            JOptionPane.showMessageDialog(this, "Please select a customer.");
            return;
        }
        ReportLoader.showCustomerSOA((String) resultTable.getValueAt(resultTable.getSelectedRow(), 0), entityManager);
    }
}
