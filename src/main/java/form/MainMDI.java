/*
 * Main window of the program: a frame whose desktop pane hosts the internal forms opened from its
 * menus, above a status strip that shows the logged-in user and one radio button per open form.
 * The constructor builds the components and menus, numbers every menu entry with loadShortcuts,
 * and reconciles the program version with the stored System row in checkVer. It then blocks in the
 * modal login loop, so the frame is shown only for a logged-in user. Most menu handlers call
 * showMenu, which creates a form by reflection and titles it from the menu text with its numeric
 * prefix stripped. One EntityManager, created in initComponents, is shared by the handlers,
 * reports, lookups and dialogs, and setMenuEnabled gates items against LoginInfo rights named
 * after that same stripped text.
 */
package form;

import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.mint.MintLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.smart.SmartLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;
import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import entity.Bank;
import entity.Item;
import entity.Site;
import entity.Transactiontype;
import entity.User;

import form.master.AreaMaster;
import form.master.BankMaster;
import form.master.CustomerMaster;
import form.master.DiscountMaster;
import form.master.ItemMaster;
import form.master.ItemgroupMaster;
import form.master.SalesmanMaster;
import form.master.SeriesMaster;
import form.master.SiteMaster;
import form.master.SupplierMaster;
import form.master.TermsMaster;
import form.master.TransactionTypeMaster;
import form.master.UnitofmeasureMaster;
import form.master.UserMaster;
import form.master.UsergroupMaster;
import form.report.Checks_New;
import form.report.DRMonitoring;
import form.report.Deliveries;
import form.report.DeliveryReceipt;
import form.report.Gasoline;
import form.report.Inventory;
import form.report.ItemRankingPerColor;
import form.report.ItemRankingPerItem;
import form.report.ItemSales;
import form.report.Payable;
import form.report.PreAssemblyCheck;
import form.report.Receivable;
import form.report.Receivables;
import form.report.ReceivablesPerCustomer;
import form.report.Receiving;
import form.report.ReturnItemPerCustomerRanking;
import form.report.ReturnItemRanking;
import form.report.Returns;
import form.report.Sales;
import form.report.SalesOrder;
import form.report.SalesOrderMonitoring;
import form.report.SalesmanReport;
import form.report.SupplierSOAwithPayment;
import form.report.Swap;
import form.transaction.AdjustmentEntry;
import form.transaction.AssemblyEntry;
import form.transaction.CounterEntry;
import form.transaction.CrusherEntry;
import form.transaction.DeliveryReceiptEntry;
import form.transaction.ExpenseEntry;
import form.transaction.InventoryCountEntry;
import form.transaction.PartsReturn;
import form.transaction.PaymentEntry;
import form.transaction.ProductionReturn;
import form.transaction.PurchaseEntry;
import form.transaction.ReceivingEntry;
import form.transaction.ReceivingReturnEntry;
import form.transaction.RequestEntry;
import form.transaction.ReturnEntry;
import form.transaction.SalesEntry;
import form.transaction.SalesOrderEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu.Separator;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import lookup.BaseLookup;
import lookup.SiteDialog;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Frame built by main on the event thread; its constructor returns only after a user has logged
 * in, because cancelling the login or failing the version check calls System.exit.
 */
public class MainMDI extends JFrame {

    /**
     * Mouse position inside the frame at the last press. formMouseDragged moves the frame by the
     * distance of each drag event from this anchor.
     */
    private Point point = new Point();
    /**
     * Every numbered menu entry collected by loadShortcuts, in the order it visits them, including
     * submenus and top-level menus. setMenuEnabled walks this list to apply view rights, so the
     * list is empty until loadShortcuts has run.
     */
    private List<JMenuItem> menuItems = new ArrayList<>();
    /**
     * Program name used in the frame title together with the version, and repeated in the About
     * dialog.
     */
    private String title = "Example Inventory";
    /**
     * Program version. checkVer removes the dots and parses the rest as an integer to compare it
     * with the stored version, so the string must stay digits and dots or Integer.parseInt throws
     * there.
     */
    private final String version = "1.49";
    /**
     * Address opened in the default browser by the Website item and by checkVer when the database
     * requires a newer program.
     */
    private final String website = "http://software.example/inventory";
    /**
     * Title of the login dialog built in login.
     */
    private String loginTitle = "Inventory System By Example Software";
    private JRadioButtonMenuItem CDEMotifRadioButtonMenuItem;
    private JRadioButtonMenuItem WindowsClassicRadioButtonMenuItem;
    private JRadioButtonMenuItem WindowsRadioButtonMenuItem;
    private JMenuItem aboutMenuItem;
    private JMenuItem accessGroupMenuItem;
    private JCheckBoxMenuItem alwaysOnTopMenuItem;
    private JMenuItem assemblyMenuItem;
    private JMenuItem preAssemblyCheckMenuItem;
    private JMenuItem bankMenuItem;
    private JMenuItem changePasswordMenuItem;
    private JMenuItem siteMenuItem;
    private JMenuItem locationMenuItem;
    private JMenuItem customerMenuItem;
    private JMenuItem agentMenuItem;
    private JMenuItem orderVsDeliveredMenuItem;
    private JMenuItem deliveriesMenuItem;
    private JMenuItem deliveryReceiptMenuItem;
    private JMenuItem salesInvoiceMenuItem;
    private JDesktopPane desktopPane;
    private JMenuItem discountMenuItem;
    private JMenuItem drMonitoring;
    /**
     * Single EntityManager for the whole session, created from the PU persistence unit in
     * initComponents and passed to reports, lookups, dialogs and the login and password code. It
     * is null only when a GUI builder instantiates the frame at design time.
     */
    private EntityManager entityManager;
    private JMenuItem exitMenuItem;
    private JMenu fileMenu;
    private JRadioButtonMenuItem noireRadioButtonMenuItem;
    private JMenu helpMenu;
    private JMenuItem inventoryAdjustmentMenuItem;
    private JMenuItem crusherMenuItem;
    private JMenuItem productionRequestMenuItem;
    private JMenuItem stockInPartsMenuItem;
    private JMenuItem productionReturnMenuItem;
    private JMenuItem salesReturnMenuItem;
    private JMenuItem inventoryCountMenuItem;
    private JMenuItem inventoryMenuItem;
    private JMenuItem itemGroupMenuItem;
    private JMenuItem itemMenuItem;
    private JRadioButtonMenuItem graphiteRadioButtonMenuItem;
    private Separator jSeparator1;
    private Separator jSeparator3;
    private Separator jSeparator4;
    private Separator jSeparator5;
    private Separator jSeparator8;
    private JMenuItem logoutMenuItem;
    private JMenu mastersMenu;
    private JMenuBar menuBar;
    private JRadioButtonMenuItem metalRadioButtonMenuItem;
    private JRadioButtonMenuItem mintRadioButtonMenuItem;
    private JRadioButtonMenuItem nimbusRadioButtonMenuItem;
    private JMenuItem payableMenuItem;
    private JMenuItem paymentSummaryMenuItem;
    private JMenuItem paymentsPayableMenuItem;
    private JMenuItem supplierSoaMenuItem;
    private JMenuItem purchaseMenuItem;
    private JMenuItem purchaseRequestMenuItem;
    private JMenu transactionsMenu;
    private JMenu qaMenu;
    private JMenu assembleMenu;
    private JMenu returnsMenu;
    /**
     * Strip in the status panel holding one radio button per open internal form, laid out left to
     * right by a BoxLayout along the line axis.
     */
    private JPanel radioPanel;
    private JMenuItem receivableMenuItem;
    private JMenuItem receivingMenuItem;
    private JMenuItem receivingTransactionMenuItem;
    private JMenuItem expenseMenuItem;
    private JMenu reportsMenu;
    private JMenuItem returnMenuItem;
    private JMenuItem counterMenuItem;
    private JMenuItem returnToSupplierMenuItem;
    private JMenuItem returnsMenuItem;
    private JMenuItem expenseReportMenuItem;
    private JMenuItem agentReportMenuItem;
    private JMenuItem salesOrderMenuItem;
    private JMenuItem monthlyItemSalesMenuItem;
    private JMenuItem monthlySalesSummaryMenuItem;
    private JMenuItem regularProfitReportMenuItem;
    private JMenuItem costOfGoodsReportMenuItem;
    private JMenu salesReportMenu;
    private JMenu supplierReportMenu;
    private JMenu inventoryReportMenu;
    private JMenu customerReportMenu;
    private JMenu salesSoaMenu;
    private JMenu salesSummaryReportMenu;
    private JMenu supplierSoaMenu;
    private JMenu topRankingItemsMenu;
    private JMenu salesTransactionsMenu;
    private JMenu supplierTransactionsMenu;
    private JMenu productionMenu;
    private JMenuItem salesorderMonitoringMenuItem;
    private JMenuItem seriesMenuItem;
    private JMenu settingsMenu;
    private ButtonGroup skinsButtonGroup;
    private JMenu skinsMenu;
    private JMenuItem soaForDeliveryMenuItem;
    private JMenuItem soaWithPaymentMenuItem;
    private JMenuItem supplierSoaWithPaymentMenuItem;
    private JMenuItem assembledItemReportMenuItem;
    private JMenuItem customerBalanceMenuItem;
    private JMenuItem checkSummaryMenuItem;
    private JMenuItem paidUnpaidDrsMenuItem;
    private JMenuItem drReportsMenuItem;
    /**
     * Bar above the desktop pane holding the user label on the left and the form radio strip
     * filling the rest of the row.
     */
    private JPanel statusPanel;
    private JMenuItem supplierMenuItem;
    /**
     * System rows loaded once in initComponents. checkVer adds a row when the list is empty, then
     * reads and updates the first element's version.
     */
    private List<entity.System> systemList;
    private JMenu systemMenu;
    private Query systemQuery;
    private JMenuItem termsMenuItem;
    private JRadioButtonMenuItem textureRadioButtonMenuItem;
    private JMenuItem topRankingPerColorMenuItem;
    private JMenuItem topRankingPerItemMenuItem;
    private JMenuItem topRankingReturnsByCustomerMenuItem;
    private JMenuItem topRankingReturnItemsMenuItem;
    private JMenuItem transactionTypeMenuItem;
    private JMenuItem unitOfMeasureMenuItem;
    private JMenuItem userAccountMenuItem;
    /**
     * Shows the fixed not-logged-in text until login succeeds, then the user code followed by the
     * user's string form.
     */
    private JLabel userLabel;
    private JMenuItem websiteMenuItem;
    /**
     * Groups the per-form radio buttons so that at most one is selected; the selection follows the
     * active internal frame through the listeners added in showMenu.
     */
    private ButtonGroup windowButtonGroup;
    /**
     * Holds the Always on Top binding; it has no effect until bind() is called at the end of
     * initComponents.
     */
    private BindingGroup bindingGroup;

