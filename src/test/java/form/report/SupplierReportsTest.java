/*
 * Seeds a site, supplier, agent, customer and three items under H8 codes. Alongside them go two
 * purchase receivings, one expense, one payment, one delivery and one return, and nine tests check
 * report forms against figures derived from those rows. Each test picks filters through lookup and
 * clicks and loads with the local load helper. Cells are compared with row, totals with total, and
 * printed checks that given texts appear in the report shown. setUpClass runs the cleanup first,
 * and tearDownClass deletes rows before the rows they reference.
 */
package form.report;

import static form.FormTestSupport.MESSAGES;
import static form.FormTestSupport.cell;
import static form.FormTestSupport.click;
import static form.FormTestSupport.close;
import static form.FormTestSupport.edt;
import static form.FormTestSupport.get;
import static form.FormTestSupport.login;
import static form.FormTestSupport.lookup;
import static form.FormTestSupport.open;
import static form.FormTestSupport.rowCount;
import static form.FormTestSupport.shownTexts;
import static form.FormTestSupport.sql;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.toedter.calendar.JDateChooser;

import control.ResultSetTable;

import form.BaseForm;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import lookup.StockCardDialog;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SupplierReportsTest {

    /**
     * Receiving header for supplier H8SUP1 at site H8S. The placeholders are number, actual
     * received date, document date, receipt number and type code: RR for purchases, EXP for
     * expenses.
     */
    private static final String RECEIVING = "INSERT INTO receivingsummary (ReceivingNo, ActualReceivedDate, DocumentDate, ReceiptNo, SupplierCode, SiteCode, "
            + "PreparedBy, Status, TypeCode, CreatedID, CreatedDate) VALUES (?, ?, ?, ?, 'H8SUP1', 'H8S', 'admin', 'A', ?, 'admin', NOW())";
    /**
     * Receiving line at price 10 with nothing issued. The placeholders are number, item, received
     * quantity, amount and paid amount; the tests expect a header's amount and paid to be the sums
     * of its lines.
     */
    private static final String RECEIVING_LINE = "INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, IssuedQuantity, Amount, PaidAmount, Price, "
            + "CreatedID, CreatedDate) VALUES (?, ?, ?, 0, ?, ?, 10, 'admin', NOW())";
    /**
     * Active header of 1987-06-10 for customer H8CUS at site H8S. The placeholders are number,
     * document number and type code.
     */
    private static final String WITHDRAWAL = "INSERT INTO withdrawalsummary (WithdrawalNo, DocumentDate, DeliveryDate, DocumentNo, EWT, Status, PreparedBy, "
            + "SiteCode, TermCode, TypeCode, CustomerCode, CreatedID, CreatedDate) VALUES (?, '1987-06-10', '1987-06-10 14:30:00', ?, 0, 'A', 'admin', 'H8S', 'COD', ?, "
            + "'H8CUS', 'admin', NOW())";
    /**
     * Delivery line at price 10 with all five percentages 0. The placeholders are number, item,
     * released quantity and amount.
     */
    private static final String WITHDRAWAL_LINE = "INSERT INTO withdrawal (WithdrawalNo, ItemCode, ReleasedQuantity, Amount, Price, Percentage1, Percentage2, "
            + "Percentage3, Percentage4, Percentage5, CreatedID, CreatedDate) VALUES (?, ?, ?, ?, 10, 0, 0, 0, 0, 0, 'admin', NOW())";

    @BeforeClass
    public static void setUpClass() throws Exception {
        // Cleanup first, so rows of an aborted run don't clash with these codes.
        tearDownClass();
        sql("INSERT INTO site (SiteCode, AreaCode, CreatedID, CreatedDate) VALUES ('H8S', 'MAIN', 'admin', NOW())");
        sql("INSERT INTO supplier (SupplierCode, SupplierName, CreatedID, CreatedDate) VALUES ('H8SUP1', 'H8 SUPPLIER ONE', 'admin', NOW())");
        sql("INSERT INTO salesman (SalesManCode, Commission, SalesManName, Status, CreatedID, CreatedDate) VALUES ('H8AG', 0, 'H8 AGENT', 'A', 'admin', NOW())");
        // The customer belongs to salesman H8AG, which is how the agent report reaches H8-DR1.
        sql("INSERT INTO customer (CustomerCode, CustomerName, SalesManCode, TermCode, CreatedID, CreatedDate) VALUES ('H8CUS', 'H8 CUSTOMER', 'H8AG', 'COD', 'admin', NOW())");
        // H8-I1 and H8-I2 share the description H8ITEM in two colors, so the per-item ranking
        // merges them.
        for (String[] item : new String[][] {{"H8-I1", "H8ITEM", "RED"}, {"H8-I2", "H8ITEM", "BLUE"}, {"H8-I3", "H8ITEM B", "GREEN"}}) {
            sql("INSERT INTO item (ItemCode, Conversion, ItemDesc, Itemcolor, Status, type, BuyUnit, UseUnit, ItemGroupCode, CreatedID, CreatedDate) "
                    + "VALUES (?, 1, ?, ?, 'A', 'S', 'PCS', 'PCS', 'ACCESSORIES', 'admin', NOW())", (Object[]) item);
        }
        // H8-RR1 totals 100 + 50 = 150 with 40 paid, leaving 110. H8-RR2 is 30 fully paid, and
        // H8-EX1 is a 25 expense with nothing paid.
        sql(RECEIVING, "H8-RR1", "1987-06-05", "1987-06-05", "OR-81", "RR");
        sql(RECEIVING_LINE, "H8-RR1", "H8-I1", 10, 100, 40);
        sql(RECEIVING_LINE, "H8-RR1", "H8-I2", 5, 50, 0);
        sql(RECEIVING, "H8-RR2", "1987-06-20", "1987-06-20", "OR-82", "RR");
        sql(RECEIVING_LINE, "H8-RR2", "H8-I1", 2, 30, 30);
        sql(RECEIVING, "H8-EX1", "1987-06-06", "1987-06-06", "OR-83", "EXP");
        sql(RECEIVING_LINE, "H8-EX1", "H8-I3", 1, 25, 0);
        // Payment H8-PY1 of 1987-06-25 pays 40 of H8-RR1 and 30 of H8-RR2, the same figures the
        // lines carry as PaidAmount.
        sql("INSERT INTO paymentsummary (PaymentNo, OverAmount, PaymentDate, PaymentType, PreparedDate, Status, Type, UsedOverAmount, PreparedBy, "
                + "SiteCode, SupplierCode, CreatedID, CreatedDate) VALUES ('H8-PY1', 0, '1987-06-25', 'C', NOW(), 'A', 'P', 0, 'admin', 'H8S', 'H8SUP1', 'admin', NOW())");
        sql("INSERT INTO payment (PaymentNo, ReceivingNo, PaidAmount, CreatedID, CreatedDate) VALUES ('H8-PY1', 'H8-RR1', 40, 'admin', NOW())");
        sql("INSERT INTO payment (PaymentNo, ReceivingNo, PaidAmount, CreatedID, CreatedDate) VALUES ('H8-PY1', 'H8-RR2', 30, 'admin', NOW())");
        // H8-DR1 releases 3 + 1 + 2 units worth 30 + 10 + 40 = 80.
        sql(WITHDRAWAL, "H8-DR1", "DOC-81", "DR");
        sql(WITHDRAWAL_LINE, "H8-DR1", "H8-I1", 3, 30);
        sql(WITHDRAWAL_LINE, "H8-DR1", "H8-I2", 1, 10);
        sql(WITHDRAWAL_LINE, "H8-DR1", "H8-I3", 2, 40);
        // H8-RE1 is a RETURN whose only line releases 0 of H8-I1; the detail row below gives it a
        // returned quantity of 2.
        sql(WITHDRAWAL, "H8-RE1", "DOC-82", "RETURN");
        sql(WITHDRAWAL_LINE, "H8-RE1", "H8-I1", 0, 0);
        // Copies the WithdrawalID of H8-RE1's single line into a return detail with quantity 2.
        sql("INSERT INTO withdrawalreturndetail (WithdrawalID, Quantity) SELECT WithdrawalID, 2 FROM withdrawal WHERE WithdrawalNo = 'H8-RE1'");
    }

    @AfterClass
    public static void tearDownClass() throws Exception {
        // Return details are found through their lines, so they go before the lines. Headers,
        // payments, receivings and the master rows follow.
        sql("DELETE FROM withdrawalreturndetail WHERE WithdrawalID IN (SELECT WithdrawalID FROM withdrawal WHERE WithdrawalNo LIKE 'H8-%')");
        sql("DELETE FROM withdrawal WHERE WithdrawalNo LIKE 'H8-%'");
        sql("DELETE FROM withdrawalsummary WHERE WithdrawalNo LIKE 'H8-%'");
        sql("DELETE FROM payment WHERE PaymentNo = 'H8-PY1'");
        sql("DELETE FROM paymentsummary WHERE PaymentNo = 'H8-PY1'");
        sql("DELETE FROM receiving WHERE ReceivingNo LIKE 'H8-%'");
        sql("DELETE FROM receivingsummary WHERE ReceivingNo LIKE 'H8-%'");
        // H8-I_ matches H8-I plus exactly one character, which covers the three item codes.
        sql("DELETE FROM item WHERE ItemCode LIKE 'H8-I_'");
        sql("DELETE FROM customer WHERE CustomerCode = 'H8CUS'");
        sql("DELETE FROM salesman WHERE SalesManCode = 'H8AG'");
        sql("DELETE FROM supplier WHERE SupplierCode = 'H8SUP1'");
        sql("DELETE FROM site WHERE SiteCode = 'H8S'");
    }

    @Before
    public void setUp() {
        login();
        MESSAGES.clear();
    }

    @Test
    public void expenseReportListsTheExpensesOfTheSiteAndPrintsThem() throws Exception {
        // Only the EXP receiving of site H8S in June is listed; the two RR receivings are left
        // out.
        Swap form = open(() -> new Swap(Swap.FormFunction.Expense), "Expense Report");
        lookup("H8S");
        click(form, "siteCodeField");
        JTable table = load(form, "1987-06-01", "1987-06-30");
        assertEquals(1, rowCount(table));
        assertArrayEquals(new Object[] {"H8-EX1", "OR-83", "H8 SUPPLIER ONE", "H8S", 25.0}, row(table, 0, 0, 1, 3, 4, 5));
        assertEquals(25.0, total(form, "totalField"), 0.001);
        printed(form, "printButton1", "Expense Report", "H8-EX1", "H8 SUPPLIER ONE", "25.00");
        close(form);
    }

    @Test
    public void supplierSoaShowsAmountPaidAndBalanceOfTheSuppliersReceivings() throws Exception {
        // Without dates, the statement lists the supplier's RR receivings with amount, paid and
        // balance; H8-EX1 does not appear.
        Swap form = open(() -> new Swap(Swap.FormFunction.Receiving), "SOA");
        lookup("H8SUP1");
        click(form, "supplierCodeField");
        JTable table = load(form, null, null);
        assertEquals(2, rowCount(table));
        assertArrayEquals(new Object[] {"H8-RR1", 150.0, 40.0, 110.0}, row(table, 0, 0, 3, 4, 5));
        assertArrayEquals(new Object[] {"H8-RR2", 30.0, 30.0, 0.0}, row(table, 1, 0, 3, 4, 5));
        // The total adds the balances, 110 + 0 = 110, not the amounts.
        assertEquals(110.0, total(form, "totalField"), 0.001);
        printed(form, "printButton1", "H8 SUPPLIER ONE", "H8-RR1", "H8-RR2", "150.00", "110.00");
        close(form);
    }

    @Test
    public void receivingReportListsTheReceivingsOfThePeriodAndPrintsTheSitesReceivings() throws Exception {
        // Supplier and site are both set, and June holds both RR receivings; H8-EX1 is not listed.
        Receiving form = open(Receiving::new, "Receiving Report");
        lookup("H8SUP1");
        click(form, "supplierCodeField");
        lookup("H8S");
        click(form, "siteCodeField");
        JTable table = load(form, "1987-06-01", "1987-06-30");
        assertEquals(2, rowCount(table));
        assertArrayEquals(new Object[] {"H8-RR1", "OR-81", "H8 SUPPLIER ONE", "H8S", 150.0}, row(table, 0, 0, 1, 3, 4, 5));
        assertArrayEquals(new Object[] {"H8-RR2", 30.0}, row(table, 1, 0, 5));
        // Here the total adds the amounts, 150 + 30 = 180.
        assertEquals(180.0, total(form, "totalField"), 0.001);
        printed(form, "printButton1", "Site: H8S", "H8-RR1", "H8-RR2", "180.00");
        close(form);
    }

    @Test
    public void payableListsTheSuppliersOpenReceivingsWithTheirBalance() throws Exception {
        Payable form = open(Payable::new, "Payable");
        lookup("H8SUP1");
        click(form, "supplierCodeField");
        // Payable loads without a date range. H8-RR2 is absent because its balance is 0, while the
        // expense H8-EX1 is included.
        click(form, "loadButton");
        JTable table = get(form, "resultTable");
        assertEquals(2, rowCount(table));
        assertArrayEquals(new Object[] {"H8-RR1", 150.0, 40.0, 110.0}, row(table, 0, 0, 4, 5, 6));
        assertArrayEquals(new Object[] {"H8-EX1", 25.0, 0.0, 25.0}, row(table, 1, 0, 4, 5, 6));
        // 135 = 110 + 25, the two open balances.
        assertEquals(135.0, total(form, "totalField"), 0.001);
        printed(form, "printButton1", "Payables", "H8-RR1", "H8-EX1", "110.00", "135.00");
        close(form);
    }

    @Test
    public void soaWithPaymentListsEachReceivingWithItsPayments() throws Exception {
        SupplierSOAwithPayment form = open(SupplierSOAwithPayment::new, "SOA with Payment");
        lookup("H8SUP1");
        click(form, "supplierCodeField");
        click(form, "loadButton");
        JTable table = get(form, "resultTable");
        // Each receiving gives one row per payment, or one row with null payment columns when it
        // has none. The expected order follows the receiving dates 06-05, 06-06 and 06-20.
        assertEquals(3, rowCount(table));
        assertArrayEquals(new Object[] {"H8-RR1", 150.0, "H8-PY1", 40.0}, row(table, 0, 0, 3, 4, 6));
        assertArrayEquals(new Object[] {"H8-EX1", 25.0, null, null}, row(table, 1, 0, 3, 4, 6));
        assertArrayEquals(new Object[] {"H8-RR2", 30.0, "H8-PY1", 30.0}, row(table, 2, 0, 3, 4, 6));
        // Amount is 150 + 25 + 30 = 205 and paid is 40 + 30 = 70. The balance 205 - 70 = 135
        // equals Payable's total.
        assertEquals(205.0, total(form, "amountField"), 0.001);
        assertEquals(70.0, total(form, "paidField"), 0.001);
        assertEquals(135.0, total(form, "totalField"), 0.001);
        printed(form, "printButton1", "H8 SUPPLIER ONE", "H8-RR1", "H8-EX1", "H8-PY1", "70.00");
        close(form);
    }

    @Test
    public void agentReportListsTheDeliveriesOfTheAgentsCustomersAndPrintsDetailAndSummary() throws Exception {
        SalesmanReport form = open(SalesmanReport::new, "Agent Report");
        lookup("H8AG");
        click(form, "salesmanCodeField");
        // Only H8-DR1 belongs to the agent's customer in June; H8-RE1 has the same date but is not
        // listed.
        JTable table = load(form, "1987-06-01", "1987-06-30");
        assertEquals(1, rowCount(table));
        assertArrayEquals(new Object[] {"H8-DR1", "DOC-81", "H8 CUSTOMER", 80.0}, row(table, 0, 1, 2, 3, 4));
        assertEquals(80.0, total(form, "totalField"), 0.001);
        printed(form, "printButton1", "H8 AGENT   06/01/1987 - 06/30/1987", "H8-DR1", "DOC-81", "80.00");
        // The summary prints one line per customer with a count of 1 delivery and its 80.00.
        printed(form, "printButton2", "Agent Summary Report", "H8 CUSTOMER", "1", "80.00");
        close(form);
    }

    @Test
    public void rankingPerItemRanksTheDeliveredItemsOverTheirColorsForTheRankingReport() throws Exception {
        // H8ITEM merges RED and BLUE: 3 + 1 = 4 units worth 30 + 10 = 40, half of the day's 80.
        // H8ITEM B has 2 units worth the other 40, and H8ITEM takes rank 1 on the tie.
        JTable table = rank(open(ItemRankingPerItem::new, "Top Ranking Per Item"));
        assertEquals(2, rowCount(table));
        assertArrayEquals(new Object[] {1, "H8ITEM", "BLUE, RED", 4.0, 40.0, 0.5}, row(table, 0, 0, 1, 2, 3, 4, 5));
        assertArrayEquals(new Object[] {2, "H8ITEM B", "GREEN", 2.0, 40.0, 0.5}, row(table, 1, 0, 1, 2, 3, 4, 5));
    }

    @Test
    public void returnItemRankingRanksTheReturnedItemsForTheRankingReport() throws Exception {
        // Only H8-RE1's detail counts: 2 units of H8-I1 at price 10 give 20, all of the returned
        // amount, so the percentage is 1.0.
        JTable table = rank(open(ReturnItemRanking::new, "Top Ranking Return Items"));
        assertEquals(1, rowCount(table));
        assertArrayEquals(new Object[] {1, "H8ITEM", "RED", 2.0, 20.0, 1.0}, row(table, 0, 0, 1, 2, 3, 4, 5));
    }

    /** Loads the ranking of 1987-06-10; the model Print sends has RankingReport's fields. */
    private static JTable rank(BaseForm form) {
        JTextField top = get(form, "topField");
        edt(() -> top.setText("10"));
        // From and to are the same day, 1987-06-10, the date of both delivery headers.
        JTable table = load(form, "1987-06-10", "1987-06-10");
        close(form);
        // The filtered model is checked by its column names, not the visible table's.
        TableModel printed = ((ResultSetTable) table).getFilteredModel();
        assertEquals(Arrays.asList("Rank", "ItemDesc", "ItemColor", "Quantity", "Amount", "Percentage"),
                IntStream.range(0, printed.getColumnCount()).mapToObj(printed::getColumnName).collect(Collectors.toList()));
        return table;
    }

    @Test
    public void inventoryCountsTheStockOfTheSiteAndItsStockCardEndsThere() throws Exception {
        Inventory form = open(Inventory::new, "Inventory");
        lookup("H8S");
        click(form, "siteCodeField");
        // Stock is counted for site H8S with both dates cleared.
        JTable table = load(form, null, null);
        // Maps each item code to its row, so the test does not rely on row order.
        Map<Object, Object> stock = new HashMap<>();
        for (int i = 0; i < rowCount(table); i++) {
            stock.put(cell(table, i, 0), i);
        }
        int row = (Integer) stock.get("H8-I1");
        // H8-I1 has 10 + 2 received less 3 released, 9; H8-I2 has 5 - 1 = 4; H8-I3 has 1 - 2 = -1.
        // The return quantity of 2 is not added.
        assertArrayEquals(new Object[] {9.0, 4.0, -1.0}, new Object[] {cell(table, row, 5), cell(table, (Integer) stock.get("H8-I2"), 5),
            cell(table, (Integer) stock.get("H8-I3"), 5)});
        edt(() -> {
            table.setRowSelectionInterval(row, row);
            // A MOUSE_CLICKED event with click count 2 at (5, 5) on the selected H8-I1 row brings
            // up its stock card.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        });
        assertEquals(Arrays.asList("closed Stock Card"), MESSAGES);
        // Any Stock Card window still listed by Window.getWindows must end its running balance in
        // column 6 at the same 9.
        for (Window w : Window.getWindows()) {
            if (w instanceof StockCardDialog) {
                JTable card = get(w, "table");
                assertEquals(9.0, cell(card, rowCount(card) - 1, 6));
            }
        }
        printed(form, "printButton1", "Inventory", "H8S", "H8-I1", "9", "4", "-1");
        // The stock card printout lists the three movements of H8-I1 and ends at 9.
        printed(form, "stockCardButton", "H8-I1   Site: H8S", "H8-RR1", "H8-RR2", "H8-DR1", "9");
        close(form);
    }

    /**
     * Null dates clear the choosers. Unlike the sales load helper, this one neither checks a
     * refusal nor closes the form.
     */
    private static JTable load(BaseForm form, String from, String to) {
        JDateChooser fromDate = get(form, "fromDateField");
        JDateChooser toDate = get(form, "toDateField");
        edt(() -> {
            fromDate.setDate(from == null ? null : java.sql.Date.valueOf(from));
            toDate.setDate(to == null ? null : java.sql.Date.valueOf(to));
        });
        click(form, "loadButton");
        return get(form, "resultTable");
    }

    private static double total(BaseForm form, String field) {
        // The field's value is read as a Number and widened to double.
        return ((Number) ((JFormattedTextField) get(form, field)).getValue()).doubleValue();
    }

    /**
     * Unlike the sales helper, cells keep their types, so assertArrayEquals compares 150.0 as a
     * Double and a missing payment as null.
     */
    private static Object[] row(JTable table, int row, int... columns) {
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            values[i] = cell(table, row, columns[i]);
        }
        return values;
    }

    /** Clicks the print button and checks the report the JasperViewer shows, which is then closed, holds the texts. */
    private static void printed(BaseForm form, String button, String... expected) {
        click(form, button);
        List<String> texts = shownTexts();
        // containsAll checks presence only, not order or count; the whole text list is the failure
        // message.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(expected)));
    }
}
