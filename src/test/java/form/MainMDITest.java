/*
 * Runs two UI tests against the live database. The first starts MainMDI on the EDT and answers its
 * login dialog from the test thread. It then clicks every menu item in FORMS and checks that
 * exactly one new internal frame of the expected class and title opens. The second seeds an
 * assembly item with two stocked parts, then drives PreAssemblyCheck through FormTestSupport. It
 * checks the missing-quantity message, the per-part rows and the overall buildable count.
 */
package form;

import static form.FormTestSupport.MESSAGES;
import static form.FormTestSupport.cell;
import static form.FormTestSupport.click;
import static form.FormTestSupport.edt;
import static form.FormTestSupport.get;
import static form.FormTestSupport.login;
import static form.FormTestSupport.lookup;
import static form.FormTestSupport.open;
import static form.FormTestSupport.rowCount;
import static form.FormTestSupport.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import form.report.PreAssemblyCheck;

import org.junit.Test;

public class MainMDITest {

    /**
     * Pairs of MainMDI menu-item field name and the simple class name of the frame it must open.
     * Several items share a class, for example payable and receivable both open PaymentEntry, so
     * each frame is matched by class name only.
     */
    private static final String[][] FORMS = {
        {"itemMenuItem", "ItemMaster"}, {"itemGroupMenuItem", "ItemgroupMaster"}, {"unitOfMeasureMenuItem", "UnitofmeasureMaster"},
        {"supplierMenuItem", "SupplierMaster"}, {"customerMenuItem", "CustomerMaster"}, {"agentMenuItem", "SalesmanMaster"},
        {"discountMenuItem", "DiscountMaster"}, {"bankMenuItem", "BankMaster"}, {"userAccountMenuItem", "UserMaster"},
        {"accessGroupMenuItem", "UsergroupMaster"}, {"seriesMenuItem", "SeriesMaster"}, {"transactionTypeMenuItem", "TransactionTypeMaster"},
        {"siteMenuItem", "SiteMaster"}, {"locationMenuItem", "AreaMaster"}, {"termsMenuItem", "TermsMaster"},
        {"purchaseRequestMenuItem", "RequestEntry"}, {"purchaseMenuItem", "PurchaseEntry"}, {"receivingTransactionMenuItem", "ReceivingEntry"},
        {"returnToSupplierMenuItem", "ReceivingReturnEntry"}, {"expenseMenuItem", "ExpenseEntry"},
        {"payableMenuItem", "PaymentEntry"}, {"salesOrderMenuItem", "SalesEntry"}, {"deliveryReceiptMenuItem", "DeliveryReceiptEntry"},
        {"salesInvoiceMenuItem", "SalesOrderEntry"}, {"returnMenuItem", "ReturnEntry"}, {"counterMenuItem", "CounterEntry"},
        {"receivableMenuItem", "PaymentEntry"}, {"productionRequestMenuItem", "RequestEntry"}, {"crusherMenuItem", "CrusherEntry"},
        {"inventoryCountMenuItem", "InventoryCountEntry"}, {"inventoryAdjustmentMenuItem", "AdjustmentEntry"},
        {"productionReturnMenuItem", "ProductionReturn"}, {"salesReturnMenuItem", "PartsReturn"},
        {"topRankingReturnItemsMenuItem", "ReturnItemRanking"}, {"topRankingReturnsByCustomerMenuItem", "ReturnItemPerCustomerRanking"},
        {"preAssemblyCheckMenuItem", "PreAssemblyCheck"}, {"assemblyMenuItem", "AssemblyEntry"}, {"stockInPartsMenuItem", "AdjustmentEntry"},
        {"expenseReportMenuItem", "Swap"}, {"agentReportMenuItem", "SalesmanReport"}, {"receivingMenuItem", "Receiving"},
        {"supplierSoaMenuItem", "Swap"}, {"supplierSoaWithPaymentMenuItem", "SupplierSOAwithPayment"}, {"paymentsPayableMenuItem", "Payable"},
        {"orderVsDeliveredMenuItem", "SalesOrder"}, {"salesorderMonitoringMenuItem", "SalesOrderMonitoring"}, {"deliveriesMenuItem", "Deliveries"},
        {"drMonitoring", "DRMonitoring"}, {"drReportsMenuItem", "DeliveryReceipt"}, {"returnsMenuItem", "Returns"},
        {"soaForDeliveryMenuItem", "ItemSales"}, {"soaWithPaymentMenuItem", "Receivable"}, {"monthlySalesSummaryMenuItem", "Sales"},
        {"regularProfitReportMenuItem", "Gasoline"}, {"customerBalanceMenuItem", "ReceivablesPerCustomer"}, {"paidUnpaidDrsMenuItem", "Receivables"},
        {"paymentSummaryMenuItem", "Checks_New"}, {"topRankingPerItemMenuItem", "ItemRankingPerItem"},
        {"topRankingPerColorMenuItem", "ItemRankingPerColor"}, {"inventoryMenuItem", "Inventory"}};

