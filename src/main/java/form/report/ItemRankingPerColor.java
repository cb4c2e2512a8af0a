/*
 * A Swing report window that ranks stock items by the total quantity released on non-cancelled DR
 * withdrawals, optionally within a delivery-date range, and shows the top N in a table. Load
 * checks the top-rank field, builds a SQL query, loads the result into the table and calls
 * refreshTotal. refreshTotal numbers the rows, fills the quantity and amount totals and sets each
 * row's share of the total amount. The table and entity manager are handed to the base class in
 * the constructor, before any button can be used. Copy and Print then work on whatever the table
 * currently holds.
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
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import net.sf.jasperreports.engine.JRException;

import renderer.PercentageRenderer;

public class ItemRankingPerColor extends BaseReport {
    /**
     * Read-only totals filled by refreshTotal. The amount field shows two fixed decimals and the
     * quantity field shows up to two.
     */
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
    /**
     * Holds the row limit that Load puts into the query's LIMIT clause.
     */
    private JTextField topField;

    public ItemRankingPerColor() {
        // This must run first, because the base-class calls below need the table and entity
        // manager that it creates.
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);

        Calendar date = Calendar.getInstance();
        date.setTime(new Date());
        date.set(Calendar.DATE, 1);
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        date.add(Calendar.DATE, -1);
        date.set(Calendar.DATE, 1);

        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
    }

    /**
     * Needs the six-column layout produced by Load: 0 Rank, 1 ItemDesc, 2 ItemColor, 3 Quantity, 4
     * Amount, 5 Percentage. Column 0 and column 5 start as placeholders and are filled here.
     */
    private void refreshTotal() {
        double quantity = 0, amount = 0;
        int rank = 1;
        if (resultTable.getRowCount() > 0) {
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                // The rank is the 1-based position in the order the table returns its rows, not a
                // value from the database.
                resultTable.setValueAt(rank, i, 0);
                // The casts assume the SUM columns arrive as Double values.
                quantity += (Double) resultTable.getValueAt(i, 3);
                amount += (Double) resultTable.getValueAt(i, 4);
                rank++;
            }
        }
        // The totals are written only after the whole first pass, because every percentage below
        // divides by the finished amount total.
        quantityField.setValue(quantity);
        amountField.setValue(amount);
        // A second pass is needed because the divisor is known only after the first loop. For
        // example, amounts of 300 and 100 give a total of 400, so the Percentage cells become 0.75
        // and 0.25.
        if (resultTable.getRowCount() > 0) {
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                Double rowAmount = (Double) resultTable.getValueAt(i, 4);
                resultTable.setValueAt(rowAmount / amount, i, 5);
            }
        }
    }

    private void initComponents() {
        // At design time no entity manager is created. At run time one is opened from the
        // persistence unit "PU".
        entityManager = java.beans.Beans.isDesignTime() ? null : java.beans.Beans.isDesignTime() ? null
                : Persistence.createEntityManagerFactory("PU").createEntityManager();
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

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        resultTable.setAutoCreateRowSorter(true);
        // The model starts with no rows and no columns. Its columns come from the result set
        // loaded later.
        resultTable.setModel(new DefaultTableModel(
                new Object[][]{

                },
                new String[]{

                }
        ));
        resultTable.setName("resultTable"); // NOI18N
        jScrollPane1.setViewportView(resultTable);

        copyButton.setMnemonic('C');
        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.setName("loadButton"); // NOI18N
        loadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        jLabel1.setText("Date From:");
        jLabel1.setName("jLabel1"); // NOI18N

        // dateFormat is inherited from the base class and sets how the chooser displays its date.
        fromDateField.setDateFormatString(dateFormat);
        fromDateField.setName("fromDateField"); // NOI18N

        toDateField.setDateFormatString(dateFormat);
        toDateField.setName("toDateField"); // NOI18N

        jLabel2.setText("To:");
        jLabel2.setName("jLabel2"); // NOI18N

        // With "#,##0.00", a total of 1234.5 shows as "1,234.50".
        amountField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        amountField.setHorizontalAlignment(JTextField.RIGHT);
        amountField.setName("amountField"); // NOI18N

        jLabel7.setText("Total Amount:");
        jLabel7.setName("jLabel7"); // NOI18N

        printButton1.setText("Print");
        printButton1.setName("printButton1"); // NOI18N
        printButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                printButton1ActionPerformed(evt);
            }
        });

        jLabel4.setText("Print top? :");
        jLabel4.setName("jLabel4"); // NOI18N

        topField.setName("topField"); // NOI18N

        // With "#,##0.##", 1234.5 shows as "1,234.5" and 12 shows as "12".
        quantityField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.##"))));
        quantityField.setHorizontalAlignment(JTextField.RIGHT);
        quantityField.setName("quantityField"); // NOI18N

        jLabel8.setText("Total Quantity:");
        jLabel8.setName("jLabel8"); // NOI18N

        // The top row holds the top-rank input on the left and the From/To date choosers on the
        // right. Below it come the buttons, then the table, which takes the extra space, then the
        // totals aligned to the right.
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
                .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel1)))
                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addComponent(topField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel2)
                .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(loadButton)
                .addComponent(copyButton)
                .addComponent(printButton1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 146, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(amountField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel7)
                .addComponent(quantityField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel8))
                .addContainerGap())
        );

        // Linking the vertical size keeps each date chooser the same height as its label, so the
        // two stay level.
        layout.linkSize(SwingConstants.VERTICAL, new Component[]{fromDateField, jLabel1});

        layout.linkSize(SwingConstants.VERTICAL, new Component[]{jLabel2, toDateField});

        pack();
    }

    /**
     * Delegates to the inherited clipboard helper, which works from the table registered in the
     * constructor.
     */
    private void copyButtonActionPerformed(ActionEvent evt) {
        copyToClipboard();
    }

    private void loadButtonActionPerformed(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        // An empty top rank stops the load before any query is built, and the table keeps its
        // previous contents.
        if (topField == null || topField.getText().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Top rank cannot be empty.");
            return;
        }
        if (fromDateField == null || topField.getText().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Top rank cannot be empty.");
            return;
        }
        // the row limit is put into the query, so only a number is accepted
        int top;
        try {
            top = Integer.parseInt(topField.getText().trim());
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, "Top rank must be a number.");
            return;
        }
        // The Rank and Percentage columns are placeholders so the result has the six columns that
        // refreshTotal fills by index.
        sb.append("   SELECT null AS 'Rank' ");
        sb.append("         ,ItemDesc ");
        sb.append("         ,ItemColor ");
        sb.append("         ,SUM(ReleasedQuantity) AS 'Quantity' ");
        sb.append("         ,SUM(Amount) AS 'Amount' ");
        sb.append("         ,'' AS 'Percentage' ");
        sb.append("     FROM item");
        sb.append("     LEFT JOIN withdrawal ON withdrawal.ItemCode = item.ItemCode ");
        sb.append("     LEFT JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        sb.append("     LEFT JOIN itemgroup ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        // These conditions test columns from the joined tables, so an item with no matching
        // withdrawal row is filtered out. Only items with qualifying deliveries can appear.
        sb.append("  WHERE item.Type = 'S' AND withdrawalsummary.Status <> 'C' AND withdrawalsummary.TypeCode = 'DR' ");
        sb.append("  AND item.ItemGroupCode NOT IN ('EXPENSE', 'PLASTIC', 'PLASTIC CAP', 'R&M', 'TRUCK', 'PRODUCTION') ");
        // Each date bound is optional, and a bound left empty adds no condition. Both bounds are
        // inclusive, and each date is written as text through the inherited sqlDateFormat.
        if (fromDateField.getDate() != null) {
            sb.append("  AND DeliveryDate >= '").append(sqlDateFormat.format(fromDateField.getDate())).append("' ");
        }
        if (toDateField.getDate() != null) {
            sb.append("  AND DATE(DeliveryDate) <= '").append(sqlDateFormat.format(toDateField.getDate())).append("' ");
        }
        // Grouping by item code gives one row per item. Its quantity and amount are summed over
        // all matching withdrawals.
        sb.append(" GROUP BY item.ItemCode ");
        // Ranking is by quantity, not by amount, so the top row is the item with the most released
        // units.
        sb.append(" ORDER BY SUM(ReleasedQuantity) DESC ");
        // MySQL-style LIMIT with offset 0: a top of 10 returns at most the first 10 ranked items.
        sb.append(" LIMIT 0, ").append(top).append(" ");
        // Renderers are set after loading because the columns exist only once the result set is in
        // the table. refreshTotal comes last because it reads the loaded values.
        resultTable.loadResultSet(getResultSet(sb.toString()));
        resultTable.getColumnModel().getColumn(3).setCellRenderer(quantityRenderer);
        resultTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(5).setCellRenderer(new PercentageRenderer("#,##0.00"));
        refreshTotal();
    }

    private void printButton1ActionPerformed(ActionEvent evt) {
        try {
            // Sends the table's filtered model, so the printed report shows only the rows
            // currently visible. A report engine failure is shown as a message instead of being
            // thrown.
            ReportLoader.loadReport("RankingReport", resultTable.getFilteredModel());
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }

    }
}
