/*
 * Inventory: each item's stock at a site by ItemDialog's formula; a double-click opens the item's
 * StockCardDialog.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import control.ResultSetTable;

import entity.Site;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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

import lookup.BaseLookup;
import lookup.BaseLookup.LookupType;
import lookup.StockCardDialog;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import panel.EntityContainer;

/**
 * Lists each item's stock at the selected site and opens stock cards for single items. Load needs
 * a site, binds its code to all six placeholders of the stock query and shows the result in
 * resultTable; a read-write binding keeps the site lookup in step with entityContainer.
 * Double-clicking a row opens a StockCardDialog for that item and site, while the Stock Card
 * button prints the card for the selected row over the chosen dates through ReportLoader. Print
 * shows the inventory report without passing the site or the dates.
 */
public class Inventory extends BaseReport {

    private JButton copyButton;
    private EntityContainer entityContainer;
    /**
     * Null at design time, otherwise from a new PU factory; it is shared with BaseReport, the
     * stock card dialog and the reports.
     */
    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton printButton1;
    private JButton stockCardButton;
    /**
     * Columns after Load: 0 Code, 1 Group, 2 Description, 3 Weight, 4 Color, 5 Stock; the
     * double-click and Stock Card handlers read columns 0 and 3 by these indexes.
     */
    private ResultSetTable resultTable;
    private BaseLookup siteCodeField;
    private JDateChooser toDateField;
    private BindingGroup bindingGroup;

    /**
     * initComponents must come first, because the fields handed to BaseReport are only created
     * there.
     */
    public Inventory() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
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
        stockCardButton = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel4 = new JLabel();
        fromDateField = new JDateChooser();
        toDateField = new JDateChooser();
        siteCodeField = new BaseLookup();