    @Test
    public void logsInAndEachMenuItemOpensItsForm() throws Exception {
        // Set on the EDT and polled from the test thread, so an AtomicReference is used to make
        // the update visible there.
        AtomicReference<MainMDI> main = new AtomicReference<>();
        SwingUtilities.invokeLater(() -> {
            main.set(new MainMDI());
            main.get().setVisible(true);
        });
        // Until the constructor returns, any showing dialog is treated as the login prompt and
        // answered. 1200 rounds of about 50 ms give the start roughly a minute.
        for (int i = 0; main.get() == null; i++) {
            assertTrue("MainMDI did not start", i < 1200);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    SwingUtilities.invokeAndWait(() -> answerLogin((JDialog) w));
                }
            }
            Thread.sleep(50);
        }
        JDesktopPane desktop = get(main.get(), "desktopPane");
        // Right after login the desktop already holds a Checks_New frame, and the test expects it
        // first in getAllFrames.
        assertEquals("Checks_New", desktop.getAllFrames()[0].getClass().getSimpleName());
        for (String[] form : FORMS) {
            JMenuItem item = get(main.get(), form[0]);
            // The desktop is snapshotted before each click, and the set difference afterwards
            // isolates the frames that click opened.
            Set<JInternalFrame> before = new HashSet<>(Arrays.asList(desktop.getAllFrames()));
            assertTrue(item.getText(), item.isEnabled());
            // Clicked through edt, so any dialog the opening form shows is answered instead of
            // blocking the test.
            edt(item::doClick);
            Set<JInternalFrame> opened = new HashSet<>(Arrays.asList(desktop.getAllFrames()));
            opened.removeAll(before);
            assertEquals(item.getText(), 1, opened.size());
            JInternalFrame frame = opened.iterator().next();
            assertEquals(form[1], frame.getClass().getSimpleName());
            // The frame title must equal the menu text with its first four characters dropped.
            assertEquals(item.getText().substring(4), frame.getTitle());
            // Disposing each frame keeps the desktop small; the snapshot before the next click
            // excludes it in any case.
            edt(frame::dispose);
        }
    }

    @Test
    public void preAssemblyCheckListsAvailableNeededAndBuildablePerComponent() throws Exception {
        // Each row is item code, description and item group; MDT-A is the assembly, and MDT-P1 and
        // MDT-P2 are its parts.
        String[][] items = {{"MDT-A", "MDTASSY", "ACCESSORIES"}, {"MDT-P1", "MDTPART1", "PARTS"}, {"MDT-P2", "MDTPART2", "PARTS"}};
        // Links and stock are deleted before the items they name, so the seed data can be rebuilt
        // on every run.
        sql("DELETE FROM itemitem WHERE Item1 = 'MDT-A'");
        sql("DELETE FROM receiving WHERE ReceivingNo = 'MDTSTOCK'");
        sql("DELETE FROM receivingsummary WHERE ReceivingNo = 'MDTSTOCK'");
        sql("DELETE FROM item WHERE ItemCode LIKE 'MDT-%'");
        for (String[] item : items) {
            // The cast passes the three strings as the three statement parameters, in place, as
            // the varargs array.
            sql("INSERT INTO item (ItemCode, Conversion, ItemDesc, Status, type, BuyUnit, UseUnit, ItemGroupCode, CreatedID, CreatedDate) "
                    + "VALUES (?, 1, ?, 'A', 'S', 'PCS', 'PCS', ?, 'admin', NOW())", (Object[]) item);
        }
        sql("INSERT INTO itemitem (Item1, Item2) VALUES ('MDT-A', 'MDT-P1'), ('MDT-A', 'MDT-P2')");
        sql("INSERT INTO receivingsummary (ReceivingNo, SiteCode, DocumentDate, Status, TypeCode, CreatedID, CreatedDate) "
                + "VALUES ('MDTSTOCK', 'MAIN', NOW(), 'A', 'ADJ', 'admin', NOW())");
        // Stock of 9 for MDT-P1 and 3 for MDT-P2, none issued, under an approved adjustment
        // receiving.
        sql("INSERT INTO receiving (ItemCode, ReceivingNo, ReceivedQuantity, IssuedQuantity, CreatedID, CreatedDate) "
                + "VALUES ('MDT-P1', 'MDTSTOCK', 9, 0, 'admin', NOW()), ('MDT-P2', 'MDTSTOCK', 3, 0, 'admin', NOW())");
        // Logs the seed user in first, as the application does before any form opens.
        login();
        PreAssemblyCheck form = open(PreAssemblyCheck::new, "Pre-Assembly Stock Check");
        JTable table = get(form, "resultTable");
        // Queued before the click, so the lookup dialog it opens is filtered to MDTASSY and all
        // remaining rows are chosen.
        lookup("MDTASSY");
        click(form, "assembleItemField");
        // Loading with an empty quantity must only produce the validation message, which
        // FormTestSupport records in MESSAGES.
        click(form, "loadButton");
        assertEquals("Quantity is required.", MESSAGES.get(MESSAGES.size() - 1));
        // The quantity field is set on the EDT, like every other Swing change in these tests.
        edt(() -> ((JTextField) get(form, "quantityField")).setText("5"));
        click(form, "loadButton");
        assertEquals(2, rowCount(table));
        // Column 1 is skipped; columns 2, 3 and 4 map to expected indexes 1, 2 and 3. Each part's
        // buildable figure here equals its stock: 9 for MDTPART1 and 3 for MDTPART2.
        Object[][] expected = {{"MDTPART1", 9.0, 5.0, 9.0}, {"MDTPART2", 3.0, 5.0, 3.0}};
        for (int row = 0; row < 2; row++) {
            for (int column : new int[] {0, 2, 3, 4}) {
                assertEquals(expected[row][column == 0 ? 0 : column - 1], cell(table, row, column));
            }
        }
        // The overall buildable count is 3, the smallest per-part figure, limited by MDTPART2's
        // stock.
        assertEquals("3", ((JTextField) get(form, "buildableField")).getText());
        assertTrue(((javax.swing.JButton) get(form, "stockInButton")).isEnabled());
    }

    /**
     * Assumes the dialog's first content component is a JOptionPane whose message is an array
     * holding a text field at index 1 and a password field at index 3.
     */
    private static void answerLogin(JDialog dialog) {
        JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
        Object[] fields = (Object[]) pane.getMessage();
        ((JTextField) fields[1]).setText("admin");
        ((JPasswordField) fields[3]).setText("admin123");
        // Setting the value to OK closes the pane, which lets the MainMDI constructor continue
        // past the login.
        pane.setValue(JOptionPane.OK_OPTION);
    }
}
