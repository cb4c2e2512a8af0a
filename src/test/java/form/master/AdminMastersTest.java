/*
 * Tests the administrative master forms against a live database and checks the rows they store.
 * setUp first calls tearDown to remove leftovers from an earlier run. It then seeds two items in
 * different groups and two dated supplier prices for one of them, logs in and keeps the
 * EntityManager, and empties MESSAGES. Each test opens a form through add or itemTable, fills
 * fields on the event thread with type, and saves. It then reads the stored value back with SQL
 * through saved. Every test code starts with T4, except brand '4', so tearDown's deletes touch
 * only this class's rows.
 */
package form.master;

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
import static form.FormTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.ReportLoader;

import form.BaseForm;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import net.sf.jasperreports.engine.JRException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AdminMastersTest {

    /**
     * Takes three parameters: code, description and group code. Price, unit, type and status are
     * fixed, so seeded items differ only in those three.
     */
    private static final String ITEM = "INSERT INTO item (ItemCode, Conversion, ItemDesc, SellingPrice, Status, type, BuyUnit, UseUnit, ItemGroupCode, "
            + "CreatedID, CreatedDate) VALUES (?, 1, ?, 10, 'A', 'S', 'PCS', 'PCS', ?, 'admin', NOW())";
    /**
     * Both price rows belong to T4-I1. setUp inserts price 5 dated 2001-01-01 and price 7 dated
     * 2002-01-01, so the newest price is 7.
     */
    private static final String PRICE = "INSERT INTO itemsupplier (Price, PriceDate, ItemCode, CreatedID, CreatedDate) VALUES (?, ?, 'T4-I1', 'admin', NOW())";
    private EntityManager em;
    /**
     * Set by add and itemTable and closed by tearDown. JUnit 4 builds a new instance for each
     * test, so this is null when setUp calls tearDown.
     */
    private BaseForm form;

    @Before
    public void setUp() throws Exception {
        // Removes rows left by a run that stopped before its own tearDown, so the inserts below do
        // not meet rows with the same codes.
        tearDown();
        sql(ITEM, "T4-I1", "T4 ITEM 1", "PARTS");
        sql(ITEM, "T4-I2", "T4 ITEM 2", "BOXES");
        sql(PRICE, 5, "2001-01-01");
        sql(PRICE, 7, "2002-01-01");
        // Kept for itemReport, which passes it to the report loader.
        em = login();
        // Cleared so that tests reading the last message see only messages raised by their own
        // actions.
        MESSAGES.clear();
    }

    @After
    public void tearDown() throws Exception {
        if (form != null) {
            close(form);
        }
        sql("DELETE FROM user WHERE UserCode = 'T4U'");
        sql("DELETE FROM site WHERE SiteCode = 'T4S'");
        sql("DELETE FROM area WHERE AreaCode = 'T4A'");
        sql("DELETE FROM itemgroup WHERE ItemGroupCode = 'T4G'");
        sql("DELETE FROM brand WHERE BrandCode = '4'");
        sql("DELETE FROM usergroup WHERE GroupCode = 'T4GRP'");
        sql("DELETE FROM terms WHERE TermCode = 'T4TERM'");
        sql("DELETE FROM transactiontype WHERE TypeCode = 'T4T'");
        sql("DELETE FROM itemsupplier WHERE ItemCode = 'T4-I1'");
        sql("DELETE FROM item WHERE ItemCode IN ('T4-I1', 'T4-I2')");
    }

    @Test
    public void itemGroupMasterSavesAGroupWithItsSeries() throws Exception {
        Object panel = add(ItemgroupMaster::new, "Item Group", "itemgroupPanel");
        type(panel, "itemGroupCodeField", "T4G");
        type(panel, "itemGroupDescField", "T4 GROUP");
        // The lookup text is given before the click on the field it fills. The stored row then
        // joins description and series as "T4 GROUP/CST".
        lookup("CST");
        click(panel, "seriesCodeField");
        assertEquals("T4 GROUP/CST", saved("SELECT CONCAT(ItemGroupDesc, '/', SeriesCode) FROM itemgroup WHERE ItemGroupCode = 'T4G'"));
    }

    @Test
    public void machineMasterSavesABrand() throws Exception {
        Object panel = add(BrandMaster::new, "Machine", "brandPanel");
        type(panel, "brandCodeField", "4");
        type(panel, "brandNameField", "T4 MACHINE");
        assertEquals("T4 MACHINE", saved("SELECT BrandName FROM brand WHERE BrandCode = '4'"));
    }

    @Test
    public void userMasterSavesAUserOfAGroup() throws Exception {
        Object panel = add(UserMaster::new, "User Account", "userPanel");
        type(panel, "userCodeField", "T4U");
        type(panel, "userNameField", "T4 USER");
        lookup("ADMIN");
        click(panel, "groupCodeField");
        assertEquals("T4 USER/ADMIN", saved("SELECT CONCAT(UserName, '/', GroupCode) FROM user WHERE UserCode = 'T4U'"));
    }

    @Test
    public void accessGroupMasterSavesAGroupWithItsRights() throws Exception {
        Object panel = add(UsergroupMaster::new, "Access Group", "usergroupPanel");
        type(panel, "groupCodeField", "T4GRP");
        type(panel, "rightsField", "Item - Add");
        assertEquals("Item - Add", saved("SELECT Rights FROM usergroup WHERE GroupCode = 'T4GRP'"));
    }

    @Test
    public void transactionTypeMasterSavesATypeWithItsSeries() throws Exception {
        // Passing null makes add return the form itself, because this master's fields are looked
        // up directly on the form.
        Object panel = add(TransactionTypeMaster::new, "Transaction Type", null);
        type(panel, "typeCodeField", "T4T");
        type(panel, "seriesCodeField", "CST");
        assertEquals("CST", saved("SELECT SeriesCode FROM transactiontype WHERE TypeCode = 'T4T'"));
    }

    @Test
    public void siteMasterSavesASiteOfALocation() throws Exception {
        Object panel = add(SiteMaster::new, "Site", "sitePanel");
        type(panel, "siteCodeField", "T4S");
        lookup("MAIN");
        click(panel, "areaCodeField");
        assertEquals("MAIN", saved("SELECT AreaCode FROM site WHERE SiteCode = 'T4S'"));
    }

    @Test
    public void locationMasterSavesAnArea() throws Exception {
        Object panel = add(AreaMaster::new, "Location", "areaPanel");
        type(panel, "areaCodeField", "T4A");
        type(panel, "areaNameField", "T4 AREA");
        assertEquals("T4 AREA", saved("SELECT AreaName FROM area WHERE AreaCode = 'T4A'"));
    }

    @Test
    public void termsMasterRefusesAnEmptyCodeThenSavesTheTerm() throws Exception {
        Object panel = add(TermsMaster::new, "Terms", "termsPanel");
        // Saves right after add, with the code still empty. No row with an empty code is stored,
        // and the last message is the refusal. COUNT(*) comes back as a Long, hence 0L and 1L.
        assertEquals(0L, saved("SELECT COUNT(*) FROM terms WHERE TermCode = ''"));
        assertEquals("Code is required.", MESSAGES.get(MESSAGES.size() - 1));
        type(panel, "termCodeField", "T4TERM");
        assertEquals(1L, saved("SELECT COUNT(*) FROM terms WHERE TermCode = 'T4TERM'"));
    }

    @Test
    public void cancellingAnAddRefusedForAnExistingCodeKeepsTheExistingRow() throws Exception {
        // Seeds T4TERM so the terms table has a known second row beside COD.
        sql("INSERT INTO terms (TermCode, CreatedID, CreatedDate) VALUES ('T4TERM', 'admin', NOW())");
        Object panel = add(TermsMaster::new, "Terms", "termsPanel");
        // COD is expected to exist already, so the save below is refused as a duplicate.
        type(panel, "termCodeField", "COD");
        click(form, "saveButton");
        assertEquals("Code: COD already exists.", MESSAGES.get(MESSAGES.size() - 1));
        // After cancelling, the table must list exactly COD and T4TERM in that order. This shows
        // the refused add left no extra row and did not replace the existing COD.
        click(form, "cancelButton");
        JTable table = get(form, "termsTable");
        assertEquals(2, rowCount(table));
        assertEquals("COD", cell(table, 0, 0));
        assertEquals("T4TERM", cell(table, 1, 0));
    }

    @Test
    public void itemMasterEditTakesTheNewestSupplierPriceAsTheCost() throws Exception {
        JTable table = itemTable();
        // Selects T4-I1's row. Editing and saving it then stores 7.0 as cost, the price dated 2002
        // rather than the 5 dated 2001.
        edt(() -> table.setRowSelectionInterval(row(table), row(table)));
        click(form, "editButton");
        assertEquals(7.0, saved("SELECT Cost FROM item WHERE ItemCode = 'T4-I1'"));
    }

    @Test
    public void printLabelsPrintsAnItemAsManyTimesAsItsPrintCount() {
        JTable table = itemTable();
        // Puts 2 in column 7 of T4 ITEM 1's row. The label print must then show that description
        // exactly twice.
        edt(() -> table.setValueAt(2, row(table), 7));
        click(form, "printLabelsWithPriceButton");
        assertEquals(2, Collections.frequency(shownTexts(), "T4 ITEM 1"));
    }

    @Test
    public void itemReportListsTheItemsOfOneGroupOrOfAllGroups() {
        // Group PARTS yields T4-I1 but not T4-I2, which is in BOXES. A null group yields both.
        List<String> parts = itemReport("PARTS");
        assertTrue(parts.contains("T4-I1"));
        assertFalse(parts.contains("T4-I2"));
        assertTrue(itemReport(null).containsAll(Arrays.asList("T4-I1", "T4-I2")));
    }

    /**
     * Opens the form through its menu name and clicks add. It returns the named panel, or the form
     * itself when panel is null, and stores the form so tearDown closes it.
     */
    private Object add(Callable<? extends BaseForm> make, String menu, String panel) {
        form = open(make, menu);
        click(form, "addButton");
        return panel == null ? form : get(form, panel);
    }

    /**
     * Sets the text on the event thread and posts no action event. Only the field's text changes
     * until a later click such as save reads it.
     */
    private static void type(Object owner, String field, String text) {
        JTextComponent c = get(owner, field);
        edt(() -> c.setText(text));
    }

    /**
     * Clicks save, then returns the first value of the query as the driver gives it. Callers
     * therefore compare against a Long for COUNT and a Double for decimal columns.
     */
    private Object saved(String query) throws Exception {
        click(form, "saveButton");
        return value(query);
    }

    /**
     * Opens the item master and keeps it in form, so tearDown closes it.
     */
    private JTable itemTable() {
        form = open(ItemMaster::new, "Item");
        return get(form, "itemTable");
    }

    /**
     * Returns the first row whose column 1 reads "T4 ITEM 1". The loop has no upper bound, so it
     * requires that row to be listed.
     */
    private static int row(JTable table) {
        for (int i = 0;; i++) {
            if ("T4 ITEM 1".equals(cell(table, i, 1))) {
                return i;
            }
        }
    }

    private List<String> itemReport(String group) {
        // The report parameter itemgroupCode may be null; itemReport(null) is expected to list
        // items of every group.
        HashMap map = new HashMap();
        map.put("itemgroupCode", group);
        edt(() -> {
            // Loads the report on the event thread. A JRException is rethrown wrapped in
            // IllegalStateException, so the test fails with it as the cause.
            try {
                ReportLoader.loadReport("ItemReport", map, em);
            } catch (JRException ex) {
                throw new IllegalStateException(ex);
            }
        });
        // Returns the texts shown once the report has loaded; the caller checks them for item
        // codes.
        return shownTexts();
    }
}
