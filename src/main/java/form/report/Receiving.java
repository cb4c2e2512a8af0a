/*
 * Receiving Report: RR receivings by date range, supplier and site.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import control.ResultSetTable;

import entity.Site;
import entity.Supplier;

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
 * Report window with a Load button that runs a parameterised SQL query, shows the rows in
 * resultTable and writes the sum of their Amount column into totalField. Print hands the report
 * off to ReportLoader with the chosen site. The base class receives the table and entity manager
 * in the constructor; dateFormat, sqlDateFormat, the renderers and getResultSet come from it.
 */
public class Receiving extends BaseReport {

    private JButton copyButton;
    /**
     * Holds the supplier and site properties that the two lookup fields are bound to in both
     * directions, so a pick in either lookup is mirrored here.
     */
    private EntityContainer entityContainer;
    /**
     * Stays null in a GUI builder at design time; at run time it is created from the persistence
     * unit "PU" and is shared with the base class and with the print call.
     */
    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton printButton1;
    private ResultSetTable resultTable;
    private BaseLookup siteCodeField;
    private BaseLookup supplierCodeField;
    private JDateChooser toDateField;
    /**
     * Shows the sum of the Amount column after each load; it is recomputed from the table rows
     * rather than from a separate query.
     */
    private JFormattedTextField totalField;
    private BindingGroup bindingGroup;

    /**
     * initComponents must run first, because the base-class setters below receive the table,
     * entity manager and date choosers that it creates; swapping the order would pass them nulls.
     */
    public Receiving() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        // Beans.isDesignTime() is true inside a visual designer, so no database connection is
        // opened there; at run time each window builds its own factory and manager.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        entityContainer = new EntityContainer();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        loadButton = new JButton();
        copyButton = new JButton();
        printButton1 = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        fromDateField = new JDateChooser();
        toDateField = new JDateChooser();
        supplierCodeField = new BaseLookup();
        siteCodeField = new BaseLookup();
        totalField = new JFormattedTextField();

        // The table starts with an empty model with no columns, and loadResultSet replaces it. The
        // row sorter lets the user reorder rows by clicking headers, which does not change the
        // total because every displayed row is summed.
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

        jLabel1.setText("Date From:");
        jLabel2.setText("To:");
        jLabel3.setText("Supplier:");
        jLabel4.setText("Site:");
        jLabel5.setText("Total Amount:");

        // dateFormat is inherited and controls how the choosers display dates; the query uses the
        // separate sqlDateFormat.
        fromDateField.setDateFormatString(dateFormat);
        toDateField.setDateFormatString(dateFormat);

        supplierCodeField.setLookupType(LookupType.Supplier);
        // READ_WRITE keeps the container's supplier and the lookup's entity in step both ways. A
        // null or unreadable source value clears the lookup to null, which
        // loadButtonActionPerformed reads as "no supplier filter".
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${supplier}"), supplierCodeField, BeanProperty.create("entity"), "supplierCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // Same two-way binding as the supplier lookup, but for the container's site property; a
        // null site means no site filter when loading and a null site code when printing.
        siteCodeField.setLookupType(LookupType.Site);
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${site}"), siteCodeField, BeanProperty.create("entity"), "siteCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // The pattern shows grouping and two decimals, so a total of 12345.5 appears as 12,345.50.
        totalField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        totalField.setHorizontalAlignment(JTextField.RIGHT);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The filter row, the button row and the table share one leading column; the total row is
        // added with TRAILING alignment, which pins it to the right edge under the table.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addComponent(supplierCodeField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel4)
                        .addComponent(siteCodeField, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel1)
                        .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel2)
                        .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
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
                    .addComponent(jLabel4)
                    .addComponent(supplierCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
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
                    .addComponent(jLabel5)
                    .addComponent(totalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        // bind() activates the bindings already added to the group, so it comes after both lookup
        // bindings are registered.
        bindingGroup.bind();

        pack();
    }

    /**
     * Both dates are required; supplier and site are optional. Each optional filter appends its
     * own condition and pushes its value onto parameters, so the list always matches the ?
     * placeholders in order: from, to, supplier, site.
     */
    private void loadButtonActionPerformed(ActionEvent evt) {
        if (fromDateField.getDate() == null || toDateField.getDate() == null) {
            JOptionPane.showMessageDialog(this, "Dates cannot be empty.");
            return;
        }
        List<Object> parameters = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT receivingsummary.ReceivingNo 'System No.' ");
        sb.append("         ,ReceiptNo 'Receipt No.' ");
        sb.append("         ,DocumentDate 'Date' ");
        sb.append("         ,SupplierName 'Supplier' ");
        sb.append("         ,SiteCode 'Site' ");
        sb.append("         ,SUM(Amount) 'Amount' ");
        sb.append("     FROM receivingsummary ");
        sb.append("     JOIN receiving ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        sb.append("     LEFT JOIN supplier ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        // Leaves out summaries with status 'C' and keeps only type 'RR'. DATE() drops the time
        // part, so a document stamped late in the afternoon of the "to" day still falls inside the
        // range.
        sb.append("    WHERE receivingsummary.Status <> 'C' AND TypeCode = 'RR' ");
        sb.append("      AND DATE(DocumentDate) >= ? AND DATE(DocumentDate) <= ? ");
        // sqlDateFormat turns the chosen dates into strings for the two date placeholders; these
        // two adds must stay ahead of the optional ones.
        parameters.add(sqlDateFormat.format(fromDateField.getDate()));
        parameters.add(sqlDateFormat.format(toDateField.getDate()));
        if (supplierCodeField.getEntity() != null) {
            sb.append("  AND receivingsummary.SupplierCode = ? ");
            parameters.add(((Supplier) supplierCodeField.getEntity()).getSupplierCode());
        }
        if (siteCodeField.getEntity() != null) {
            sb.append("  AND SiteCode = ? ");
            parameters.add(((Site) siteCodeField.getEntity()).getSiteCode());
        }
        // Grouping by receiving number collapses the joined receiving rows into one row per
        // summary, so SUM(Amount) adds them up. For example, detail amounts 100 and 250 give one
        // row with 350.
        sb.append(" GROUP BY receivingsummary.ReceivingNo ");
        sb.append(" ORDER BY DocumentDate, receivingsummary.ReceivingNo ");

        resultTable.loadResultSet(getResultSet(sb.toString(), parameters.toArray()));
        // The indexes follow the SELECT list: Date is the third column (2) and Amount the sixth
        // (5). Reordering the select list means changing these indexes and the one in the loop
        // below.
        resultTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        // Adds column 5 of every displayed row. Each value is cast to Double, so that column must
        // hold Doubles. An empty result leaves the total at 0, shown as 0.00.
        double total = 0;
        for (int i = 0; i < resultTable.getRowCount(); i++) {
            total += (Double) resultTable.getValueAt(i, 5);
        }
        totalField.setValue(total);
    }

    /**
     * Passes only the selected site's code, or null when no site is chosen, together with the
     * entity manager; the date and supplier fields are not handed to the report.
     */
    private void printButton1ActionPerformed(ActionEvent evt) {
        ReportLoader.showReceivingsummaryReport(siteCodeField.getEntity() == null ? null : ((Site) siteCodeField.getEntity()).getSiteCode(), entityManager);
    }
}
