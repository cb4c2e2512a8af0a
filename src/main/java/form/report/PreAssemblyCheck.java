/*
 * Pre-Assembly Stock Check: for an assembled item, a quantity and a site, each component with its
 * available, needed and buildable quantity; the short components go on to Stock in Parts.
 */
package form.report;

import common.LoginInfo;

import dto.AdjustmentParam;
import dto.AssemblyDetailDto;
import dto.AssemblySummaryDto;

import entity.Item;
import entity.Site;

import form.transaction.AdjustmentEntry;
import form.transaction.AssemblyEntry;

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
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.table.DefaultTableModel;

import lookup.BaseLookup;
import lookup.BaseLookup.LookupType;

/**
 * Checks whether a site holds enough component stock to assemble a given quantity of an assembled
 * item. Load validates the item, site and quantity, refreshes the item, and has
 * AssemblyEntry.loadSummary fill a new AssemblySummaryDto for that site. It then shows one row per
 * component and the smallest buildable quantity, and enables Stock in Parts when that quantity is
 * below the one requested. Stock in Parts opens AdjustmentEntry in its StockInParts function,
 * using the summary kept from the last successful load.
 */
public class PreAssemblyCheck extends BaseReport {

    private BaseLookup assembleItemField;
    private JTextField buildableField;
    private EntityManager entityManager;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JTextField quantityField;
    private JTable resultTable;
    private BaseLookup siteCodeField;
    private JButton stockInButton;
    /**
     * Summary of the last successful Load, shared with the Stock in Parts handler. It is null
     * until the first such load, and the button stays disabled until then too.
     */
    private AssemblySummaryDto summaryDto;

    /**
     * The site defaults to the logged-in site once initComponents has created the lookup.
     */
    public PreAssemblyCheck() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        siteCodeField.setEntity(LoginInfo.getSite());
    }

    private void initComponents() {
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        assembleItemField = new BaseLookup();
        quantityField = new JTextField();
        siteCodeField = new BaseLookup();
        loadButton = new JButton();
        stockInButton = new JButton();
        jScrollPane1 = new JScrollPane();
        resultTable = new JTable();
        buildableField = new JTextField();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();

        jLabel1.setText("Item:");

        assembleItemField.setEntityManager(entityManager);
        // SQL fragment appended to the item lookup, so only items whose code appears as Item1 in
        // itemitem can be picked.
        assembleItemField.setFilter(" AND item.ItemCode IN (SELECT Item1 FROM itemitem) ");
        assembleItemField.setLookupType(LookupType.Item);
        assembleItemField.setName("assembleItemField"); // NOI18N

        jLabel2.setText("Quantity:");

        quantityField.setName("quantityField"); // NOI18N

        jLabel3.setText("Site:");

        siteCodeField.setEntityManager(entityManager);
        siteCodeField.setFilter(" ");
        siteCodeField.setLookupType(LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        stockInButton.setMnemonic('S');
        stockInButton.setText("Stock in Parts");
        stockInButton.setActionCommand("[S] Stock in Parts");
        // Stays disabled until a load finds a shortage, so summaryDto is already set whenever the
        // handler runs.
        stockInButton.setEnabled(false);
        stockInButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stockInButtonActionPerformed(evt);
            }
        });

        // Fixed columns for this plain JTable, filled row by row in loadButtonActionPerformed;
        // indexes 2 to 4 hold the quantities.
        resultTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {"Component", "Color", "Available", "Needed", "Buildable"}));
        resultTable.setName("resultTable"); // NOI18N
        jScrollPane1.setViewportView(resultTable);

        jLabel4.setText("Buildable:");

        buildableField.setEditable(false);
        buildableField.setHorizontalAlignment(JTextField.RIGHT);
        buildableField.setName("buildableField"); // NOI18N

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
                        .addComponent(assembleItemField, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel2)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(quantityField, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel3)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(loadButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(stockInButton))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(buildableField, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(assembleItemField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(quantityField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(loadButton)
                    .addComponent(stockInButton))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(buildableField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addContainerGap())
        );

        pack();
    }

    /**
     * Validates the inputs, rebuilds the component table from a fresh summary and decides whether
     * Stock in Parts is offered.
     */
    private void loadButtonActionPerformed(ActionEvent evt) {
        double quantity;
        try {
            // Thousands separators are stripped, so 1,500 parses as 1500. Text that still fails to
            // parse becomes 0 and is reported as a missing quantity.
            quantity = Double.parseDouble(quantityField.getText().replace(",", ""));
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        // Checks run in the order item, site, quantity, and only the first failure is shown. A
        // failed check leaves the table, summaryDto and the button as the previous load left them.
        String error = assembleItemField.getEntity() == null ? "Item is required." : siteCodeField.getEntity() == null ? "Site is required."
                : quantity <= 0 ? "Quantity is required." : null;
        if (error != null) {
            JOptionPane.showMessageDialog(this, error);
            return;
        }
        Item item = (Item) assembleItemField.getEntity();
        // refresh reloads the item's state from the database before its summary is built,
        // replacing what this entity manager had cached.
        entityManager.refresh(item);
        // A new summary is made on each load, so details from an earlier item or site never carry
        // over.
        summaryDto = new AssemblySummaryDto();
        summaryDto.setSite((Site) siteCodeField.getEntity());
        AssemblyEntry.loadSummary(entityManager, summaryDto, item, quantity);
        DefaultTableModel model = (DefaultTableModel) resultTable.getModel();
        model.setRowCount(0);
        // Starts at the largest double so that the first component sets the minimum; with no
        // components it stays at that value.
        double buildable = Double.MAX_VALUE;
        for (AssemblyDetailDto detail : summaryDto.getDetails()) {
            model.addRow(new Object[] {detail.getItemCode().getItemDesc(), detail.getItemCode().getItemcolor(), detail.getAvailableQuantity(),
                detail.getUseQuantity() * quantity, detail.getBuildableQuantity()});
            // The assembly can be built only as many times as the scarcest component allows:
            // buildable values of 12 and 5 give 5.
            buildable = Math.min(buildable, detail.getBuildableQuantity());
        }
        resultTable.getColumnModel().getColumn(2).setCellRenderer(quantityRenderer);
        resultTable.getColumnModel().getColumn(3).setCellRenderer(quantityRenderer);
        resultTable.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
        // With no components the field is left blank. Otherwise a negative minimum shows as 0 and
        // fractions are cut, so 4.7 shows as 4.
        buildableField.setText(summaryDto.getDetails().isEmpty() ? "" : String.valueOf((long) Math.max(buildable, 0)));
        // Enabled only on a shortage: asking for 10 with 5 buildable enables it, while an empty
        // summary keeps the largest double and disables it.
        stockInButton.setEnabled(buildable < quantity);
    }

    private void stockInButtonActionPerformed(ActionEvent evt) {
        // Hands the summary from the last load to the adjustment form through the main MDI window
        // that getMainMDI returns.
        getMainMDI().showMenu(AdjustmentEntry.class, evt, new AdjustmentParam(AdjustmentEntry.FormFunction.StockInParts, summaryDto));
    }
}
