/*
 * Drives five transaction forms over six tests: stock-in and inventory adjustment, assembly,
 * inventory count, parts return and crusher. Each test checks the rows saved and the stock the
 * item dialog shows afterwards. setUp seeds four PFT items, and next predicts each document number
 * before the form saves. tearDown deletes by those predicted numbers and by item code. stock reads
 * quantities through ItemDialog for site MAIN, and stockIn adds stock directly under one shared
 * header.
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
import static form.FormTestSupport.read;
import static form.FormTestSupport.rowCount;
import static form.FormTestSupport.sql;
import static form.FormTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dto.AdjustmentParam;
import dto.AssemblyDetailDto;
import dto.AssemblySummaryDto;

import entity.Item;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.ItemDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ProductionFormsTest {

    /**
     * Item codes this class seeds, whose lines, links and return details tearDown removes.
     */
    private static final String[] ITEMS = {"PFT-A1", "PFT-P1", "PFT-P2", "PFT-R1"};
    /**
     * Holds the numbers next predicts. JUnit makes a new instance per test, so the list starts
     * empty and the tearDown call inside setUp clears only item-based rows.
     */
    private final List<String> numbers = new ArrayList<>();
    private EntityManager em;

    @Before
    public void setUp() throws Exception {
        // Cleanup first removes rows an aborted run left under these codes.
        tearDown();
        String[][] items = {{"PFT-A1", "PFTASSY", "ACCESSORIES"}, {"PFT-P1", "PFTPART1", "PARTS"}, {"PFT-P2", "PFTPART2", "PARTS"},
            {"PFT-R1", "PFTRESIN", "RAW MATERIALS"}};
        for (String[] item : items) {
            sql("INSERT INTO item (ItemCode, Conversion, ItemDesc, Status, type, BuyUnit, UseUnit, ItemGroupCode, CreatedID, CreatedDate) "
                    + "VALUES (?, 1, ?, 'A', 'S', 'PCS', 'PCS', ?, 'admin', NOW())", (Object[]) item);
        }
        // em is the login's EntityManager, which stock and the adjustment test use for lookups.
        em = login();
        MESSAGES.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Each entry is a table with its number column, and " = ?" is appended. Every predicted
        // number is thus deleted from the receiving, withdrawal and inventory tables, lines before
        // headers.
        String[] deletes = {"receiving WHERE ReceivingNo", "receivingsummary WHERE ReceivingNo", "withdrawal WHERE WithdrawalNo",
            "withdrawalsummary WHERE WithdrawalNo", "inventory WHERE InventoryNo", "inventorysummary WHERE InventoryNo"};
        for (String no : numbers) {
            for (String delete : deletes) {
                sql("DELETE FROM " + delete + " = ?", no);
            }
        }
        // Per item, rows that carry the item code but no predicted number go here: replacement
        // lines, stockIn's receiving lines and assembly links.
        for (String item : ITEMS) {
            sql("DELETE FROM salesreturndetail WHERE ItemCode = ?", item);
            sql("DELETE FROM receiving WHERE ItemCode = ?", item);
            sql("DELETE FROM itemitem WHERE Item1 = ? OR Item2 = ?", item, item);
        }
        // stockIn's PFTSTOCK header has ReceiptNo PFT and is caught by this pattern.
        sql("DELETE FROM receivingsummary WHERE ReceiptNo LIKE 'PFT%'");
        sql("DELETE FROM withdrawalreturndetail WHERE ReturnNo = 'PFTRET1'");
        sql("DELETE FROM withdrawalreturn WHERE ReturnNo = 'PFTRET1'");
        sql("DELETE FROM withdrawal WHERE WithdrawalNo = 'PFTDR1'");
        sql("DELETE FROM withdrawalsummary WHERE WithdrawalNo = 'PFTDR1'");
        sql("DELETE FROM item WHERE ItemCode LIKE 'PFT-%'");
    }

    private String next(String series) throws Exception {
        // Builds the series code, the current yyMM, a dash and LastNo + 1 padded to four digits;
        // LastNo 41 gives ST + yyMM + -0042. LastNo is read at call time, so this must run before
        // the form saves, and the number is kept for tearDown.
        numbers.add(series + new SimpleDateFormat("yyMM").format(new Date())
                + String.format("-%04d", (Integer) value("SELECT LastNo FROM series WHERE SeriesCode = ?", series) + 1));
        return numbers.get(numbers.size() - 1);
    }

    /** The stock ItemDialog shows for the item at the login's site. */
    private double stock(String itemCode) {
        ItemDialog dialog = new ItemDialog(null, "MAIN", null, em);
        edt(dialog::loadData);
        JTable table = get(dialog, "table");
        // The model is read on the event thread; column 0 holds the item code and column 5 its
        // stock. An item not listed fails with its code.
        return read(() -> {
            for (int row = 0; row < table.getModel().getRowCount(); row++) {
                if (itemCode.equals(table.getModel().getValueAt(row, 0))) {
                    return ((Number) table.getModel().getValueAt(row, 5)).doubleValue();
                }
            }
            throw new AssertionError(itemCode);
        });
    }

    @Test
    public void adjustmentEntryStocksInPartsRefusesAZeroQuantityAndPrints() throws Exception {
        String no = next("ST");
        AdjustmentEntry form = open(() -> new AdjustmentEntry(AdjustmentEntry.FormFunction.StockInParts), "Stock in Parts");
        JTable lines = get(form, "receivingTable");
        click(form, "addButton");
        lookup("PFTPART1");
        click(form, "addItemButton");
        // The new line has no quantity in column 2, so the save is refused with the item's
        // description in the message.
        click(form, "saveButton");
        assertEquals("Quantity of PFTPART1 is required.", MESSAGES.get(MESSAGES.size() - 1));
        edt(() -> lines.setValueAt(5.0, 0, 2));
        click(form, "saveButton");
        assertEquals("ST", value("SELECT TypeCode FROM receivingsummary WHERE ReceivingNo = ?", no));
        // The 5 received show as PFT-P1's stock at MAIN.
        assertEquals(5.0, stock("PFT-P1"), 0);
        assertTrue(filled("Adjustment", Map.of("adjustmentNo", no)).contains("PFTPART1"));

        // Deleting the saved adjustment keeps its header and sets the status to C.
        click(form, "deleteButton");
        assertEquals("C", value("SELECT Status FROM receivingsummary WHERE ReceivingNo = ?", no));
        close(form);
    }

    @Test
    public void adjustmentEntryOpenedWithAParamAddsTheShortComponentsAndMovesStockBothWays() throws Exception {
        String no = next("ADJ");
        AssemblySummaryDto summary = new AssemblySummaryDto();
        summary.setAssembleItem(em.find(Item.class, "PFT-A1"));
        // Assembling 3 with each part used once needs 3 of each. PFT-P1 has 1 and is short by 2;
        // PFT-P2 has 4 and is not short.
        summary.setAssembleQuantity(3);
        String[] parts = {"PFT-P1", "PFT-P2"};
        double[] available = {1, 4};
        for (int i = 0; i < parts.length; i++) {
            AssemblyDetailDto detail = new AssemblyDetailDto();
            detail.setItemCode(em.find(Item.class, parts[i]));
            detail.setAvailableQuantity(available[i]);
            detail.setUseQuantity(1);
            summary.getDetails().add(detail);
        }
        AdjustmentEntry form = open(() -> new AdjustmentEntry(new AdjustmentParam(AdjustmentEntry.FormFunction.InventoryAdjustment, summary)),
                "Inventory Adjustment");
        JTable lines = get(form, "receivingTable");
        // Only the short part becomes a line, with the shortfall 3 x 1 - 1 = 2 as its quantity.
        assertEquals(1, rowCount(lines));
        assertEquals(2.0, cell(lines, 0, 2));
        lookup("PFTRESIN");
        click(form, "addItemButton");
        // A negative quantity on the resin line takes stock out, so one save moves P1 up by 2 and
        // R1 down by 4.
        edt(() -> lines.setValueAt(-4.0, 1, 2));
        click(form, "saveButton");
        assertEquals("ADJ", value("SELECT TypeCode FROM receivingsummary WHERE ReceivingNo = ?", no));
        assertEquals(2.0, stock("PFT-P1"), 0);
        assertEquals(-4.0, stock("PFT-R1"), 0);
        close(form);
    }

    private static void stockIn(String itemCode, double quantity) throws Exception {
        // INSERT IGNORE skips the PFTSTOCK header when inserting it again would break a unique
        // key, as on a second call in one test. Each call still adds one more received line.
        sql("INSERT IGNORE INTO receivingsummary (ReceivingNo, ReceiptNo, SiteCode, DocumentDate, Status, TypeCode, CreatedID, CreatedDate) "
                + "VALUES ('PFTSTOCK', 'PFT', 'MAIN', NOW(), 'A', 'ADJ', 'admin', NOW())");
        sql("INSERT INTO receiving (ItemCode, ReceivingNo, ReceivedQuantity, IssuedQuantity, CreatedID, CreatedDate) VALUES (?, 'PFTSTOCK', ?, 0, 'admin', NOW())",
                itemCode, quantity);
    }

    @Test
    public void assemblyEntryRefusesAShortComponentThenMovesTheComponentsIntoTheAssembledItem() throws Exception {
        String no = next("ASSY");
        // Links PFT-A1 to its two parts, which fills the detail table when PFTASSY is picked.
        sql("INSERT INTO itemitem (Item1, Item2) VALUES ('PFT-A1', 'PFT-P1'), ('PFT-A1', 'PFT-P2')");
        stockIn("PFT-P1", 5);
        stockIn("PFT-P2", 1);
        AssemblyEntry form = open(AssemblyEntry::new, "Assembly");
        JTextField quantity = get(form, "quantityField");
        JTable details = get(form, "detailTable");
        click(form, "addButton");
        lookup("PFTASSY");
        click(form, "assembleItemField");
        assertEquals(2, rowCount(details));
        edt(() -> quantity.setText("2"));
        click(form, "saveButton");
        // Assembling 2 needs 2 of PFT-P2 with only 1 in stock, so the save is refused and the
        // message names the part with both quantities.
        assertEquals("Not enough stock to assemble:\nPFTPART2: available 1.0, needed 2.0", MESSAGES.get(MESSAGES.size() - 1));
        edt(() -> quantity.setText("1"));
        click(form, "saveButton");
        assertEquals("ASSY", value("SELECT TypeCode FROM receivingsummary WHERE ReceivingNo = ?", no));
        // One assembly adds 1 of PFT-A1 and takes one of each part: P1 5 - 1 = 4, P2 1 - 1 = 0.
        assertEquals(1.0, stock("PFT-A1"), 0);
        assertEquals(4.0, stock("PFT-P1"), 0);
        assertEquals(0.0, stock("PFT-P2"), 0);
        close(form);
    }

    @Test
    public void inventoryCountEntryCountsTwoItemsAgainstTheirStockApprovesAndPrints() throws Exception {
        String no = next("INV");
        stockIn("PFT-P1", 5);
        InventoryCountEntry form = open(InventoryCountEntry::new, "Inventory Count");
        JTable lines = get(form, "inventoryTable");
        click(form, "addButton");
        click(form, "saveButton");
        // Saving with no lines is refused.
        assertEquals("No item to save.", MESSAGES.get(MESSAGES.size() - 1));
        // The lookup text PFTPART matches both parts, so two lines are added, showing system stock
        // 5 for P1 and 0 for P2 in column 2.
        lookup("PFTPART");
        click(form, "addItemButton");
        assertEquals(5.0, cell(lines, 0, 2));
        assertEquals(0.0, cell(lines, 1, 2));
        // P1 is counted at 4 with a remark in column 4, and P2's count is cleared to null.
        edt(() -> lines.setValueAt(4.0, 0, 3));
        edt(() -> lines.setValueAt("one missing", 0, 4));
        edt(() -> lines.setValueAt(null, 1, 3));
        click(form, "saveButton");
        // A null count is stored as NULL, not as 0.
        assertEquals(null, value("SELECT ActualQuantity FROM inventory WHERE InventoryNo = ? AND ItemCode = 'PFT-P2'", no));
        click(form, "approveButton");
        assertEquals("A", value("SELECT Status FROM inventorysummary WHERE InventoryNo = ?", no));
        assertEquals("admin", value("SELECT ApprovedBy FROM inventorysummary WHERE InventoryNo = ?", no));
        List<String> texts = filled("InventoryStockTake", Map.of("inventoryNo", no));
        // The stock take shows P1's difference, 4 - 5 = -1, and its remark.
        assertTrue(texts.contains("PFTPART1") && texts.contains("-1") && texts.contains("one missing"));
        close(form);
    }

    @Test
    public void partsReturnReplacesPartsForACustomerReturnLine() throws Exception {
        // Delivery PFTDR1 to customer ADJ releases 1 PFT-A1 and 2 PFT-R1, and return PFTRET1 takes
        // both lines back in full.
        sql("INSERT INTO withdrawalsummary (WithdrawalNo, DocumentDate, EWT, Status, PreparedBy, SiteCode, TermCode, TypeCode, CustomerCode, CreatedID, CreatedDate) "
                + "VALUES ('PFTDR1', NOW(), 0, 'A', 'admin', 'MAIN', 'COD', 'DR', 'ADJ', 'admin', NOW())");
        sql("INSERT INTO withdrawal (ItemCode, WithdrawalNo, ReleasedQuantity, CreatedID, CreatedDate) VALUES ('PFT-A1', 'PFTDR1', 1, 'admin', NOW()), ('PFT-R1', 'PFTDR1', 2, 'admin', NOW())");
        sql("INSERT INTO withdrawalreturn (ReturnNo, ReturnDate, CustomerCode, SiteCode) VALUES ('PFTRET1', NOW(), 'ADJ', 'MAIN')");
        sql("INSERT INTO withdrawalreturndetail (ReturnNo, WithdrawalID, Quantity) SELECT 'PFTRET1', WithdrawalID, ReleasedQuantity FROM withdrawal WHERE WithdrawalNo = 'PFTDR1'");
        PartsReturn form = open(PartsReturn::new, "Sales Return");
        JTable lines = get(form, "salesReturnDetailTable");
        JTable summaries = get(form, "summaryTable");
        lookup("PFTRET1");
        click(form, "addButton");
        // Picking the return lists its two returned lines by description in column 2.
        assertEquals("PFTASSY/PFTRESIN", cell(summaries, 0, 2) + "/" + cell(summaries, 1, 2));
        // The customer field shows customer ADJ's name, ADJUSTMENT.
        assertEquals("ADJUSTMENT", ((JTextField) get(form, "customerField")).getText());
        lookup("PFTPART");
        click(form, "addItemButton");
        assertEquals(2, rowCount(lines));
        click(form, "saveButton");
        // The two new part lines have no replace quantity yet, so the save is refused.
        assertEquals("Replace Quantity is required.", MESSAGES.get(MESSAGES.size() - 1));
        // Column 2 is the replace quantity and column 3 the damage category: P1 gets 2 for
        // Breakage and P2 gets 1.
        edt(() -> {
            lines.setValueAt(2.0, 0, 2);
            lines.setValueAt("Breakage", 0, 3);
            lines.setValueAt(1.0, 1, 2);
        });
        click(form, "saveButton");
        // The saved P1 line is found through its return detail of PFTRET1.
        assertEquals(2.0, value("SELECT ReplaceQuantity FROM salesreturndetail s JOIN withdrawalreturndetail d ON d.WithdrawalreturndetailID = s.WithdrawalreturndetailId "
                + "WHERE d.ReturnNo = 'PFTRET1' AND s.ItemCode = 'PFT-P1' AND s.DamageCategory = 'Breakage'"));

        JTextField filter = get(form, "searchFilter");
        edt(() -> filter.setText("PFTRET1"));
        // Filtering by the return number leaves a single summary row.
        click(form, "filterButton");
        assertEquals(1, rowCount(summaries));
        close(form);
    }

    @Test
    public void crusherEntrySavesACrushDocumentAndTheCrushedPartsLeaveStock() throws Exception {
        String no = next("CRUSH");
        stockIn("PFT-P1", 5);
        CrusherEntry form = open(CrusherEntry::new, "Crusher");
        JTable lines = get(form, "withdrawalTable");
        click(form, "addButton");
        lookup("PFTPART1");
        click(form, "addItemButton");
        // Column 4 of the withdrawal table is the quantity crushed, here 3 of the 5 stocked in.
        edt(() -> lines.setValueAt(3.0, 0, 4));
        click(form, "saveButton");
        // The crush is saved as a CRUSH withdrawal, and PFT-P1's stock drops to 5 - 3 = 2.
        assertEquals("CRUSH", value("SELECT TypeCode FROM withdrawalsummary WHERE WithdrawalNo = ?", no));
        assertEquals(2.0, stock("PFT-P1"), 0);
        close(form);
    }
}
