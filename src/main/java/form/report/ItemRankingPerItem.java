/*
 * Top Ranking Per Item: ItemRankingPerColor's ranking grouped by item description; prints
 * RankingReport.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import control.ResultSetTable;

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

import net.sf.jasperreports.engine.JRException;

import renderer.PercentageRenderer;

/**
 * Ranks stock items by total released quantity on delivery withdrawals, merged by item
 * description, and prints that ranking. The Load handler checks the top count and builds a
 * parameterised SQL query, with an optional date range. It loads the rows into the table and then
 * calls refreshTotal, which fills the rank and percentage columns the query leaves as placeholders
 * and writes the quantity and amount totals. Print hands the table's filtered model to the
 * RankingReport report, so it prints whatever the table holds at that moment.
 */
public class ItemRankingPerItem extends BaseReport {
    private JFormattedTextField amountField;
    private JButton copyButton;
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
    private JTextField topField;

    /**
     * initComponents must run first, because it creates the table, the entity manager and the date
     * fields that the BaseReport setters below receive.
     */
    public ItemRankingPerItem() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);

        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
    }

    /**
     * Makes two passes over the rows the table shows: the first fills the rank column and the
     * totals, the second fills the share column. The casts expect columns 3 and 4 to hold Double
     * values.
     */
    private void refreshTotal() {
        double quantity = 0, amount = 0;
        for (int i = 0; i < resultTable.getRowCount(); i++) {
            // Rank is the row's position in the current view, so right after a load it follows the
            // query's descending quantity order, with the top row ranked 1.
            resultTable.setValueAt(i + 1, i, 0);
            quantity += (Double) resultTable.getValueAt(i, 3);
            amount += (Double) resultTable.getValueAt(i, 4);
        }
        quantityField.setValue(quantity);
        amountField.setValue(amount);
        // The share column needs the grand total, so it can only be written after the first loop
        // has finished summing.
        for (int i = 0; i < resultTable.getRowCount(); i++) {
            // Each row's amount is divided by the total amount: rows of 300 and 100 give a total
            // of 400 and shares of 0.75 and 0.25, which PercentageRenderer then formats.
            resultTable.setValueAt((Double) resultTable.getValueAt(i, 4) / amount, i, 5);
        }
    }

    private void initComponents() {
        // No entity manager is opened when the form is built inside a GUI designer; at run time it
        // comes from the PU persistence unit.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        copyButton = new JButton();
        loadButton = new JButton();
        jLabel1 = new JLabel();
        fromDateField = new JDateChooser();
        toDateField = new JDateChooser();
        jLabel2 = new JLabel();
        amountField = new JFormattedTextField();
        jLabel7 = new JLabel();
        printButton1 = new JButton();
        jLabel4 = new JLabel();
        topField = new JTextField();
        quantityField = new JFormattedTextField();
        jLabel8 = new JLabel();

        resultTable.setAutoCreateRowSorter(true);
        resultTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}));
        jScrollPane1.setViewportView(resultTable);

        copyButton.setMnemonic('C');
        copyButton.setText("Copy");
        copyButton.addActionListener(evt -> copyToClipboard());

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.addActionListener(this::loadButtonActionPerformed);

        jLabel1.setText("Date From:");
        fromDateField.setDateFormatString(dateFormat);

        toDateField.setDateFormatString(dateFormat);

        jLabel2.setText("To:");
        // The amount total always shows two decimals, while the quantity field below shows up to
        // two, so 1500 appears as 1,500.00 here and as 1,500 there.
        amountField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        amountField.setHorizontalAlignment(JTextField.RIGHT);

        jLabel7.setText("Total Amount:");

        printButton1.setText("Print");
        printButton1.addActionListener(this::printButton1ActionPerformed);

        jLabel4.setText("Print top? :");
        quantityField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.##"))));
        quantityField.setHorizontalAlignment(JTextField.RIGHT);

        jLabel8.setText("Total Quantity:");
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addComponent(topField, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel1)
                        .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel2)
                        .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(loadButton)
                        .addComponent(copyButton)
                        .addComponent(printButton1))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 761, Short.MAX_VALUE)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabel8)
                        .addComponent(quantityField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(jLabel7)
                        .addComponent(amountField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.CENTER)
                    .addComponent(jLabel4)
                    .addComponent(topField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(loadButton)
                    .addComponent(copyButton)
                    .addComponent(printButton1))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(quantityField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7)
                    .addComponent(amountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        pack();
    }

    /**
     * Reads the top count, builds the ranking query and reloads the table. The parameters list
     * collects bind values in the same order as the question marks are appended.
     */
    private void loadButtonActionPerformed(ActionEvent evt) {
        // The emptiness check sees the raw text, so input of only spaces passes it. After trim
        // that input is empty, and the parse rejects it with the number message.
        if (topField.getText().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Top rank cannot be empty.");
            return;
        }
        int top;
        try {
            top = Integer.parseInt(topField.getText().trim());
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, "Top rank must be a number.");
            return;
        }
        List<Object> parameters = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Rank and Percentage come back empty only to reserve columns 0 and 5; refreshTotal writes
        // their values after the load.
        sb.append("   SELECT null AS 'Rank' ");
        sb.append("         ,ItemDesc ");
        // Lists each distinct colour of the grouped description once, sorted and comma-separated,
        // so colours Red, Blue and Red become 'Blue, Red'.
        sb.append("         ,GROUP_CONCAT(DISTINCT ItemColor ORDER BY ItemColor SEPARATOR ', ') AS 'ItemColor' ");
        sb.append("         ,SUM(ReleasedQuantity) AS 'Quantity' ");
        sb.append("         ,SUM(Amount) AS 'Amount' ");
        sb.append("         ,'' AS 'Percentage' ");
        sb.append("     FROM item");
        sb.append("     LEFT JOIN withdrawal ON withdrawal.ItemCode = item.ItemCode ");
        sb.append("     LEFT JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        // These conditions on withdrawalsummary reject rows where the left joins found no
        // withdrawal, because a NULL Status or TypeCode fails the comparison. Items that were
        // never delivered therefore do not appear.
        sb.append("  WHERE item.Type = 'S' AND withdrawalsummary.Status <> 'C' AND withdrawalsummary.TypeCode = 'DR' ");
        sb.append("  AND item.ItemGroupCode NOT IN ('EXPENSE', 'PLASTIC', 'PLASTIC CAP', 'R&M', 'TRUCK', 'PRODUCTION') ");
        // The lower bound compares DeliveryDate directly. The upper bound below compares only its
        // date part, so deliveries at any time on the end day are kept.
        if (fromDateField.getDate() != null) {
            sb.append("  AND DeliveryDate >= ? ");
            parameters.add(sqlDateFormat.format(fromDateField.getDate()));
        }
        if (toDateField.getDate() != null) {
            sb.append("  AND DATE(DeliveryDate) <= ? ");
            parameters.add(sqlDateFormat.format(toDateField.getDate()));
        }
        // Grouping by description alone merges items that share a description but differ in code
        // or colour into one ranked row.
        sb.append(" GROUP BY ItemDesc ");
        sb.append(" ORDER BY SUM(ReleasedQuantity) DESC ");
        // LIMIT is the last placeholder, so top is added after any date values to keep the bind
        // order aligned.
        sb.append(" LIMIT ? ");
        parameters.add(top);
        resultTable.loadResultSet(getResultSet(sb.toString(), parameters.toArray()));
        // The table starts with no columns, so renderers can only be attached once the load has
        // supplied them. Indexes 3, 4 and 5 are Quantity, Amount and Percentage in select order.
        resultTable.getColumnModel().getColumn(3).setCellRenderer(quantityRenderer);
        resultTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(5).setCellRenderer(new PercentageRenderer("#,##0.00"));
        refreshTotal();
    }

    /**
     * Prints the rows as the table holds them, including the ranks and shares from refreshTotal; a
     * report failure is shown in a dialog instead of being thrown.
     */
    private void printButton1ActionPerformed(ActionEvent evt) {
        try {
            ReportLoader.loadReport("RankingReport", resultTable.getFilteredModel());
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }

    }
}
