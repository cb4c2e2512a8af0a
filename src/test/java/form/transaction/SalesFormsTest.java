/*
 * Exercises sales order entry, delivery receipts and invoice entry, and the monitoring and
 * delivery reports that read them. setUp seeds terms H5T30, agent H5AG, customer H5CUST on both,
 * items H5-I1 at 100 and H5-I2 at 40, and a receipt of 50 H5-I1 at MAIN as opening stock. order()
 * adds the approved order H5SO when a test needs an order to deliver or invoice. The numbers the
 * forms will assign are predicted by next and kept in numbers. tearDown deletes those documents
 * and H5SO before the seeded master rows, so each run starts from the same state.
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
import static form.FormTestSupport.shownTexts;
import static form.FormTestSupport.sql;
import static form.FormTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.toedter.calendar.JDateChooser;

import form.BaseForm;
import form.report.DRMonitoring;
import form.report.Deliveries;
import form.report.SalesOrderMonitoring;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.EntityManager;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.ItemDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SalesFormsTest {

    /**
     * Document numbers are kept newest first, the order in which tearDown deletes them.
     */
    private final List<String> numbers = new ArrayList<>();
    private EntityManager em;

    @Before
    public void setUp() throws Exception {
        tearDown();
        sql("INSERT INTO terms (TermCode, CreatedID, CreatedDate) VALUES ('H5T30', 'admin', NOW())");
        sql("INSERT INTO salesman (SalesManCode, SalesManName, Commission, Status, CreatedID, CreatedDate) VALUES ('H5AG', 'H5 AGENT', 0, 'A', 'admin', NOW())");
        sql("INSERT INTO customer (CustomerCode, CustomerName, TermCode, SalesManCode, CreatedID, CreatedDate) VALUES ('H5CUST', 'H5 CUSTOMER', 'H5T30', 'H5AG', 'admin', NOW())");
        for (String[] item : new String[][]{{"H5-I1", "H5ITEM ONE", "100"}, {"H5-I2", "H5ITEM TWO", "40"}}) {
            sql("INSERT INTO item (ItemCode, Conversion, ItemDesc, SellingPrice, Status, type, BuyUnit, UseUnit, ItemGroupCode, CreatedID, CreatedDate) "
                    + "VALUES (?, 1, ?, ?, 'A', 'S', 'PCS', 'PCS', 'PARTS', 'admin', NOW())", (Object[]) item);
        }
        sql("INSERT INTO receivingsummary (ReceivingNo, SiteCode, Status, CreatedID, CreatedDate) VALUES ('H5RS', 'MAIN', 'A', 'admin', NOW())");
        sql("INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, IssuedQuantity, CreatedID, CreatedDate) VALUES ('H5RS', 'H5-I1', 50, 0, 'admin', NOW())");
        em = login();
        MESSAGES.clear();
    }

    @After
    public void tearDown() throws Exception {
        // H5SO is appended last so the DRs that refer to it are deleted before it. The add also
        // happens in setUp's call, and a repeated number only repeats deletes that match nothing.
        numbers.add("H5SO");
        for (String no : numbers) {
            sql("DELETE FROM withdrawal WHERE WithdrawalNo = ?", no);
            sql("DELETE FROM withdrawalsummary WHERE WithdrawalNo = ?", no);
        }
        sql("DELETE FROM receiving WHERE ReceivingNo = 'H5RS'");
        sql("DELETE FROM receivingsummary WHERE ReceivingNo = 'H5RS'");
        sql("DELETE FROM item WHERE ItemCode IN ('H5-I1', 'H5-I2')");
        sql("DELETE FROM customer WHERE CustomerCode = 'H5CUST'");
        sql("DELETE FROM salesman WHERE SalesManCode = 'H5AG'");
        sql("DELETE FROM terms WHERE TermCode = 'H5T30'");
    }

    private String next(String series) throws Exception {
        // The expected number is the series, today's yyMM, and LastNo + 1 padded to four digits; a
        // LastNo of 41 under SI gives SI<yyMM>-0042. This must run before the save that consumes
        // the number. Inserting at the front puts later documents, which may reference earlier
        // ones, first in the delete order.
        numbers.add(0, series + new SimpleDateFormat("yyMM").format(new Date())
                + String.format("-%04d", (Integer) value("SELECT LastNo FROM series WHERE SeriesCode = ?", series) + 1));
        return numbers.get(0);
    }

    /** An approved order H5SO of 10 x H5-I1 at 100 and 5 x H5-I2 at 40. */
    private void order() throws Exception {
        // The net of 1200 is 10 × 100 + 5 × 40, and the estimate delivery date is today.
        sql("INSERT INTO withdrawalsummary (WithdrawalNo, DocumentDate, DeliveryDate, EstimateDeliveryDate, EWT, Status, PreparedBy, SiteCode, TermCode, "
                + "TypeCode, CustomerCode, SalesManCode, NetAmount, CreatedID, CreatedDate) "
                + "VALUES ('H5SO', NOW(), NOW(), CURDATE(), 0, 'A', 'admin', 'MAIN', 'H5T30', 'SI', 'H5CUST', 'H5AG', 1200, 'admin', NOW())");
        // Both lines start with DeliveredQuantity 0, so the whole order is open for delivery.
        sql("INSERT INTO withdrawal (WithdrawalNo, ItemCode, Price, ReleasedQuantity, DeliveredQuantity, Amount, PaidAmount, Seq, CreatedID, CreatedDate) "
                + "VALUES ('H5SO', 'H5-I1', 100, 10, 0, 1000, 0, 1, 'admin', NOW()), ('H5SO', 'H5-I2', 40, 5, 0, 200, 0, 2, 'admin', NOW())");
    }

    private double stock() {
        // The AtomicReference carries the value out of the lambda that runs on the event thread.
        AtomicReference<Double> stock = new AtomicReference<>();
        edt(() -> {
            ItemDialog dialog = new ItemDialog(null, "MAIN", " AND item.ItemCode = 'H5-I1' ", em);
            dialog.loadData();
            JTable table = get(dialog, "table");
            // The item filter leaves one row, whose column 5 is the stock.
            stock.set(((Number) table.getModel().getValueAt(0, 5)).doubleValue());
            dialog.dispose();
        });
        return stock.get();
    }

    /** Clicks a PDF print button and checks it wrote the report's PDF that the desktop viewer opens. */
    private static void printsPdf(Object form, String button, String report) {
        // The start time is taken before the click so pdfWritten accepts only a file this click
        // wrote.
        long start = System.currentTimeMillis();
        click(form, button);
        assertTrue(button, pdfWritten(report, start));
    }

    @Test
    public void salesEntrySavesAnOrderOfTwoItemsWithTheCustomersTermsApprovesAndPrints() throws Exception {
        String no = next("SI");
        SalesEntry form = open(SalesEntry::new, "Sales Order");
        JTable lines = get(form, "withdrawalTable");
        JDateChooser estimate = get(form, "estimateDeliveryDateField");
        click(form, "addButton");
        // The estimate date is filled in so that the missing customer is what blocks this save.
        edt(() -> estimate.setDate(new Date()));
        click(form, "saveButton");
        assertTrue(MESSAGES.contains("Customer is required."));

        lookup("H5 CUSTOMER");
        click(form, "customerField");
        // "H5ITEM" matches both items, so one add gives two lines.
        lookup("H5ITEM");
        click(form, "addItemButton");
        edt(() -> {
            // Column 3 is quantity and column 6 is discount: 10 × 100 × 0.9 = 900, plus 5 × 40 =
            // 200, for a net of 1100.
            lines.setValueAt(10.0, 0, 3);
            lines.setValueAt(0.1, 0, 6);
            lines.setValueAt(5.0, 1, 3);
        });
        click(form, "saveButton");
        // The order is saved with status N and with the terms and agent taken from the customer.
        assertEquals("H5T30", value("SELECT TermCode FROM withdrawalsummary WHERE WithdrawalNo = ? AND TypeCode = 'SI' AND Status = 'N'", no));
        assertEquals("H5AG", value("SELECT SalesManCode FROM withdrawalsummary WHERE WithdrawalNo = ?", no));
        assertEquals(900.0, value("SELECT Amount FROM withdrawal WHERE WithdrawalNo = ? AND ItemCode = 'H5-I1'", no));
        assertEquals(1100.0, value("SELECT NetAmount FROM withdrawalsummary WHERE WithdrawalNo = ?", no));

        click(form, "approveButton");
        assertEquals("A", value("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = ?", no));
        // Approving an order leaves stock at the received 50.
        assertEquals(50.0, stock(), 0.001);
        printsPdf(form, "printButton", "SOPrepList");
        assertTrue(filled("SOPrepList", Map.of("withdrawalNo", no)).containsAll(Arrays.asList("H5ITEM ONE", "H5ITEM TWO")));
        close(form);
    }

    @Test
    public void deliveryReceiptDeliversPartOfAnOrderAndLowersStockWhenApproved() throws Exception {
        order();
        String no = next("DR");
        DeliveryReceiptEntry form = open(DeliveryReceiptEntry::new, "Delivery Receipt");
        JTable lines = get(form, "withdrawalTable");
        click(form, "addButton");
        click(form, "addItemButton");
        // Adding a line before a customer is chosen is refused with this message.
        assertTrue(MESSAGES.contains("Select the customer first."));
        lookup("H5 CUSTOMER");
        click(form, "customerField");
        lookup("H5ITEM ONE");
        click(form, "addItemButton");
        // Column 5 is the delivered quantity: 4 of the 10 ordered at 100 gives 400.
        edt(() -> lines.setValueAt(4.0, 0, 5));
        click(form, "saveButton");
        assertEquals("H5SO", value("SELECT StatementNo FROM withdrawalsummary WHERE WithdrawalNo = ? AND TypeCode = 'DR' AND Status = 'N'", no));
        assertEquals(400.0, value("SELECT NetAmount FROM withdrawalsummary WHERE WithdrawalNo = ?", no));
        // The order line, reached through the DR line's TempID, already counts 4 delivered on
        // save, while stock stays at 50 until approval.
        assertEquals(4.0, value("SELECT o.DeliveredQuantity FROM withdrawal w JOIN withdrawal o ON o.WithdrawalID = w.TempID WHERE w.WithdrawalNo = ?", no));
        assertEquals(50.0, stock(), 0.001);

        click(form, "approveButton");
        assertEquals(46.0, stock(), 0.001);

        SalesOrderMonitoring monitoring = open(SalesOrderMonitoring::new, "SO Monitoring");
        JTextField search = get(monitoring, "searchField");
        edt(() -> search.setText("H5SO"));
        click(monitoring, "loadButton");
        JTable result = get(monitoring, "resultTable");
        // Searching for the order shows the DR that delivered it in column 4.
        assertEquals(no, cell(result, 0, 4));
        close(monitoring);

        printsPdf(form, "printButton", "DeliveryReceipt");
        printsPdf(form, "printNoPriceButton", "DeliveryReceiptNoPrice");
        printsPdf(form, "checkListButton", "CheckList");
        assertTrue(filled("DeliveryReceipt", Map.of("withdrawalNo", no)).containsAll(Arrays.asList("H5ITEM ONE", "400.00")));
        assertTrue(filled("DeliveryReceiptNoPrice", Map.of("withdrawalNo", no)).contains("H5ITEM ONE"));
        assertTrue(filled("CheckList", Map.of("withdrawalNo", no)).contains("H5ITEM ONE"));
        // The delivery slip is shown on screen rather than written as a PDF, so its text is read
        // from the shown print.
        click(form, "deliverySlipButton");
        assertTrue(shownTexts().contains("H5ITEM ONE"));

        // Deleting cancels the DR (status C), returns the order line's delivered quantity to 0 and
        // restores stock to 50.
        click(form, "deleteButton");
        assertEquals("C", value("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = ?", no));
        assertEquals(0.0, value("SELECT DeliveredQuantity FROM withdrawal WHERE WithdrawalNo = 'H5SO' AND ItemCode = 'H5-I1'"));
        assertEquals(50.0, stock(), 0.001);
        close(form);
    }

    @Test
    public void deliveryReceiptTakesItsOrdersEstimateDateWhichTheDeliveryReportsCountDaysLateFrom() throws Exception {
        order();
        // The estimate is set three days before today, and the DR is dated today.
        sql("UPDATE withdrawalsummary SET EstimateDeliveryDate = CURDATE() - INTERVAL 3 DAY WHERE WithdrawalNo = 'H5SO'");
        // The number is recorded only so tearDown removes the DR.
        next("DR");
        DeliveryReceiptEntry form = open(DeliveryReceiptEntry::new, "Delivery Receipt");
        click(form, "addButton");
        lookup("H5 CUSTOMER");
        click(form, "customerField");
        lookup("H5ITEM ONE");
        click(form, "addItemButton");
        click(form, "saveButton");
        close(form);
        // Both reports share the field names, so one loop checks each. Filtered to today and this
        // customer, column 7 must count the 3 days late.
        for (BaseForm report : Arrays.asList(open(Deliveries::new, "Deliveries"), open(DRMonitoring::new, "DR Monitoring"))) {
            JDateChooser from = get(report, "fromDateField");
            JDateChooser to = get(report, "toDateField");
            edt(() -> {
                from.setDate(new Date());
                to.setDate(new Date());
            });
            lookup("H5 CUSTOMER");
            click(report, "customerCodeField");
            click(report, "loadButton");
            assertEquals("3", String.valueOf(cell(get(report, "resultTable"), 0, 7)));
            close(report);
        }
    }

    @Test
    public void salesOrderEntrySavesTheInvoiceNoOfAnOrderAndPrintsTheInvoice() throws Exception {
        order();
        SalesOrderEntry form = open(SalesOrderEntry::new, "Sales Invoice");
        JTextField filter = get(form, "documentNoFilter");
        JTable summaries = get(form, "summaryTable");
        JTextField invoiceNo = get(form, "documentNoField");
        edt(() -> filter.setText("H5SO"));
        click(form, "filterButton");
        // The filtered order must be selected before edit acts on it.
        edt(() -> summaries.setRowSelectionInterval(0, 0));
        click(form, "editButton");
        edt(() -> invoiceNo.setText("H5-INV-1"));
        click(form, "saveButton");
        assertEquals("H5-INV-1", value("SELECT DocumentNo FROM withdrawalsummary WHERE WithdrawalNo = 'H5SO'"));
        click(form, "printButton");
        // The printed invoice shows the new invoice number and the order's 1200 net.
        assertTrue(shownTexts().containsAll(Arrays.asList("Invoice No.: H5-INV-1", "H5ITEM TWO", "1,200.00")));
        close(form);
    }
}
