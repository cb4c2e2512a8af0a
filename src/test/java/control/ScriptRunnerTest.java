/*
 * Runs control.ScriptRunner in a separate JVM against the local inventory database and checks how
 * it spreads payments. First it seeds a supplier, three receivings, two withdrawals and two
 * payment summaries, all keyed with a TSR prefix. Afterwards it checks the PaidAmount written to
 * each payment link and to one receiving row. Cleanup runs both before seeding and after the
 * assertions, so a run that failed part-way still starts from a clean set next time.
 */
package control;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

public class ScriptRunnerTest {

    /**
     * Removes only rows whose document numbers start with TSR plus the TSR supplier. Detail and
     * link tables are cleared before the summaries, and the supplier goes last.
     */
    private static final String[] CLEANUP = {
        "DELETE FROM payment WHERE PaymentNo LIKE 'TSR%'",
        "DELETE FROM paymentdetails WHERE PaymentNo LIKE 'TSR%'",
        "DELETE FROM paymentsummary WHERE PaymentNo LIKE 'TSR%'",
        "DELETE FROM receiving WHERE ReceivingNo LIKE 'TSR%'",
        "DELETE FROM receivingsummary WHERE ReceivingNo LIKE 'TSR%'",
        "DELETE FROM withdrawal WHERE WithdrawalNo LIKE 'TSR%'",
        "DELETE FROM withdrawalsummary WHERE WithdrawalNo LIKE 'TSR%'",
        "DELETE FROM supplier WHERE SupplierCode = 'TSR'"};

    /**
     * Seeds the worked case: P1 has 1500 to spread over R1 (1000) then R2 (800); P2 has 600 over
     * W1 (500), the RETURN W2 (200) and R3 (400). The payment rows' CreatedDate values set that
     * order. Parents such as the supplier and the summaries are inserted before the rows that name
     * them.
     */
    private static final String[] ROWS = {
        "INSERT INTO supplier (SupplierCode, SupplierName, CreatedID, CreatedDate) VALUES ('TSR', 'TEST SUPPLIER', 'admin', NOW())",
        "INSERT INTO receivingsummary (ReceivingNo, SupplierCode, CreatedID, CreatedDate) VALUES "
                + "('TSR-R1', 'TSR', 'admin', NOW()), ('TSR-R2', 'TSR', 'admin', NOW()), ('TSR-R3', 'TSR', 'admin', NOW())",
        "INSERT INTO receiving (ReceivingNo, Amount, PaidAmount, CreatedID, CreatedDate) VALUES "
                + "('TSR-R1', 1000, 0, 'admin', NOW()), ('TSR-R2', 800, 0, 'admin', NOW()), ('TSR-R3', 400, 0, 'admin', NOW())",
        "INSERT INTO withdrawalsummary (WithdrawalNo, DocumentDate, EWT, Status, PreparedBy, SiteCode, TermCode, TypeCode, "
                + "CustomerCode, Discount, NetAmount, CreatedID, CreatedDate) VALUES "
                + "('TSR-W1', NOW(), 0, 'A', 'admin', 'MAIN', 'COD', 'DR', 'ADJ', 0, 500, 'admin', NOW()), "
                + "('TSR-W2', NOW(), 0, 'A', 'admin', 'MAIN', 'COD', 'RETURN', 'ADJ', 0, 200, 'admin', NOW())",
        "INSERT INTO withdrawal (WithdrawalNo, Amount, PaidAmount, Price, ReleasedQuantity, CreatedID, CreatedDate) VALUES "
                + "('TSR-W1', 500, 0, 50, 10, 'admin', NOW())",
        "INSERT INTO paymentsummary (PaymentNo, OverAmount, PaymentDate, PaymentType, PreparedDate, Status, Type, UsedOverAmount, "
                + "PreparedBy, SiteCode, SupplierCode, CustomerCode, CreatedID, CreatedDate) VALUES "
                + "('TSR-P1', 0, NOW(), 'M', NOW(), 'A', 'P', 0, 'admin', 'MAIN', 'TSR', NULL, 'admin', NOW()), "
                + "('TSR-P2', 0, NOW(), 'M', NOW(), 'A', 'R', 0, 'admin', 'MAIN', NULL, 'ADJ', 'admin', NOW())",
        "INSERT INTO paymentdetails (PaymentNo, PaymentType, Amount, CreatedID, CreatedDate) VALUES "
                + "('TSR-P1', 'M', 1500, 'admin', NOW()), ('TSR-P2', 'M', 600, 'admin', NOW())",
        "INSERT INTO payment (PaymentNo, ReceivingNo, WithdrawalNo, PaidAmount, Adjustment, CreatedID, CreatedDate) VALUES "
                + "('TSR-P1', 'TSR-R1', NULL, 0, 0, 'admin', '2026-01-01 10:00:00'), "
                + "('TSR-P1', 'TSR-R2', NULL, 0, 0, 'admin', '2026-01-01 11:00:00'), "
                + "('TSR-P2', NULL, 'TSR-W1', 0, 0, 'admin', '2026-01-02 10:00:00'), "
                + "('TSR-P2', NULL, 'TSR-W2', 0, 0, 'admin', '2026-01-02 11:00:00'), "
                + "('TSR-P2', 'TSR-R3', NULL, 0, 0, 'admin', '2026-01-02 12:00:00')"};

