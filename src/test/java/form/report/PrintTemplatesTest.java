/*
 * Checks the Jasper report templates by producing each report and looking for runs of consecutive
 * texts in its output. Some reports are started through ReportLoader with a parameter map and the
 * test's EntityManager. Others go through the print button of a ranking form loaded for one day,
 * or are filled directly from a compiled .jasper with a JDBC connection or a table model. shown
 * runs a print on the event thread and reads the viewer's texts back through shownTexts. The
 * fixture is created once per class: a customer, a supplier, two linked items, DRs, a return, a
 * sales order and two payments with checks, all in June 1987 with H8 codes.
 */
package form.report;

import static form.FormTestSupport.click;
import static form.FormTestSupport.close;
import static form.FormTestSupport.edt;
import static form.FormTestSupport.get;
import static form.FormTestSupport.login;
import static form.FormTestSupport.open;
import static form.FormTestSupport.shownTexts;
import static form.FormTestSupport.sql;
import static form.FormTestSupport.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import control.ResultSetTable;

import form.BaseForm;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipFile;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JTextField;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PrintTemplatesTest {

    /**
     * Inserts an item taking ItemCode, ItemDesc and Itemcolor; the color is what the per-color
     * ranking prints.
     */
    private static final String ITEM = "INSERT INTO item (ItemCode, Conversion, ItemDesc, Itemcolor, Status, type, BuyUnit, UseUnit, ItemGroupCode, "
            + "CreatedID, CreatedDate) VALUES (?, 1, ?, ?, 'A', 'S', 'PCS', 'PCS', 'ACCESSORIES', 'admin', NOW())";
    /**
     * Inserts a withdrawal header for customer H8C at site MAIN, taking WithdrawalNo,
     * DocumentDate, DeliveryDate, EstimateDeliveryDate and TypeCode.
     */
    private static final String SUMMARY = "INSERT INTO withdrawalsummary (WithdrawalNo, DocumentDate, DeliveryDate, EstimateDeliveryDate, EWT, "
            + "Status, PreparedBy, SiteCode, TermCode, TypeCode, CustomerCode, CreatedID, CreatedDate) VALUES (?, ?, ?, ?, 0, 'A', 'admin', 'MAIN', 'COD', ?, 'H8C', 'admin', NOW())";
    /**
     * Inserts a line taking WithdrawalNo, ItemCode, ReleasedQuantity and Amount at a fixed price
     * of 10. Every amount here equals quantity × 10.
     */
    private static final String LINE = "INSERT INTO withdrawal (WithdrawalNo, ItemCode, ReleasedQuantity, Amount, Price, Percentage1, Percentage2, "
            + "Percentage3, Percentage4, Percentage5, CreatedID, CreatedDate) VALUES (?, ?, ?, ?, 10, 0, 0, 0, 0, 0, 'admin', NOW())";
    /**
     * Inserts a payment header dated 1987-06-05 with status N, taking PaymentNo, Type,
     * CustomerCode and SupplierCode. The receipt passes R with the customer, and the supplier
     * payment passes P with the supplier.
     */
    private static final String PAYMENT = "INSERT INTO paymentsummary (PaymentNo, OverAmount, PaymentDate, PaymentType, PreparedDate, Status, Type, "
            + "UsedOverAmount, PreparedBy, SiteCode, CustomerCode, SupplierCode, CreatedID, CreatedDate) VALUES (?, 0, '1987-06-05', 'C', NOW(), 'N', ?, 0, "
            + "'admin', 'MAIN', ?, ?, 'admin', NOW())";
    /**
     * Inserts a check of bank BANK deposited on 1987-06-05, taking Amount, CheckNo and PaymentNo.
     */
    private static final String CHECK = "INSERT INTO paymentdetails (Amount, CheckNo, DepositDate, PaymentType, BankCode, PaymentNo, CreatedID, CreatedDate) "
            + "VALUES (?, ?, '1987-06-05', 'C', 'BANK', ?, 'admin', NOW())";
    /**
     * The single day used as both ends of most ranges. DR1, the return and both payments fall on
     * it; DR2 and the sales order do not.
     */
    private static final Date DAY = java.sql.Date.valueOf("1987-06-05");
    /**
     * Entity manager of the current login, replaced before each test.
     */
    private EntityManager em;

    @BeforeClass
    public static void setUpClass() throws Exception {
        // Teardown runs first so rows from an aborted run do not collide with the inserts.
        tearDownClass();
        sql("INSERT INTO customer (CustomerCode, CustomerName, CreatedID, CreatedDate) VALUES ('H8C', 'H8 CUSTOMER', 'admin', NOW())");
        sql("INSERT INTO supplier (SupplierCode, SupplierName, CreatedID, CreatedDate) VALUES ('H8S', 'H8 SUPPLIER', 'admin', NOW())");
        sql(ITEM, "H8-A", "H8 ASSY", "RED");
        sql(ITEM, "H8-B", "H8 PART", "BLUE");
        sql("INSERT INTO itemitem (Item1, Item2) VALUES ('H8-A', 'H8-B')");
        sql("INSERT INTO receivingsummary (ReceivingNo, SiteCode, DocumentDate, Status, TypeCode, CreatedID, CreatedDate) "
                + "VALUES ('H8-RR1', 'MAIN', '1987-06-01', 'A', 'RR', 'admin', NOW())");
        sql("INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, IssuedQuantity, CreatedID, CreatedDate) VALUES ('H8-RR1', 'H8-A', 10, 0, 'admin', NOW())");
        // DR1 on the test day holds three of H8-A for 30 and one of H8-B for 10, 40 in all, which
        // receipt H8-PR1 pays.
        sql(SUMMARY, "H8-DR1", "1987-06-05", "1987-06-05", null, "DR");
        sql(LINE, "H8-DR1", "H8-A", 3, 30);
        sql(LINE, "H8-DR1", "H8-B", 1, 10);
        // The return's line has zero released quantity. Its returned quantity of 2 is stored in
        // withdrawalreturndetail, keyed by the line's generated WithdrawalID.
        sql(SUMMARY, "H8-RE1", "1987-06-05", "1987-06-05", null, "RETURN");
        sql(LINE, "H8-RE1", "H8-A", 0, 0);
        sql("INSERT INTO withdrawalreturndetail (WithdrawalID, Quantity) SELECT WithdrawalID, 2 FROM withdrawal WHERE WithdrawalNo = 'H8-RE1'");
        // Sales order SI1 is dated June 1 with an estimated delivery on June 3. DR2 on June 6
        // delivers it, three days late.
        sql(SUMMARY, "H8-SI1", "1987-06-01", "1987-06-01", "1987-06-03", "SI");
        sql(LINE, "H8-SI1", "H8-A", 5, 50);
        sql(SUMMARY, "H8-DR2", "1987-06-06", "1987-06-06", null, "DR");
        sql(LINE, "H8-DR2", "H8-A", 5, 50);
        // Points DR2's line at SI1's line through TempID. The inner select is wrapped in derived
        // table w so the update can read the same withdrawal table it changes.
        sql("UPDATE withdrawal SET TempID = (SELECT WithdrawalID FROM (SELECT WithdrawalID FROM withdrawal WHERE WithdrawalNo = 'H8-SI1') w) "
                + "WHERE WithdrawalNo = 'H8-DR2'");
        sql(PAYMENT, "H8-PR1", "R", "H8C", null);
        sql("INSERT INTO payment (PaymentNo, WithdrawalNo, PaidAmount, Adjustment, CreatedID, CreatedDate) VALUES ('H8-PR1', 'H8-DR1', 40, 0, 'admin', NOW())");
        sql(CHECK, 40, "H8R-CHK", "H8-PR1");
        sql(PAYMENT, "H8-PP1", "P", null, "H8S");
        sql(CHECK, 1234.5, "H8P-CHK", "H8-PP1");
    }

    @AfterClass
    public static void tearDownClass() throws Exception {
        // Removes details and payments before their headers, and return details before their
        // lines. Lines holding a TempID go before the others, so no remaining row still refers to
        // a removed one.
        sql("DELETE FROM paymentdetails WHERE PaymentNo LIKE 'H8-%'");
        sql("DELETE FROM payment WHERE PaymentNo LIKE 'H8-%'");
        sql("DELETE FROM paymentsummary WHERE PaymentNo LIKE 'H8-%'");
        sql("DELETE FROM withdrawalreturndetail WHERE WithdrawalID IN (SELECT WithdrawalID FROM withdrawal WHERE WithdrawalNo LIKE 'H8-%')");
        sql("DELETE FROM withdrawal WHERE WithdrawalNo LIKE 'H8-%' AND TempID IS NOT NULL");
        sql("DELETE FROM withdrawal WHERE WithdrawalNo LIKE 'H8-%'");
        sql("DELETE FROM withdrawalsummary WHERE WithdrawalNo LIKE 'H8-%'");
        sql("DELETE FROM receiving WHERE ReceivingNo = 'H8-RR1'");
        sql("DELETE FROM receivingsummary WHERE ReceivingNo = 'H8-RR1'");
        sql("DELETE FROM itemitem WHERE Item1 = 'H8-A'");
        sql("DELETE FROM item WHERE ItemCode IN ('H8-A', 'H8-B')");
        sql("DELETE FROM supplier WHERE SupplierCode = 'H8S'");
        sql("DELETE FROM customer WHERE CustomerCode = 'H8C'");
    }

    @Before
    public void setUp() {
        em = login();
    }

    @Test
    public void checksListsTheCustomersPaymentsWithTheirChecks() {
        HashMap map = new HashMap();
        map.put("customercode", "H8C");
        map.put("paymentfromDate", DAY);
        map.put("paymenttoDate", DAY);
        // Receipt H8-PR1 on the day, with its check H8R-CHK for 40.00 followed by the total.
        assertRow(shown(() -> ReportLoader.loadReport("Checks", map, em)), "H8-PR1", "06/05/1987", "H8 CUSTOMER", "H8R-CHK", "BANK", "06/05/1987", "40.00", "Total", "40.00");
    }

    @Test
    public void rankingReportPrintsTheLoadedRankingAndItsTotals() {
        BaseForm form = load(open(ItemRankingPerColor::new, "Top Ranking Per Color"));
        List<String> texts = shown(((JButton) get(form, "printButton1"))::doClick);
        // Only DR1 falls on the day. H8-A's 3 for 30 is 30 / 40 = 75% and H8-B's 1 for 10 is 25%
        // of the 40 total.
        assertRow(texts, "1", "H8 ASSY", "RED", "3.00", "30.00", "75.00%", "2", "H8 PART", "BLUE", "1.00", "10.00", "25.00%", "Total", "4.00", "40.00");
    }

    @Test
    public void returnsRankingPrintsTheLoadedCustomers() {
        BaseForm form = load(open(ReturnItemPerCustomerRanking::new, "Top Ranking Returns By Customer"));
        // The single return of 2 units matches 20.00 at the line price of 10, which is 100% of the
        // period's returns.
        assertRow(shown(((JButton) get(form, "printButton1"))::doClick), "1", "H8 CUSTOMER", "2.00", "20.00", "100.00%", "Total", "2.00", "20.00");
    }

    @Test
    public void deliveriesPrintsTheMonitoredOrdersAndTheDelayAverage() throws Exception {
        SalesOrderMonitoring form = open(SalesOrderMonitoring::new, "SO Monitoring");
        JTextField search = get(form, "searchField");
        edt(() -> search.setText("H8-SI1"));
        click(form, "loadButton");
        // The form is closed after loading, but its table keeps the rows that the Deliveries
        // template is filled from.
        close(form);
        ResultSetTable table = get(form, "resultTable");
        // Days delayed is June 6 less June 3, which is 3. With one order the delay average is also
        // 3, and the empty string is the blank reason.
        assertRow(texts(fill("Deliveries", null, new JRTableModelDataSource(table.getFilteredModel()))),
                "06/01/1987", "06/01/1987", "H8-SI1", "06/03/1987", "H8-DR2", "06/06/1987", "NO", "3", "", "Delay Average:", "3");
    }

    @Test
    public void checkVoucherListsTheChecksOfThePayment() throws Exception {
        HashMap map = new HashMap();
        map.put("paymentNo", "H8-PP1");
        // The fill runs on the entity manager's connection inside a transaction that is then
        // rolled back, so nothing done through that connection is kept.
        em.getTransaction().begin();
        List<String> texts = texts(fill("NewCheckVoucher", map, em.unwrap(Connection.class)));
        em.getTransaction().rollback();
        assertRow(texts, "Payment No:", "H8-PP1", "Payee:", "H8 SUPPLIER", "Date:", "06/05/1987");
        // Check row of the supplier payment, with 1234.5 printed as 1,234.50 and repeated as the
        // total.
        assertRow(texts, "C", "H8P-CHK", "BANK", "06/05/1987", "1,234.50", "Total", "1,234.50");
    }

    @Test
    public void paymentReceiptListsThePaidDocuments() {
        List<String> texts = shown(() -> ReportLoader.showPaymentReceipt("H8-PR1", em));
        assertRow(texts, "Customer:", "H8 CUSTOMER");
        assertRow(texts, "H8-DR1", "0.00", "40.00", "Total", "40.00");
    }

    @Test
    public void pbbCheckShowsPayeeAmountAndWords() {
        check("PBB");
    }

    @Test
    public void bdoCheckShowsPayeeAmountAndWords() {
        check("BDO");
    }

    private void check(String bank) {
        // Both bank layouts must show the date, the payee, the amount with digit grouping and the
        // amount in words with the cents as 50/100.
        assertRow(shown(() -> ReportLoader.showCheck(bank, "H8 SUPPLIER", DAY, 1234.5, em)),
                "06/05/1987", "H8 SUPPLIER", "1,234.50", "ONE THOUSAND TWO HUNDRED THIRTY FOUR AND 50/100");
    }

    @Test
    public void checkSummaryListsTheSupplierChecksOfTheRange() {
        // Only the supplier payment's check appears for the day.
        assertRow(shown(() -> ReportLoader.showCheckSummaryReport(DAY, DAY, null, em)), "06/05/1987", "H8P-CHK", "BANK", "H8 SUPPLIER", "H8-PP1", "1,234.50");
    }

    @Test
    public void monthlySalesPerItemIsWrittenToAnExcelFile() throws Exception {
        // The start time decides which temp file counts as written by this test.
        long start = System.currentTimeMillis();
        edt(() -> {
            try {
                ReportLoader.loadReportAsExcel("MonthlySalesPerItem", month(), em);
            } catch (JRException ex) {
                throw new IllegalStateException(ex);
            }
        });
        // Looks in the temp directory for a MonthlySalesPerItem file modified no earlier than one
        // second before the start, leaving room for coarse file timestamps. The first match is
        // checked and ends the test, and finding none fails it.
        for (File f : new File(System.getProperty("java.io.tmpdir")).listFiles()) {
            if (f.getName().startsWith("MonthlySalesPerItem") && f.lastModified() >= start - 1000) {
                // The .xlsx is read as a zip: sheet1.xml holds the cell values and
                // sharedStrings.xml the texts.
                try (ZipFile zip = new ZipFile(f); Scanner sheet = new Scanner(zip.getInputStream(zip.getEntry("xl/worksheets/sheet1.xml")));
                        Scanner strings = new Scanner(zip.getInputStream(zip.getEntry("xl/sharedStrings.xml")))) {
                    // The \A delimiter makes next() return each whole entry. The regex, spanning
                    // lines because of (?s), needs 8.0 before 80.0, then the month 1987-06, then
                    // the item code and description.
                    String xml = sheet.useDelimiter("\\A").next() + strings.useDelimiter("\\A").next();
                    assertTrue(xml.matches("(?s).*<v>8.0</v>.*<v>80.0</v>.*1987-06.*H8-A.*H8 ASSY.*"));
                }
                return;
            }
        }
        throw new AssertionError("no Excel file");
    }

    @Test
    public void aSecondPdfReportGoesToItsOwnFileAndLeavesTheOpenFirstOneAsItWas() throws Exception {
        String tmp = System.getProperty("java.io.tmpdir");
        // A fresh directory set as java.io.tmpdir holds only the files this test writes, so the
        // single file listed after the first print is the first receipt.
        File dir = Files.createTempDirectory("pdf").toFile();
        System.setProperty("java.io.tmpdir", dir.getPath());
        try {
            edt(() -> ReportLoader.showDeliveryReceipt("H8-DR1", em));
            File first = dir.listFiles()[0];
            byte[] firstPdf = Files.readAllBytes(first.toPath());
            edt(() -> ReportLoader.showDeliveryReceipt("H8-DR2", em));
            // The second receipt must land in a new file, and the first file's bytes must stay
            // unchanged.
            assertEquals(2, dir.listFiles().length);
            assertArrayEquals(firstPdf, Files.readAllBytes(first.toPath()));
        } finally {
            // Restores the temp directory so later tests write to the usual place.
            System.setProperty("java.io.tmpdir", tmp);
        }
    }

    @Test
    public void itemSoldReportSumsTheDeliveredQuantityPerMonth() {
        assertRow(shown(() -> ReportLoader.loadReport("ItemSoldReport", month(), em)), "1987-06", "H8-A", "H8 ASSY", "8.00");
    }

    @Test
    public void assembledItemReportShowsTheStockOfTheAssembledItemsAtTheSite() {
        assertRow(shown(() -> ReportLoader.showAssembledItemReport("MAIN", em)), "H8-A", "H8 ASSY", "RED", "2.00");
    }

    /**
     * June 1987 as startDate and endDate, for the monthly reports.
     */
    private static HashMap month() {
        HashMap map = new HashMap();
        map.put("startDate", java.sql.Date.valueOf("1987-06-01"));
        map.put("endDate", java.sql.Date.valueOf("1987-06-30"));
        return map;
    }

    /**
     * Loads a ranking form for the top 10 over the single test day and then closes it. The
     * returned form still holds its loaded table and print button.
     */
    private static BaseForm load(BaseForm form) {
        JTextField top = get(form, "topField");
        JDateChooser from = get(form, "fromDateField");
        JDateChooser to = get(form, "toDateField");
        edt(() -> {
            top.setText("10");
            from.setDate(DAY);
            to.setDate(DAY);
        });
        click(form, "loadButton");
        close(form);
        return form;
    }

    /**
     * Passes only when the given texts appear in the list next to each other and in this order;
     * the failure message is the whole list.
     */
    private static void assertRow(List<String> texts, String... row) {
        assertTrue(texts.toString(), Collections.indexOfSubList(texts, Arrays.asList(row)) >= 0);
    }

    /**
     * Loads the compiled template report/<name>.jasper from the class path. It fills the template
     * from a JDBC connection when given one, and otherwise from a table-model data source.
     */
    private static JasperPrint fill(String name, HashMap map, Object source) throws JRException {
        JasperReport report = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + name + ".jasper"));
        return source instanceof Connection ? JasperFillManager.fillReport(report, map, (Connection) source)
                : JasperFillManager.fillReport(report, map, (JRTableModelDataSource) source);
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so calls that throw JRException fit
     * in a lambda.
     */
    private interface Print {
        void run() throws Exception;
    }

    /** Runs the print on the EDT and returns the texts of the JasperViewer it opens, which is then closed. */
    private static List<String> shown(Print print) {
        edt(() -> {
            try {
                print.run();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        return shownTexts();
    }
}
