/*
 * Covers the costing, production return and payment forms, with most tests on receivables. They
 * check how cash beyond what the picked DRs need is kept as an overpayment (OverAmount less
 * UsedOverAmount) and how later receivables spend those credits across DRs, counters and returns.
 * They also cover edit rights by status and payable check printing. setUp seeds part TFT-CP,
 * supplier TFTSUP, and items TFT-C1 (with the part at weight 2 and machine S) and TFT-R1 (without
 * a part). next predicts each number a form will assign, and drs, summary and counter record the
 * numbers they seed; all go into numbers for tearDown. receivable and select drive PaymentEntry
 * for the tests.
 */
package form.transaction;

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
import static form.FormTestSupport.shownPrint;
import static form.FormTestSupport.sql;
import static form.FormTestSupport.texts;
import static form.FormTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.LoginInfo;

import entity.User;
import entity.Usergroup;
import entity.Withdrawalsummary;

import java.awt.Window;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TransactionFormsTest {

    /**
     * Numbers are kept in creation order; tearDown tries each one against every document table.
     */
    private final List<String> numbers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        tearDown();
        sql("INSERT INTO parts (PartCode, CreatedID, CreatedDate) VALUES ('TFT-CP', 'admin', NOW())");
        sql("INSERT INTO supplier (SupplierCode, SupplierName, CreatedID, CreatedDate) VALUES ('TFTSUP', 'TFT SUPPLIER', 'admin', NOW())");
        String[][] items = {{"TFT-C1", "TFTCOST", "TFT-CP"}, {"TFT-R1", "TFTRET", null}};
        for (String[] item : items) {
            sql("INSERT INTO item (ItemCode, Conversion, ItemDesc, Status, type, BuyUnit, UseUnit, ItemGroupCode, PartCode, CreatedID, CreatedDate) "
                    + "VALUES (?, 1, ?, 'A', 'S', 'PCS', 'PCS', 'PARTS', ?, 'admin', NOW())", (Object[]) item);
        }
        sql("INSERT INTO itempart (PartCode, Part, Machine, Weight, CycleTime, CreatedID, CreatedDate) "
                + "VALUES ('TFT-CP', 'TFT-C1', 'S', 2, 10, 'admin', NOW())");
        login();
        MESSAGES.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Each entry completes to "DELETE FROM <table> WHERE <column> = ?", with child tables
        // before their parents. Every number is tried on every table, and a delete that finds
        // nothing is harmless.
        String[] deletes = {"costingparts WHERE TransactionNo", "costingelectricity WHERE TransactionNo", "costing WHERE TransactionNo",
            "payment WHERE PaymentNo", "paymentdetails WHERE PaymentNo", "withdrawal WHERE WithdrawalNo", "withdrawalreturn WHERE ReturnNo",
            "counter WHERE CounterNo", "withdrawalsummary WHERE WithdrawalNo", "paymentsummary WHERE PaymentNo"};
        for (String delete : deletes) {
            for (String no : numbers) {
                sql("DELETE FROM " + delete + " = ?", no);
            }
        }
        sql("DELETE FROM itempart WHERE PartCode = 'TFT-CP'");
        sql("DELETE FROM item WHERE ItemCode IN ('TFT-C1', 'TFT-R1')");
        sql("DELETE FROM parts WHERE PartCode = 'TFT-CP'");
        sql("DELETE FROM supplier WHERE SupplierCode = 'TFTSUP'");
        // TFTCUS is created by drs or by the return test, whichever a test uses.
        sql("DELETE FROM customer WHERE CustomerCode = 'TFTCUS'");
    }

    private String next(String series) throws Exception {
        // The number is the series, today's yyMM and LastNo + 1 padded to four digits; a LastNo of
        // 7 under AR gives AR<yyMM>-0008. It must be taken before the save that uses it.
        numbers.add(series + new SimpleDateFormat("yyMM").format(new Date())
                + String.format("-%04d", (Integer) value("SELECT LastNo FROM series WHERE SeriesCode = ?", series) + 1));
        return numbers.get(numbers.size() - 1);
    }

    @Test
    public void costingEntryLoadsTheItemPartsOfTheChosenItemSavesAndDeletes() throws Exception {
        String no = next("CST");
        CostingEntry form = open(CostingEntry::new, "Costing");
        click(form, "addButton");
        // The item is switched back and forth and ends on TFTCOST, so the save must hold only the
        // last choice's parts.
        for (String item : new String[]{"TFTCOST", "TFTRET", "TFTCOST"}) {
            lookup(item);
            click(form, "itemField");
        }
        click(form, "saveButton");
        assertEquals("TFT-C1", value("SELECT ItemCode FROM costing WHERE TransactionNo = ?", no));
        // Weight 2 and machine S are copied from TFT-C1's itempart row.
        assertEquals(2.0, value("SELECT Weight FROM costingparts WHERE TransactionNo = ?", no));
        assertEquals("S", value("SELECT Machine FROM costingelectricity WHERE TransactionNo = ?", no));
        click(form, "editButton");
        click(form, "saveButton");
        // A second save of the same item replaces the part rows instead of adding to them.
        assertEquals(1L, value("SELECT COUNT(*) FROM costingparts WHERE TransactionNo = ?", no));
        click(form, "editButton");
        lookup("TFTRET");
        click(form, "itemField");
        click(form, "saveButton");
        // Switching to TFT-R1, which has no part, removes both the part and electricity rows.
        assertEquals("TFT-R1", value("SELECT ItemCode FROM costing WHERE TransactionNo = ?", no));
        assertEquals(0L, value("SELECT COUNT(*) FROM costingparts WHERE TransactionNo = ?", no));
        assertEquals(0L, value("SELECT COUNT(*) FROM costingelectricity WHERE TransactionNo = ?", no));

        click(form, "deleteButton");
        assertEquals("C", value("SELECT Status FROM costing WHERE TransactionNo = ?", no));
        // Deleting marks the costing C and drops its parts, yet the filtered list still finds it.
        assertEquals(0L, value("SELECT COUNT(*) FROM costingparts WHERE TransactionNo = ?", no));
        JTextField filter = get(form, "documentNoFilter");
        edt(() -> filter.setText(no));
        click(form, "filterButton");
        assertEquals(1, rowCount(get(form, "summaryTable")));
        close(form);
    }

    @Test
    public void productionReturnSavesARejectOfTheAdjustmentCustomerFindsAndDeletesIt() throws Exception {
        String no = next("PR");
        ProductionReturn form = open(ProductionReturn::new, "Production Return");
        JTable lines = get(form, "withdrawalTable");
        click(form, "addButton");
        lookup("TFTRET");
        click(form, "addItemButton");
        // Column 4 is the returned quantity.
        edt(() -> lines.setValueAt(3.0, 0, 4));
        click(form, "saveButton");
        // The summary goes to the adjustment customer ADJ without any customer being chosen.
        assertEquals("ADJ", value("SELECT CustomerCode FROM withdrawalsummary WHERE WithdrawalNo = ? AND TypeCode = 'PReturn'", no));
        assertEquals(3.0, value("SELECT ReleasedQuantity FROM withdrawal WHERE WithdrawalNo = ?", no));

        JTextField filter = get(form, "documentNoFilter");
        JTable summaries = get(form, "summaryTable");
        edt(() -> filter.setText(no));
        click(form, "filterButton");
        assertEquals(1, rowCount(summaries));
        edt(() -> summaries.setRowSelectionInterval(0, 0));
        click(form, "deleteButton");
        assertEquals("C", value("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = ?", no));
        close(form);

        // This checks the entity without a form: with only the site code set, getSaveError reports
        // the missing type.
        Withdrawalsummary untyped = new Withdrawalsummary();
        untyped.setSiteCode(LoginInfo.getUser().getSiteCode());
        assertEquals("Transaction Type is required.", untyped.getSaveError());
    }

    @Test
    public void paymentEntrySavesAReceivableAndAPayableUnderTheirSeries() throws Exception {
        // Each case holds the form function, window title, number series, party lookup text, party
        // column and expected party code.
        Object[][] cases = {{PaymentEntry.FormFunction.RECEIVABLE, "Receivable", "AR", "ADJUSTMENT", "CustomerCode", "ADJ"},
            {PaymentEntry.FormFunction.PAYABLE, "Payable", "CV", "TFT SUPPLIER", "SupplierCode", "TFTSUP"}};
        for (Object[] c : cases) {
            String no = next((String) c[2]);
            PaymentEntry form = open(() -> new PaymentEntry((PaymentEntry.FormFunction) c[0]), (String) c[1]);
            JTable details = get(form, "paymentdetailsTable");
            click(form, "addButton");
            lookup((String) c[3]);
            click(form, "supplierCustomerCodeField");
            click(form, "addPaymentDetailsButton");
            // Column 4 is the detail amount.
            edt(() -> details.setValueAt(150.0, 0, 4));
            click(form, "saveButton");
            assertEquals(c[5], value("SELECT " + c[4] + " FROM paymentsummary WHERE PaymentNo = ?", no));
            assertEquals(150.0, value("SELECT Amount FROM paymentdetails WHERE PaymentNo = ?", no));

            JTable summaries = get(form, "summaryTable");
            // An empty filter lists every summary, and the loop only needs one row to match.
            click(form, "filterButton");
            boolean found = false;
            for (int row = 0; row < rowCount(summaries); row++) {
                found |= no.equals(cell(summaries, row, 0));
            }
            assertTrue(found);
            close(form);
        }
    }

    /** TFTCUS and its approved DRs of one line each, paid nothing. */
    private void drs(Object[]... drs) throws Exception {
        // INSERT IGNORE lets a test call drs more than once for the same customer.
        sql("INSERT IGNORE INTO customer (CustomerCode, CustomerName, TermCode, CreatedID, CreatedDate) VALUES ('TFTCUS', 'TFT CUSTOMER', 'COD', 'admin', NOW())");
        for (Object[] dr : drs) {
            numbers.add((String) dr[0]);
            // dr supplies the number and NetAmount; the single line has quantity 1, and its price
            // and amount both equal that net.
            sql("INSERT INTO withdrawalsummary (WithdrawalNo, DocumentDate, DeliveryDate, EWT, NetAmount, Status, CustomerCode, PreparedBy, SiteCode, TermCode, "
                    + "TypeCode, CreatedID, CreatedDate) VALUES (?, NOW(), NOW(), 0, ?, 'A', 'TFTCUS', 'admin', 'MAIN', 'COD', 'DR', 'admin', NOW())", dr);
            sql("INSERT INTO withdrawal (WithdrawalNo, ItemCode, Price, ReleasedQuantity, Percentage1, Percentage2, Percentage3, Percentage4, Percentage5, "
                    + "Amount, PaidAmount, CreatedID, CreatedDate) VALUES (?, 'TFT-R1', ?, 1, 0, 0, 0, 0, 0, ?, 0, 'admin', NOW())", dr[0], dr[1], dr[1]);
        }
    }

    /** A saved summary of type R (TFTCUS) or P (TFTSUP) dated today, with no rows yet. */
    private void summary(String no, char type, char status) throws Exception {
        numbers.add(no);
        // Type R fills only the customer and type P only the supplier; any other type leaves both
        // null.
        sql("INSERT INTO paymentsummary (PaymentNo, OverAmount, PaymentDate, PaymentType, PreparedDate, Status, Type, UsedOverAmount, CustomerCode, SupplierCode, "
                + "PreparedBy, SiteCode, CreatedID, CreatedDate) VALUES (?, 0, NOW(), 'C', NOW(), ?, ?, 0, ?, ?, 'admin', 'MAIN', 'admin', NOW())",
                no, String.valueOf(status), String.valueOf(type), type == 'R' ? "TFTCUS" : null, type == 'P' ? "TFTSUP" : null);
    }

    private void payment(String no, double paid, String counter, String dr) throws Exception {
        // Each row pays either a counter or a DR, with the other reference left null.
        sql("INSERT INTO payment (Adjustment, PaidAmount, CounterNo, WithdrawalNo, PaymentNo, CreatedID, CreatedDate) VALUES (0, ?, ?, ?, ?, 'admin', NOW())",
                paid, counter, dr, no);
    }

    private void detail(String no, char type, double amount, String date, String credit) throws Exception {
        // The credit number fills both CheckNo and OverPaymentRef; a null date leaves DepositDate
        // empty.
        sql("INSERT INTO paymentdetails (Amount, CheckNo, DepositDate, PaymentType, OverPaymentRef, PaymentNo, CreatedID, CreatedDate) "
                + "VALUES (?, ?, ?, ?, ?, ?, 'admin', NOW())", amount, credit, date, String.valueOf(type), credit, no);
    }

    private void counter(String no, String dr, double amount, double paid) throws Exception {
        numbers.add(no);
        sql("INSERT INTO counter (CounterNo, Amount, CounterDate, Discount, PaidAmount, Status, CustomerCode, PreparedBy, SiteCode, WithdrawalNo, CreatedID, "
                + "CreatedDate) VALUES (?, ?, NOW(), 0, ?, 'A', 'TFTCUS', 'admin', 'MAIN', ?, 'admin', NOW())", no, amount, paid, dr);
    }

    /** Opens the form on the summary of that number. */
    private PaymentEntry select(PaymentEntry.FormFunction function, String title, String no) {
        // The empty filter lists every summary. The row whose first column equals no is selected,
        // and nothing is selected if none matches.
        PaymentEntry form = open(() -> new PaymentEntry(function), title);
        JTable summaries = get(form, "summaryTable");
        click(form, "filterButton");
        for (int row = 0; row < rowCount(summaries); row++) {
            if (no.equals(cell(summaries, row, 0))) {
                int selected = row;
                edt(() -> summaries.setRowSelectionInterval(selected, selected));
            }
        }
        return form;
    }

    @Test
    public void receivableKeepsOnlyTheCashItsDrsLeftAsAnOverpaymentWhichTheNextReceivableSpends() throws Exception {
        drs(new Object[] {"DRTFT-1", 1000.0}, new Object[] {"DRTFT-2", 500.0}, new Object[] {"DRTFT-3", 300.0});
        String over = "SELECT OverAmount - UsedOverAmount FROM paymentsummary WHERE PaymentNo = ?";
        // 1200 cash against the 1000 DR leaves 200 over.
        String first = receivable("DRTFT-1", 1200);
        assertEquals(200.0, value(over, first));
        // The 500 DR is paid by 300 cash plus the first's 200 credit, so neither keeps any excess.
        // Paid across both is 1000 + 500 = 1500.
        String second = receivable("DRTFT-2", 300, first);
        assertEquals(0.0, value(over, second));
        assertEquals(0.0, value(over, first));
        assertEquals(1500.0, value("SELECT SUM(PaidAmount) FROM payment WHERE PaymentNo IN (?, ?)", first, second));
        // 100 against the 300 DR leaves 200 owing and no excess. The next 300 pays that 200 and
        // keeps 100 over, for a total paid of 300.
        assertEquals(0.0, value(over, receivable("DRTFT-3", 100)));
        assertEquals(100.0, value(over, receivable("DRTFT-3", 300)));
        assertEquals(300.0, value("SELECT SUM(PaidAmount) FROM payment WHERE WithdrawalNo = 'DRTFT-3'"));
    }

    @Test
    public void receivableTakesEachPickedCreditOnceAndItsLookupLeavesOutTheCreditsAlreadyTaken() throws Exception {
        drs(new Object[] {"DRTFT-4", 400.0}, new Object[] {"DRTFT-5", 600.0});
        // "DRTFT-" picks both DRs, 400 + 600 = 1000; 1100 cash leaves 100 over.
        String two = receivable("DRTFT-", 1100);
        drs(new Object[] {"DRTFT-6", 100.0}, new Object[] {"DRTFT-7", 1000.0});
        String one = receivable("DRTFT-6", 150);
        // With two's 100 picked first, the "AR" lookup is left only one's 50 credit, so paid is
        // 300 + 100 + 50 = 450 and every excess is used up.
        String no = receivable("DRTFT-7", 300, two, "AR");
        assertEquals(450.0, value("SELECT SUM(PaidAmount) FROM payment WHERE PaymentNo = ?", no));
        assertEquals(0.0, value("SELECT SUM(OverAmount - UsedOverAmount) FROM paymentsummary WHERE PaymentNo IN (?, ?, ?)", two, one, no));
    }

    @Test
    public void receivableSpendsItsExcessOnceOverTheOpenCountersOfAnUnderpaymentItTakes() throws Exception {
        drs(new Object[] {"DRTFT-8", 100.0});
        // An approved receivable that paid 0 on each of two open counters, of 300 and 250.
        summary("ARTFT-U", 'R', 'A');
        counter("CTFT-1", "DRTFT-8", 300, 0);
        counter("CTFT-2", "DRTFT-8", 250, 0);
        payment("ARTFT-U", 0, "CTFT-1", null);
        payment("ARTFT-U", 0, "CTFT-2", null);
        // 300 cash plus ARTFT-U against a 100 DR leaves 200 excess. That excess must be applied to
        // the counters only once, so they total 200.
        receivable("DRTFT-8", 300, "ARTFT-U");
        assertEquals(200.0, value("SELECT SUM(PaidAmount) FROM counter WHERE CounterNo IN ('CTFT-1', 'CTFT-2')"));
    }

    @Test
    public void receivableWithACounterAndADrOpensForEditAndCancels() throws Exception {
        drs(new Object[] {"DRTFT-9", 100.0});
        // An unapproved receivable that pays 100 on the counter and 100 on the DR, with 300 cash.
        summary("ARTFT-E", 'R', 'N');
        counter("CTFT-3", "DRTFT-9", 200, 100);
        payment("ARTFT-E", 100, "CTFT-3", null);
        payment("ARTFT-E", 100, null, "DRTFT-9");
        detail("ARTFT-E", 'C', 300, null, null);
        PaymentEntry form = select(PaymentEntry.FormFunction.RECEIVABLE, "Receivable", "ARTFT-E");
        click(form, "editButton");
        assertTrue(((AbstractButton) get(form, "saveButton")).isEnabled());
        click(form, "cancelButton");
        close(form);
    }

    @Test
    public void receivableOfferedForEditFollowsTheUsersRightsForItsStatus() throws Exception {
        drs(new Object[] {"DRTFT-10", 100.0});
        for (String no : new String[] {"ARTFT-N", "ARTFT-A"}) {
            // Character 6 of the number gives the status, N or A.
            summary(no, 'R', no.charAt(6));
            payment(no, 50, null, "DRTFT-10");
            detail(no, 'C', 50, null, null);
        }
        Usergroup group = new Usergroup();
        group.setRights("Receivable - View\nReceivable - Edit");
        User user = new User();
        user.setUserCode("tft");
        user.setGroupCode(group);
        // This replaces the logged-in user with one holding only view and edit rights; the next
        // setUp logs in again.
        LoginInfo.setUser(user, null);
        for (String no : new String[] {"ARTFT-N", "ARTFT-A"}) {
            PaymentEntry form = select(PaymentEntry.FormFunction.RECEIVABLE, "Receivable", no);
            // Edit is enabled only for the unapproved N summary; the number is the assert message.
            assertEquals(no, no.endsWith("N"), ((AbstractButton) get(form, "editButton")).isEnabled());
            close(form);
        }
    }

    @Test
    public void payableCheckPrintsTheTickedBanksLayoutWithTheDepositDateOfTheRowItPrints() throws Exception {
        // CVTFT-O is the source of the 50 credit that CVTFT-C uses next to its 150 cash row, each
        // row with its own deposit date.
        summary("CVTFT-O", 'P', 'A');
        summary("CVTFT-C", 'P', 'A');
        detail("CVTFT-C", 'P', 50, "2026-01-05", "CVTFT-O");
        detail("CVTFT-C", 'C', 150, "2026-02-10", null);
        PaymentEntry form = select(PaymentEntry.FormFunction.PAYABLE, "Payable", "CVTFT-C");
        // The click opens a modal dialog, so it is queued with invokeLater rather than run through
        // edt, which would block.
        SwingUtilities.invokeLater(((AbstractButton) get(form, "printCheckButton1"))::doClick);
        JOptionPane pane = null;
        // Polls every 50 ms up to 200 times, about 10 seconds, for the Print Check dialog.
        for (int i = 0; pane == null && i < 200; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "Print Check".equals(((JDialog) w).getTitle())) {
                    pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                }
            }
        }
        JOptionPane options = pane;
        edt(() -> {
            ((JCheckBox) ((Object[]) options.getMessage())[2]).setSelected(true);
            options.setValue(JOptionPane.OK_OPTION);
        });
        // The empty task returns only after the events queued by closing the dialog have run, so
        // the print has been shown.
        edt(() -> { });
        JasperPrint check = shownPrint();
        assertEquals("AUB", check.getName());
        List<String> texts = texts(check);
        // The check carries the cash row's deposit date and 150.00, not the credit row's date.
        assertTrue(texts.toString(), texts.contains("02/10/2026") && texts.contains("150.00"));
        assertFalse(texts.contains("01/05/2026"));
        close(form);
    }

    @Test
    public void receivableTakesAReturnWithoutNetAmountAtWhatItsReturnSlipCountsAndSavesIt() throws Exception {
        sql("INSERT INTO customer (CustomerCode, CustomerName, TermCode, CreatedID, CreatedDate) VALUES ('TFTCUS', 'TFT CUSTOMER', 'COD', 'admin', NOW())");
        numbers.add("RETFT-1");
        // The return summary has no NetAmount; only its withdrawalreturn row holds the 36.
        sql("INSERT INTO withdrawalsummary (WithdrawalNo, DocumentDate, DeliveryDate, EWT, Status, CustomerCode, PreparedBy, SiteCode, TermCode, "
                + "TypeCode, CreatedID, CreatedDate) VALUES ('RETFT-1', NOW(), NOW(), 0, 'A', 'TFTCUS', 'admin', 'MAIN', 'COD', 'RETURN', 'admin', NOW())");
        sql("INSERT INTO withdrawalreturn (ReturnNo, ReturnDate, CustomerCode, SiteCode, Amount) VALUES ('RETFT-1', NOW(), 'TFTCUS', 'MAIN', 36)");
        PaymentEntry form = open(() -> new PaymentEntry(PaymentEntry.FormFunction.RECEIVABLE), "Receivable");
        click(form, "addButton");
        lookup("TFT CUSTOMER");
        click(form, "supplierCustomerCodeField");
        lookup("RETFT-1");
        click(form, "addDrButton");
        JTable payments = get(form, "paymentTable");
        assertEquals("RETFT-1", cell(payments, 0, 0));
        // Column 5 takes the 36 from the return record.
        assertEquals(36.0, cell(payments, 0, 5));
        // The number is taken after the lines are picked and before the save that assigns it.
        String no = next("AR");
        click(form, "saveButton");
        assertEquals("RETFT-1", value("SELECT WithdrawalNo FROM payment WHERE PaymentNo = ?", no));
        close(form);
    }

    /** Saves a receivable of TFTCUS paying the DR with the credits picked by the named lookup texts, if any, and cash. */
    private String receivable(String dr, double cash, String... credits) throws Exception {
        String no = next("AR");
        PaymentEntry form = open(() -> new PaymentEntry(PaymentEntry.FormFunction.RECEIVABLE), "Receivable");
        JTable details = get(form, "paymentdetailsTable");
        click(form, "addButton");
        lookup("TFT CUSTOMER");
        click(form, "supplierCustomerCodeField");
        lookup(dr);
        click(form, "addDrButton");
        // Each credit text is looked up and taken in order through the overpayment button.
        for (String credit : credits) {
            lookup(credit);
            click(form, "overpaymentButton");
        }
        click(form, "addPaymentDetailsButton");
        // Cash goes into column 4 of the last detail row, the one the add button just created.
        edt(() -> details.setValueAt(cash, details.getRowCount() - 1, 4));
        click(form, "saveButton");
        close(form);
        return no;
    }
}
