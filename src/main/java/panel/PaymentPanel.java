/*
 * Shows one Paymentsummary in a modal dialog. Eight fields are bound one way from the summary's
 * properties, and two tables are bound to its payment list and payment details list.
 * initComponents creates the formatted fields, adds every binding to one group and binds it. It
 * then sets cell renderers on the table columns that binding produced, lays out a two-column grid
 * of fields above the two scroll panes, and packs the dialog. The summary is given once to the
 * constructor, and the bindings only read from it.
 */
package panel;

import entity.Paymentsummary;

import java.awt.Frame;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.AmountRenderer;
import renderer.DateRenderer;
import renderer.PaymentTypeRenderer;

/**
 * Read-only window showing one payment summary with its payments and payment details.
 */
public class PaymentPanel extends JDialog {

    private Paymentsummary paymentsummary;
    private JTextField paymentNoField;
    private JFormattedTextField paymentDateField;
    private JTextField customerField;
    private JTextField supplierField;
    private JTextField documentNoField;
    private JFormattedTextField invoiceAmountField;
    private JFormattedTextField totalPaymentField;
    private JFormattedTextField balanceField;
    private JTable paymentTable;
    private JTable paymentdetailsTable;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private BindingGroup bindingGroup;

    public PaymentPanel(Paymentsummary paymentsummary) {
        // Casting null to Frame selects the owner-frame constructor. The value true makes the
        // dialog modal, so setVisible(true) blocks the caller until the dialog closes.
        super((Frame) null, true);
        // The summary must be stored before initComponents, which binds to it and reads its two
        // lists. A null summary fails with NullPointerException when those lists are requested.
        this.paymentsummary = paymentsummary;
        initComponents();
        setTitle("Payment " + paymentsummary.getPaymentNo());
    }

