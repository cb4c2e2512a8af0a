/*
 * Supplier SOA with Payment: a supplier's receivings, each with its payments.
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

import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import panel.EntityContainer;

public class SupplierSOAwithPayment extends BaseReport {

    private JButton copyButton;
    private EntityContainer entityContainer;
    private EntityManager entityManager;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JFormattedTextField amountField;
    private JFormattedTextField paidField;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton printButton1;
    private ResultSetTable resultTable;
    private BaseLookup supplierCodeField;
    private JFormattedTextField totalField;
    private BindingGroup bindingGroup;

    public SupplierSOAwithPayment() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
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
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        amountField = new JFormattedTextField();
        paidField = new JFormattedTextField();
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
        jLabel5.setText("Balance:");
        jLabel6.setText("Total Amount:");
        jLabel7.setText("Total Paid:");

        supplierCodeField.setLookupType(LookupType.Supplier);
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${supplier}"), supplierCodeField, BeanProperty.create("entity"), "supplierCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        for (JFormattedTextField field : new JFormattedTextField[] {amountField, paidField, totalField}) {
            field.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
            field.setHorizontalAlignment(JTextField.RIGHT);
        }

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
                        .addComponent(jLabel6)
                        .addComponent(amountField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(jLabel7)
                        .addComponent(paidField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(jLabel5)
                        .addComponent(totalField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))))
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
                    .addComponent(jLabel6)
                    .addComponent(amountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7)
                    .addComponent(paidField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(totalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        bindingGroup.bind();

        pack();
    }

    private void loadButtonActionPerformed(ActionEvent evt) {
        if (supplierCodeField.getEntity() == null) {
            JOptionPane.showMessageDialog(this, "Please select a supplier.");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT receivingsummary.ReceivingNo 'System No.' ");
        sb.append("         ,ReceiptNo 'Receipt No.' ");
        sb.append("         ,DocumentDate 'Date' ");
        sb.append("         ,(SELECT SUM(Amount) FROM receiving WHERE receiving.ReceivingNo = receivingsummary.ReceivingNo) 'Amount' ");
        sb.append("         ,payment.PaymentNo 'Payment No.' ");
        sb.append("         ,PaymentDate 'Payment Date' ");
        sb.append("         ,payment.PaidAmount 'Paid' ");
        sb.append("     FROM receivingsummary ");
        sb.append("     LEFT JOIN payment ON payment.ReceivingNo = receivingsummary.ReceivingNo ");
        sb.append("     LEFT JOIN paymentsummary ON paymentsummary.PaymentNo = payment.PaymentNo ");
        sb.append("    WHERE receivingsummary.Status <> 'C' AND receivingsummary.SupplierCode = ? ");
        sb.append(" ORDER BY DocumentDate, receivingsummary.ReceivingNo, PaymentDate ");

        resultTable.loadResultSet(getResultSet(sb.toString(), ((Supplier) supplierCodeField.getEntity()).getSupplierCode()));
        resultTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(5).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
        double amount = 0, paid = 0;
        for (int i = 0; i < resultTable.getModel().getRowCount(); i++) {
            if (i == 0 || !resultTable.getModel().getValueAt(i, 0).equals(resultTable.getModel().getValueAt(i - 1, 0))) {
                amount += (Double) resultTable.getModel().getValueAt(i, 3);
            }
            if (resultTable.getModel().getValueAt(i, 6) != null) {
                paid += (Double) resultTable.getModel().getValueAt(i, 6);
            }
        }
        amountField.setValue(amount);
        paidField.setValue(paid);
        totalField.setValue(amount - paid);
    }

    private void printButton1ActionPerformed(ActionEvent evt) {
        if (supplierCodeField.getEntity() != null) {
            ReportLoader.showSOAwithPaymentReportSup(((Supplier) supplierCodeField.getEntity()).getSupplierCode(), entityManager);
        }
    }
}
