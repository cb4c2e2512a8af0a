/*
 * Drives the check summary, ranking and sales order monitoring forms against a small TFT fixture.
 * It checks the table cells, messages, database state and clipboard text they produce. The fixture
 * is created once per class after the teardown runs first, and every test logs in and clears
 * MESSAGES. The ranking tests share load, which enters a top count of 10 and a one-day range of
 * 2001-02-03, loads, closes the form and returns its table.
 */
package form.report;

import static form.FormTestSupport.MESSAGES;
import static form.FormTestSupport.cell;
import static form.FormTestSupport.click;
import static form.FormTestSupport.close;
import static form.FormTestSupport.edt;
import static form.FormTestSupport.get;
import static form.FormTestSupport.login;
import static form.FormTestSupport.open;
import static form.FormTestSupport.read;
import static form.FormTestSupport.rowCount;
import static form.FormTestSupport.sql;
import static form.FormTestSupport.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.toedter.calendar.JDateChooser;

import form.BaseForm;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReportFormsTest {

    /**
     * Inserts a withdrawal header for customer ADJ at site MAIN, taking WithdrawalNo,
     * DocumentDate, DeliveryDate, EstimateDeliveryDate and TypeCode.
     */
    private static final String SUMMARY = "INSERT INTO withdrawalsummary (WithdrawalNo, DocumentDate, DeliveryDate, EstimateDeliveryDate, EWT, "
            + "Status, PreparedBy, SiteCode, TermCode, TypeCode, CustomerCode, CreatedID, CreatedDate) VALUES (?, ?, ?, ?, 0, 'A', 'admin', 'MAIN', 'COD', ?, 'ADJ', 'admin', NOW())";
    /**
     * Inserts a line at a fixed price of 10, taking WithdrawalNo, ItemCode, ReleasedQuantity and
     * Amount.
     */
    private static final String LINE = "INSERT INTO withdrawal (WithdrawalNo, ItemCode, ReleasedQuantity, Amount, Price, Percentage1, Percentage2, "
            + "Percentage3, Percentage4, Percentage5, CreatedID, CreatedDate) VALUES (?, ?, ?, ?, 10, 0, 0, 0, 0, 0, 'admin', NOW())";

    @BeforeClass
    public static void setUpClass() throws Exception {
        tearDownClass();
        // Two ranking items colored RED and BLUE; each array supplies code, description and color.
        for (String[] item : new String[][] {{"TFT-K1", "TFTRANK A", "RED"}, {"TFT-K2", "TFTRANK B", "BLUE"}}) {
            sql("INSERT INTO item (ItemCode, Conversion, ItemDesc, Itemcolor, Status, type, BuyUnit, UseUnit, ItemGroupCode, CreatedID, CreatedDate) "
                    + "VALUES (?, 1, ?, ?, 'A', 'S', 'PCS', 'PCS', 'ACCESSORIES', 'admin', NOW())", (Object[]) item);
        }
        // DR1 and the return RE1 are the only documents on 2001-02-03, the day every ranking test
        // loads. SI1 and DR2 in March fall outside that day.
        sql(SUMMARY, "TFT-DR1", "2001-02-03", "2001-02-03 10:00", null, "DR");
        sql(LINE, "TFT-DR1", "TFT-K1", 3, 30);
        sql(LINE, "TFT-DR1", "TFT-K2", 1, 10);
        sql(SUMMARY, "TFT-RE1", "2001-02-03", "2001-02-03 10:00", null, "RETURN");
        sql(LINE, "TFT-RE1", "TFT-K1", 0, 0);
        // The returned quantity of 2 for TFT-K1 is stored in withdrawalreturndetail, keyed by the
        // return line's generated id.
        sql("INSERT INTO withdrawalreturndetail (WithdrawalID, Quantity) SELECT WithdrawalID, 2 FROM withdrawal WHERE WithdrawalNo = 'TFT-RE1'");
        sql(SUMMARY, "TFT-SI1", "2001-03-01", "2001-03-01", "2001-03-05", "SI");
        sql(LINE, "TFT-SI1", "TFT-K1", 5, 50);
        sql(SUMMARY, "TFT-DR2", "2001-03-08", "2001-03-08", null, "DR");
        sql(LINE, "TFT-DR2", "TFT-K1", 5, 50);
        // Links DR2's line to SI1's line through TempID, which makes DR2 the delivery of that
        // order.
        sql("UPDATE withdrawal SET TempID = (SELECT WithdrawalID FROM (SELECT WithdrawalID FROM withdrawal WHERE WithdrawalNo = 'TFT-SI1') w) "
                + "WHERE WithdrawalNo = 'TFT-DR2'");
        // Payment TFT-CK1 starts with status N, so approving it has a status to change.
        sql("INSERT INTO paymentsummary (PaymentNo, OverAmount, PaymentDate, PaymentType, PreparedDate, Status, Type, UsedOverAmount, "
                + "PreparedBy, SiteCode, CustomerCode, CreatedID, CreatedDate) VALUES ('TFT-CK1', 0, '2001-02-03', 'M', NOW(), 'N', 'R', 0, "
                + "'admin', 'MAIN', 'ADJ', 'admin', NOW())");
    }

    @AfterClass
    public static void tearDownClass() throws Exception {
        sql("DELETE FROM paymentsummary WHERE PaymentNo = 'TFT-CK1'");
        sql("DELETE FROM withdrawalreturndetail WHERE WithdrawalID IN (SELECT WithdrawalID FROM withdrawal WHERE WithdrawalNo LIKE 'TFT-%')");
        // Lines holding a TempID are removed first, so none refers to a line that is already gone.
        sql("DELETE FROM withdrawal WHERE WithdrawalNo LIKE 'TFT-%' AND TempID IS NOT NULL");
        sql("DELETE FROM withdrawal WHERE WithdrawalNo LIKE 'TFT-%'");
        sql("DELETE FROM withdrawalsummary WHERE WithdrawalNo LIKE 'TFT-%'");
        sql("DELETE FROM item WHERE ItemCode IN ('TFT-K1', 'TFT-K2')");
    }

    @Before
    public void setUp() {
        login();
        MESSAGES.clear();
    }

    @Test
    public void checkSummaryLoadsANewPaymentAndApprovesIt() throws Exception {
        Checks_New form = open(Checks_New::new, "Check Summary");
        JTextField search = get(form, "searchFilter");
        JTable table = get(form, "resultTable");
        edt(() -> search.setText("TFT-CK1"));
        click(form, "loadButton");
        assertEquals(1, rowCount(table));
        edt(() -> table.setRowSelectionInterval(0, 0));
        // Approval acts on the selected row. It reports the payment number and sets the stored
        // status to A.
        click(form, "approveButton");
        assertEquals("TFT-CK1 has been approved.", MESSAGES.get(0));
        assertEquals("A", value("SELECT Status FROM paymentsummary WHERE PaymentNo = 'TFT-CK1'"));
        close(form);
    }

    @Test
    public void itemRankingRanksTheDeliveredItemsOfThePeriodByQuantity() throws Exception {
        JTable table = load(open(ItemRankingPerColor::new, "Top Ranking Per Color"));
        // Items are ranked by quantity. K1's 3 for 30 is 30 / 40 = 0.75 of the amount, and K2's 1
        // for 10 is 0.25.
        assertArrayEquals(new Object[] {1, "TFTRANK A", "RED", 3.0, 30.0, 0.75}, row(table, 0));
        assertArrayEquals(new Object[] {2, "TFTRANK B", "BLUE", 1.0, 10.0, 0.25}, row(table, 1));
    }

    @Test
    public void returnRankingSumsTheReturnsOfThePeriodPerCustomer() throws Exception {
        JTable table = load(open(ReturnItemPerCustomerRanking::new, "Top Ranking Returns By Customer"));
        assertEquals(1, rowCount(table));
        // The period's only return is 2 units of K1 for 20, so both the customer and the item take
        // a share of 1.0.
        assertArrayEquals(new Object[] {1, "ADJUSTMENT", 2.0, 20.0, 1.0}, row(table, 0));
        assertArrayEquals(new Object[] {1, "TFTRANK A", "RED", 2.0, 20.0, 1.0}, row(load(open(ReturnItemRanking::new, "Top Ranking Return Items")), 0));
    }

    private static JTable load(BaseForm form) throws Exception {
        JTextField top = get(form, "topField");
        JDateChooser from = get(form, "fromDateField");
        JDateChooser to = get(form, "toDateField");
        edt(() -> {
            top.setText("10");
            from.setDate(java.sql.Date.valueOf("2001-02-03"));
            to.setDate(java.sql.Date.valueOf("2001-02-03"));
        });
        click(form, "loadButton");
        // The table's loaded rows stay readable after the form is closed.
        close(form);
        return get(form, "resultTable");
    }

    /**
     * Copies every column of one row.
     */
    private static Object[] row(JTable table, int row) {
        Object[] values = new Object[table.getColumnCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = cell(table, row, i);
        }
        return values;
    }

    @Test
    public void salesOrderMonitoringShowsTheDelayOfTheLastDeliveryAndCopiesTheTable() throws Exception {
        SalesOrderMonitoring form = open(SalesOrderMonitoring::new, "SO Monitoring");
        JTextField search = get(form, "searchField");
        JTable table = get(form, "resultTable");
        edt(() -> search.setText("TFT-SI1"));
        click(form, "loadButton");
        JFormattedTextField average = get(form, "averageField");
        assertEquals(1, rowCount(table));
        // The delay is March 8 less March 5, which is 3 days. With a single order the average
        // equals it.
        assertEquals(3.0, (Double) average.getValue(), 0.001);
        assertEquals("3", read(average::getText));
        click(form, "copyButton");
        // Copy puts a tab-separated header line and one line per row on the clipboard. Dates
        // appear as MM/dd/yyyy, and the empty Reason leaves nothing after the last tab.
        assertEquals("Order Date\tDocument Date\tSystem No.\tEst Delivery Date\tLast DR No.\tLast DR Date\tOn-time\tDays Delayed\tReason\n"
                + "03/01/2001\t03/01/2001\tTFT-SI1\t03/05/2001\tTFT-DR2\t03/08/2001\tNO\t3\t\n",
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        close(form);
    }
}
