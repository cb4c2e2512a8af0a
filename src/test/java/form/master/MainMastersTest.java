/*
 * Tests the main master forms by filling each in and checking the saved row in the database. setUp
 * clears leftovers through tearDown and seeds customers H1-C1 and H1-C2, whose names both contain
 * "H1 CUSTOMER". It then logs in and empties MESSAGES. Most tests go through add, type and saved,
 * like the admin master tests. The agent test instead calls customers repeatedly, which opens,
 * uses and closes one form at a time and leaves form null.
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
import static form.FormTestSupport.sql;
import static form.FormTestSupport.value;
import static org.junit.Assert.assertEquals;

import form.BaseForm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MainMastersTest {

    private BaseForm form;

    @Before
    public void setUp() throws Exception {
        tearDown();
        for (String code : new String[] {"H1-C1", "H1-C2"}) {
            // Names come out as "H1 CUSTOMER H1-C1" and "H1 CUSTOMER H1-C2", so one lookup of "H1
            // CUSTOMER" matches both.
            sql("INSERT INTO customer (CustomerCode, CustomerName, CreatedID, CreatedDate) VALUES (?, ?, 'admin', NOW())", code, "H1 CUSTOMER " + code);
        }
        login();
        MESSAGES.clear();
    }

    @After
    public void tearDown() throws Exception {
        if (form != null) {
            close(form);
        }
        // Lists every customer code any test in this class creates, including those the Q18 and
        // Q19 tests insert or type.
        sql("DELETE FROM customer WHERE CustomerCode IN ('H1-C1', 'H1-C2', 'H1C', 'Q18C', 'Q19C1', 'Q19C2')");
        sql("DELETE FROM salesman WHERE SalesManCode IN ('H1A', 'Q19A1', 'Q19A2')");
        sql("DELETE FROM unitofmeasure WHERE UnitOfMeasureCode = 'H1U'");
        sql("DELETE FROM supplier WHERE SupplierCode = 'H1S'");
        sql("DELETE FROM discount WHERE DiscountCode = 'H1D'");
        sql("DELETE FROM bank WHERE BankCode = 'H1B'");
        sql("DELETE FROM series WHERE SeriesCode = 'H1SER'");
    }

    @Test
    public void unitOfMeasureMasterSavesAUnit() throws Exception {
        Object panel = add(UnitofmeasureMaster::new, "Unit of Measure", "unitofmeasurePanel");
        type(panel, "unitOfMeasureCodeField", "H1U");
        assertEquals(1L, saved("SELECT COUNT(*) FROM unitofmeasure WHERE UnitOfMeasureCode = 'H1U'"));
    }

    @Test
    public void supplierMasterSavesASupplier() throws Exception {
        Object panel = add(SupplierMaster::new, "Supplier", "supplierPanel");
        type(panel, "supplierCodeField", "H1S");
        type(panel, "supplierNameField", "H1 SUPPLIER");
        type(panel, "accountNameField", "H1 PAYEE");
        assertEquals("H1 SUPPLIER/H1 PAYEE", saved("SELECT CONCAT(SupplierName, '/', AccountName) FROM supplier WHERE SupplierCode = 'H1S'"));
    }

    @Test
    public void customerMasterSavesACustomerWithItsTerms() throws Exception {
        Object panel = add(CustomerMaster::new, "Customer", "customerPanel");
        type(panel, "customerCodeField", "H1C");
        type(panel, "customerNameField", "H1 CUSTOMER");
        // COD is given to the lookup before the click on termCodeField, which the saved row then
        // shows as the term.
        lookup("COD");
        click(panel, "termCodeField");
        assertEquals("H1 CUSTOMER/COD", saved("SELECT CONCAT(CustomerName, '/', TermCode) FROM customer WHERE CustomerCode = 'H1C'"));
    }

    @Test
    public void customerMasterSavesTheCreditLimitTyped() throws Exception {
        Object panel = add(CustomerMaster::new, "Customer", "customerPanel");
        type(panel, "customerCodeField", "Q18C");
        type(panel, "customerNameField", "Q18 CUSTOMER");
        // The text "30000" is read back from the credit limit column as the Double 30000.0.
        type(panel, "creditLimitField", "30000");
        assertEquals(30000.0, saved("SELECT CreditLimit FROM customer WHERE CustomerCode = 'Q18C'"));
    }

    @Test
    public void agentMasterSavesAnAgentWithTheCustomersAssignedToIt() throws Exception {
        Object panel = add(SalesmanMaster::new, "Agent", "salesmanPanel");
        type(panel, "salesmanCodeField", "H1A");
        type(panel, "salesmanNameField", "H1 AGENT");
        // A single lookup and one plus click assign both seeded customers to H1A, so the count is
        // 2.
        lookup("H1 CUSTOMER");
        click(panel, "plusButton");
        assertEquals(2L, saved("SELECT COUNT(*) FROM customer WHERE SalesManCode = 'H1A'"));
    }

    @Test
    public void agentMasterListsTheCustomersTheCustomerMasterMovesToAndFromTheAgent() throws Exception {
        // Each agent starts with one customer: Q19A1 with Q19C1, and Q19A2 with Q19C2.
        for (String n : new String[] {"1", "2"}) {
            sql("INSERT INTO salesman (SalesManCode, Commission, SalesManName, Status, CreatedID, CreatedDate) VALUES (?, 0, ?, 'A', 'admin', NOW())", "Q19A" + n, "Q19 AGENT " + n);
            sql("INSERT INTO customer (CustomerCode, CustomerName, SalesManCode, CreatedID, CreatedDate) VALUES (?, 'Q19', ?, 'admin', NOW())", "Q19C" + n, "Q19A" + n);
        }
        // Before any move, agent Q19A2 lists only Q19C2.
        assertEquals("[Q19C2]", customers(SalesmanMaster::new, "Agent", "Q19A2"));
        // Moves Q19C1 to agent 2 through the customer master. Agent 2 must then list both
        // customers, and moving it back must leave one customer per agent.
        customers(CustomerMaster::new, "Customer", "Q19C1", "Q19 AGENT 2");
        assertEquals("[Q19C1, Q19C2]", customers(SalesmanMaster::new, "Agent", "Q19A2"));
        customers(CustomerMaster::new, "Customer", "Q19C1", "Q19 AGENT 1");
        // Each call returns a bracketed list, so the two results joined read "[Q19C1][Q19C2]".
        assertEquals("[Q19C1][Q19C2]", customers(SalesmanMaster::new, "Agent", "Q19A1") + customers(SalesmanMaster::new, "Agent", "Q19A2"));
    }

    /** Selects the code in the master; given an agent, edits the customer to that agent, else lists the agent's customers. */
    private String customers(Callable<? extends BaseForm> make, String menu, String code, String... agent) {
        form = open(make, menu);
        type(form, "filterField", code);
        click(form, "filterButton");
        JTable rows = get(form, "baseTable");
        // Takes row 0, so the filter must leave the wanted code as the first row.
        edt(() -> rows.setRowSelectionInterval(0, 0));
        List<Object> codes = new ArrayList<>();
        // The varargs agent acts as an optional argument; only its first element is used.
        if (agent.length > 0) {
            click(form, "editButton");
            lookup(agent[0]);
            // The agent name is given to the lookup first, then the click on salesManCodeField in
            // the customer panel takes it.
            click(get(form, "customerPanel"), "salesManCodeField");
            click(form, "saveButton");
        } else {
            JTable table = get(get(form, "salesmanPanel"), "customerTable");
            for (int i = 0; i < rowCount(table); i++) {
                codes.add(cell(table, i, 0));
            }
        }
        // Clearing form after closing keeps tearDown from closing the same form again.
        close(form);
        form = null;
        // ArrayList.toString gives "[A, B]". The edit branch adds nothing and returns "[]".
        return codes.toString();
    }

    @Test
    public void discountMasterSavesADiscount() throws Exception {
        // The panel result is ignored; the discount code field is looked up on the form itself.
        add(DiscountMaster::new, "Discount", null);
        type(form, "codeField", "H1D");
        assertEquals(1L, saved("SELECT COUNT(*) FROM discount WHERE DiscountCode = 'H1D'"));
    }

    @Test
    public void bankMasterSavesABank() throws Exception {
        Object panel = add(BankMaster::new, "Bank", "bankPanel");
        type(panel, "bankCodeField", "H1B");
        type(panel, "bankNameField", "H1 BANK");
        type(panel, "branchField", "H1 BRANCH");
        // Status is never typed, yet it is expected as A, so the form supplies it on save.
        assertEquals("H1 BANK/H1 BRANCH/A", saved("SELECT CONCAT(BankName, '/', Branch, '/', Status) FROM bank WHERE BankCode = 'H1B'"));
    }

    @Test
    public void seriesMasterSavesASeriesWithItsLastNo() throws Exception {
        Object panel = add(SeriesMaster::new, "Series", "seriesPanel");
        type(panel, "seriesCodeField", "H1SER");
        type(panel, "lastNoField", "5");
        // The expectation is the Integer 5, matching how the LastNo column is returned.
        assertEquals(5, saved("SELECT LastNo FROM series WHERE SeriesCode = 'H1SER'"));
    }

    /**
     * Opens the form by menu name and clicks add. It returns the named panel, or the form when
     * panel is null, and keeps the form for tearDown.
     */
    private Object add(Callable<? extends BaseForm> make, String menu, String panel) {
        form = open(make, menu);
        click(form, "addButton");
        return panel == null ? form : get(form, panel);
    }

    /**
     * Sets the text on the event thread without firing an action event.
     */
    private static void type(Object owner, String field, String text) {
        JTextComponent c = get(owner, field);
        edt(() -> c.setText(text));
    }

    /**
     * Clicks save, then returns the first value of the query unconverted.
     */
    private Object saved(String query) throws Exception {
        click(form, "saveButton");
        return value(query);
    }
}
