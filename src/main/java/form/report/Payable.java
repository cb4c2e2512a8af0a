/*
 * Payable: open receivings (amount less what the payments paid and adjusted, above 0.01).
 */
package form.report;

import common.ReportLoader;

import control.ResultSetTable;

import entity.Supplier;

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

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import panel.EntityContainer;

/**
 * Lists receivings whose line amounts still exceed their line payments plus payment adjustments by
 * more than a cent, optionally for one supplier, and totals their balances. The supplier lookup is
 * bound to an EntityContainer's supplier property. Load builds the SQL, adding the supplier
 * condition only when a supplier is chosen, fills the table and writes the total. Print passes the
 * table's filtered model to the Payable report.
 */
public class Payable extends BaseReport {

    private JButton copyButton;
    private EntityContainer entityContainer;
    private EntityManager entityManager;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton printButton1;
    private ResultSetTable resultTable;
    private BaseLookup supplierCodeField;
    private JFormattedTextField totalField;
    private BindingGroup bindingGroup;

    public Payable() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        // No entity manager is opened inside a GUI designer; at run time it comes from the PU
        // persistence unit.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        entityContainer = new EntityContainer();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        loadButton = new JButton();
        copyButton = new JButton();
        printButton1 = new JButton();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        supplierCodeField = new BaseLookup();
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

        jLabel3.setText("Supplier:");
        jLabel5.setText("Total Balance:");

        supplierCodeField.setLookupType(LookupType.Supplier);
        // Keeps the lookup and the container's supplier in step both ways; a null or unreadable
        // supplier sets the lookup to null.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${supplier}"), supplierCodeField, BeanProperty.create("entity"), "supplierCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        totalField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        totalField.setHorizontalAlignment(JTextField.RIGHT);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addComponent(supplierCodeField, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(loadButton)
                        .addComponent(copyButton)
                        .addComponent(printButton1))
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
                    .addComponent(supplierCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(loadButton)
                    .addComponent(copyButton)
                    .addComponent(printButton1))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(totalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        bindingGroup.bind();

        pack();
    }

    /**
     * Builds and runs the payable query; with no supplier chosen it covers every supplier and
     * binds no values.
     */
    private void loadButtonActionPerformed(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        // The adjustment sum per receiving is repeated verbatim in Paid, Balance and the WHERE
        // test, because WHERE cannot use select aliases. IFNULL makes a receiving with no payment
        // rows count as 0.
        String adjustment = "IFNULL((SELECT SUM(payment.Adjustment) FROM payment WHERE payment.ReceivingNo = receivingsummary.ReceivingNo), 0)";
        sb.append("   SELECT receivingsummary.ReceivingNo 'System No.' ");
        sb.append("         ,receivingsummary.ReceiptNo 'Receipt No.' ");
        sb.append("         ,SupplierName 'Supplier' ");
        sb.append("         ,ActualReceivedDate 'Date' ");
        sb.append("         ,totals.Amount 'Amount' ");
        // Paid shows line payments plus adjustments, so Amount minus Paid equals Balance on every
        // row.
        sb.append("         ,totals.Paid + ").append(adjustment).append(" 'Paid' ");
        sb.append("         ,totals.Amount - totals.Paid - ").append(adjustment).append(" 'Balance' ");
        sb.append("     FROM receivingsummary ");
        sb.append("     JOIN supplier ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        // Amount and line payments are summed per receiving from its lines. The inner joins leave
        // out receivings with no lines, and those whose supplier code has no supplier row.
        sb.append("     JOIN (SELECT ReceivingNo, SUM(Amount) Amount, SUM(PaidAmount) Paid FROM receiving GROUP BY ReceivingNo) totals ON totals.ReceivingNo = receivingsummary.ReceivingNo ");
        // Only balances above a cent remain, so overpaid receivings are dropped. For example,
        // Amount 5,000, Paid 4,000 and adjustments of 999.995 leave 0.005, and that receiving is
        // dropped too.
        sb.append("    WHERE totals.Amount - totals.Paid - ").append(adjustment).append(" > 0.01 ");
        Object[] parameters = {};
        // The supplier condition has to sit after the WHERE test and before ORDER BY, and the
        // supplier code becomes the only bind value.
        if (supplierCodeField.getEntity() != null) {
            sb.append("  AND receivingsummary.SupplierCode = ? ");
            parameters = new Object[] {((Supplier) supplierCodeField.getEntity()).getSupplierCode()};
        }
        sb.append(" ORDER BY SupplierName, ActualReceivedDate ");

        resultTable.loadResultSet(getResultSet(sb.toString(), parameters));
        // Columns exist only after the load. Column 3 is Date, and columns 4 to 6 are Amount, Paid
        // and Balance.
        resultTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        double total = 0;
        // The total sums column 6, Balance, over the rows the table shows, and expects Double
        // cells. Renderers only change how values are displayed, so setting them after the sum
        // does not affect it.
        for (int i = 0; i < resultTable.getRowCount(); i++) {
            total += (Double) resultTable.getValueAt(i, 6);
        }
        for (int i = 4; i <= 6; i++) {
            resultTable.getColumnModel().getColumn(i).setCellRenderer(amountRenderer);
        }
        totalField.setValue(total);
    }

    /**
     * Prints the rows as the table holds them; a report failure is shown in a dialog instead of
     * being thrown.
     */
    private void printButton1ActionPerformed(ActionEvent evt) {
        try {
            ReportLoader.loadReport("Payable", resultTable.getFilteredModel());
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }
}
