/*
 * SOA with Payment: the approved DRs of one customer, each with the payments made against it (one
 * row a payment; a DR with none shows once with empty payment columns).
 */
package form.report;

import common.ReportLoader;

import control.ResultSetTable;

import entity.Customer;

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
 * Window that lists one customer's approved DRs with the payments made against each. Load runs the
 * query and fills resultTable, refreshTotal adds up the paid column into paidField, and Print
 * passes the customer code to the report loader. The customer lookup is the only input to both
 * Load and Print.
 */
public class Receivable extends BaseReport {

    private JButton copyButton;
    /**
     * Lookup set to customers; its selected entity is checked before both Load and Print, so
     * nothing runs until a customer is picked.
     */
    private BaseLookup customerCodeField;
    /**
     * Holder bean whose customer property is bound read-write to the lookup's entity in
     * initComponents.
     */
    private EntityContainer entityContainer;
    /**
     * Stays null at design time (see initComponents); at runtime it is handed to the base report
     * and to the Print call.
     */
    private EntityManager entityManager;
    private JLabel jLabel3;
    private JLabel jLabel7;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton printButton1;
    private ResultSetTable resultTable;
    /**
     * Read-only total of the Paid Amount column, written only by refreshTotal.
     */
    private JFormattedTextField paidField;
    private BindingGroup bindingGroup;

    /**
     * initComponents must run first, because resultTable and entityManager are still null until it
     * creates them.
     */
    public Receivable() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
    }

    /**
     * Sums column 6 (Paid Amount) over every table row and assumes each non-null value there is a
     * Double. A DR with no payment comes back from the LEFT JOIN with null in that column, so the
     * null check skips it instead of failing on the unboxing cast. Example: rows of 1000.00, null
     * and 250.50 give 1250.50.
     */
    private void refreshTotal() {
        double paid = 0d;
        for (int i = 0; i < resultTable.getRowCount(); i++) {
            if (resultTable.getValueAt(i, 6) != null) {
                paid += (Double) resultTable.getValueAt(i, 6);
            }
        }
        paidField.setValue(paid);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        // A new factory is built from the "PU" persistence unit each time the window is
        // constructed; in a GUI builder at design time no database is touched.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        entityContainer = new EntityContainer();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        copyButton = new JButton();
        loadButton = new JButton();
        printButton1 = new JButton();
        customerCodeField = new BaseLookup();
        jLabel3 = new JLabel();
        paidField = new JFormattedTextField();
        jLabel7 = new JLabel();

        setResizable(true);

        resultTable.setAutoCreateRowSorter(true);
        // Starts with no columns and no rows, so nothing here may touch a column index before the
        // first Load.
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

        customerCodeField.setFilter(" ");
        customerCodeField.setLookupType(LookupType.Customer);

        // Keeps the container's customer and the lookup's entity in step in both directions; a
        // null or unreadable source clears the lookup to null instead of raising an error.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer}"), customerCodeField, BeanProperty.create("entity"), "customerCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel3.setText("Customer:");

        paidField.setEditable(false);
        // Shows the total with grouping and two decimals, for example 1234567.8 as 1,234,567.80.
        paidField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        paidField.setHorizontalAlignment(JTextField.RIGHT);

        jLabel7.setText("Total Paid:");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Left to right: the customer row, the button row, the table (starting 700 wide and
        // allowed to grow), and the total pinned to the trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(customerCodeField, GroupLayout.PREFERRED_SIZE, 332, GroupLayout.PREFERRED_SIZE))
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
                        .addComponent(paidField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Top to bottom in the same order; the table starts 250 high and takes any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(customerCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(loadButton)
                    .addComponent(copyButton)
                    .addComponent(printButton1))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(paidField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addContainerGap())
        );

        // Must come after every binding is added; binding pushes the container's current customer
        // into the lookup.
        bindingGroup.bind();

        pack();
    }

    private void copyButtonActionPerformed(ActionEvent evt) {
        copyToClipboard();
    }

    private void loadButtonActionPerformed(ActionEvent evt) {
        // Without a customer there is no code to bind, so the load stops here with a message.
        if (customerCodeField.getEntity() == null) {
            JOptionPane.showMessageDialog(this, "Please select a customer.");
            return;
        }
        // The LEFT JOINs keep a DR that has no payments, as one row with null payment columns. A
        // DR paid twice gives two rows that repeat its Net Amount, so that column cannot be
        // totalled. The ORDER BY keeps each DR's payments together, in payment-date order. The
        // quoted aliases become the column names, and the renderer indices below depend on this
        // select order.
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT withdrawalsummary.DeliveryDate 'Date' ");
        sb.append("         ,withdrawalsummary.WithdrawalNo 'System No.' ");
        sb.append("         ,withdrawalsummary.DocumentNo 'DR No.' ");
        sb.append("         ,withdrawalsummary.NetAmount 'Net Amount' ");
        sb.append("         ,payment.PaymentNo 'Payment No.' ");
        sb.append("         ,paymentsummary.PaymentDate 'Payment Date' ");
        sb.append("         ,payment.PaidAmount 'Paid Amount' ");
        sb.append("     FROM withdrawalsummary ");
        sb.append("     LEFT JOIN payment ON payment.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        sb.append("     LEFT JOIN paymentsummary ON paymentsummary.PaymentNo = payment.PaymentNo ");
        sb.append("    WHERE withdrawalsummary.TypeCode = 'DR' AND withdrawalsummary.Status = 'A' ");
        sb.append("      AND withdrawalsummary.CustomerCode = ? ");
        sb.append(" ORDER BY withdrawalsummary.DeliveryDate, withdrawalsummary.WithdrawalNo, paymentsummary.PaymentDate ");
        // The customer code is the only value passed, matching the single ? placeholder.
        resultTable.loadResultSet(getResultSet(sb.toString(), ((Customer) customerCodeField.getEntity()).getCustomerCode()));
        // Renderers go by position (0 Date, 3 Net Amount, 5 Payment Date, 6 Paid Amount) and are
        // set after loading, because before the first load the table has no columns.
        resultTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(5).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
        // Must follow the load so the total matches the rows now shown.
        refreshTotal();
    }

    private void printButton1ActionPerformed(ActionEvent evt) {
        if (customerCodeField.getEntity() == null) {
            JOptionPane.showMessageDialog(this, "Please select a customer.");
            return;
        }
        // Uses only the selected customer code, so Print works whether or not Load was pressed.
        ReportLoader.showSOAwithPaymentReport(((Customer) customerCodeField.getEntity()).getCustomerCode(), entityManager);
    }
}
