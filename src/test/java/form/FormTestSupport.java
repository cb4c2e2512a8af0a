/*
 * Opens forms the way MainMDI.showMenu does, inside a JDesktopPane of a real JFrame, with the seed
 * user logged in, and runs actions on the EDT while answering the modal dialogs they open: every
 * JOptionPane gets its first option (OK/Yes) and its message is kept in MESSAGES; a lookup dialog
 * gets the next text queued with lookup(), and all the rows that text leaves are chosen.
 */
package form;

import common.LoginInfo;

import entity.User;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lookup.BaseLookup;
import lookup.LookupDialog;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

public final class FormTestSupport {

    public static final List<String> MESSAGES = new ArrayList<>();
    private static final Deque<String> LOOKUPS = new ArrayDeque<>();
    private static JFrame frame;
    private static JDesktopPane desktop;

    private FormTestSupport() {
    }

    /** Logs the seed user in, as the login window does, and returns the login's entity manager. */
    public static EntityManager login() {
        EntityManager em = Persistence.createEntityManagerFactory("PU").createEntityManager();
        LoginInfo.setUser(em.find(User.class, "admin"), em);
        return em;
    }

    /** Builds a form on the EDT and joins it to a desktop the way MainMDI.showMenu does. */
    public static <T extends BaseForm> T open(Callable<T> make, String menuText) {
        AtomicReference<T> form = new AtomicReference<>();
        edt(() -> {
            if (frame == null) {
                frame = new JFrame();
                desktop = new JDesktopPane();
                frame.setContentPane(desktop);
                frame.setSize(1280, 900);
                frame.setVisible(true);
            }
            try {
                form.set(make.call());
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            desktop.add(form.get());
            form.get().setVisible(true);
            form.get().setBaseTitle(menuText);
        });
        return form.get();
    }

    public static void close(BaseForm form) {
        edt(() -> form.doDefaultCloseAction());
    }

    /** Clicks a button or lookup field held in the named field of the form. */
    public static void click(Object form, String field) {
        Object c = get(form, field);
        edt(() -> {
            if (c instanceof BaseLookup) {
                ((BaseLookup) c).doClick();
            } else {
                ((AbstractButton) c).doClick();
            }
        });
    }

    /** The next lookup dialog gets this text typed into its filter and returns every row left. */
    public static void lookup(String text) {
        LOOKUPS.add(text);
    }

    /** Runs the action on the EDT and answers the dialogs it opens until it returns. */
    public static void edt(Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Throwable> error = new AtomicReference<>();
        SwingUtilities.invokeLater(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                error.set(t);
            } finally {
                done.countDown();
            }
        });
        try {
            for (int i = 0; !done.await(50, TimeUnit.MILLISECONDS); i++) {
                if (i > 1200) {
                    throw new AssertionError("EDT action still running after 60 s");
                }
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        SwingUtilities.invokeAndWait(() -> answer((JDialog) w));
                    }
                }
            }
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        if (error.get() != null) {
            throw new IllegalStateException(error.get());
        }
    }

    /** Runs a read on the EDT, where the showing forms paint and bind their tables, and returns what it read. */
    public static <T> T read(Supplier<T> read) {
        if (SwingUtilities.isEventDispatchThread()) {
            return read.get();
        }
        AtomicReference<T> value = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> value.set(read.get()));
        } catch (InvocationTargetException ex) {
            throw new IllegalStateException(ex.getCause());
        } catch (InterruptedException ex) {
            throw new IllegalStateException(ex);
        }
        return value.get();
    }

    public static Object cell(JTable table, int row, int column) {
        return read(() -> table.getValueAt(row, column));
    }

    public static int rowCount(JTable table) {
        return read(table::getRowCount);
    }

    private static void answer(JDialog dialog) {
        if (!dialog.isShowing()) {
            return;
        }
        JOptionPane pane = find(dialog, JOptionPane.class);
        if (pane != null) {
            MESSAGES.add(String.valueOf(pane.getMessage()));
            pane.setValue(pane.getOptions() == null ? (Object) JOptionPane.OK_OPTION : pane.getOptions()[0]);
        } else if (dialog instanceof LookupDialog && !LOOKUPS.isEmpty()) {
            JTextField text = find(dialog, JTextField.class);
            JTable table = find(dialog, JTable.class);
            text.setText(LOOKUPS.poll());
            text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
            table.selectAll();
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        } else {
            MESSAGES.add("closed " + dialog.getTitle());
            dialog.setVisible(false);
        }
    }

    private static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The value of a (private) field declared by the object's class or a superclass. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException ex) {
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        throw new IllegalArgumentException(name);
    }

    public static Connection db() throws Exception {
        return DriverManager.getConnection("jdbc:mariadb://localhost:3306/inventory", "root", "");
    }

    /** Runs one statement with its parameters. */
    public static void sql(String sql, Object... parameters) throws Exception {
        try (Connection c = db(); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                s.setObject(i + 1, parameters[i]);
            }
            s.executeUpdate();
        }
    }

    /** The first column of the first row, or null. */
    public static Object value(String sql, Object... parameters) throws Exception {
        try (Connection c = db(); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                s.setObject(i + 1, parameters[i]);
            }
            try (ResultSet rs = s.executeQuery()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        }
    }

    /** The texts of a filled report. */
    public static List<String> texts(JasperPrint print) {
        List<String> texts = new ArrayList<>();
        for (JRPrintPage page : print.getPages()) {
            for (JRPrintElement e : page.getElements()) {
                if (e instanceof JRPrintText) {
                    texts.add(((JRPrintText) e).getFullText());
                }
            }
        }
        return texts;
    }

    /** The texts of a template filled with the map on a connection of its own, as ReportLoader fills a JDBC template. */
    public static List<String> filled(String template, Map<String, Object> map) throws Exception {
        try (Connection c = db()) {
            return texts(JasperFillManager.fillReport(ClassLoader.getSystemResourceAsStream("report/" + template + ".jasper"), new HashMap<>(map), c));
        }
    }

    /** The texts of the report the last JasperViewer shows, which is then closed. */
    public static List<String> shownTexts() {
        return texts(shownPrint());
    }

    /** The report the last JasperViewer shows, which is then closed. */
    public static JasperPrint shownPrint() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JasperViewer && w.isShowing()) {
                edt(w::dispose);
                JRViewerController viewer = get(get(w, "viewer"), "viewerContext");
                return viewer.getJasperPrint();
            }
        }
        throw new AssertionError("no report shown");
    }

    /** Whether the PDF print of the report wrote its own file into the temp folder since the given time. */
    public static boolean pdfWritten(String report, long since) {
        for (File f : new File(System.getProperty("java.io.tmpdir")).listFiles()) {
            if (f.getName().matches(report + "[-0-9a-f]{36}\\.pdf") && f.lastModified() >= since - 1000 && f.length() > 0) {
                return true;
            }
        }
        return false;
    }
}