        resultTable.setAutoCreateRowSorter(true);
        resultTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}));
        // Only double-clicks do anything, in resultTableMouseClicked; single clicks just select a
        // row.
        resultTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                resultTableMouseClicked(evt);
            }
        });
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

        stockCardButton.setText("Stock Card");
        stockCardButton.addActionListener(this::stockCardButtonActionPerformed);

        jLabel1.setText("Date From:");
        jLabel2.setText("To:");
        jLabel4.setText("Site:");

        fromDateField.setDateFormatString(dateFormat);
        toDateField.setDateFormatString(dateFormat);

        siteCodeField.setLookupType(LookupType.Site);
        // Read-write: the selected site is mirrored into entityContainer.site, and a null or
        // unreadable source shows as no selection.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${site}"), siteCodeField, BeanProperty.create("entity"), "siteCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Automatic gaps stand in for explicit preferred gaps, so only the 18-pixel gap and the
        // wider space above the buttons are set by hand.
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addComponent(siteCodeField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel1)
                        .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel2)
                        .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(loadButton)
                        .addComponent(copyButton)
                        .addComponent(printButton1)
                        .addComponent(stockCardButton))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.CENTER)
                    .addComponent(jLabel4)
                    .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(loadButton)
                    .addComponent(copyButton)
                    .addComponent(printButton1)
                    .addComponent(stockCardButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
        );

        bindingGroup.bind();

        pack();
    }

    /**
     * A site is required because every stock subquery filters by it; the date fields play no part
     * in this query.
     */
    private void loadButtonActionPerformed(ActionEvent evt) {
        if (siteCodeField.getEntity() == null) {
            JOptionPane.showMessageDialog(this, "Please select a site.");
            return;
        }
        String site = ((Site) siteCodeField.getEntity()).getSiteCode();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT item.ItemCode 'Code' ");
        sb.append(",ItemGroupDesc 'Group' ");
        sb.append(",ItemDesc 'Description' ");
        sb.append(",ItemSpecs 'Weight' ");
        sb.append(",Itemcolor 'Color' ");
        // If the joined receipt's number starts with ST but not STI, receipts count as received
        // minus issued; otherwise they count as received only. Items with no receipt have a null
        // ReceivingNo, so the LIKE test is not true and the ELSE branch applies. IFNULL turns a
        // subquery with no rows into 0.
        sb.append(", CASE WHEN (receiving.ReceivingNo LIKE 'ST%' AND receiving.ReceivingNo NOT LIKE 'STI%') THEN (IFNULL((SELECT SUM(ReceivedQuantity - IssuedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE ItemCode = item.ItemCode AND receivingsummary.SiteCode = ?),0) ) ELSE IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE ItemCode = item.ItemCode AND receivingsummary.SiteCode = ?),0) END ");
        // Subtracts quantities returned against receipts at this site.
        sb.append("-IFNULL((SELECT SUM(Quantity) FROM receivingreturndetail JOIN receiving ON receiving.ReceivingID = receivingreturndetail.ReceivingID JOIN receivingreturn ON receivingreturn.ReturnNo = receivingreturndetail.ReturnNo WHERE ItemCode = item.ItemCode AND receivingreturn.SiteCode = ?),0) ");
        // Subtracts released quantities of approved withdrawals at this site, leaving out type SI.
        sb.append("-IFNULL((SELECT SUM(ReleasedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo WHERE ItemCode = item.ItemCode AND withdrawalsummary.Status = 'A' AND TypeCode != 'SI' AND withdrawalsummary.SiteCode = ?),0) ");
        // Adds positive transfer quantities that arrive at the site (SiteCode2).
        sb.append("+IFNULL((SELECT SUM(transfer.Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND transfer.Quantity > 0 AND SiteCode2 = ?),0) ");
        // Subtracts requested quantities of transfers that leave the site (SiteCode1) and are not
        // in status C. Example: 100 received, 5 returned, 40 released, 10 in and 15 requested out
        // give Stock 50.
        sb.append("-IFNULL((SELECT SUM(transfer.Requested) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND transfersummary.Status != 'C' AND SiteCode1 = ?),0) 'Stock' ");
        sb.append("FROM item ");
        sb.append("LEFT JOIN itemgroup ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        // The left joins keep items with no receipts; the receivingsummary status test sits in the
        // ON clause, so a summary that isn't approved leaves its columns null instead of dropping
        // the item.
        sb.append("LEFT JOIN receiving ON receiving.ItemCode = item.ItemCode ");
        sb.append("LEFT JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        sb.append("AND (receivingsummary.Status IS NULL OR receivingsummary.Status = 'A') ");
        // Collapses the repeated rows that the receiving join produces to one per item.
        sb.append("GROUP BY item.ItemCode ");
        sb.append("ORDER BY ItemDesc, ItemSpecs ");

        // Six copies of the same site code, one for each ? in order: two in the CASE, then
        // returns, withdrawals, transfers in and transfers out.
        resultTable.loadResultSet(getResultSet(sb.toString(), site, site, site, site, site, site));
        // Set after loading, since the initial model has no columns; only the Stock column uses
        // the quantity renderer.
        resultTable.getColumnModel().getColumn(5).setCellRenderer(quantityRenderer);
    }

    /**
     * getSelectedRow and getValueAt both work on view indexes, so the code read from column 0
     * belongs to the clicked row even after sorting. The site is read from the lookup at click
     * time, not taken from the last load.
     */
    private void resultTableMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2 && resultTable.getSelectedRow() != -1) {
            StockCardDialog dialog = new StockCardDialog(null, ((Site) siteCodeField.getEntity()).getSiteCode(),
                    (String) resultTable.getValueAt(resultTable.getSelectedRow(), 0), entityManager);
            // The dialog's data is loaded before it is shown.
            dialog.loadData();
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
        }
    }

    /**
     * Takes only the entity manager, so the site and dates on the form do not reach this report.
     */
    private void printButton1ActionPerformed(ActionEvent evt) {
        ReportLoader.showInventoryReport(entityManager);
    }

    /**
     * Checks for a selected row but not for dates, so the from and to values are null when the
     * choosers are empty. It passes the item code from column 0, the value in column 3, the site
     * code twice and a null.
     */
    private void stockCardButtonActionPerformed(ActionEvent evt) {
        if (resultTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Please select an item.");
            return;
        }
        int row = resultTable.getSelectedRow();
        String site = ((Site) siteCodeField.getEntity()).getSiteCode();
        try {
            ReportLoader.showStockCard((String) resultTable.getValueAt(row, 0), (String) resultTable.getValueAt(row, 3), site, site,
                    fromDateField.getDate(), toDateField.getDate(), null, entityManager);
        } catch (JRException ex) {
            // Report errors are shown as a message instead of propagating.
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }
}
