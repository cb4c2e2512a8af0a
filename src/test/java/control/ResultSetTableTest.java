/*
 * Checks, against a live database, how ResultSetTable.loadResultSet types each result column, and
 * that loading null empties the table.
 */
package control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import form.FormTestSupport;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

public class ResultSetTableTest {

    @Test
    public void keepsTheKeyColumnLongNarrowsTheOtherNumbersAndEmptiesOnNoResult() throws Exception {
        ResultSetTable table = new ResultSetTable();
        try (Connection c = FormTestSupport.db(); Statement s = c.createStatement()) {
            // COUNT(*) with no FROM counts one row, so id is 7 and n is 8; the test expects id
            // back as Long 7, n as Integer 8 and the decimal as Double 1.5.
            table.loadResultSet(s.executeQuery("SELECT COUNT(*) + 6 id, COUNT(*) + 7 n, CAST(1.5 AS DECIMAL(4, 2)) d"));
        }
        assertArrayEquals(new Object[] {7L, 8, 1.5}, new Object[] {table.getValueAt(0, 0), table.getValueAt(0, 1), table.getValueAt(0, 2)});
        // Null clears both the rows and the columns, not just the data.
        table.loadResultSet(null);
        assertEquals(0, table.getRowCount());
        assertEquals(0, table.getColumnCount());
    }
}