    @Test
    public void spreadsEachSummaryOverItsPaymentsInDateOrder() throws Exception {
        // Uses the same URL and credentials as FormTestSupport.db.
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/inventory", "root", "");
                Statement s = c.createStatement()) {
            // Clears leftovers first, since the cleanup at the end is skipped when an assertion
            // fails.
            for (String sql : CLEANUP) {
                s.executeUpdate(sql);
            }
            for (String sql : ROWS) {
                s.executeUpdate(sql);
            }
            // Compiled classes plus the dependency list in target/classpath.txt; if that file is
            // missing, readAllBytes throws and the test fails before the runner starts.
            String classpath = "target/classes" + File.pathSeparator
                    + new String(Files.readAllBytes(Paths.get("target/classpath.txt"))).trim();
            // Standard error is merged into the log file, so target/scriptrunner.log holds all of
            // the runner's output for diagnosis.
            Process p = new ProcessBuilder("java", "-cp", classpath, "control.ScriptRunner").redirectErrorStream(true)
                    .redirectOutput(new File("target/scriptrunner.log")).start();
            // Blocks with no timeout until the runner exits, and requires exit code 0 before any
            // amounts are checked.
            assertEquals(0, p.waitFor());

            // P1: 1500 pays R1 in full (1000), then the remaining 500 of R2's 800.
            assertEquals(1000, paid(s, "ReceivingNo = 'TSR-R1'"), 0.001);
            assertEquals(500, paid(s, "ReceivingNo = 'TSR-R2'"), 0.001);
            // P2: 600 plus the RETURN's 200 pays W1's 500, skips the RETURN itself, leaves 300 for R3's 400.
            assertEquals(500, paid(s, "WithdrawalNo = 'TSR-W1'"), 0.001);
            // The RETURN withdrawal adds its 200 to P2's funds but gets no payment itself.
            assertEquals(0, paid(s, "WithdrawalNo = 'TSR-W2'"), 0.001);
            assertEquals(300, paid(s, "ReceivingNo = 'TSR-R3'"), 0.001);
            // Checks that the receiving row's own PaidAmount matches the 300 on its payment link.
            try (ResultSet rs = s.executeQuery("SELECT PaidAmount FROM receiving WHERE ReceivingNo = 'TSR-R3'")) {
                rs.next();
                assertEquals(300, rs.getDouble(1), 0.001);
            }
            // Reached only when every assertion passed.
            for (String sql : CLEANUP) {
                s.executeUpdate(sql);
            }
        }
    }

    /**
     * Reads PaidAmount from the first payment row that matches; with no match, getDouble is called
     * on a cursor with no current row and throws SQLException.
     */
    private static double paid(Statement s, String where) throws Exception {
        try (ResultSet rs = s.executeQuery("SELECT PaidAmount FROM payment WHERE " + where)) {
            rs.next();
            return rs.getDouble(1);
        }
    }
}
