/*
 * Seeds one sales order, three deliveries and two returns under SRT- codes once per class. Each
 * test then drives a report form through the shared load helper and checks its result table, and
 * some also check the texts of filled reports. load first clicks Load with no dates to see the
 * refusal, then picks the customer, sets the range on the event thread and loads again. Cleanup
 * runs both before seeding and after the class, so rows left by an aborted run are removed first.
 */
package form.report;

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
import static form.FormTestSupport.rowCount;
import static form.FormTestSupport.shownTexts;
import static form.FormTestSupport.sql;
import static org.junit.Assert.assertEquals;

import com.toedter.calendar.JDateChooser;

import form.BaseForm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SalesReportsTest {

    /**
     * Inserts an active header. The ten placeholders are number, document number, document date,
     * delivery date, estimated delivery date, received date, reason, net amount, type code and
     * customer. EWT, status, preparer, site MAIN and term COD are fixed.
     */
    private static final String SUMMARY = "INSERT INTO withdrawalsummary (WithdrawalNo, DocumentNo, DocumentDate, DeliveryDate, EstimateDeliveryDate, "
            + "ReceivedDate, Reason, NetAmount, EWT, Status, PreparedBy, SiteCode, TermCode, TypeCode, CustomerCode, CreatedID, CreatedDate) "
            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, 0, 'A', 'admin', 'MAIN', 'COD', ?, ?, 'admin', NOW())";
    /**
     * Inserts a line whose TempID is the WithdrawalID of the SRT-SI1 line holding the item given
     * as the last argument. Passing null makes ItemCode = NULL match no row, so the line stays
     * unlinked, as for the order's own lines and for SRT-DR3.
     */
    private static final String LINE = "INSERT INTO withdrawal (WithdrawalNo, ItemCode, ReleasedQuantity, TempID, CreatedID, CreatedDate) "
            + "VALUES (?, ?, ?, (SELECT id FROM (SELECT WithdrawalID id FROM withdrawal WHERE WithdrawalNo = 'SRT-SI1' AND ItemCode = ?) w), 'admin', NOW())";
    private static EntityManager em;

    @BeforeClass
    public static void setUpClass() throws Exception {
        // Runs the cleanup first so leftovers of an aborted run don't collide with the codes
        // inserted below.
        tearDownClass();
        for (String[] c : new String[][] {{"SRT-C1", "SRT CUSTOMER ONE"}, {"SRT-C2", "SRT CUSTOMER TWO"}}) {
            sql("INSERT INTO customer (CustomerCode, CustomerName, CreatedID, CreatedDate) VALUES (?, ?, 'admin', NOW())", (Object[]) c);
        }
        for (String[] item : new String[][] {{"SRT-I1", "SRT ITEM A", "RED"}, {"SRT-I2", "SRT ITEM B", "BLUE"}}) {
            sql("INSERT INTO item (ItemCode, Conversion, ItemDesc, Itemcolor, Status, type, BuyUnit, UseUnit, ItemGroupCode, CreatedID, CreatedDate) "
                    + "VALUES (?, 1, ?, ?, 'A', 'S', 'PCS', 'PCS', 'ACCESSORIES', 'admin', NOW())", (Object[]) item);
        }
        // Order SRT-SI1 (type SI) asks for 10 of item A and 4 of item B; the DR lines below link
        // back to these two lines.
        sql(SUMMARY, "SRT-SI1", null, "1997-03-03", "1997-03-03", "1997-03-05", null, null, 0, "SI", "SRT-C1");
        sql(LINE, "SRT-SI1", "SRT-I1", 10, null);
        sql(LINE, "SRT-SI1", "SRT-I2", 4, null);
        // SRT-DR1 arrives on 03-04, a day before its 03-05 estimate, and is received on 03-06. It
        // delivers 6 of item A and all 4 of item B.
        sql(SUMMARY, "SRT-DR1", "D-101", "1997-03-04", "1997-03-04", "1997-03-05", "1997-03-06", null, 100, "DR", "SRT-C1");
        sql(LINE, "SRT-DR1", "SRT-I1", 6, "SRT-I1");
        sql(LINE, "SRT-DR1", "SRT-I2", 4, "SRT-I2");
        // SRT-DR2 is dated 04-09 against the same 03-05 estimate and has no received date but a
        // reason. It delivers 3 more of item A, bringing item A to 9 of 10.
        sql(SUMMARY, "SRT-DR2", "D-102", "1997-04-09", "1997-04-09", "1997-03-05", null, "TRUCK BROKE", 30, "DR", "SRT-C1");
        sql(LINE, "SRT-DR2", "SRT-I1", 3, "SRT-I1");
        // SRT-DR3 belongs to customer two and is not linked to the order, so it counts only in
        // reports without a customer filter.
        sql(SUMMARY, "SRT-DR3", "D-103", "1997-03-10", "1997-03-10", null, null, null, 20, "DR", "SRT-C2");
        sql(LINE, "SRT-DR3", "SRT-I1", 2, null);
        sql("INSERT INTO withdrawalreturn (ReturnNo, ReturnDate, DocumentNo, CustomerCode, SiteCode, Amount) VALUES "
                + "('SRT-R1', '1997-03-20', 'RD-1', 'SRT-C1', 'MAIN', 20), ('SRT-R2', '1997-03-21', 'RD-2', 'SRT-C2', 'MAIN', 5)");
    }

    @AfterClass
    public static void tearDownClass() throws Exception {
        sql("DELETE FROM withdrawalreturn WHERE ReturnNo LIKE 'SRT-%'");
        // Lines that point at SRT-SI1's lines through TempID go before those lines. Headers, items
        // and customers follow, so rows are removed ahead of what they refer to.
        sql("DELETE FROM withdrawal WHERE WithdrawalNo LIKE 'SRT-%' AND TempID IS NOT NULL");
        sql("DELETE FROM withdrawal WHERE WithdrawalNo LIKE 'SRT-%'");
        sql("DELETE FROM withdrawalsummary WHERE WithdrawalNo LIKE 'SRT-%'");
        sql("DELETE FROM item WHERE ItemCode LIKE 'SRT-%'");
        sql("DELETE FROM customer WHERE CustomerCode LIKE 'SRT-%'");
    }

    @Before
    public void setUp() {
        em = login();
        // Clearing MESSAGES here is what lets load compare the list with exactly one refusal
        // message.
        MESSAGES.clear();
    }

    @Test
    public void orderVsDeliveredSumsTheDeliveriesOfEachOrderLineAndPrintsThem() throws Exception {
        // Ordered vs. delivered per order line: item A has 10 ordered, 6 + 3 = 9 delivered and 1
        // open; item B has 4, 4 and 0. SRT-DR3 adds nothing because its TempID is null.
        JTable table = load(open(SalesOrder::new, "Order vs. Delivered Report"), "SRT CUSTOMER ONE", "1997-03-01", "1997-04-30");
        assertEquals(2, rowCount(table));
        assertEquals(Arrays.asList("SRT-SI1", "SRT ITEM A", "10.0", "9.0", "1.0"), row(table, 0, 1, 3, 5, 6, 7));
        assertEquals(Arrays.asList("SRT-SI1", "SRT ITEM B", "4.0", "4.0", "0.0"), row(table, 1, 1, 3, 5, 6, 7));
        HashMap map = new HashMap();
        map.put("startDate", java.sql.Date.valueOf("1997-03-01"));
        map.put("endDate", java.sql.Date.valueOf("1997-04-30"));
        map.put("Customer", "SRT-C1");
        // The filled report repeats the two lines with whole numbers and MM/dd/yyyy dates and
        // totals them: 10 + 4 = 14 ordered, 9 + 4 = 13 delivered, 1 open.
        assertEquals(Arrays.asList("03/03/1997", "SRT-SI1", "SRT CUSTOMER ONE", "SRT ITEM A", "10", "9", "1",
                "03/03/1997", "SRT-SI1", "SRT CUSTOMER ONE", "SRT ITEM B", "4", "4", "0", "Total", "14", "13", "1"),
                filled("SalesOrderSummaryReport", map).subList(9, 27));
    }

    @Test
    public void deliveriesShowTheDelayOfEachDeliveryOfTheCustomer() throws Exception {
        // Only DR rows of customer one in the range appear, so the SI order and SRT-DR3 are left
        // out.
        JTable table = load(open(Deliveries::new, "Deliveries"), "SRT CUSTOMER ONE", "1997-03-01", "1997-04-30");
        assertEquals(2, rowCount(table));
        // Delay runs from the estimate. SRT-DR1 came a day early and shows 0, not -1. SRT-DR2
        // shows 26 days left in March after the 5th plus 9 in April, 35.
        assertEquals(Arrays.asList("SRT-DR1", "D-101", "YES", "0", "null"), row(table, 0, 2, 4, 6, 7, 8));
        assertEquals(Arrays.asList("SRT-DR2", "D-102", "NO", "35", "TRUCK BROKE"), row(table, 1, 2, 4, 6, 7, 8));
        // Column 0 of a delivery row holds the date of the linked order, 03-03, not SRT-DR2's own
        // 04-09.
        assertEquals(java.sql.Date.valueOf("1997-03-03"), cell(table, 1, 0));
    }

    @Test
    public void drMonitoringShowsTheDaysLateAndPrintsThem() throws Exception {
        DRMonitoring form = open(DRMonitoring::new, "DR Monitoring");
        JTable table = load(form, "SRT CUSTOMER ONE", "1997-03-01", "1997-04-30");
        // A missing received date is a null cell, which row turns into the text null.
        assertEquals(Arrays.asList("SRT-DR1", "SRT CUSTOMER ONE", "1997-03-06", "null", "0"), row(table, 0, 0, 2, 5, 6, 7));
        assertEquals(Arrays.asList("SRT-DR2", "SRT CUSTOMER ONE", "null", "TRUCK BROKE", "35"), row(table, 1, 0, 2, 5, 6, 7));
        click(form, "printButton1");
        // In the printout dates are MM/dd/yyyy, and SRT-DR2's missing received date is an empty
        // text.
        assertEquals(Arrays.asList("SRT-DR1", "D-101", "SRT CUSTOMER ONE", "03/04/1997", "03/05/1997", "03/06/1997", "", "0",
                "SRT-DR2", "D-102", "SRT CUSTOMER ONE", "04/09/1997", "03/05/1997", "", "TRUCK BROKE", "35"), shownTexts().subList(9, 25));
    }

    @Test
    public void drReportsListTheDeliveriesOfTheRangeAndPrintTheSoldQuantities() throws Exception {
        // With no customer picked, both customers' March deliveries appear; SRT-DR2 falls in April
        // and the SI order is not listed.
        JTable table = load(open(DeliveryReceipt::new, "DR Reports"), null, "1997-03-01", "1997-03-31");
        assertEquals(2, rowCount(table));
        assertEquals(Arrays.asList("SRT-DR1", "1997-03-04", "SRT CUSTOMER ONE", "100.0"), row(table, 0, 0, 2, 3, 4));
        assertEquals(Arrays.asList("SRT-DR3", "1997-03-10", "SRT CUSTOMER TWO", "20.0"), row(table, 1, 0, 2, 3, 4));
        HashMap map = new HashMap();
        map.put("startDate", java.sql.Date.valueOf("1997-03-01"));
        map.put("endDate", java.sql.Date.valueOf("1997-04-30"));
        // Sold quantity counts only DR lines of March and April: item A 6 + 3 + 2 = 11, item B 4,
        // total 15. The order's 10 and 4 are left out.
        assertEquals(Arrays.asList("SRT-I1", "SRT ITEM A", "RED", "11", "SRT-I2", "SRT ITEM B", "BLUE", "4", "Total", "15"),
                filled("TotalSoldQty", map).subList(6, 16));
        // Per month, item A splits into 6 + 2 = 8 in March and 3 in April, with the same total of
        // 15.
        assertEquals(Arrays.asList("1997-03", "SRT ITEM A", "RED", "8", "1997-03", "SRT ITEM B", "BLUE", "4", "1997-04", "SRT ITEM A", "RED", "3", "Total", "15"),
                filled("TotalSoldQtyPerMonth", map).subList(6, 20));
    }

    @Test
    public void returnsListTheReturnsOfTheCustomer() throws Exception {
        // SRT-R2 belongs to customer two, so SRT-R1 is the only row left.
        JTable table = load(open(Returns::new, "Returns"), "SRT CUSTOMER ONE", "1997-03-01", "1997-03-31");
        assertEquals(1, rowCount(table));
        assertEquals(Arrays.asList("SRT-R1", "RD-1", "SRT CUSTOMER ONE", "20.0"), row(table, 0, 0, 1, 3, 4));
    }

    /** Loads once without a date (refused with a message), then with the customer and the range. */
    private static JTable load(BaseForm form, String customer, String from, String to) {
        click(form, "loadButton");
        assertEquals(Arrays.asList("Please enter the date range."), MESSAGES);
        // A null customer skips the lookup and leaves the customer field empty.
        if (customer != null) {
            // The lookup value is set before the click on the customer field, so it is ready when
            // that click runs.
            lookup(customer);
            click(form, "customerCodeField");
        }
        JDateChooser fromField = get(form, "fromDateField");
        JDateChooser toField = get(form, "toDateField");
        // Swing components are changed on the event thread; java.sql.Date.valueOf takes yyyy-MM-dd
        // text.
        edt(() -> {
            fromField.setDate(java.sql.Date.valueOf(from));
            toField.setDate(java.sql.Date.valueOf(to));
        });
        click(form, "loadButton");
        // The form is closed right after loading, and callers still read the returned table.
        close(form);
        return get(form, "resultTable");
    }

    /**
     * Reads the given columns of one row as text through String.valueOf, so doubles come out as
     * 10.0 and a null cell as null.
     */
    private static List<String> row(JTable table, int row, int... columns) {
        List<String> values = new ArrayList<>();
        for (int c : columns) {
            values.add(String.valueOf(cell(table, row, c)));
        }
        return values;
    }
}
