/*
 * Drives the return and counter forms end to end against the database. Each test seeds customer
 * RC6CUST, item RC6-I1 and one approved DR, DR-RC6-1, whose line is 10 units at 10 with
 * Percentage1 0.1 and a net of 90. It clicks through a form with the shared helpers, then checks
 * the saved rows with SQL and checks the lookup dialogs and report fills that read those rows.
 * setUp first runs tearDown so the fixed codes never clash with leftovers of an earlier run. The
 * two rows helpers load a lookup dialog on the event thread and map its first column to another
 * column.
 */
package form.transaction;

import static form.FormTestSupport.MESSAGES;
import static form.FormTestSupport.click;
import static form.FormTestSupport.close;
import static form.FormTestSupport.edt;
import static form.FormTestSupport.filled;
import static form.FormTestSupport.get;
import static form.FormTestSupport.login;
import static form.FormTestSupport.lookup;
import static form.FormTestSupport.open;
import static form.FormTestSupport.read;
import static form.FormTestSupport.sql;
import static form.FormTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTable;

import lookup.CounterDialog;
import lookup.CounterItemsDialog;
import lookup.ItemDialog;
import lookup.LookupDialog;
import lookup.WithdrawalsummaryDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ReturnCounterFormsTest {

    /**
     * The parameters are WithdrawalNo, DocumentNo, NetAmount and TypeCode; customer, site, terms
     * and status are fixed to the RC6 fixture.
     */
    private static final String SUMMARY = "INSERT INTO withdrawalsummary (WithdrawalNo, DocumentNo, DocumentDate, DeliveryDate, EWT, NetAmount, Status, "
            + "CustomerCode, PreparedBy, SiteCode, TermCode, TypeCode, StatementNo, CreatedID, CreatedDate) "
            + "VALUES (?, ?, NOW(), NOW(), 0, ?, 'A', 'RC6CUST', 'admin', 'MAIN', 'COD', ?, 'SO', 'admin', NOW())";
    /**
     * The parameters are WithdrawalNo, Price, ReleasedQuantity, Percentage1, Amount and TempID;
     * every line is RC6-I1 at Seq 1.
     */
    private static final String LINE = "INSERT INTO withdrawal (WithdrawalNo, ItemCode, Price, ReleasedQuantity, Percentage1, Percentage2, Percentage3, "
            + "Percentage4, Percentage5, Amount, PaidAmount, Seq, TempID, CreatedID, CreatedDate) VALUES (?, 'RC6-I1', ?, ?, ?, 0, 0, 0, 0, ?, 0, 1, ?, 'admin', NOW())";
    private EntityManager em;

    @Before
    public void setUp() throws Exception {
        tearDown();
        sql("INSERT INTO customer (CustomerCode, CustomerName, TermCode, CreatedID, CreatedDate) VALUES ('RC6CUST', 'RC6 CUSTOMER', 'COD', 'admin', NOW())");
        sql("INSERT INTO item (ItemCode, Conversion, ItemDesc, SellingPrice, Status, type, BuyUnit, UseUnit, ItemGroupCode, CreatedID, CreatedDate) "
                + "VALUES ('RC6-I1', 1, 'RC6 ITEM', 10, 'A', 'S', 'PCS', 'PCS', 'PARTS', 'admin', NOW())");
        sql(SUMMARY, "DR-RC6-1", "RC6DOC", 90.0, "DR");
        // The line gives 10 × 10 less 10% = 90, matching the summary's net. TempID is null because
        // a DR line points back to no earlier line.
        sql(LINE, "DR-RC6-1", 10.0, 10.0, 0.1, 90.0, null);
        em = login();
        // Messages are cleared after login so the asserts see only what this test's clicks
        // produced.
        MESSAGES.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Summaries are unlinked from their counters before the counters are deleted, so no
        // remaining row still names a deleted counter.
        sql("UPDATE withdrawalsummary SET CounterNo = NULL WHERE CustomerCode = 'RC6CUST'");
        sql("DELETE FROM counter WHERE CustomerCode = 'RC6CUST'");
        // Details go first, while the return rows their subquery selects by customer still exist.
        sql("DELETE FROM withdrawalreturndetail WHERE ReturnNo IN (SELECT ReturnNo FROM withdrawalreturn WHERE CustomerCode = 'RC6CUST')");
        sql("DELETE FROM withdrawalreturn WHERE CustomerCode = 'RC6CUST'");
        // A return line points at the DR line through TempID; clearing every TempID first lets all
        // RC6-I1 lines be deleted in one statement.
        sql("UPDATE withdrawal SET TempID = NULL WHERE ItemCode = 'RC6-I1'");
        sql("DELETE FROM withdrawal WHERE ItemCode = 'RC6-I1'");
        sql("DELETE FROM withdrawalsummary WHERE CustomerCode = 'RC6CUST'");
        sql("DELETE FROM item WHERE ItemCode = 'RC6-I1'");
        sql("DELETE FROM customer WHERE CustomerCode = 'RC6CUST'");
    }

    @Test
    public void returnEntrySavesAReturnOfOneDrLineWhichBringsStockBackWhenApprovedAndPrints() throws Exception {
        ReturnEntry form = open(ReturnEntry::new, "Return");
        click(form, "addButton");
        click(form, "saveButton");
        // Saving before a customer is chosen is refused with this message.
        assertTrue(MESSAGES.contains("Customer is required."));

        lookup("RC6 CUSTOMER");
        click(form, "customerField");
        lookup("DR-RC6-1");
        click(form, "addItemButton");
        JTable lines = get(form, "withdrawalTable");
        // Column 4 is the returned quantity: 4 of the DR's units at 10 less 10% gives 4 × 10 × 0.9
        // = 36, which both headers must carry.
        edt(() -> lines.setValueAt(4.0, 0, 4));
        click(form, "saveButton");
        String no = (String) value("SELECT WithdrawalNo FROM withdrawalsummary WHERE CustomerCode = 'RC6CUST' AND TypeCode = 'RETURN'");
        assertTrue(no.startsWith("RE"));
        assertEquals(36.0, value("SELECT NetAmount FROM withdrawalsummary WHERE WithdrawalNo = ?", no));
        assertEquals(36.0, value("SELECT Amount FROM withdrawalreturn WHERE ReturnNo = ?", no));
        assertEquals(4.0, value("SELECT Quantity FROM withdrawalreturndetail WHERE ReturnNo = ?", no));
        // The return's own withdrawal line stores the quantity negated.
        assertEquals(-4.0, value("SELECT ReleasedQuantity FROM withdrawal WHERE WithdrawalNo = ?", no));

        // Stock is read before approval so the +4 is measured against it.
        double stock = stock();
        click(form, "approveButton");
        assertEquals("A", value("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = ?", no));
        assertEquals(stock + 4, stock(), 0.001);
        // After approval the receivable lookup lists the return as a credit of -36 in its amount
        // column.
        assertEquals(-36.0, rows(new WithdrawalsummaryDialog(null, "RC6CUST", "", em)).get(no));

        Map<String, Object> map = new HashMap<>();
        map.put("returnNo", no);
        // ReturnForm needs only returnNo; ReturnSlip is also given withdrawalNo, the same number.
        assertTrue(filled("ReturnForm", map).containsAll(List.of("RC6 ITEM", "DR-RC6-1", "36.00")));
        map.put("withdrawalNo", no);
        assertTrue(filled("ReturnSlip", map).containsAll(List.of("RC6 ITEM", "4")));
        close(form);
    }

    @Test
    public void counterEntryCollectsTheCustomersDrAndReturnWhichPaymentEntryThenReadsAsOneCounter() throws Exception {
        // Seeds a saved return of 4 units directly. Its line has price 9, quantity -4 and amount
        // -36, and its TempID points at the DR line. Its return header and single detail of
        // quantity 4 follow.
        sql(SUMMARY, "RE-RC6-1", null, 36.0, "RETURN");
        sql(LINE, "RE-RC6-1", 9.0, -4.0, 0.0, -36.0, value("SELECT WithdrawalID FROM withdrawal WHERE WithdrawalNo = 'DR-RC6-1'"));
        sql("INSERT INTO withdrawalreturn (ReturnNo, ReturnDate, CustomerCode, SiteCode, Amount) VALUES ('RE-RC6-1', NOW(), 'RC6CUST', 'MAIN', 36)");
        sql("INSERT INTO withdrawalreturndetail (ReturnNo, WithdrawalID, Quantity) SELECT 'RE-RC6-1', WithdrawalID, 4 FROM withdrawal WHERE WithdrawalNo = 'RE-RC6-1'");

        CounterEntry form = open(CounterEntry::new, "Counter");
        click(form, "addButton");
        lookup("RC6 CUSTOMER");
        click(form, "customerField");
        CounterItemsDialog items = read(() -> new CounterItemsDialog(null, "RC6CUST", "", em));
        edt(items::loadData);
        JTable itemTable = get(items, "table");
        // Column 2 is read through its renderer, so the check covers the displayed MM/dd/yyyy text
        // of today's date, not just the stored value.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()),
                read(() -> ((JLabel) itemTable.prepareRenderer(itemTable.getCellRenderer(0, 2), 0, 2)).getText()));
        edt(items::dispose);
        // With an empty lookup text, the save below must link both the DR and the return to the
        // new counter.
        lookup("");
        click(form, "addItemButton");
        JFormattedTextField discount = get(form, "discountField");
        edt(() -> discount.setValue(5.0));
        click(form, "saveButton");
        String no = (String) value("SELECT CounterNo FROM counter WHERE CustomerCode = 'RC6CUST'");
        assertTrue(no.startsWith("CR"));
        // The counter amount is the DR's 90 less the return's 36 = 54; the discount of 5 is stored
        // separately.
        assertEquals(54.0, value("SELECT Amount FROM counter WHERE CounterNo = ?", no));
        assertEquals(5.0, value("SELECT Discount FROM counter WHERE CounterNo = ?", no));
        assertEquals(no, value("SELECT CounterNo FROM withdrawalsummary WHERE WithdrawalNo = 'DR-RC6-1'"));
        assertEquals(no, value("SELECT CounterNo FROM withdrawalreturn WHERE ReturnNo = 'RE-RC6-1'"));

        // Once countered, the receivable lookup shows the counter at 54 − 5 = 49 in place of the
        // DR and the return it absorbed.
        Map<String, Object> receivable = rows(new WithdrawalsummaryDialog(null, "RC6CUST", "", em));
        assertEquals(49.0, receivable.get(no));
        assertFalse(receivable.containsKey("DR-RC6-1") || receivable.containsKey("RE-RC6-1"));
        assertEquals(49.0, rows(new CounterDialog(null, "RC6CUST", null, em)).get(no));

        Map<String, Object> map = new HashMap<>();
        map.put("counterNo", no);
        assertTrue(filled("Counter", map).containsAll(List.of("DR-RC6-1", "RE-RC6-1", "-36.00", "49.00")));
        assertTrue(filled("BackOfCheck2", map).containsAll(List.of("DR-RC6-1", "49.00")));
        map.put("CustomerName", "RC6 CUSTOMER");
        map.put("Address", "");
        // CounterNew takes the header fields as parameters besides counterNo.
        map.put("CounterDate", new java.util.Date());
        assertTrue(filled("CounterNew", map).containsAll(List.of("Customer: RC6 CUSTOMER", "RE-RC6-1", "54.00")));
        close(form);
    }

    private double stock() {
        // Column 5 of the item lookup for site MAIN, narrowed to RC6-I1, holds the item's stock.
        // It is returned as a double for delta asserts.
        return ((Number) rows(new ItemDialog(null, "MAIN", " AND item.ItemCode = 'RC6-I1' ", em), 5).get("RC6-I1")).doubleValue();
    }

    private static Map<String, Object> rows(LookupDialog dialog) {
        // Column 3 is the amount column of the dialogs read through this overload.
        return rows(dialog, 3);
    }

    /** The given column of each row a lookup dialog loads, by its first column. */
    private static Map<String, Object> rows(LookupDialog dialog, int column) {
        Map<String, Object> rows = new HashMap<>();
        // Loading, reading and disposing all happen on the event thread. Reading the model rather
        // than the view keeps sorting or moved columns out of play.
        edt(() -> {
            dialog.loadData();
            JTable table = get(dialog, "table");
            for (int row = 0; row < table.getModel().getRowCount(); row++) {
                Object amount = table.getModel().getValueAt(row, column);
                // Numbers are widened to Double so asserts against 36.0 or 49.0 pass whatever
                // numeric type the model holds. A repeated first-column value keeps the last row's
                // entry.
                rows.put(String.valueOf(table.getModel().getValueAt(row, 0)), amount instanceof Number ? ((Number) amount).doubleValue() : amount);
            }
            dialog.dispose();
        });
        return rows;
    }
}
