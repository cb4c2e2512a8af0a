/*
 * Tests the part and item masters and a lookup dialog as a user would drive them. setUp clears
 * leftovers through tearDown and seeds items TFT-P1 and TFT-P2, whose descriptions both contain
 * "TFTPART". It then logs in, keeps the EntityManager, and empties MESSAGES. Each test opens its
 * form as a local and closes it itself, and tearDown removes rows by the TFT and Q19 codes. Field
 * state is read through enabled, and the lookup test polls for focus and key events from its own
 * thread.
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
import static form.FormTestSupport.read;
import static form.FormTestSupport.rowCount;
import static form.FormTestSupport.sql;
import static form.FormTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.LoginInfo;

import entity.User;
import entity.Usergroup;

import form.FormTestSupport;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.persistence.EntityManager;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.ItemDialog2;
import lookup.LookupDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MasterFormsTest {

    /**
     * Passed to ItemDialog2 in the arrow key test.
     */
    private EntityManager em;

    @Before
    public void setUp() throws Exception {
        tearDown();
        for (String code : new String[] {"TFT-P1", "TFT-P2"}) {
            sql("INSERT INTO item (ItemCode, Conversion, ItemDesc, Status, type, BuyUnit, UseUnit, ItemGroupCode, CreatedID, CreatedDate) "
                    + "VALUES (?, 1, ?, 'A', 'S', 'PCS', 'PCS', 'PARTS', 'admin', NOW())", code, "TFTPART " + code);
        }
        em = login();
        MESSAGES.clear();
    }

    @After
    public void tearDown() throws Exception {
        sql("DELETE FROM itempart WHERE PartCode = 'TFT-PART'");
        sql("DELETE FROM parts WHERE PartCode = 'TFT-PART'");
        // The item master assigns its own item code, so the item saved there is found by its
        // description TFT ITEM.
        sql("DELETE FROM item WHERE ItemCode IN ('TFT-P1', 'TFT-P2') OR ItemDesc = 'TFT ITEM'");
        sql("DELETE FROM itemitem WHERE Item1 = 'Q19CART'");
        sql("DELETE FROM itemsupplier WHERE ItemCode LIKE 'Q19%'");
        sql("DELETE FROM supplier WHERE SupplierCode = 'Q19SUP'");
        sql("DELETE FROM item WHERE ItemCode LIKE 'Q19%'");
    }

    @Test
    public void partMasterSavesEditsCancelsAndDeletesAPartWithTwoItemParts() throws Exception {
        PartMaster form = open(PartMaster::new, "Parts");
        JTextField code = get(form, "codeField");
        JTable details = get(form, "detailTable");
        click(form, "addButton");
        // Saving a new part with no code is refused with the required message.
        click(form, "saveButton");
        assertEquals("Part Code is required.", MESSAGES.get(MESSAGES.size() - 1));
        edt(() -> {
            code.setText("TFT-PART");
            // postActionEvent fires the field's action listeners as if Enter were pressed, so the
            // form reacts to the new code.
            code.postActionEvent();
        });
        // "TFTPART" matches both seeded items, so one add detail click gives two detail rows.
        lookup("TFTPART");
        click(form, "addDetailButton");
        assertEquals(2, rowCount(details));
        edt(() -> {
            // Weights of 2.5 in both rows store a SUM of 5.0.
            details.setValueAt(2.5, 0, 1);
            details.setValueAt(2.5, 1, 1);
        });
        click(form, "saveButton");
        assertEquals(5.0, value("SELECT SUM(Weight) FROM itempart WHERE PartCode = 'TFT-PART'"));

        // In edit mode the code is locked but details can still be added.
        click(form, "editButton");
        assertFalse(code.isEnabled());
        assertTrue(enabled(form, "addDetailButton"));
        // Row 0 becomes 9.0, so the sum is 9.0 + 2.5 = 11.5.
        edt(() -> details.setValueAt(9.0, 0, 1));
        click(form, "saveButton");
        assertEquals(11.5, value("SELECT SUM(Weight) FROM itempart WHERE PartCode = 'TFT-PART'"));
        click(form, "editButton");
        edt(() -> details.setValueAt(20.0, 0, 1));
        // Cancel discards the 20.0. The database keeps 11.5, and the table shows the stored
        // weights again, 9.0 + 2.5.
        click(form, "cancelButton");
        assertEquals(11.5, value("SELECT SUM(Weight) FROM itempart WHERE PartCode = 'TFT-PART'"));
        assertEquals(11.5, (Double) cell(details, 0, 1) + (Double) cell(details, 1, 1), 0.001);

        click(form, "deleteButton");
        assertEquals("Record deleted.", MESSAGES.get(MESSAGES.size() - 1));
        assertEquals(0L, value("SELECT COUNT(*) FROM parts WHERE PartCode = 'TFT-PART'"));
        close(form);
    }

    @Test
    public void buttonsFollowTheUserRightsAndTheFormState() {
        Usergroup group = new Usergroup();
        // Grants Parts add and delete but not edit. setUp's login user is replaced by this one.
        group.setRights("Parts - Add\nParts - Delete");
        User user = new User();
        user.setUserCode("tft");
        user.setGroupCode(group);
        LoginInfo.setUser(user, null);
        PartMaster form = open(PartMaster::new, "Parts");
        // The names line up by index with the expected flags passed to assertEnabled.
        String[] parts = {"addButton", "editButton", "deleteButton", "saveButton", "cancelButton", "codeField", "addDetailButton", "summaryTable"};
        // Browsing: add and delete follow the rights, edit is off for lack of the right, and save,
        // cancel, code and add detail stay off while the summary table stays on.
        assertEnabled(form, parts, true, false, true, false, false, false, false, true);
        click(form, "addButton");
        // After add, every flag flips. Cancel restores the browsing state.
        assertEnabled(form, parts, false, false, false, true, true, true, true, false);
        click(form, "cancelButton");
        assertEnabled(form, parts, true, false, true, false, false, false, false, true);
        close(form);
    }

    /**
     * The field name is the failure message, so a failed check names the component. expected needs
     * at least as many flags as fields.
     */
    private void assertEnabled(Object form, String[] fields, boolean... expected) {
        for (int i = 0; i < fields.length; i++) {
            assertEquals(fields[i], expected[i], enabled(form, fields[i]));
        }
    }

    @Test
    public void itemMasterRefusesAnItemWithoutTypeThenSavesItUnderTheNextItemNumber() throws Exception {
        ItemMaster form = open(ItemMaster::new, "Item");
        Object panel = get(form, "itemPanel");
        JTextField desc = get(panel, "itemDescField");
        click(form, "addButton");
        click(form, "saveButton");
        // The refusal leaves save enabled, so the user can fix the type and save again.
        assertEquals("Type is required.", MESSAGES.get(MESSAGES.size() - 1));
        assertTrue(enabled(form, "saveButton"));

        JComboBox type = get(panel, "typeField");
        edt(() -> {
            // Chooses the type, sets the description and posts Enter on it, all in one event
            // thread task.
            type.setSelectedItem("Sales");
            desc.setText("TFT ITEM");
            desc.postActionEvent();
        });
        // "RAW MAT" leads the click on itemGroupCodeField to store group RAW MATERIALS.
        lookup("RAW MAT");
        click(panel, "itemGroupCodeField");
        click(form, "saveButton");
        assertEquals("RAW MATERIALS", value("SELECT ItemGroupCode FROM item WHERE ItemDesc = 'TFT ITEM'"));
        // The new code is "I-" plus series I's LastNo padded to four digits; for example, LastNo
        // 12 gives I-0012.
        assertEquals(String.format("I-%04d", value("SELECT LastNo FROM series WHERE SeriesCode = 'I'")),
                value("SELECT ItemCode FROM item WHERE ItemDesc = 'TFT ITEM'"));
        close(form);
        // Once the form is closed, its own EntityManager must be closed as well.
        assertFalse(FormTestSupport.<EntityManager>get(form, "entityManager").isOpen());
    }

    @Test
    public void itemMasterSavesTheComponentsAddedToAndRemovedFromAnAssembledItem() throws Exception {
        for (String code : new String[] {"Q19CART", "Q19BOLT", "Q19WHEEL"}) {
            sql("INSERT INTO item (ItemCode, Conversion, ItemDesc, SellingPrice, Status, type, BuyUnit, UseUnit, ItemGroupCode, CreatedID, CreatedDate) "
                    + "VALUES (?, 1, ?, 1, 'A', 'S', 'PCS', 'PCS', 'PARTS', 'admin', NOW())", code, code);
        }
        // Gives the wheel specs, so the lookup of "6 IN (152" below finds it by specs rather than
        // by its code.
        sql("UPDATE item SET ItemSpecs = '6 IN (152 MM)' WHERE ItemCode = 'Q19WHEEL'");
        ItemMaster form = open(ItemMaster::new, "Item");
        // Each item's description equals its code here, so column 1 can be matched against
        // "Q19CART".
        select(get(form, "itemTable"), 1, "Q19CART");
        click(form, "editButton");
        lookup("Q19BOLT");
        click(form, "itemitemplusButton");
        lookup("6 IN (152");
        click(form, "itemitemplusButton");
        click(form, "saveButton");
        assertEquals(2L, value("SELECT COUNT(*) FROM itemitem WHERE Item1 = 'Q19CART'"));
        click(form, "editButton");
        select(get(form, "itemitemTable"), 0, "Q19WHEEL");
        click(form, "itemitemminusButton");
        click(form, "saveButton");
        // After removing the wheel, GROUP_CONCAT over the remaining components yields the single
        // code Q19BOLT.
        assertEquals("Q19BOLT", value("SELECT GROUP_CONCAT(Item2) FROM itemitem WHERE Item1 = 'Q19CART'"));
        close(form);
    }

    @Test
    public void itemMasterAddsASupplierOnlyToTheSelectedItem() throws Exception {
        sql("INSERT INTO item (ItemCode, Conversion, ItemDesc, SellingPrice, Status, type, BuyUnit, UseUnit, ItemGroupCode, CreatedID, CreatedDate) "
                + "VALUES ('Q19CART', 1, 'Q19CART', 1, 'A', 'S', 'PCS', 'PCS', 'PARTS', 'admin', NOW())");
        sql("INSERT INTO supplier (SupplierCode, SupplierName, CreatedID, CreatedDate) VALUES ('Q19SUP', 'Q19 SUPPLIER', 'admin', NOW())");
        ItemMaster form = open(ItemMaster::new, "Item");
        lookup("Q19 SUPPLIER");
        // Clicking cost plus before any item is selected and edited must leave the supplier table
        // empty.
        click(form, "costplusButton");
        assertEquals(0, rowCount(get(form, "itemsupplierTable")));
        select(get(form, "itemTable"), 1, "Q19CART");
        click(form, "editButton");
        click(form, "costplusButton");
        click(form, "saveButton");
        assertEquals("Q19SUP", value("SELECT SupplierCode FROM itemsupplier WHERE ItemCode = 'Q19CART'"));
        close(form);
    }

    @Test
    public void anArrowKeyInTheLookupSearchFieldIsPressedAndReleasedInTheTable() throws Exception {
        // Filled on the event thread by the listener and read by the test thread, hence a thread
        // safe list.
        List<Integer> released = new CopyOnWriteArrayList<>();
        LookupDialog dialog = read(() -> {
            // The extra condition limits the dialog to the two TFT-P items.
            LookupDialog d = new ItemDialog2(null, " AND item.ItemCode LIKE 'TFT-P%' ", em);
            d.loadData();
            // Made non modal so setVisible returns instead of blocking inside the event thread
            // task.
            d.setModal(false);
            d.setVisible(true);
            FormTestSupport.<JTable>get(d, "table").addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent evt) {
                    released.add(evt.getKeyCode());
                }
            });
            return d;
        });
        // Waits up to 100 × 50 ms, about five seconds, for the dialog to take focus before sending
        // the key.
        for (int i = 0; i < 100 && !read(dialog::isFocused); i++) {
            Thread.sleep(50);
        }
        JTextField text = get(dialog, "textField");
        read(() -> {
            // Sends a DOWN key release to the search field only; the assertion expects the table's
            // own listener to receive it.
            text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        for (int i = 0; i < 100 && !released.contains(KeyEvent.VK_DOWN); i++) {
            Thread.sleep(50);
        }
        // The dialog is disposed before the assertion, so a failure does not leave it open.
        edt(dialog::dispose);
        assertTrue(released.contains(KeyEvent.VK_DOWN));
    }

    /**
     * Selects each matching row in turn. setRowSelectionInterval replaces the selection, so the
     * last match stays selected.
     */
    private static void select(JTable table, int column, String value) {
        edt(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                if (value.equals(table.getValueAt(row, column))) {
                    table.setRowSelectionInterval(row, row);
                }
            }
        });
    }

    /**
     * Looks the component up by field name and reports whether it is enabled.
     */
    private static boolean enabled(Object form, String field) {
        return FormTestSupport.<Component>get(form, field).isEnabled();
    }
}
