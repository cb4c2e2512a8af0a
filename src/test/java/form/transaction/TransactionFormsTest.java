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
import static form.FormTestSupport.sql;
import static form.FormTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TransactionFormsTest {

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
        String[] deletes = {"costingparts WHERE TransactionNo", "costingelectricity WHERE TransactionNo", "costing WHERE TransactionNo",
            "payment WHERE PaymentNo", "paymentdetails WHERE PaymentNo", "withdrawal WHERE WithdrawalNo", "withdrawalsummary WHERE WithdrawalNo",
            "paymentsummary WHERE PaymentNo"};
        for (String delete : deletes) {
            for (String no : numbers) {
                sql("DELETE FROM " + delete + " = ?", no);
            }
        }
        sql("DELETE FROM itempart WHERE PartCode = 'TFT-CP'");
        sql("DELETE FROM item WHERE ItemCode IN ('TFT-C1', 'TFT-R1')");
        sql("DELETE FROM parts WHERE PartCode = 'TFT-CP'");
        sql("DELETE FROM supplier WHERE SupplierCode = 'TFTSUP'");
        sql("DELETE FROM customer WHERE CustomerCode = 'TFTCUS'");
    }

    private String next(String series) throws Exception {
        numbers.add(series + new SimpleDateFormat("yyMM").format(new Date())
                + String.format("-%04d", (Integer) value("SELECT LastNo FROM series WHERE SeriesCode = ?", series) + 1));
        return numbers.get(numbers.size() - 1);
    }

    @Test
    public void costingEntryLoadsTheItemPartsOfTheChosenItemSavesAndDeletes() throws Exception {
        String no = next("CST");
        CostingEntry form = open(CostingEntry::new, "Costing");
        click(form, "addButton");
        for (String item : new String[]{"TFTCOST", "TFTRET", "TFTCOST"}) {
            lookup(item);
            click(form, "itemField");
        }
        click(form, "saveButton");
        assertEquals("TFT-C1", value("SELECT ItemCode FROM costing WHERE TransactionNo = ?", no));
        assertEquals(2.0, value("SELECT Weight FROM costingparts WHERE TransactionNo = ?", no));
        assertEquals("S", value("SELECT Machine FROM costingelectricity WHERE TransactionNo = ?", no));
        click(form, "editButton");
        click(form, "saveButton");
        assertEquals(1L, value("SELECT COUNT(*) FROM costingparts WHERE TransactionNo = ?", no));
        click(form, "editButton");
        lookup("TFTRET");
        click(form, "itemField");
        click(form, "saveButton");
        assertEquals("TFT-R1", value("SELECT ItemCode FROM costing WHERE TransactionNo = ?", no));
        assertEquals(0L, value("SELECT COUNT(*) FROM costingparts WHERE TransactionNo = ?", no));
        assertEquals(0L, value("SELECT COUNT(*) FROM costingelectricity WHERE TransactionNo = ?", no));

        click(form, "deleteButton");
        assertEquals("C", value("SELECT Status FROM costing WHERE TransactionNo = ?", no));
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
        edt(() -> lines.setValueAt(3.0, 0, 4));
        click(form, "saveButton");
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
    }

    @Test
    public void paymentEntrySavesAReceivableAndAPayableUnderTheirSeries() throws Exception {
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
            edt(() -> details.setValueAt(150.0, 0, 4));
            click(form, "saveButton");
            assertEquals(c[5], value("SELECT " + c[4] + " FROM paymentsummary WHERE PaymentNo = ?", no));
            assertEquals(150.0, value("SELECT Amount FROM paymentdetails WHERE PaymentNo = ?", no));

            JTable summaries = get(form, "summaryTable");
            click(form, "filterButton");
            boolean found = false;
            for (int row = 0; row < rowCount(summaries); row++) {
                found |= no.equals(cell(summaries, row, 0));
            }
            assertTrue(found);
            close(form);
        }
    }

    @Test
    public void receivableKeepsOnlyTheCashItsDrsLeftAsAnOverpaymentWhichTheNextReceivableSpends() throws Exception {
        sql("INSERT INTO customer (CustomerCode, CustomerName, TermCode, CreatedID, CreatedDate) VALUES ('TFTCUS', 'TFT CUSTOMER', 'COD', 'admin', NOW())");
        for (Object[] dr : new Object[][] {{"DRTFT-1", 1000.0}, {"DRTFT-2", 500.0}, {"DRTFT-3", 300.0}}) {
            numbers.add((String) dr[0]);
            sql("INSERT INTO withdrawalsummary (WithdrawalNo, DocumentDate, DeliveryDate, EWT, NetAmount, Status, CustomerCode, PreparedBy, SiteCode, TermCode, "
                    + "TypeCode, CreatedID, CreatedDate) VALUES (?, NOW(), NOW(), 0, ?, 'A', 'TFTCUS', 'admin', 'MAIN', 'COD', 'DR', 'admin', NOW())", dr);
            sql("INSERT INTO withdrawal (WithdrawalNo, ItemCode, Price, ReleasedQuantity, Percentage1, Percentage2, Percentage3, Percentage4, Percentage5, "
                    + "Amount, PaidAmount, CreatedID, CreatedDate) VALUES (?, 'TFT-R1', ?, 1, 0, 0, 0, 0, 0, ?, 0, 'admin', NOW())", dr[0], dr[1], dr[1]);
        }
        String over = "SELECT OverAmount - UsedOverAmount FROM paymentsummary WHERE PaymentNo = ?";
        String first = receivable("DRTFT-1", null, 1200);
        assertEquals(200.0, value(over, first));
        String second = receivable("DRTFT-2", first, 300);
        assertEquals(0.0, value(over, second));
        assertEquals(0.0, value(over, first));
        assertEquals(1500.0, value("SELECT SUM(PaidAmount) FROM payment WHERE PaymentNo IN (?, ?)", first, second));
        assertEquals(0.0, value(over, receivable("DRTFT-3", null, 100)));
        assertEquals(100.0, value(over, receivable("DRTFT-3", null, 300)));
        assertEquals(300.0, value("SELECT SUM(PaidAmount) FROM payment WHERE WithdrawalNo = 'DRTFT-3'"));
    }

    /** Saves a receivable of TFTCUS paying the DR with the credit of an earlier receivable, if one is named, and cash. */
    private String receivable(String dr, String credit, double cash) throws Exception {
        String no = next("AR");
        PaymentEntry form = open(() -> new PaymentEntry(PaymentEntry.FormFunction.RECEIVABLE), "Receivable");
        JTable details = get(form, "paymentdetailsTable");
        click(form, "addButton");
        lookup("TFT CUSTOMER");
        click(form, "supplierCustomerCodeField");
        lookup(dr);
        click(form, "addDrButton");
        if (credit != null) {
            lookup(credit);
            click(form, "overpaymentButton");
        }
        click(form, "addPaymentDetailsButton");
        edt(() -> details.setValueAt(cash, details.getRowCount() - 1, 4));
        click(form, "saveButton");
        close(form);
        return no;
    }
}
