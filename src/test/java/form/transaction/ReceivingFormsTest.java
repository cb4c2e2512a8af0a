/*
 * Drives the receiving, return-to-supplier, expense and payable forms end to end. They run on a
 * seeded supplier R4SUP, three items costing 250 each and an approved purchase order R4PO-1 with
 * lines of 10 at 5 and 6 at 2.5. Tests check the rows that each save, approve or delete writes,
 * the stock and payable lists that lookup dialogs load through the logged-in EntityManager, and
 * the reports that each print fills. Helper methods insert receivings directly and build payables,
 * so the payment tests start from known amounts.
 */
package form.transaction;

import static form.FormTestSupport.MESSAGES;
import static form.FormTestSupport.cell;
import static form.FormTestSupport.click;
import static form.FormTestSupport.close;
import static form.FormTestSupport.edt;
import static form.FormTestSupport.filled;
import static form.FormTestSupport.get;
import static form.FormTestSupport.login;
import static form.FormTestSupport.lookup;
import static form.FormTestSupport.open;
import static form.FormTestSupport.pdfWritten;
import static form.FormTestSupport.rowCount;
import static form.FormTestSupport.sql;
import static form.FormTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.EntityManager;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;

import lookup.ItemDialog;
import lookup.LookupDialog;
import lookup.ReceivingreturnDialog;
import lookup.ReceivingsummaryDialogForPayment;
import lookup.TransferOutItemDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ReceivingFormsTest {

    private final List<String> numbers = new ArrayList<>();
    /**
     * Entity manager returned by login; the lookup dialogs built in these tests load their rows
     * through it.
     */
    private EntityManager em;

    @Before
    public void setUp() throws Exception {
        // Clears anything left from an earlier run before seeding, so the fixed codes can be
        // inserted again.
        tearDown();
        sql("INSERT INTO supplier (SupplierCode, SupplierName, CreatedID, CreatedDate) VALUES ('R4SUP', 'R4 SUPPLIER', 'admin', NOW())");
        // Each row is code, description and item group; the third item is in the EXPENSE group for
        // the expense test.
        String[][] items = {{"R4-I1", "R4ITEM ONE", "PARTS"}, {"R4-I2", "R4ITEM TWO", "PARTS"}, {"R4-E1", "R4EXPENSE", "EXPENSE"}};
        for (String[] item : items) {
            sql("INSERT INTO item (ItemCode, Conversion, ItemDesc, Status, type, BuyUnit, UseUnit, ItemGroupCode, Cost, CreatedID, CreatedDate) "
                    + "VALUES (?, 1, ?, 'A', 'S', 'PCS', 'PCS', ?, 250, 'admin', NOW())", (Object[]) item);
            // Every seeded item is linked to the supplier; one test deletes these links to show
            // receiving does not depend on them.
            sql("INSERT INTO itemsupplier (ItemCode, SupplierCode, CreatedID, CreatedDate) VALUES (?, 'R4SUP', 'admin', NOW())", item[0]);
        }
        sql("INSERT INTO purchasingsummary (PurchasingNo, PurchasingDate, Status, SupplierCode, SiteCode, PreparedBy, CreatedID, CreatedDate) "
                + "VALUES ('R4PO-1', NOW(), 'A', 'R4SUP', 'MAIN', 'admin', 'admin', NOW())");
        sql("INSERT INTO purchasing (ItemCode, PurchasingNo, Quantity, Price) VALUES ('R4-I1', 'R4PO-1', 10, 5), ('R4-I2', 'R4PO-1', 6, 2.5)");
        em = login();
        MESSAGES.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Deletion runs from payment details down to the supplier, children before the rows they
        // point to. The LIKE patterns also catch the R4SUP2 supplier and the R4PO-2 and R4PO-3
        // orders that one test adds.
        sql("DELETE FROM paymentdetails WHERE PaymentNo IN (SELECT PaymentNo FROM paymentsummary WHERE SupplierCode = 'R4SUP')");
        sql("DELETE FROM payment WHERE ReceivingNo LIKE 'R4%'");
        sql("DELETE FROM paymentsummary WHERE SupplierCode = 'R4SUP'");
        sql("DELETE FROM receivingreturndetail WHERE ReturnNo IN (SELECT ReturnNo FROM receivingreturn WHERE SupplierCode = 'R4SUP')");
        sql("DELETE FROM receivingreturn WHERE SupplierCode = 'R4SUP'");
        sql("DELETE FROM receiving WHERE ItemCode LIKE 'R4-%'");
        sql("DELETE FROM receivingsummary WHERE SupplierCode = 'R4SUP'");
        sql("DELETE FROM purchasing WHERE PurchasingNo LIKE 'R4PO-%'");
        sql("DELETE FROM purchasingsummary WHERE PurchasingNo LIKE 'R4PO-%'");
        sql("DELETE FROM itemsupplier WHERE SupplierCode = 'R4SUP'");
        sql("DELETE FROM item WHERE ItemCode LIKE 'R4-%'");
        sql("DELETE FROM supplier WHERE SupplierCode LIKE 'R4SUP%'");
    }

    /**
     * Predicts the next number of a series as the code, yyMM and LastNo plus one in four digits;
     * it must be called before the save that uses that number.
     */
    private String next(String series) throws Exception {
        numbers.add(series + new SimpleDateFormat("yyMM").format(new Date())
                + String.format("-%04d", (Integer) value("SELECT LastNo FROM series WHERE SeriesCode = ?", series) + 1));
        return numbers.get(numbers.size() - 1);
    }

    /**
     * Returns the first row whose column 1 equals the description. The loop has no upper bound, so
     * the description must be in the table.
     */
    private static int row(JTable lines, String description) {
        for (int row = 0;; row++) {
            if (description.equals(cell(lines, row, 1))) {
                return row;
            }
        }
    }

    /** The rows a lookup dialog loads, as the forms show it. */
    private static JTable rows(LookupDialog dialog) {
        // loadData runs on the event thread, then the dialog's table field is read back.
        edt(dialog::loadData);
        return get(dialog, "table");
    }

    /** The item's stock at the seed site, as ItemDialog shows it. */
    private double stock(String itemCode) {
        AtomicReference<ItemDialog> dialog = new AtomicReference<>();
        // The dialog is created on the event thread and filtered to one item at site MAIN; column
        // 5 of its first row is taken as the stock.
        edt(() -> dialog.set(new ItemDialog(null, "MAIN", " AND item.ItemCode = '" + itemCode + "' ", em)));
        return ((Number) cell(rows(dialog.get()), 0, 5)).doubleValue();
    }

    private boolean payable(String no) {
        AtomicReference<LookupDialog> dialog = new AtomicReference<>();
        // Lists the supplier's receivings of type RR or EXP that the payment lookup offers. A
        // receiving counts as payable when its number is in column 0 of any row; an empty list
        // gives false.
        edt(() -> dialog.set(new ReceivingsummaryDialogForPayment(null, "R4SUP", " AND (receivingsummary.TypeCode = 'RR' OR receivingsummary.TypeCode = 'EXP')", em)));
        JTable table = rows(dialog.get());
        for (int row = 0; row < rowCount(table); row++) {
            if (no.equals(cell(table, row, 0))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void receivingOfTwoPurchaseOrderLinesRaisesStockIsPayableAndPrints() throws Exception {
        String no = next("RR");
        ReceivingEntry form = open(() -> new ReceivingEntry(ReceivingEntry.FormFunction.Receiving), "Receiving");
        JTable lines = get(form, "receivingTable");
        click(form, "addButton");
        // Saving before a supplier is chosen must record the required-supplier message.
        click(form, "saveButton");
        assertTrue(MESSAGES.contains("Supplier is required."));
        lookup("R4 SUPPLIER");
        click(form, "supplierField");
        lookup("R4PO-1");
        click(form, "addPurchasingButton");
        // Only item one's quantity is cut to 4; item two keeps the full 6 the order left open.
        edt(() -> lines.setValueAt(4.0, row(lines, "R4ITEM ONE"), 3));
        click(form, "saveButton");
        // The total amount is 4 × 5 + 6 × 2.5 = 20 + 15 = 35.
        assertEquals(35.0, value("SELECT SUM(Amount) FROM receiving WHERE ReceivingNo = ?", no));
        assertEquals(4.0, value("SELECT Received FROM purchasing WHERE ItemCode = 'R4-I1'"));
        assertEquals(6.0, value("SELECT Received FROM purchasing WHERE ItemCode = 'R4-I2'"));

        click(form, "approveButton");
        assertEquals("A", value("SELECT Status FROM receivingsummary WHERE ReceivingNo = ? AND TypeCode = 'RR'", no));
        // Approval puts item one's 4 units into stock at MAIN, and the receiving then shows in the
        // payment lookup.
        assertEquals(4.0, stock("R4-I1"), 0.001);
        assertTrue(payable(no));

        // Each print takes a fresh start time, which is passed to pdfWritten with that report's
        // name.
        long start = System.currentTimeMillis();
        click(form, "printButton");
        assertTrue(pdfWritten("ReceivingReport", start));
        assertTrue(filled("ReceivingReport", Map.of("receivingNo", no)).containsAll(Arrays.asList("R4ITEM ONE", "R4ITEM TWO", "35.00")));
        assertTrue(filled("Checklist", Map.of("receivingNo", no)).contains("R4ITEM TWO"));
        // Only item two's row is selected, and the filled Label, keyed by that line's ReceivingID,
        // must show item two and not item one.
        edt(() -> lines.setRowSelectionInterval(row(lines, "R4ITEM TWO"), row(lines, "R4ITEM TWO")));
        start = System.currentTimeMillis();
        click(form, "labelButton");
        assertTrue(pdfWritten("Label", start));
        Object id = value("SELECT ReceivingID FROM receiving WHERE ReceivingNo = ? AND ItemCode = 'R4-I2'", no);
        List<String> label = filled("Label", Map.of("receivingID", Arrays.asList(id)));
        assertTrue(label.contains("R4ITEM TWO") && !label.contains("R4ITEM ONE"));

        // Deleting cancels the receiving: the status becomes C, the 4 units leave stock and the
        // order line's Received goes back to 0.
        click(form, "deleteButton");
        assertEquals("C", value("SELECT Status FROM receivingsummary WHERE ReceivingNo = ?", no));
        assertEquals(0.0, stock("R4-I1"), 0.001);
        assertEquals(0.0, value("SELECT Received FROM purchasing WHERE ItemCode = 'R4-I1'"));
        close(form);
    }

    @Test
    public void returnToSupplierOfOneReceivedLineLowersStockAndIsDeductible() throws Exception {
        // A receiving of 8 of item one and 3 of item two is inserted directly as approved, so the
        // return has received lines to draw from.
        sql("INSERT INTO receivingsummary (ReceivingNo, ActualReceivedDate, SupplierCode, SiteCode, Status, TypeCode, CreatedID, CreatedDate) "
                + "VALUES ('R4RR-1', NOW(), 'R4SUP', 'MAIN', 'A', 'RR', 'admin', NOW())");
        sql("INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, Price, Amount, PaidAmount, CreatedID, CreatedDate) "
                + "VALUES ('R4RR-1', 'R4-I1', 8, 5, 40, 0, 'admin', NOW()), ('R4RR-1', 'R4-I2', 3, 2.5, 7.5, 0, 'admin', NOW())");
        String no = next("RZ");
        ReceivingReturnEntry form = open(() -> new ReceivingReturnEntry(em.find(entity.Transactiontype.class, "RZ")), "Return to Supplier");
        JTable lines = get(form, "receivingreturndetailTable");
        click(form, "addButton");
        lookup("R4 SUPPLIER");
        click(form, "supplierField");
        lookup("R4ITEM ONE");
        click(form, "addItemButton");
        // Column 4 holds the return quantity; returning 2 of the 8 received leaves 6 in stock.
        edt(() -> lines.setValueAt(2.0, 0, 4));
        click(form, "saveButton");
        assertEquals(2.0, value("SELECT Quantity FROM receivingreturndetail WHERE ReturnNo = ?", no));
        assertEquals(2.0, value("SELECT ReturnQuantity FROM receiving WHERE ReceivingNo = 'R4RR-1' AND ItemCode = 'R4-I1'"));
        assertEquals(6.0, stock("R4-I1"), 0.001);
        // The same 6 must show in the ItemDialog built without a site (column 5) and in the
        // transfer-out item lookup (column 4).
        AtomicReference<LookupDialog> items = new AtomicReference<>();
        edt(() -> items.set(new ItemDialog(null, " AND item.ItemCode = 'R4-I1' ", em)));
        assertEquals(6.0, ((Number) cell(rows(items.get()), 0, 5)).doubleValue(), 0.001);
        edt(() -> {
            items.set(new TransferOutItemDialog(null, "", em));
            items.get().setTextFieldText("R4ITEM ONE");
        });
        assertEquals(6.0, ((Number) cell(rows(items.get()), 0, 4)).doubleValue(), 0.001);
        AtomicReference<LookupDialog> returns = new AtomicReference<>();
        // The saved return must come first in the supplier's return lookup, with its number in
        // column 1.
        edt(() -> returns.set(new ReceivingreturnDialog(null, "R4SUP", "", em)));
        assertEquals(no, cell(rows(returns.get()), 0, 1));

        click(form, "approveButton");
        assertEquals("A", value("SELECT Status FROM receivingreturn WHERE ReturnNo = ?", no));
        click(form, "printButton");
        // The print opens JasperViewer windows, and they are disposed on the event thread before
        // the report data is checked.
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w instanceof net.sf.jasperreports.view.JasperViewer) {
                edt(w::dispose);
            }
        }
        // The return's amount is 2 × 5 = 10.00.
        assertTrue(filled("ReturnToSupplier", Map.of("returnNo", no)).containsAll(Arrays.asList("R4ITEM ONE", "10.00")));
        assertTrue(filled("ReturnToSupplierFull", Map.of("returnNo", no)).contains("R4ITEM ONE"));
        close(form);
    }

    @Test
    public void expenseIsPayableAndPrintsItsVoucher() throws Exception {
        String no = next("EXP");
        ExpenseEntry form = open(ExpenseEntry::new, "Expense");
        JTable lines = get(form, "receivingTable");
        click(form, "addButton");
        lookup("R4 SUPPLIER");
        click(form, "supplierField");
        lookup("R4EXPENSE");
        click(form, "addItemButton");
        // A quantity of 2 at the item cost of 250 gives the 500 amount.
        edt(() -> lines.setValueAt(2.0, 0, 2));
        click(form, "saveButton");
        assertEquals(500.0, value("SELECT Amount FROM receiving WHERE ReceivingNo = ?", no));
        assertEquals("EXP", value("SELECT TypeCode FROM receivingsummary WHERE ReceivingNo = ?", no));
        assertTrue(payable(no));

        long start = System.currentTimeMillis();
        click(form, "printButton");
        assertTrue(pdfWritten("Voucher", start));
        assertTrue(filled("Voucher", Map.of("receivingNo", no)).containsAll(Arrays.asList("R4EXPENSE", "500.00")));
        close(form);
    }

    @Test
    public void receivingOffersTheOpenLinesOfTheSuppliersApprovedOrdersWhateverTheItemLinks() throws Exception {
        // The item links are removed and two more orders are added, one not approved and one for
        // another supplier. Only R4PO-1's two lines may be offered, with item two at its open 6.
        sql("DELETE FROM itemsupplier WHERE SupplierCode = 'R4SUP'");
        sql("INSERT INTO supplier (SupplierCode, SupplierName, CreatedID, CreatedDate) VALUES ('R4SUP2', 'R4 OTHER', 'admin', NOW())");
        sql("INSERT INTO purchasingsummary (PurchasingNo, PurchasingDate, Status, SupplierCode, SiteCode, PreparedBy, CreatedID, CreatedDate) "
                + "VALUES ('R4PO-2', NOW(), 'N', 'R4SUP', 'MAIN', 'admin', 'admin', NOW()), ('R4PO-3', NOW(), 'A', 'R4SUP2', 'MAIN', 'admin', 'admin', NOW())");
        sql("INSERT INTO purchasing (ItemCode, PurchasingNo, Quantity, Price) VALUES ('R4-I1', 'R4PO-2', 3, 5), ('R4-I1', 'R4PO-3', 4, 5)");
        ReceivingEntry form = open(() -> new ReceivingEntry(ReceivingEntry.FormFunction.Receiving), "Receiving");
        click(form, "addButton");
        lookup("R4 SUPPLIER");
        click(form, "supplierField");
        lookup("R4PO");
        click(form, "addPurchasingButton");
        JTable lines = get(form, "receivingTable");
        assertEquals(2, rowCount(lines));
        assertEquals(6.0, ((Number) cell(lines, row(lines, "R4ITEM TWO"), 3)).doubleValue(), 0.001);
        click(form, "cancelButton");
        close(form);
    }

    /**
     * Inserts an approved receiving line with Amount = quantity × price and nothing paid. INSERT
     * IGNORE lets a second line with the same number keep the summary row the first call made.
     */
    private static void receiving(String no, String type, String item, double quantity, double returned, double price) throws Exception {
        sql("INSERT IGNORE INTO receivingsummary (ReceivingNo, ReceiptNo, ActualReceivedDate, SupplierCode, SiteCode, Status, TypeCode, CreatedID, CreatedDate) "
                + "VALUES (?, 'SI', NOW(), 'R4SUP', 'MAIN', 'A', ?, 'admin', NOW())", no, type);
        sql("INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, ReturnQuantity, Price, Amount, PaidAmount, CreatedID, CreatedDate) "
                + "VALUES (?, ?, ?, ?, ?, ?, 0, 'admin', NOW())", no, item, quantity, returned, price, quantity * price);
    }

    /** A new payable of the supplier's receivings that the text finds, with one cash line. */
    private PaymentEntry payable(String receivings, double cash) throws Exception {
        // Only advances the predicted CV number; it is not returned.
        next("CV");
        PaymentEntry form = open(() -> new PaymentEntry(PaymentEntry.FormFunction.PAYABLE), "Payable");
        JTable details = get(form, "paymentdetailsTable");
        click(form, "addButton");
        lookup("R4 SUPPLIER");
        click(form, "supplierCustomerCodeField");
        // The receivings text goes to the lookup that the addDrButton click opens.
        lookup(receivings);
        click(form, "addDrButton");
        click(form, "addPaymentDetailsButton");
        // Cash goes into column 4 of the first detail line that the addPaymentDetailsButton click
        // creates.
        edt(() -> details.setValueAt(cash, 0, 4));
        return form;
    }

    /** RR-n of 600 and 1,275 with 100 returned in RZ-n, paid 1,000 by a payable that deducts the return. */
    private void returnOnPayable(String n, boolean saveFirst) throws Exception {
        // Item one is 60 at 10 = 600 with 10 already returned; item two is 50 at 25.5 = 1,275.
        receiving("R4RR-" + n, "RR", "R4-I1", 60, 10, 10);
        receiving("R4RR-" + n, "RR", "R4-I2", 50, 0, 25.5);
        sql("INSERT INTO receivingreturn (ReturnNo, ReferenceNo, ReturnDate, SiteCode, SupplierCode, Status) VALUES (?, 'RTS', NOW(), 'MAIN', 'R4SUP', 'A')", "R4RZ-" + n);
        sql("INSERT INTO receivingreturndetail (ReceivingID, ReturnNo, Quantity) SELECT ReceivingID, ?, 10 FROM receiving WHERE ReceivingNo = ? AND ItemCode = 'R4-I1'", "R4RZ-" + n, "R4RR-" + n);
        PaymentEntry form = payable("R4RR-" + n, 1000);
        // With saveFirst the payable is saved and reopened for editing, so the return is added to
        // a saved payable instead of a new one.
        if (saveFirst) {
            click(form, "saveButton");
            click(form, "editButton");
        }
        lookup("R4RZ-" + n);
        click(form, "addReceivingReturnButton");
        click(form, "saveButton");
        // The invoice amount is 1,875 less the 10 × 10 = 100 returned, which gives 1,775. Paid is
        // 1,000 cash plus the 100 return, or 1,100, leaving 775 of the unchanged 1,875 and the
        // receipt number SI untouched.
        assertEquals(1775.0, ((Number) ((JFormattedTextField) get(form, "invoiceAmountField")).getValue()).doubleValue(), 0.001);
        assertEquals(1100.0, value("SELECT SUM(PaidAmount) FROM payment WHERE ReceivingNo = ?", "R4RR-" + n));
        assertEquals(775.0, value("SELECT SUM(Amount - PaidAmount) FROM receiving WHERE ReceivingNo = ?", "R4RR-" + n));
        assertEquals(1875.0, value("SELECT SUM(Amount) FROM receiving WHERE ReceivingNo = ?", "R4RR-" + n));
        assertEquals("SI", value("SELECT ReceiptNo FROM receivingsummary WHERE ReceivingNo = ?", "R4RR-" + n));
        close(form);
    }

    @Test
    public void payableAddsAReturnToANewPayableAndSaves() throws Exception {
        returnOnPayable("1", false);
    }

    @Test
    public void payableAddsAReturnToASavedPayableKeepingTheReceivingsAmounts() throws Exception {
        returnOnPayable("3", true);
    }

    @Test
    public void payableSavedAgainKeepsWhatItPaidAndASecondOneGetsWhatIsLeft() throws Exception {
        // The two receivings are 75 × 10 = 750 and 3 × 250 = 750, 1,500 in all, and the text R4
        // finds both.
        receiving("R4RR-2", "RR", "R4-I1", 75, 0, 10);
        receiving("R4EXP-2", "EXP", "R4-E1", 3, 0, 250);
        String both = "SELECT SUM(PaidAmount) FROM payment WHERE ReceivingNo IN ('R4RR-2', 'R4EXP-2')";
        PaymentEntry form = payable("R4", 1200);
        click(form, "saveButton");
        click(form, "editButton");
        // Saving the reopened payable again must keep 1,200 paid in total, not count it twice.
        click(form, "saveButton");
        assertEquals(1200.0, value(both));
        close(form);
        // A second payable offers 1,000 but only 300 is left, so the total paid stops at 1,500.
        form = payable("R4", 1000);
        click(form, "saveButton");
        assertEquals(1500.0, value(both));
        close(form);
    }
}