    /**
     * Prepares the window in a fixed order: look-and-feel keys, components, menu numbering,
     * version check, title, login, an optional start-up form, then the price update. loadShortcuts
     * must precede login because setMenuEnabled reads the items it collects and the action
     * commands it prefixes. A failure to build the components ends the process before any of the
     * later steps run.
     */
    public MainMDI() {
        // These defaults are set before any component exists, so components created afterwards
        // pick up the black disabled text, the grey disabled menu text and the calendar
        // background.
        UIManager.put("nimbusDisabledText",Color.BLACK);
        UIManager.put("MenuItem[Disabled].textForeground", Color.decode("#8e8f91"));
        UIManager.put("\"JCalendar\".background", Color.BLACK);
        
        // Any exception while loading the window icon or building components, including creating
        // the EntityManager, shows a fixed connection notice and then the exception's own message,
        // and ends the process with status 0.
        try {
            setIconImage(new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("form/VadeFinalLogo_1.png"))).getImage());
            initComponents();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Connection to the server could not be established.");
            JOptionPane.showMessageDialog(null, e.getMessage());
            System.exit(0);
        }

        // Numbering has to happen before anything triggers showMenu, because showMenu strips the
        // four-character prefix that this call adds to each item's text and action command.
        loadShortcuts();
        // May end the process through the Exit item when the stored version is higher than this
        // build's; otherwise it may upgrade the stored version and show a notice.
        checkVer();
        
        setTitle(title + " Ver " + version);
        // Blocks in the modal login dialog until valid credentials are given; cancelling exits, so
        // every line below runs for a logged-in user with rights already applied to the menus.
        login();

        // Users holding this right get the Payment Summary Report form at start. doClick goes
        // through the item's normal listener, so the form is titled from the numbered item text
        // exactly as if the user had chosen it.
        if (LoginInfo.hasRights("Collection Logbook - View")) {
            paymentSummaryMenuItem.doClick();
        }

        // Apply item prices whose effectivity date has been reached
        List<Item> itemList = entityManager.createQuery("SELECT DISTINCT i FROM Item i JOIN i.itempriceList p WHERE p.status = 'N' AND p.effectivityDate <= CURRENT_DATE").getResultList();
        // DISTINCT keeps an item with several due pending prices from being handled twice. All
        // qualifying items are processed in one transaction, so whatever checkEffectivity changes
        // on these managed items is written together at the single commit; no transaction is
        // opened when nothing qualifies.
        if (!itemList.isEmpty()) {
            entityManager.getTransaction().begin();
            for (Item item : itemList) {
                item.checkEffectivity();
            }
            entityManager.getTransaction().commit();
        }
    }

    /**
     * Creates the persistence objects and every component, builds the menu tree, wires each menu
     * item to its handler, sets the layouts and the Always on Top binding, and packs the frame. It
     * is called once, inside the constructor's try block, so an exception here ends the program.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        skinsButtonGroup = new ButtonGroup();
        // At design time the EntityManager, the System query and its result are replaced by null
        // and an empty list, so a GUI builder can instantiate the frame without a database; at run
        // time the query executes immediately.
        entityManager = java.beans.Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        systemQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT s FROM System s");
        // The result list is kept in a field because checkVer reads it later and may add a freshly
        // persisted row to it.
        systemList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : systemQuery.getResultList();
        windowButtonGroup = new ButtonGroup();
        statusPanel = new JPanel();
        userLabel = new JLabel();
        radioPanel = new JPanel();
        desktopPane = new JDesktopPane();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        logoutMenuItem = new JMenuItem();
        jSeparator4 = new Separator();
        changePasswordMenuItem = new JMenuItem();
        jSeparator5 = new Separator();
        exitMenuItem = new JMenuItem();
        mastersMenu = new JMenu();
        itemMenuItem = new JMenuItem();
        itemGroupMenuItem = new JMenuItem();
        unitOfMeasureMenuItem = new JMenuItem();
        jSeparator3 = new Separator();
        supplierMenuItem = new JMenuItem();
        customerMenuItem = new JMenuItem();
        agentMenuItem = new JMenuItem();
        jSeparator1 = new Separator();
        discountMenuItem = new JMenuItem();
        bankMenuItem = new JMenuItem();
        jSeparator8 = new Separator();
        systemMenu = new JMenu();
        userAccountMenuItem = new JMenuItem();
        accessGroupMenuItem = new JMenuItem();
        seriesMenuItem = new JMenuItem();
        transactionTypeMenuItem = new JMenuItem();
        siteMenuItem = new JMenuItem();
        locationMenuItem = new JMenuItem();
        termsMenuItem = new JMenuItem();
        transactionsMenu = new JMenu();
        supplierTransactionsMenu = new JMenu();
        purchaseRequestMenuItem = new JMenuItem();
        purchaseMenuItem = new JMenuItem();
        receivingTransactionMenuItem = new JMenuItem();
        returnToSupplierMenuItem = new JMenuItem();
        expenseMenuItem = new JMenuItem();
        payableMenuItem = new JMenuItem();
        salesTransactionsMenu = new JMenu();
        salesOrderMenuItem = new JMenuItem();
        deliveryReceiptMenuItem = new JMenuItem();
        salesInvoiceMenuItem = new JMenuItem();
        returnMenuItem = new JMenuItem();
        counterMenuItem = new JMenuItem();
        receivableMenuItem = new JMenuItem();
        productionMenu = new JMenu();
        productionRequestMenuItem = new JMenuItem();
        crusherMenuItem = new JMenuItem();
        inventoryCountMenuItem = new JMenuItem();
        inventoryAdjustmentMenuItem = new JMenuItem();
        qaMenu = new JMenu();
        productionReturnMenuItem = new JMenuItem();
        returnsMenu = new JMenu();
        salesReturnMenuItem = new JMenuItem();
        topRankingReturnItemsMenuItem = new JMenuItem();
        topRankingReturnsByCustomerMenuItem = new JMenuItem();
        assembleMenu = new JMenu();
        preAssemblyCheckMenuItem = new JMenuItem();
        assemblyMenuItem = new JMenuItem();
        stockInPartsMenuItem = new JMenuItem();
        reportsMenu = new JMenu();
        expenseReportMenuItem = new JMenuItem();
        agentReportMenuItem = new JMenuItem();
        supplierReportMenu = new JMenu();
        receivingMenuItem = new JMenuItem();
        supplierSoaMenu = new JMenu();
        supplierSoaMenuItem = new JMenuItem();
        supplierSoaWithPaymentMenuItem = new JMenuItem();
        paymentsPayableMenuItem = new JMenuItem();
        checkSummaryMenuItem = new JMenuItem();
        salesReportMenu = new JMenu();
        orderVsDeliveredMenuItem = new JMenuItem();
        salesorderMonitoringMenuItem = new JMenuItem();
        deliveriesMenuItem = new JMenuItem();
        drMonitoring = new JMenuItem();
        drReportsMenuItem = new JMenuItem();
        returnsMenuItem = new JMenuItem();
        salesSoaMenu = new JMenu();
        soaForDeliveryMenuItem = new JMenuItem();
        soaWithPaymentMenuItem = new JMenuItem();
        salesSummaryReportMenu = new JMenu();
        monthlySalesSummaryMenuItem = new JMenuItem();
        regularProfitReportMenuItem = new JMenuItem();
        costOfGoodsReportMenuItem = new JMenuItem();
        customerReportMenu = new JMenu();
        customerBalanceMenuItem = new JMenuItem();
        paidUnpaidDrsMenuItem = new JMenuItem();
        paymentSummaryMenuItem = new JMenuItem();
        monthlyItemSalesMenuItem = new JMenuItem();
        topRankingItemsMenu = new JMenu();
        topRankingPerItemMenuItem = new JMenuItem();
        topRankingPerColorMenuItem = new JMenuItem();
        inventoryReportMenu = new JMenu();
        inventoryMenuItem = new JMenuItem();
        assembledItemReportMenuItem = new JMenuItem();
        settingsMenu = new JMenu();
        skinsMenu = new JMenu();
        metalRadioButtonMenuItem = new JRadioButtonMenuItem();
        nimbusRadioButtonMenuItem = new JRadioButtonMenuItem();
        CDEMotifRadioButtonMenuItem = new JRadioButtonMenuItem();
        WindowsRadioButtonMenuItem = new JRadioButtonMenuItem();
        WindowsClassicRadioButtonMenuItem = new JRadioButtonMenuItem();
        graphiteRadioButtonMenuItem = new JRadioButtonMenuItem();
        noireRadioButtonMenuItem = new JRadioButtonMenuItem();
        textureRadioButtonMenuItem = new JRadioButtonMenuItem();
        mintRadioButtonMenuItem = new JRadioButtonMenuItem();
        alwaysOnTopMenuItem = new JCheckBoxMenuItem();
        helpMenu = new JMenu();
        aboutMenuItem = new JMenuItem();
        websiteMenuItem = new JMenuItem();

        // Closing the frame ends the process in the same way the Exit item does.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        // The press and drag listeners let the user move the frame by dragging on its own surface;
        // the press records the anchor that each drag event is measured from.
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                formMousePressed(evt);
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent evt) {
                formMouseDragged(evt);
            }
        });

        statusPanel.setBackground(new Color(153, 153, 255));
        statusPanel.setFont(new Font("sansserif", Font.PLAIN, 10));

        userLabel.setText("Not logged in");
        userLabel.setVerticalTextPosition(SwingConstants.TOP);

        radioPanel.setBackground(new Color(153, 153, 255));
        radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.LINE_AXIS));

        // The user label has a fixed preferred width of 202 pixels and the radio strip stretches
        // over the rest of the row; both are 18 pixels high and sit at the bottom of the panel.
        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(statusPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(userLabel, GroupLayout.PREFERRED_SIZE, 202, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(radioPanel, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE))
        );
        statusPanelLayout.setVerticalGroup(statusPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(statusPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(userLabel, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                    .addComponent(radioPanel, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)))
        );

        // The desktop pane's layout only gives it a preferred height of 195 pixels for pack;
        // internal forms are placed on it by showMenu, not by this layout.
        GroupLayout desktopPaneLayout = new GroupLayout(desktopPane);
        desktopPane.setLayout(desktopPaneLayout);
        desktopPaneLayout.setHorizontalGroup(desktopPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        desktopPaneLayout.setVerticalGroup(desktopPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 195, Short.MAX_VALUE)
        );

        menuBar.setBorder(BorderFactory.createEtchedBorder());

        fileMenu.setText("File");

        // Logout shows the login dialog again without closing open forms or clearing the radio
        // strip; valid credentials switch the session in place, and cancelling exits the program.
        logoutMenuItem.setText("Logout");
        logoutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                logoutMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(logoutMenuItem);

        // Separators are not menu items, so loadShortcuts skips them and they take no number.
        fileMenu.add(jSeparator4);

        changePasswordMenuItem.setText("Change Password");
        changePasswordMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                changePasswordMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(changePasswordMenuItem);

        fileMenu.add(jSeparator5);

        exitMenuItem.setMnemonic('x');
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        // Masters ends up with nine numbered entries, eight items plus the System submenu, the
        // most of any menu here. showMenu and setMenuEnabled strip a fixed four characters, which
        // matches the prefix only while the number has one digit.
        mastersMenu.setText("Masters");

        itemMenuItem.setText("Item");
        itemMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itemMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(itemMenuItem);

        itemGroupMenuItem.setText("Item Group");
        itemGroupMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itemGroupMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(itemGroupMenuItem);

        unitOfMeasureMenuItem.setText("Unit of Measure");
        unitOfMeasureMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                unitOfMeasureMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(unitOfMeasureMenuItem);

        mastersMenu.add(jSeparator3);

        supplierMenuItem.setText("Supplier");
        supplierMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                supplierMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(supplierMenuItem);

        customerMenuItem.setText("Customer");
        customerMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                customerMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(customerMenuItem);

        agentMenuItem.setText("Agent");
        agentMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                agentMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(agentMenuItem);

        mastersMenu.add(jSeparator1);

        discountMenuItem.setText("Discount");
        discountMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                discountMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(discountMenuItem);

        bankMenuItem.setText("Bank");
        bankMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bankMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(bankMenuItem);

        mastersMenu.add(jSeparator8);

        // System is nested inside Masters, so its seven items are numbered from 1 within the
        // submenu, and the submenu itself becomes the ninth Masters entry.
        systemMenu.setText("System");

        userAccountMenuItem.setText("User Account");
        userAccountMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                userAccountMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(userAccountMenuItem);

        accessGroupMenuItem.setText("Access Group");
        accessGroupMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                accessGroupMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(accessGroupMenuItem);

        seriesMenuItem.setText("Series");
        seriesMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                seriesMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(seriesMenuItem);

        transactionTypeMenuItem.setText("Transaction Type");
        transactionTypeMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                transactionTypeMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(transactionTypeMenuItem);

        siteMenuItem.setText("Site");
        siteMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                siteMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(siteMenuItem);

        locationMenuItem.setText("Location");
        locationMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                locationMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(locationMenuItem);

        termsMenuItem.setText("Terms");
        termsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                termsMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(termsMenuItem);

        mastersMenu.add(systemMenu);

        menuBar.add(mastersMenu);

        // Transactions holds three submenus; their items are numbered within each submenu, and the
        // submenus themselves become entries 1 to 3 of Transactions.
        transactionsMenu.setText("Transactions");

        supplierTransactionsMenu.setText("Supplier Transaction");

        purchaseRequestMenuItem.setText("Purchase Request");
        purchaseRequestMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                purchaseRequestMenuItemActionPerformed(evt);
            }
        });
        supplierTransactionsMenu.add(purchaseRequestMenuItem);

        purchaseMenuItem.setText("Purchase");
        purchaseMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                purchaseMenuItemActionPerformed(evt);
            }
        });
        supplierTransactionsMenu.add(purchaseMenuItem);

        receivingTransactionMenuItem.setText("Receiving");
        receivingTransactionMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                receivingTransactionMenuItemActionPerformed(evt);
            }
        });
        supplierTransactionsMenu.add(receivingTransactionMenuItem);

        returnToSupplierMenuItem.setText("Return to Supplier");
        returnToSupplierMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                returnToSupplierMenuItemActionPerformed(evt);
            }
        });
        supplierTransactionsMenu.add(returnToSupplierMenuItem);

        expenseMenuItem.setText("Expense");
        expenseMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                expenseMenuItemActionPerformed(evt);
            }
        });
        supplierTransactionsMenu.add(expenseMenuItem);

        payableMenuItem.setText("Payable");
        payableMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                payableMenuItemActionPerformed(evt);
            }
        });
        supplierTransactionsMenu.add(payableMenuItem);

        transactionsMenu.add(supplierTransactionsMenu);

        salesTransactionsMenu.setText("Customer Transaction");

        // The Sales Order item opens SalesEntry while the Sales Invoice item opens
        // SalesOrderEntry; the handlers decide which form opens, not the labels.
        salesOrderMenuItem.setText("Sales Order");
        salesOrderMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salesOrderMenuItemActionPerformed(evt);
            }
        });
        salesTransactionsMenu.add(salesOrderMenuItem);

        deliveryReceiptMenuItem.setText("Delivery Receipt");
        deliveryReceiptMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deliveryReceiptMenuItemActionPerformed(evt);
            }
        });
        salesTransactionsMenu.add(deliveryReceiptMenuItem);

        salesInvoiceMenuItem.setText("Sales Invoice");
        salesInvoiceMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salesInvoiceMenuItemActionPerformed(evt);
            }
        });
        salesTransactionsMenu.add(salesInvoiceMenuItem);

        returnMenuItem.setText("Return");
        returnMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                returnMenuItemActionPerformed(evt);
            }
        });
        salesTransactionsMenu.add(returnMenuItem);

        counterMenuItem.setText("Counter");
        counterMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                counterMenuItemActionPerformed(evt);
            }
        });
        salesTransactionsMenu.add(counterMenuItem);

        receivableMenuItem.setText("Receivable");
        receivableMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                receivableMenuItemActionPerformed(evt);
            }
        });
        salesTransactionsMenu.add(receivableMenuItem);

        transactionsMenu.add(salesTransactionsMenu);

        productionMenu.setText("Production");

        productionRequestMenuItem.setText("Request");
        productionRequestMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                productionRequestMenuItemActionPerformed(evt);
            }
        });
        productionMenu.add(productionRequestMenuItem);

        crusherMenuItem.setText("Crusher");
        crusherMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                crusherMenuItemActionPerformed(evt);
            }
        });
        productionMenu.add(crusherMenuItem);

        inventoryCountMenuItem.setText("Inventory Count");
        inventoryCountMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                inventoryCountMenuItemActionPerformed(evt);
            }
        });
        productionMenu.add(inventoryCountMenuItem);

        inventoryAdjustmentMenuItem.setText("Inventory Adjustment");
        inventoryAdjustmentMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                inventoryAdjustmentMenuItemActionPerformed(evt);
            }
        });
        productionMenu.add(inventoryAdjustmentMenuItem);

        transactionsMenu.add(productionMenu);

        menuBar.add(transactionsMenu);

        // QA holds an item and two submenus. Sales Return opens PartsReturn, and both ranking
        // items under Returns open report forms.
        qaMenu.setText("QA");

        productionReturnMenuItem.setText("Production Return");
        productionReturnMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                productionReturnMenuItemActionPerformed(evt);
            }
        });
        qaMenu.add(productionReturnMenuItem);

        returnsMenu.setText("Returns");

        salesReturnMenuItem.setText("Sales Return");
        salesReturnMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salesReturnMenuItemActionPerformed(evt);
            }
        });
        returnsMenu.add(salesReturnMenuItem);

        topRankingReturnItemsMenuItem.setText("Top Ranking Return Items");
        topRankingReturnItemsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                topRankingReturnItemsMenuItemActionPerformed(evt);
            }
        });
        returnsMenu.add(topRankingReturnItemsMenuItem);

        topRankingReturnsByCustomerMenuItem.setText("Top Ranking Returns By Customer");
        topRankingReturnsByCustomerMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                topRankingReturnsByCustomerMenuItemActionPerformed(evt);
            }
        });
        returnsMenu.add(topRankingReturnsByCustomerMenuItem);

        qaMenu.add(returnsMenu);

        assembleMenu.setText("Assemble");

        preAssemblyCheckMenuItem.setText("Pre-Assembly Stock Check");
        preAssemblyCheckMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                preAssemblyCheckMenuItemActionPerformed(evt);
            }
        });
        assembleMenu.add(preAssemblyCheckMenuItem);

        assemblyMenuItem.setText("Assembly");
        assemblyMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                assemblyMenuItemActionPerformed(evt);
            }
        });
        assembleMenu.add(assemblyMenuItem);

        stockInPartsMenuItem.setText("Stock in Parts");
        stockInPartsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stockInPartsMenuItemActionPerformed(evt);
            }
        });
        assembleMenu.add(stockInPartsMenuItem);

        qaMenu.add(assembleMenu);

        menuBar.add(qaMenu);

        reportsMenu.setText("Reports");

        // Expense Report and the supplier SOA item both open the Swap form, each passing a
        // different FormFunction value to its constructor.
        expenseReportMenuItem.setText("Expense Report");
        expenseReportMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                expenseReportMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(expenseReportMenuItem);

        agentReportMenuItem.setText("Agent Report");
        agentReportMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                agentReportMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(agentReportMenuItem);

        supplierReportMenu.setText("Supplier");

        receivingMenuItem.setText("Receiving Report");
        receivingMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                receivingMenuItemActionPerformed(evt);
            }
        });
        supplierReportMenu.add(receivingMenuItem);

        supplierSoaMenu.setText("SOA");

        supplierSoaMenuItem.setText("SOA");
        supplierSoaMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                supplierSoaMenuItemActionPerformed(evt);
            }
        });
        supplierSoaMenu.add(supplierSoaMenuItem);

        supplierSoaWithPaymentMenuItem.setText("SOA with Payment");
        supplierSoaWithPaymentMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                supplierSoaWithPaymentMenuItemActionPerformed(evt);
            }
        });
        supplierSoaMenu.add(supplierSoaWithPaymentMenuItem);

        supplierReportMenu.add(supplierSoaMenu);

        paymentsPayableMenuItem.setText("Payable");
        paymentsPayableMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                paymentsPayableMenuItemActionPerformed(evt);
            }
        });
        supplierReportMenu.add(paymentsPayableMenuItem);

        checkSummaryMenuItem.setText("Check Summary");
        checkSummaryMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkSummaryMenuItemActionPerformed(evt);
            }
        });
        supplierReportMenu.add(checkSummaryMenuItem);

        reportsMenu.add(supplierReportMenu);

        salesReportMenu.setText("Sales");

        orderVsDeliveredMenuItem.setText("Order vs. Delivered Report");
        orderVsDeliveredMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                orderVsDeliveredMenuItemActionPerformed(evt);
            }
        });
        salesReportMenu.add(orderVsDeliveredMenuItem);

        salesorderMonitoringMenuItem.setText("SO Monitoring");
        salesorderMonitoringMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salesorderMonitoringMenuItemActionPerformed(evt);
            }
        });
        salesReportMenu.add(salesorderMonitoringMenuItem);

        deliveriesMenuItem.setText("Deliveries");
        deliveriesMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deliveriesMenuItemActionPerformed(evt);
            }
        });
        salesReportMenu.add(deliveriesMenuItem);

        drMonitoring.setText("DR Monitoring");
        drMonitoring.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                drMonitoringActionPerformed(evt);
            }
        });
        salesReportMenu.add(drMonitoring);

        drReportsMenuItem.setText("DR Reports");
        drReportsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                drReportsMenuItemActionPerformed(evt);
            }
        });
        salesReportMenu.add(drReportsMenuItem);

        returnsMenuItem.setText("Returns");
        returnsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                returnsMenuItemActionPerformed(evt);
            }
        });
        salesReportMenu.add(returnsMenuItem);

        // SOA here and Sales Summary Report below sit inside Sales inside Reports, the deepest
        // nesting in the menu bar; their items are the fourth level that loadShortcuts walks, and
        // it descends no further.
        salesSoaMenu.setText("SOA");

        soaForDeliveryMenuItem.setText("SOA for Delivery");
        soaForDeliveryMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                soaForDeliveryMenuItemActionPerformed(evt);
            }
        });
        salesSoaMenu.add(soaForDeliveryMenuItem);

        soaWithPaymentMenuItem.setText("SOA with Payment");
        soaWithPaymentMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                soaWithPaymentMenuItemActionPerformed(evt);
            }
        });
        salesSoaMenu.add(soaWithPaymentMenuItem);

        salesReportMenu.add(salesSoaMenu);

        salesSummaryReportMenu.setText("Sales Summary Report");

        monthlySalesSummaryMenuItem.setText("Monthly Sales Summary");
        monthlySalesSummaryMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                monthlySalesSummaryMenuItemActionPerformed(evt);
            }
        });
        salesSummaryReportMenu.add(monthlySalesSummaryMenuItem);

        regularProfitReportMenuItem.setText("Regular Profit Report");
        regularProfitReportMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                regularProfitReportMenuItemActionPerformed(evt);
            }
        });
        salesSummaryReportMenu.add(regularProfitReportMenuItem);

        costOfGoodsReportMenuItem.setText("Cost of Goods Report");
        costOfGoodsReportMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                costOfGoodsReportMenuItemActionPerformed(evt);
            }
        });
        salesSummaryReportMenu.add(costOfGoodsReportMenuItem);

        salesReportMenu.add(salesSummaryReportMenu);

        reportsMenu.add(salesReportMenu);

        customerReportMenu.setText("Customer");

        customerBalanceMenuItem.setText("Customer Balance");
        customerBalanceMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                customerBalanceMenuItemActionPerformed(evt);
            }
        });
        customerReportMenu.add(customerBalanceMenuItem);

        paidUnpaidDrsMenuItem.setText("Paid/ Unpaid DR's");
        paidUnpaidDrsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                paidUnpaidDrsMenuItemActionPerformed(evt);
            }
        });
        customerReportMenu.add(paidUnpaidDrsMenuItem);

        // Besides user clicks, the constructor clicks this item programmatically for users holding
        // the Collection Logbook view right.
        paymentSummaryMenuItem.setText("Payment Summary Report");
        paymentSummaryMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                paymentSummaryMenuItemActionPerformed(evt);
            }
        });
        customerReportMenu.add(paymentSummaryMenuItem);

        reportsMenu.add(customerReportMenu);

        monthlyItemSalesMenuItem.setText("Monthly Item Sales");
        monthlyItemSalesMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                monthlyItemSalesMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(monthlyItemSalesMenuItem);

        topRankingItemsMenu.setText("Top Ranking Items");

        topRankingPerItemMenuItem.setText("Top Ranking Per Item");
        topRankingPerItemMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                topRankingPerItemMenuItemActionPerformed(evt);
            }
        });
        topRankingItemsMenu.add(topRankingPerItemMenuItem);

        topRankingPerColorMenuItem.setText("Top Ranking Per Color");
        topRankingPerColorMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                topRankingPerColorMenuItemActionPerformed(evt);
            }
        });
        topRankingItemsMenu.add(topRankingPerColorMenuItem);

        reportsMenu.add(topRankingItemsMenu);

        inventoryReportMenu.setText("Inventory");

        inventoryMenuItem.setText("Inventory");
        inventoryMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                inventoryMenuItemActionPerformed(evt);
            }
        });
        inventoryReportMenu.add(inventoryMenuItem);

        assembledItemReportMenuItem.setText("Assembled Item Report");
        assembledItemReportMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                assembledItemReportMenuItemActionPerformed(evt);
            }
        });
        inventoryReportMenu.add(assembledItemReportMenuItem);

        reportsMenu.add(inventoryReportMenu);

        menuBar.add(reportsMenu);

        settingsMenu.setText("Settings");

        skinsMenu.setText("Skins");

        // Each skin item passes its numbered text to setSkin through skinChanged. Nimbus starts
        // selected to match the look and feel that main installs before the frame is built.
        skinsButtonGroup.add(metalRadioButtonMenuItem);
        metalRadioButtonMenuItem.setText("Metal");
        metalRadioButtonMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(metalRadioButtonMenuItem);

        skinsButtonGroup.add(nimbusRadioButtonMenuItem);
        nimbusRadioButtonMenuItem.setSelected(true);
        nimbusRadioButtonMenuItem.setText("Nimbus");
        nimbusRadioButtonMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(nimbusRadioButtonMenuItem);

        skinsButtonGroup.add(CDEMotifRadioButtonMenuItem);
        CDEMotifRadioButtonMenuItem.setText("CDE/Motif");
        CDEMotifRadioButtonMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(CDEMotifRadioButtonMenuItem);

        skinsButtonGroup.add(WindowsRadioButtonMenuItem);
        WindowsRadioButtonMenuItem.setText("Windows");
        WindowsRadioButtonMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(WindowsRadioButtonMenuItem);

        skinsButtonGroup.add(WindowsClassicRadioButtonMenuItem);
        WindowsClassicRadioButtonMenuItem.setText("Windows Classic");
        WindowsClassicRadioButtonMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(WindowsClassicRadioButtonMenuItem);

        skinsButtonGroup.add(graphiteRadioButtonMenuItem);
        graphiteRadioButtonMenuItem.setText("Graphite");
        graphiteRadioButtonMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(graphiteRadioButtonMenuItem);

        skinsButtonGroup.add(noireRadioButtonMenuItem);
        noireRadioButtonMenuItem.setText("Noire");
        noireRadioButtonMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(noireRadioButtonMenuItem);

        skinsButtonGroup.add(textureRadioButtonMenuItem);
        textureRadioButtonMenuItem.setText("Texture");
        textureRadioButtonMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(textureRadioButtonMenuItem);

        skinsButtonGroup.add(mintRadioButtonMenuItem);
        mintRadioButtonMenuItem.setText("Mint");
        mintRadioButtonMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(mintRadioButtonMenuItem);

        settingsMenu.add(skinsMenu);

        alwaysOnTopMenuItem.setText("Always on Top");
        // READ_WRITE keeps the check mark and the frame's alwaysOnTop property in step in both
        // directions: ticking the item raises the frame, and changing the property elsewhere
        // updates the tick.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${alwaysOnTop}"), alwaysOnTopMenuItem, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);
        settingsMenu.add(alwaysOnTopMenuItem);

        menuBar.add(settingsMenu);

        helpMenu.setText("Help");

        aboutMenuItem.setText("About");
        aboutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutMenuItem);

        websiteMenuItem.setText("Website");
        websiteMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                websiteMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(websiteMenuItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        // The status bar sits directly above the desktop pane with no gap between them, both
        // stretched to the full width, and a container gap leaves a margin below the desktop.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addComponent(desktopPane)
            .addComponent(statusPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(statusPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(desktopPane)
                .addContainerGap())
        );

        // Bindings are activated after all of them have been added and before pack, so the check
        // mark shows the frame's initial alwaysOnTop value when the menu first opens.
        bindingGroup.bind();

        // Sizes the frame to its preferred size; main then maximizes it before showing it.
        pack();
    }

    /**
     * Stores where the press landed, in frame coordinates, as the anchor for later drag events.
     */
    private void formMousePressed(MouseEvent evt) {
        point.x = evt.getX();
        point.y = evt.getY();
    }

    /**
     * Moves the frame so that the anchor stays under the pointer. With the frame at (100, 100), a
     * press at (10, 5) and a drag event at (30, 15), the new location is (120, 110). The event
     * coordinates are relative to the frame, which has already moved, so each event adds only the
     * pointer's latest offset.
     */
    private void formMouseDragged(MouseEvent evt) {
        Point p = getLocation();
        setLocation(p.x + evt.getX() - point.x, p.y + evt.getY() - point.y);
    }

    /**
     * Opens the program's address in the default browser; any failure, such as a platform without
     * desktop browsing support, is shown as a message instead of being thrown.
     */
    private void websiteMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_websiteMenuItemActionPerformed
        try {
            Desktop.getDesktop().browse(URI.create(website));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }//GEN-LAST:event_websiteMenuItemActionPerformed

    private void aboutMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_aboutMenuItemActionPerformed
        showAbout();
    }//GEN-LAST:event_aboutMenuItemActionPerformed

    /**
     * Every listener that calls this is a skin radio item, so the cast holds. After loadShortcuts
     * the text carries a prefix such as [2] Nimbus; setSkin matches with contains and endsWith, so
     * the prefix does not get in the way.
     */
    private void skinChanged(ActionEvent evt) {//GEN-FIRST:event_skinChanged
        setSkin(((JRadioButtonMenuItem) evt.getSource()).getText());
    }//GEN-LAST:event_skinChanged

    private void returnsMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_returnsMenuItemActionPerformed
        // Like most handlers below, this forwards the event so that showMenu can take the form
        // title from the item's action command.
        showMenu(Returns.class, evt);
    }//GEN-LAST:event_returnsMenuItemActionPerformed

    private void inventoryMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_inventoryMenuItemActionPerformed
        showMenu(Inventory.class, evt);
    }//GEN-LAST:event_inventoryMenuItemActionPerformed

    private void receivingMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_receivingMenuItemActionPerformed
        showMenu(Receiving.class, evt);
    }//GEN-LAST:event_receivingMenuItemActionPerformed

    private void payableMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_payableMenuItemActionPerformed
        // PaymentEntry serves both payables and receivables; the FormFunction constant chosen here
        // is passed to its constructor. showMenu looks up that constructor by the constant's exact
        // runtime class.
        showMenu(PaymentEntry.class, evt, PaymentEntry.FormFunction.PAYABLE);
    }//GEN-LAST:event_payableMenuItemActionPerformed

    private void assemblyMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_assemblyMenuItemActionPerformed
        showMenu(AssemblyEntry.class, evt);
    }//GEN-LAST:event_assemblyMenuItemActionPerformed

    private void receivingTransactionMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_receivingTransactionMenuItemActionPerformed
        showMenu(ReceivingEntry.class, evt, ReceivingEntry.FormFunction.Receiving);
    }//GEN-LAST:event_receivingTransactionMenuItemActionPerformed

    private void purchaseMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_purchaseMenuItemActionPerformed
        showMenu(PurchaseEntry.class, evt);
    }//GEN-LAST:event_purchaseMenuItemActionPerformed

    private void transactionTypeMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_transactionTypeMenuItemActionPerformed
        showMenu(TransactionTypeMaster.class, evt);
    }//GEN-LAST:event_transactionTypeMenuItemActionPerformed

    private void seriesMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_seriesMenuItemActionPerformed
        showMenu(SeriesMaster.class, evt);
    }//GEN-LAST:event_seriesMenuItemActionPerformed

    private void accessGroupMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_accessGroupMenuItemActionPerformed
        showMenu(UsergroupMaster.class, evt);
    }//GEN-LAST:event_accessGroupMenuItemActionPerformed

    private void userAccountMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_userAccountMenuItemActionPerformed
        showMenu(UserMaster.class, evt);
    }//GEN-LAST:event_userAccountMenuItemActionPerformed

    private void termsMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_termsMenuItemActionPerformed
        showMenu(TermsMaster.class, evt);
    }//GEN-LAST:event_termsMenuItemActionPerformed

    private void customerMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_customerMenuItemActionPerformed
        showMenu(CustomerMaster.class, evt);
    }//GEN-LAST:event_customerMenuItemActionPerformed

    private void supplierMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_supplierMenuItemActionPerformed
        showMenu(SupplierMaster.class, evt);
    }//GEN-LAST:event_supplierMenuItemActionPerformed

    private void unitOfMeasureMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_unitOfMeasureMenuItemActionPerformed
        showMenu(UnitofmeasureMaster.class, evt);
    }//GEN-LAST:event_unitOfMeasureMenuItemActionPerformed

    private void itemGroupMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itemGroupMenuItemActionPerformed
        showMenu(ItemgroupMaster.class, evt);
    }//GEN-LAST:event_itemGroupMenuItemActionPerformed

    private void itemMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itemMenuItemActionPerformed
        showMenu(ItemMaster.class, evt);
    }//GEN-LAST:event_itemMenuItemActionPerformed

    private void exitMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_exitMenuItemActionPerformed
        // Ends the process immediately. Other code calls exitMenuItem.doClick to reach this
        // handler: cancelling login, and checkVer when the stored version is higher than this
        // build's.
        System.exit(0);
    }//GEN-LAST:event_exitMenuItemActionPerformed

    private void changePasswordMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_changePasswordMenuItemActionPerformed
        changePassword();
    }//GEN-LAST:event_changePasswordMenuItemActionPerformed

    private void logoutMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_logoutMenuItemActionPerformed
        // Reuses the login dialog as logout; see the note where the Logout item is created.
        login();
    }//GEN-LAST:event_logoutMenuItemActionPerformed

    private void inventoryAdjustmentMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_inventoryAdjustmentMenuItemActionPerformed
        // AdjustmentEntry is opened in its inventory adjustment mode; the Stock in Parts handler
        // opens the same form with another FormFunction value.
        showMenu(AdjustmentEntry.class, evt, AdjustmentEntry.FormFunction.InventoryAdjustment);
    }//GEN-LAST:event_inventoryAdjustmentMenuItemActionPerformed

    private void siteMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_siteMenuItemActionPerformed
        showMenu(SiteMaster.class, evt);
    }//GEN-LAST:event_siteMenuItemActionPerformed

    private void paymentsPayableMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_paymentsPayableMenuItemActionPerformed
        showMenu(Payable.class, evt);
    }//GEN-LAST:event_paymentsPayableMenuItemActionPerformed

    private void returnToSupplierMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_returnToSupplierMenuItemActionPerformed
        // Loads the Transactiontype row with key RZ and passes it to the form's constructor. If
        // find returns null, showMenu receives a null argument and falls back to the no-argument
        // constructor.
        showMenu(ReceivingReturnEntry.class, evt, entityManager.find(Transactiontype.class, "RZ"));
    }//GEN-LAST:event_returnToSupplierMenuItemActionPerformed

    /**
     * Asks for a date range and an output type in a modal dialog, then prints one of two reports
     * with the chosen dates, without opening an internal form.
     */
    private void monthlyItemSalesMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_monthlyItemSalesMenuItemActionPerformed
        JDateChooser startDateField = new JDateChooser();
        JDateChooser endDateField = new JDateChooser();
        startDateField.setDateFormatString("MM/dd/yyyy");
        endDateField.setDateFormatString("MM/dd/yyyy");

        JComboBox typeField = new JComboBox();
        typeField.addItem("Quantity Only");
        typeField.addItem("With Amount");

        JOptionPane jop = new JOptionPane(new Object[]{new JLabel("Start: "), startDateField, new JLabel("End: "), endDateField,
            new JLabel("Print Report "), typeField}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Select Date Range");

        dialog.setVisible(true);
        // Cancel or closing the dialog leaves a value other than Integer 0, the boxed OK_OPTION,
        // and nothing is printed.
        if (jop.getValue() == null || !jop.getValue().equals(JOptionPane.OK_OPTION)) {
            return;
        }

        // Dates are passed exactly as chosen; a chooser left empty puts null into the map under
        // its key.
        HashMap map = new HashMap();
        map.put("startDate", startDateField.getDate());
        map.put("endDate", endDateField.getDate());
        // The combo holds only these two strings, so exactly one branch runs: With Amount exports
        // MonthlySalesPerItem as a spreadsheet, and Quantity Only shows ItemSoldReport. A report
        // error is logged and shown but is not thrown to the caller.
        if (typeField.getSelectedItem().equals("With Amount")) {
            try {
                ReportLoader.loadReportAsExcel("MonthlySalesPerItem", map, entityManager);
            } catch (JRException ex) {
                Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        }
        if (typeField.getSelectedItem().equals("Quantity Only")) {
            try {
                ReportLoader.loadReport("ItemSoldReport", map, entityManager);
            } catch (JRException ex) {
                Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        }
    }//GEN-LAST:event_monthlyItemSalesMenuItemActionPerformed

    private void salesOrderMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_salesOrderMenuItemActionPerformed
        // Although the label reads Sales Order, this opens SalesEntry.
        showMenu(SalesEntry.class, evt);
    }//GEN-LAST:event_salesOrderMenuItemActionPerformed

    private void returnMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_returnMenuItemActionPerformed
        showMenu(ReturnEntry.class, evt);
    }//GEN-LAST:event_returnMenuItemActionPerformed

    private void receivableMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_receivableMenuItemActionPerformed
        showMenu(PaymentEntry.class, evt, PaymentEntry.FormFunction.RECEIVABLE);
    }//GEN-LAST:event_receivableMenuItemActionPerformed

    private void deliveryReceiptMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deliveryReceiptMenuItemActionPerformed
        showMenu(DeliveryReceiptEntry.class, evt);
    }//GEN-LAST:event_deliveryReceiptMenuItemActionPerformed

    private void locationMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_locationMenuItemActionPerformed
        showMenu(AreaMaster.class, evt);
    }//GEN-LAST:event_locationMenuItemActionPerformed

    private void expenseMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_expenseMenuItemActionPerformed
        showMenu(ExpenseEntry.class, evt);
    }//GEN-LAST:event_expenseMenuItemActionPerformed

    private void crusherMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_crusherMenuItemActionPerformed
        showMenu(CrusherEntry.class, evt);
    }//GEN-LAST:event_crusherMenuItemActionPerformed

    private void orderVsDeliveredMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_orderVsDeliveredMenuItemActionPerformed
        showMenu(SalesOrder.class, evt);
    }//GEN-LAST:event_orderVsDeliveredMenuItemActionPerformed

    private void soaForDeliveryMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_soaForDeliveryMenuItemActionPerformed
        showMenu(ItemSales.class, evt);
    }//GEN-LAST:event_soaForDeliveryMenuItemActionPerformed

    private void soaWithPaymentMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_soaWithPaymentMenuItemActionPerformed
        showMenu(Receivable.class, evt);
    }//GEN-LAST:event_soaWithPaymentMenuItemActionPerformed

    private void monthlySalesSummaryMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_monthlySalesSummaryMenuItemActionPerformed
        showMenu(Sales.class, evt);
    }//GEN-LAST:event_monthlySalesSummaryMenuItemActionPerformed

    private void regularProfitReportMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_regularProfitReportMenuItemActionPerformed
        // Opens the Gasoline form in its Regular mode.
        showMenu(Gasoline.class, evt, Gasoline.FormFunction.Regular);
    }//GEN-LAST:event_regularProfitReportMenuItemActionPerformed

    private void expenseReportMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_expenseReportMenuItemActionPerformed
        showMenu(Swap.class, evt, Swap.FormFunction.Expense);
    }//GEN-LAST:event_expenseReportMenuItemActionPerformed

    private void supplierSoaWithPaymentMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_supplierSoaWithPaymentMenuItemActionPerformed
        showMenu(SupplierSOAwithPayment.class, evt);
    }//GEN-LAST:event_supplierSoaWithPaymentMenuItemActionPerformed

    /**
     * Lets the user pick a site in a modal lookup dialog, then shows the assembled item report for
     * that site's code.
     */
    private void assembledItemReportMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_assembledItemReportMenuItemActionPerformed
        Site site;
        SiteDialog siteDialog = new SiteDialog(this, null, entityManager);
        siteDialog.loadData();
        siteDialog.setVisible(true);
        // A null primary key means no site was chosen, so nothing is shown. Otherwise the site is
        // loaded through the shared EntityManager and its code passed to the report.
        if (siteDialog.getPrimaryKey() != null) {
            site = entityManager.find(Site.class, siteDialog.getPrimaryKey());
            ReportLoader.showAssembledItemReport(site.getSiteCode(), entityManager);
        }
    }//GEN-LAST:event_assembledItemReportMenuItemActionPerformed

    private void customerBalanceMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_customerBalanceMenuItemActionPerformed
        showMenu(ReceivablesPerCustomer.class, evt);
    }//GEN-LAST:event_customerBalanceMenuItemActionPerformed

    private void supplierSoaMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_supplierSoaMenuItemActionPerformed
        showMenu(Swap.class, evt, Swap.FormFunction.Receiving);
    }//GEN-LAST:event_supplierSoaMenuItemActionPerformed

    /**
     * Collects a bank and a date range in one dialog and shows the check summary report for them.
     */
    private void checkSummaryMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkSummaryMenuItemActionPerformed
        JDateChooser startDateField = new JDateChooser();
        JDateChooser endDateField = new JDateChooser();
        startDateField.setDateFormatString("MM/dd/yyyy");
        endDateField.setDateFormatString("MM/dd/yyyy");
        BaseLookup bankLookup = new BaseLookup();
        bankLookup.setLookupType(BaseLookup.LookupType.Bank);
        bankLookup.setEntityManager(entityManager);

        JOptionPane jop = new JOptionPane(new Object[]{new JLabel("Bank:"), bankLookup, new JLabel("Start Date: "), startDateField,
            new JLabel("End Date: "), endDateField}, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Select Date Range");
        dialog.setVisible(true);

        // The bank is read even after Cancel but is used only when OK was pressed. An empty lookup
        // gives a null bank and therefore a null code passed to the report.
        Bank bank = (Bank) bankLookup.getEntity();
        String bankCode = bank != null ? bank.getBankCode() : null;
        // A start date is required before the report runs; the end date is passed as is, even when
        // the chooser is empty.
        if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION) && startDateField.getDate() != null) {
            ReportLoader.showCheckSummaryReport(startDateField.getDate(), endDateField.getDate(), bankCode, entityManager);
        }
    }//GEN-LAST:event_checkSummaryMenuItemActionPerformed

    private void productionRequestMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_productionRequestMenuItemActionPerformed
        // RequestEntry is opened in its production mode; the Purchase Request item opens the same
        // form with the PURCHASE value.
        showMenu(RequestEntry.class, evt, RequestEntry.FormFunction.PRODUCTION);
    }//GEN-LAST:event_productionRequestMenuItemActionPerformed

    private void paidUnpaidDrsMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_paidUnpaidDrsMenuItemActionPerformed
        showMenu(Receivables.class, evt);
    }//GEN-LAST:event_paidUnpaidDrsMenuItemActionPerformed

    private void stockInPartsMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stockInPartsMenuItemActionPerformed
        showMenu(AdjustmentEntry.class, evt, AdjustmentEntry.FormFunction.StockInParts);
    }//GEN-LAST:event_stockInPartsMenuItemActionPerformed

    private void drReportsMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_drReportsMenuItemActionPerformed
        showMenu(DeliveryReceipt.class, evt);
    }//GEN-LAST:event_drReportsMenuItemActionPerformed

    private void salesInvoiceMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_salesInvoiceMenuItemActionPerformed
        // Although the label reads Sales Invoice, this opens SalesOrderEntry.
        showMenu(SalesOrderEntry.class, evt);
    }//GEN-LAST:event_salesInvoiceMenuItemActionPerformed

    private void agentReportMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_agentReportMenuItemActionPerformed
        showMenu(SalesmanReport.class, evt);
    }//GEN-LAST:event_agentReportMenuItemActionPerformed

    private void costOfGoodsReportMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_costOfGoodsReportMenuItemActionPerformed
    }//GEN-LAST:event_costOfGoodsReportMenuItemActionPerformed

    private void paymentSummaryMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_paymentSummaryMenuItemActionPerformed
        // Opens Checks_New; this is also the path the constructor triggers at start for users with
        // the Collection Logbook right.
        showMenu(Checks_New.class, evt);
    }//GEN-LAST:event_paymentSummaryMenuItemActionPerformed

    private void purchaseRequestMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_purchaseRequestMenuItemActionPerformed
        showMenu(RequestEntry.class, evt, RequestEntry.FormFunction.PURCHASE);
    }//GEN-LAST:event_purchaseRequestMenuItemActionPerformed

    private void counterMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_counterMenuItemActionPerformed
        showMenu(CounterEntry.class, evt);
    }//GEN-LAST:event_counterMenuItemActionPerformed

    private void deliveriesMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deliveriesMenuItemActionPerformed
        showMenu(Deliveries.class, evt);
    }//GEN-LAST:event_deliveriesMenuItemActionPerformed

    private void drMonitoringActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_drMonitoringActionPerformed
        showMenu(DRMonitoring.class, evt);
    }//GEN-LAST:event_drMonitoringActionPerformed

    private void agentMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_agentMenuItemActionPerformed
        showMenu(SalesmanMaster.class, evt);
    }//GEN-LAST:event_agentMenuItemActionPerformed

    private void bankMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bankMenuItemActionPerformed
        showMenu(BankMaster.class, evt);
    }//GEN-LAST:event_bankMenuItemActionPerformed

    private void discountMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_discountMenuItemActionPerformed
        showMenu(DiscountMaster.class, evt);
    }//GEN-LAST:event_discountMenuItemActionPerformed

    private void productionReturnMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_productionReturnMenuItemActionPerformed
        showMenu(ProductionReturn.class, evt);
    }//GEN-LAST:event_productionReturnMenuItemActionPerformed

    private void salesReturnMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_salesReturnMenuItemActionPerformed
        // Although the label reads Sales Return, this opens PartsReturn.
        showMenu(PartsReturn.class, evt);
    }//GEN-LAST:event_salesReturnMenuItemActionPerformed

    private void topRankingPerColorMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_topRankingPerColorMenuItemActionPerformed
        showMenu(ItemRankingPerColor.class, evt);
    }//GEN-LAST:event_topRankingPerColorMenuItemActionPerformed

    private void preAssemblyCheckMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_preAssemblyCheckMenuItemActionPerformed
        showMenu(PreAssemblyCheck.class, evt);
    }//GEN-LAST:event_preAssemblyCheckMenuItemActionPerformed

    private void inventoryCountMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_inventoryCountMenuItemActionPerformed
        showMenu(InventoryCountEntry.class, evt);
    }//GEN-LAST:event_inventoryCountMenuItemActionPerformed

    private void salesorderMonitoringMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_salesorderMonitoringMenuItemActionPerformed
        showMenu(SalesOrderMonitoring.class, evt);
    }//GEN-LAST:event_salesorderMonitoringMenuItemActionPerformed

    private void topRankingReturnItemsMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_topRankingReturnItemsMenuItemActionPerformed
        showMenu(ReturnItemRanking.class, evt);
    }//GEN-LAST:event_topRankingReturnItemsMenuItemActionPerformed

    private void topRankingReturnsByCustomerMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_topRankingReturnsByCustomerMenuItemActionPerformed
        showMenu(ReturnItemPerCustomerRanking.class, evt);
    }//GEN-LAST:event_topRankingReturnsByCustomerMenuItemActionPerformed

    private void topRankingPerItemMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_topRankingPerItemMenuItemActionPerformed
        showMenu(ItemRankingPerItem.class, evt);
    }//GEN-LAST:event_topRankingPerItemMenuItemActionPerformed

    /**
     * Entry point. It installs Nimbus first and then builds and shows the frame, each step on the
     * event thread.
     */
    public static void main(String args[]) throws InterruptedException, InvocationTargetException {

        // invokeAndWait installs Nimbus before the frame is constructed, so every component starts
        // with it. Any failure is swallowed and the default look and feel stays in effect.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    UIManager.setLookAndFeel(new NimbusLookAndFeel());
                } catch (Exception e) {
                }
            }
        });

        // The constructor runs login and may exit, so the frame is maximized and made visible only
        // after a user has logged in.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                MainMDI main = new MainMDI();
                // OR-ing MAXIMIZED_BOTH into the current state keeps any other state bits already
                // set.
                main.setExtendedState(main.getExtendedState() | JFrame.MAXIMIZED_BOTH);
                main.setVisible(true);
            }
        });

    }

    /**
     * Switches the look and feel named by a skin item's text and restyles this frame. JTattoo
     * themes are chosen by substring match; afterwards the installed look and feels are checked by
     * suffix match. Errors are only logged, leaving the current look and feel in place.
     */
    private void setSkin(String skin) {
        try {
            // These themes are not listed among the installed look and feels, so they are matched
            // by a substring of the item text and installed directly from their classes.
            if (skin.contains("Graphite")) {
                UIManager.setLookAndFeel(new GraphiteLookAndFeel());
            }
            if (skin.contains("Noire")) {
                UIManager.setLookAndFeel(new NoireLookAndFeel());
            }
            if (skin.contains("Smart")) {
                UIManager.setLookAndFeel(new SmartLookAndFeel());
            }
            if (skin.contains("Texture")) {
                UIManager.setLookAndFeel(new TextureLookAndFeel());
            }
            if (skin.contains("Mint")) {
                UIManager.setLookAndFeel(new MintLookAndFeel());
            }

            // Installed look and feels are matched by the end of the text. [4] Windows ends with
            // Windows, and [5] Windows Classic ends with Windows Classic but not with Windows, so
            // each picks its own entry. Where a name is not installed on the platform, nothing
            // changes in this loop.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if (skin.endsWith(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }

            }
            // Restyles this frame's component tree, including the internal forms on the desktop;
            // dialogs built later take the new defaults when they are created.
            SwingUtilities.updateComponentTreeUI(this);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Loads images/icon.png from the class path and sets it as the icon of the first frame that
     * Frame.getFrames reports.
     */
    private void setImage() {
        URL url = ClassLoader.getSystemResource("images/icon.png");
        Toolkit kit = Toolkit.getDefaultToolkit();
        Image img = kit.createImage(url);
        getFrames()[0].setIconImage(img);

    }

    /**
     * Compares the program version with the version stored in the first System row. A missing row
     * is created as 1.00. A lower stored version is raised to this build's, and a higher stored
     * version sends the user to the website and exits.
     */
    private void checkVer() {
        // On an empty table a new System row with version 1.00 is persisted in its own transaction
        // and added to the cached list, so the comparison below always has a first element.
        if (systemList.isEmpty()) {
            entityManager.getTransaction().begin();
            entity.System s = new entity.System(true);
            s.setVersion("1.00");
            systemList.add(s);
            entityManager.persist(s);
            entityManager.getTransaction().commit();
        }
        // Versions are compared as integers with the dots removed: 1.49 becomes 149, 1.00 becomes
        // 100, and 1.45 becomes 145.
        int dbVer = Integer.parseInt(systemList.get(0).getVersion().replace(".", ""));
        int progVer = Integer.parseInt(version.replace(".", ""));

        // With a stored 1.45 (145) and this build at 149, the managed row's version becomes 1.49,
        // is written at commit, and a success notice is shown.
        if (progVer > dbVer) {
            entityManager.getTransaction().begin();
            systemList.get(0).setVersion(version);
            entityManager.getTransaction().commit();
            JOptionPane.showMessageDialog(this, "Successfully updated to version " + version);
        } else if (dbVer != progVer) {
            JOptionPane.showMessageDialog(this, "Current installed version is " + version + ". Newer version is required to proceed. Redirecting to download site.");
            try {
                Desktop.getDesktop().browse(URI.create(website));
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
            }
            // doClick runs the Exit handler, which calls System.exit, so the constructor does not
            // continue past checkVer.
            exitMenuItem.doClick();
        }
    }

    /**
     * Prefixes every menu entry with its position in brackets, sets the first digit of that number
     * as its mnemonic, and records it in menuItems. It walks up to four levels deep: the menu bar,
     * its menus, their submenus and one further level of submenus. A submenu's children are
     * numbered before the submenu itself.
     */
    private void loadShortcuts() {
        // There is one counter per depth. The counters for depths 2 to 4 restart at 1 under each
        // parent, so numbers are positions within a menu, not global ids.
        Integer count4 = 1;
        Integer count3 = 1;
        Integer count2 = 1;
        Integer count1 = 1;
        Component[] level1;
        Component[] level2;
        Component[] level3;
        Component[] level4;
        //shortcut
        level1 = menuBar.getComponents();
        for (int i = 0; i < level1.length; i++) {
            if (level1[i] instanceof JMenu) {
                level2 = ((JMenu) level1[i]).getMenuComponents();
                for (int j = 0; j < level2.length; j++) {
                    if (level2[j] instanceof JMenu) {
                        level3 = ((JMenu) level2[j]).getMenuComponents();
                        for (int k = 0; k < level3.length; k++) {
                            if (level3[k] instanceof JMenu) {
                                level4 = ((JMenu) level3[k]).getMenuComponents();
                                for (int b = 0; b < level4.length; b++) {
                                    // JMenu extends JMenuItem, so submenus pass this test and get
                                    // a prefix too, while separators fail it and take no number.
                                    // Separators are also skipped in counting, so Masters numbers
                                    // Item, Item Group and Unit of Measure as 1 to 3 and Supplier
                                    // as 4.
                                    if (level4[b] instanceof JMenuItem || level4[b] instanceof JMenu) {
                                        ((JMenuItem) level4[b]).setText("[" + count4 + "] " + ((JMenuItem) level4[b]).getText());
                                        ((JMenuItem) level4[b]).setMnemonic(count4.toString().charAt(0));
                                        // The mnemonic is the first character of the number, so an
                                        // item labelled [3] Receiving answers to the 3 key within
                                        // its menu. A tenth entry in one menu would share the key
                                        // 1.
                                        menuItems.add((JMenuItem) level4[b]);
                                        count4++;
                                    }
                                }
                                // Reset after finishing one deepest submenu, so the next submenu
                                // at this depth numbers from 1 again.
                                count4 = 1;
                            }
                            // Third-level entries are numbered after any fourth-level children.
                            // Under Settings, the nine skin items become [1] Metal to [9] Mint.
                            if (level3[k] instanceof JMenuItem || level3[k] instanceof JMenu) {
                                ((JMenuItem) level3[k]).setText("[" + count3 + "] " + ((JMenuItem) level3[k]).getText());
                                ((JMenuItem) level3[k]).setMnemonic(count3.toString().charAt(0));
                                menuItems.add((JMenuItem) level3[k]);
                                count3++;
                            }
                        }
                        count3 = 1;
                    }
                    // Second-level entries: under Settings, the Skins submenu becomes [1] and
                    // Always on Top becomes [2].
                    if (level2[j] instanceof JMenuItem || level2[j] instanceof JMenu) {
                        ((JMenuItem) level2[j]).setText("[" + count2 + "] " + ((JMenuItem) level2[j]).getText());
                        ((JMenuItem) level2[j]).setMnemonic(count2.toString().charAt(0));
                        menuItems.add((JMenuItem) level2[j]);
                        count2++;
                    }
                }
                count2 = 1;
            }
            // Top-level menus become [1] File through [7] Help, each with its digit as mnemonic,
            // and are recorded in menuItems like any other entry.
            if (level1[i] instanceof JMenuItem || level1[i] instanceof JMenu) {
                ((JMenuItem) level1[i]).setText("[" + count1 + "] " + ((JMenuItem) level1[i]).getText());
                ((JMenuItem) level1[i]).setMnemonic(count1.toString().charAt(0));
                menuItems.add((JMenuItem) level1[i]);
                count1++;
            }
        }
    }

    /**
     * Opens a form through its public no-argument constructor.
     */
    private void showMenu(Class x, ActionEvent evt) {
        showMenu(x, evt, null);
    }

    /**
     * Creates a form of class x by reflection, passing arg to a one-parameter constructor when arg
     * is not null. It puts the form on the desktop, titles it from the menu text and gives it a
     * radio button in the status strip that tracks activation and closing. x must name a BaseForm
     * subclass, and evt must come from a menu item numbered by loadShortcuts.
     */
    @SuppressWarnings("unchecked")
    public void showMenu(Class x, ActionEvent evt, Object arg) {
        try {
            final BaseForm newForm;
            if (arg != null) {
                // getConstructor needs a public constructor whose single parameter type is exactly
                // the runtime class of arg. A constructor declared with a supertype or an
                // interface is not found, and the resulting NoSuchMethodException is shown as a
                // message.
                newForm = (BaseForm) x.getConstructor(arg.getClass()).newInstance(arg);
            } else {
                // Class.newInstance requires an accessible no-argument constructor.
                newForm = (BaseForm) x.newInstance();
            }
            // A new instance is created on every click, even when a form with the same title is
            // already open, and each one gets its own radio button.
            desktopPane.add(newForm);
            newForm.setVisible(true);
            // substring(4) removes the [n] prefix added by loadShortcuts, turning [4] Supplier
            // into Supplier. This relies on a one-digit number followed by a space, which holds
            // for the shown menus.
            newForm.setBaseTitle(evt.getActionCommand().substring(4));
            // Gives the form a reference back to this window so it can call public methods such as
            // showMenu or setMenuEnabled.
            newForm.setMainMDI(this);

            // The radio label is the form title padded with three spaces to separate it from the
            // next button in the strip.
            final JRadioButton radio = new JRadioButton(newForm.getBaseTitle() + "   ");
            windowButtonGroup.add(radio);
            radioPanel.add(radio);
            // updateUI refreshes the strip so the added button appears at once.
            radioPanel.updateUI();
            radio.setSelected(true);
            // Clicking a radio brings its form to the front through the desktop manager and asks
            // for focus, so the strip works as a task bar.
            radio.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    radio.setSelected(true);
                    desktopPane.getDesktopManager().activateFrame(newForm);
                    newForm.requestFocus();
                }
            });
            // Keeps the strip in step with the form: activating the form selects its radio, and
            // closing it removes the radio from both the group and the strip. The remaining
            // callbacks do nothing.
            newForm.addInternalFrameListener(new InternalFrameListener() {

                public void internalFrameOpened(InternalFrameEvent ife) {
                }

                public void internalFrameClosing(InternalFrameEvent ife) {
                    windowButtonGroup.remove(radio);
                    radioPanel.remove(radio);
                    radioPanel.updateUI();
                }

                public void internalFrameClosed(InternalFrameEvent ife) {
                }

                public void internalFrameIconified(InternalFrameEvent ife) {
                }

                public void internalFrameDeiconified(InternalFrameEvent ife) {
                }

                public void internalFrameActivated(InternalFrameEvent ife) {
                    radio.setSelected(true);
                }

                public void internalFrameDeactivated(InternalFrameEvent ife) {
                }
            });
        } catch (NoSuchMethodException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (SecurityException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (InstantiationException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (IllegalAccessException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (IllegalArgumentException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (InvocationTargetException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }

    /**
     * Enables or disables every top-level menu. When enabling, it also sets each numbered item
     * according to the logged-in user's view rights. When disabling, items keep their current
     * state and become unreachable through their disabled menus.
     */
    public final void setMenuEnabled(boolean val) {
        for (int i = 0;
                i < menuBar.getMenuCount();
                i++) {
            menuBar.getMenu(i).setEnabled(val);
        }

        if (val) {
            for (int i = 0; i < menuItems.size(); i++) {
                // Submenus, skin items and the fixed utility items (logout, exit, password change,
                // about, website and always on top) are left as they are, recognised by type or by
                // words in their action command.
                if (menuItems.get(i) instanceof JMenu || menuItems.get(i) instanceof JRadioButtonMenuItem || menuItems.get(i).getActionCommand().contains("Logout") || menuItems.get(i).getActionCommand().contains("Exit") || menuItems.get(i).getActionCommand().contains("Change Password") || menuItems.get(i).getActionCommand().contains("About") || menuItems.get(i).getActionCommand().contains("Website") || menuItems.get(i).getActionCommand().contains("Always on Top")) {
                    continue;
                }
                // The right name is the stripped item text plus a fixed view suffix: [2] Purchase
                // requires the right Purchase - View, and without it the item is disabled.
                if (LoginInfo.hasRights(menuItems.get(i).getActionCommand().substring(4) + " - View")) {
                    menuItems.get(i).setEnabled(true);
                } else {
                    menuItems.get(i).setEnabled(false);
                }
            }
        }
    }

    /**
     * Shows a modal user-name and password dialog and checks the entry against the User row with
     * that key. On success it stores the user in LoginInfo, applies menu rights and updates the
     * status label. Any failure shows a message and asks again, and Cancel exits the program.
     */
    private void login() {
        JTextField userField = new JTextField();
        JPasswordField passwordField = new JPasswordField();
        final JOptionPane jop = new JOptionPane(new Object[]{new JLabel("Enter User Name: "), userField, new JLabel("Enter Password: "), passwordField}, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        JDialog dialog = jop.createDialog(loginTitle);

        // Focus is requested through invokeLater after the dialog is shown so that it runs after
        // the option pane's own initial focus, leaving the cursor in the user field.
        dialog.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {

                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        userField.requestFocusInWindow();
                    }
                });

            }
        });
        dialog.setVisible(true);

        if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION)) {
            // The typed name is used directly as the primary key; an unknown name gives null.
            User u = entityManager.find(User.class, userField.getText());

            if (u == null) {
                JOptionPane.showMessageDialog(this, "Invalid User.");
                // Each failed attempt calls login again, nesting one call per retry. The outer
                // calls simply return once the innermost call finishes, so only that call
                // completes the login or exits.
                login();
            } else {
                // Reloads the row so that a status or password changed in the database since the
                // shared EntityManager first cached this user is seen.
                entityManager.refresh(u);
                String correctPassword = u.getPassword();
                // Only status A may log in; any other status is refused before the password is
                // checked.
                if (u.getStatus() != 'A') {
                    JOptionPane.showMessageDialog(this, "Unauthorized User.");
                    login();
                } else if (!correctPassword.equals(new String(passwordField.getPassword()))) {
                    JOptionPane.showMessageDialog(this, "Invalid Password.");
                    login();
                } else {
                    // Rights are applied after LoginInfo holds the new user, since setMenuEnabled
                    // asks LoginInfo for each item's view right.
                    LoginInfo.setUser(u, entityManager);
                    setMenuEnabled(true);
                    userLabel.setText(u.getUserCode() + " - " + u.toString());
                }
            }
        } else {
            // Cancel or closing the dialog ends the program, both at start-up and when logging
            // out.
            exitMenuItem.doClick();
        }
    }

    /**
     * Changes the logged-in user's password after checking the old one, a minimum length of six
     * characters and a matching confirmation. Each failed check shows a message and leaves the
     * password unchanged.
     */
    private void changePassword() {
        JPasswordField oldPasswordField = new JPasswordField();
        JPasswordField newPasswordField = new JPasswordField();
        JPasswordField verifyPasswordField = new JPasswordField();
        final JOptionPane jop = new JOptionPane(new Object[]{new JLabel("Enter Old Password: "), oldPasswordField, new JLabel("Enter New Password: "), newPasswordField, new JLabel("Verify New Password: "), verifyPasswordField}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Password:");
        dialog.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {

                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        oldPasswordField.requestFocusInWindow();
                    }
                });

            }
        });
        dialog.setVisible(true);

        if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION)) {
            // merge returns the managed copy of the LoginInfo user, so the change made below is
            // tracked and written by this EntityManager.
            User u = entityManager.merge(LoginInfo.getUser());
            String oldPassword = new String(oldPasswordField.getPassword());
            if (u.getPassword().equals(oldPassword)) {
                String newPassword1 = new String(newPasswordField.getPassword());
                // Six characters is the minimum: abc12 (5 characters) is refused with the message
                // from msgStringMustBeAtLeast, while abc123 (6 characters) goes on to the
                // confirmation check.
                if (newPassword1.length() >= 6) {
                    String newPassword2 = new String(verifyPasswordField.getPassword());
                    if (newPassword1.equals(newPassword2)) {
                        // update() is called on the managed user before the new password is set,
                        // and both changes are written at commit; LoginInfo receives the same
                        // updated instance.
                        entityManager.getTransaction().begin();
                        u.update();
                        u.setPassword(newPassword1);
                        LoginInfo.setUser(u, entityManager);
                        entityManager.getTransaction().commit();

                        JOptionPane.showMessageDialog(this, "Password successfully changed.");
                    } else {
                        JOptionPane.showMessageDialog(this, "Passwords did not match.");
                    }
                } else {
                    JOptionPane.showMessageDialog(this, u.msgStringMustBeAtLeast("New Password", "6"));
                }
            } else {
                JOptionPane.showMessageDialog(this, "Invalid Password.");
            }
        }
    }

    /**
     * Shows a modal About dialog listing a logo, the program title, the version, the website
     * address and fixed contact lines.
     */
    private void showAbout() {
        // Both icons load the same class-path image.
        Icon iconVade = new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("form/VadeFinalLogo_2.png")));
        Icon iconCompany = new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("form/VadeFinalLogo_2.png")));

        JOptionPane jop = new JOptionPane(new Object[]{new JLabel(iconCompany), new JLabel("Sample Trading Co."),
            new JLabel(title), new JLabel("Version " + version), new JLabel(website), new JLabel(" "),
            new JLabel(iconVade), new JLabel(" "), new JLabel("Example Software"),
            new JLabel("000 0000 (Cebu)"), new JLabel("000 0001 (Manila)"), new JLabel("support@software.example")
        });

        JDialog dialog = jop.createDialog("About");
        dialog.setVisible(true);
    }
}