    /**
     * JFormattedTextField extends JTextField, so all eight fields become non-editable, including
     * the date and amount fields. READ copies values into the controls and never writes back. A
     * null or unreadable value, such as a missing customerCode in customerCode.customerName,
     * becomes null in the control.
     */
    private void bind(String property, JComponent field, String fieldProperty) {
        if (field instanceof JTextField) {
            ((JTextField) field).setEditable(false);
        }
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, paymentsummary, ELProperty.create("${" + property + "}"), field, BeanProperty.create(fieldProperty));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);
    }

    private JFormattedTextField amountField() {
        // Each call builds its own formatter. The pattern groups thousands and keeps two decimals,
        // so 1234.5 shows as 1,234.50.
        return new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
    }

    /**
     * Adds one non-editable column bound to the given property of each list element. The column
     * class decides which default renderer the table uses when no renderer is set.
     */
    private void addColumn(JTableBinding tableBinding, String property, String name, Class<?> columnClass) {
        JTableBinding.ColumnBinding columnBinding = tableBinding.addColumnBinding(ELProperty.create("${" + property + "}"));
        columnBinding.setColumnName(name);
        columnBinding.setColumnClass(columnClass);
        columnBinding.setEditable(false);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        paymentNoField = new JTextField();
        // Dates show as month/day/four-digit year, for example 03/07/2021.
        paymentDateField = new JFormattedTextField(new DefaultFormatterFactory(new DateFormatter(new SimpleDateFormat("MM/dd/yyyy"))));
        customerField = new JTextField();
        supplierField = new JTextField();
        documentNoField = new JTextField();
        invoiceAmountField = amountField();
        totalPaymentField = amountField();
        balanceField = amountField();
        paymentTable = new JTable();
        paymentdetailsTable = new JTable();
        jScrollPane1 = new JScrollPane();
        jScrollPane2 = new JScrollPane();

        // Closing the dialog disposes it instead of only hiding it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        bind("paymentNo", paymentNoField, "text");
        bind("paymentDate", paymentDateField, "value");
        bind("customerCode.customerName", customerField, "text");
        bind("supplierCode.supplierName", supplierField, "text");
        bind("documentNo", documentNoField, "text");
        bind("invoiceAmount", invoiceAmountField, "value");
        bind("totalPayment", totalPaymentField, "value");
        bind("totalBalance", balanceField, "value");

        // Each row of paymentTable is one element of the summary's payment list, copied one way
        // because the strategy is READ.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, paymentsummary.getPaymentList(), paymentTable);
        addColumn(jTableBinding, "transactionNo", "Transaction No", String.class);
        addColumn(jTableBinding, "paidAmount", "Paid Amount", Double.class);
        addColumn(jTableBinding, "adjustment", "Adjustment", Double.class);
        bindingGroup.addBinding(jTableBinding);
        jScrollPane1.setViewportView(paymentTable);

        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, paymentsummary.getPaymentdetailsList(), paymentdetailsTable);
        addColumn(jTableBinding, "paymentType", "Payment Type", Character.class);
        addColumn(jTableBinding, "checkNo", "Check No", String.class);
        // bankCode is typed Object, so the default renderer shows the value's toString text.
        addColumn(jTableBinding, "bankCode", "Bank", Object.class);
        addColumn(jTableBinding, "depositDate", "Deposit Date", java.util.Date.class);
        addColumn(jTableBinding, "amount", "Amount", Double.class);
        bindingGroup.addBinding(jTableBinding);
        jScrollPane2.setViewportView(paymentdetailsTable);

        // Binding installs the table models, which creates the table columns, so the renderer
        // lines below must come after this call. Column indexes follow addColumn order: in
        // paymentTable, column 1 is Paid Amount and column 2 is Adjustment; in
        // paymentdetailsTable, column 0 is Payment Type, column 3 is Deposit Date and column 4 is
        // Amount.
        bindingGroup.bind();
        paymentTable.getColumnModel().getColumn(1).setCellRenderer(new AmountRenderer());
        paymentTable.getColumnModel().getColumn(2).setCellRenderer(new AmountRenderer());
        paymentdetailsTable.getColumnModel().getColumn(0).setCellRenderer(new PaymentTypeRenderer());
        paymentdetailsTable.getColumnModel().getColumn(3).setCellRenderer(new DateRenderer());
        paymentdetailsTable.getColumnModel().getColumn(4).setCellRenderer(new AmountRenderer());

        // fields and labels are parallel arrays read at index c*4+r. For column 1, row 1 that
        // gives index 5, which pairs invoiceAmountField with "Invoice Amount:".
        JComponent[] fields = {paymentNoField, paymentDateField, customerField, supplierField,
            documentNoField, invoiceAmountField, totalPaymentField, balanceField};
        String[] labels = {"Payment No:", "Payment Date:", "Customer:", "Supplier:",
            "Document No:", "Invoice Amount:", "Total Payment:", "Balance:"};

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.SequentialGroup columns = layout.createSequentialGroup();
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup();
        GroupLayout.ParallelGroup[] rowGroups = new GroupLayout.ParallelGroup[4];
        for (int c = 0; c < 2; c++) {
            GroupLayout.ParallelGroup labelColumn = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
            GroupLayout.ParallelGroup fieldColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
            for (int r = 0; r < 4; r++) {
                JLabel label = new JLabel(labels[c * 4 + r]);
                JComponent field = fields[c * 4 + r];
                labelColumn.addComponent(label);
                fieldColumn.addComponent(field, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE);
                // Row groups are created only in the first column pass. The second column adds its
                // label and field to the same groups, so both sit on one baseline.
                if (c == 0) {
                    rowGroups[r] = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
                    rows.addGroup(rowGroups[r]);
                }
                rowGroups[r].addComponent(label).addComponent(field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            }
            columns.addGroup(labelColumn).addGroup(fieldColumn);
        }
        // Horizontally the field grid and both scroll panes are stacked in one leading-aligned
        // group, and the panes start 700 wide and stretch.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(columns)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE));
        // The rows group is extended rather than wrapped, so the tables follow the fourth row
        // after an unrelated gap. The payments pane starts 180 high and the details pane 120 high,
        // and both can grow.
        layout.setVerticalGroup(rows
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE));

        // pack sizes the dialog to the preferred sizes set in this layout.
        pack();
    }
}
