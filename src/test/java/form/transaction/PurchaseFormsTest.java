/*
 * Drives the purchase request and purchase order forms end to end against the database, clicking
 * their buttons and checking the rows they write. Each test seeds a customer, a supplier and one
 * item, logs in and clears the recorded messages, and tearDown deletes those rows and everything
 * that refers to them. approvedRequest builds, approves and prints a request and returns its
 * number. The order test draws its purchase from that request, so it depends on the request flow
 * working first.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PurchaseFormsTest {

    /**
     * Each number that next predicts is appended here; callers use the entry it returns, which is
     * always the last one added.
     */
    private final List<String> numbers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Cleanup runs first so rows left behind by an aborted run do not clash with the inserts
        // below.
        tearDown();
        sql("INSERT INTO customer (CustomerCode, CustomerName, TermCode, CreatedID, CreatedDate) VALUES ('PFT-CUS', 'PFT CUSTOMER', 'COD', 'admin', NOW())");
        sql("INSERT INTO supplier (SupplierCode, SupplierName, CreatedID, CreatedDate) VALUES ('PFT-SUP', 'PFT SUPPLIER', 'admin', NOW())");
        sql("INSERT INTO item (ItemCode, Conversion, ItemDesc, Status, type, BuyUnit, UseUnit, ItemGroupCode, CreatedID, CreatedDate) "
                + "VALUES ('PFT-I1', 1, 'PFTRESIN', 'A', 'S', 'PCS', 'PCS', 'RAW MATERIALS', 'admin', NOW())");
        login();
        MESSAGES.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Deletes run from lines to summaries to master rows, so no row is removed while another
        // still refers to it; purchase lines are found through their item.
        sql("DELETE p FROM purchasing p JOIN item i ON i.ItemCode = p.ItemCode WHERE i.ItemCode = 'PFT-I1'");
        sql("DELETE FROM purchasingsummary WHERE SupplierCode = 'PFT-SUP'");
        sql("DELETE FROM request WHERE ItemCode = 'PFT-I1'");
        sql("DELETE FROM requestsummary WHERE CustomerCode = 'PFT-CUS'");
        sql("DELETE FROM item WHERE ItemCode = 'PFT-I1'");
        sql("DELETE FROM supplier WHERE SupplierCode = 'PFT-SUP'");
        sql("DELETE FROM customer WHERE CustomerCode = 'PFT-CUS'");
    }

    /**
     * Predicts the number the next save will take: the series code, the current year and month as
     * yyMM, then LastNo plus one padded to four digits, so a LastNo of 41 gives the suffix -0042.
     * It has to run before the save that advances the series.
     */
    private String next(String series) throws Exception {
        numbers.add(series + new SimpleDateFormat("yyMM").format(new Date())
                + String.format("-%04d", (Integer) value("SELECT LastNo FROM series WHERE SeriesCode = ?", series) + 1));
        return numbers.get(numbers.size() - 1);
    }

    private String approvedRequest() throws Exception {
        String no = next("PRQ");
        RequestEntry form = open(() -> new RequestEntry(RequestEntry.FormFunction.PURCHASE), "Purchase Request");
        JTable lines = get(form, "requestTable");
        JTextField reason = get(form, "reasonField");
        click(form, "addButton");
        lookup("PFTRESIN");
        click(form, "addItemButton");
        // Column 2 of the first line holds the quantity; this 10 is later checked in the request
        // table and again as the quantity a purchase draws.
        edt(() -> lines.setValueAt(10.0, 0, 2));
        edt(() -> reason.setText("Stock"));
        // This first save is expected to fail on the missing customer, which proves the validation
        // message before the customer is picked.
        click(form, "saveButton");
        assertTrue(MESSAGES.contains("Customer is required."));
        lookup("PFT CUSTOMER");
        click(form, "customerField");
        click(form, "saveButton");
        click(form, "approveButton");
        assertEquals("A", value("SELECT Status FROM requestsummary WHERE RequestNo = ? AND RequestType = 'PURCHASE'", no));
        assertEquals(10.0, value("SELECT Quantity FROM request WHERE RequestNo = ?", no));

        // The printed view must carry the item description and a line that starts with No.:
        // followed by the request number.
        click(form, "printButton");
        List<String> texts = shownTexts();
        assertTrue(texts.contains("PFTRESIN"));
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("No.: " + no)));
        close(form);
        return no;
    }

    @Test
    public void purchaseRequestIsSavedApprovedAndPrinted() throws Exception {
        approvedRequest();
    }

    @Test
    public void purchaseFromTheApprovedRequestLowersItsOpenQuantityAndPrintsTheOrder() throws Exception {
        String request = approvedRequest();
        String no = next("PO");
        // The start time is taken one second early and before the form opens, then handed to
        // pdfWritten with the report name.
        long start = System.currentTimeMillis() - 1000;
        PurchaseEntry form = open(PurchaseEntry::new, "Purchase");
        JTable lines = get(form, "purchasingTable");
        click(form, "addButton");
        lookup(request);
        click(form, "addRequestButton");
        // The request's full quantity of 10 is copied into the new line before it is cut to 4 at a
        // price of 2.5.
        assertEquals(10.0, cell(lines, 0, 2));
        edt(() -> lines.setValueAt(4.0, 0, 2));
        edt(() -> lines.setValueAt(2.5, 0, 3));
        click(form, "saveButton");
        assertTrue(MESSAGES.contains("Supplier is required."));
        lookup("PFT SUPPLIER");
        click(form, "supplierField");
        click(form, "saveButton");
        assertEquals("PFT-SUP", value("SELECT SupplierCode FROM purchasingsummary WHERE PurchasingNo = ? AND Status = 'N'", no));
        assertEquals(4.0, value("SELECT p.Quantity FROM purchasing p JOIN request r ON r.RequestID = p.RequestID WHERE p.PurchasingNo = ? AND r.RequestNo = ?", no, request));
        // Saving the order records 4 as delivered on the request line.
        assertEquals(4.0, value("SELECT Delivered FROM request WHERE RequestNo = ?", request));

        click(form, "approveButton");
        assertEquals("A", value("SELECT Status FROM purchasingsummary WHERE PurchasingNo = ?", no));
        click(form, "printButton");
        assertTrue(pdfWritten("PurchaseOrder", start));
        List<String> texts = filled("PurchaseOrder", Map.of("purchasingNo", no));
        // The filled PurchaseOrder shows the line amount, 4 times 2.5 = 10.00.
        assertTrue(texts.contains("PFTRESIN") && texts.contains("10.00"));

        // Deleting the order gives back the 4 it drew, so Delivered returns to 0.
        click(form, "deleteButton");
        assertEquals(0.0, value("SELECT Delivered FROM request WHERE RequestNo = ?", request));
        close(form);
    }
}
