/*
 * Builds and runs the application's main window, a frame with a menu bar, a status strip and a
 * desktop pane where each menu command opens a new internal form. Startup runs in a fixed order:
 * look-and-feel defaults, then component construction with one shared JPA EntityManager, then
 * numbering of every menu entry, a database version check and login. Last comes a pass that
 * applies item prices whose effectivity date has arrived. The numbering prefixes each entry's text
 * with "[n] ", and both the rights checks and the form titles strip those four characters back
 * off. Each opened form gets a status-strip radio button that activates it and disappears when the
 * form closes.
 */
package form;

import common.LoginInfo;

import entity.Item;
import entity.Itemgroup;
import entity.User;

import form.master.AreaMaster;
import form.master.BrandMaster;
import form.master.ItemMaster;
import form.master.ItemgroupMaster;
import form.master.PartMaster;
import form.master.SiteMaster;
import form.master.TermsMaster;
import form.master.TransactionTypeMaster;
import form.master.UserMaster;
import form.master.UsergroupMaster;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import lookup.BaseLookup;

import net.sf.jasperreports.engine.JRException;

/**
 * This the main GUI of other forms such as Admin.
 *
 */
public class AdminMDI extends javax.swing.JFrame {

    /**
     * Offset of the last mouse press inside the frame, in frame coordinates. The drag handler
     * subtracts it so the grabbed point stays under the cursor.
     */
    private Point point = new Point();
    /**
     * Every numbered menu entry, appended by loadShortcuts depth first, with children before their
     * parent menu. setMenuEnabled walks this list, so it is empty until loadShortcuts has run.
     */
    private java.util.List<JMenuItem> menuItems = new ArrayList<JMenuItem>();
    /**
     * Base of the window title, also shown in the About box. The constructor appends " Ver " and
     * the version.
     */
    private String title = "Uni-Home Inventory";
    /**
     * Program version. checkVer removes the dot and compares the result as an integer with the
     * version stored in the database, so "1.41" becomes 141.
     */
    private final String version = "1.41";
    /**
     * Opened in the default browser from the Help menu and when the database requires a newer
     * program. It is also listed in the About box.
     */
    private final String website = "http://vendor.example/wp/inventory";
    /**
     * Title of the login dialog.
     */
    private String loginTitle = "Inventory System By Example Vendor";

    /**
     * Main GUI contructor for AdminMDI.
     */
    public AdminMDI() {
        // These UIManager defaults are set before initComponents so the components built there
        // read them. The first two keys are read by the Nimbus look-and-feel that main installs.
        UIManager.put("nimbusDisabledText", Color.BLACK);
        UIManager.put("MenuItem[Disabled].textForeground", Color.decode("#8e8f91"));
        UIManager.put("\"JCalendar\".background", Color.BLACK);
        
        // Any failure in this block is reported as a connection problem together with the
        // exception message, and the program then exits with status 0. That includes creating the
        // EntityManager and running the System query inside initComponents.
        try {
            setIconImage( new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("form/VadeFinalLogo_1.png"))).getImage() );
            initComponents();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Connection to the server could not be established.");
            JOptionPane.showMessageDialog(null, e.getMessage());
            System.exit(0);
        }
        // Must run after initComponents, which builds the menu bar. It must also run before login,
        // because login calls setMenuEnabled, which reads menuItems and strips the "[n] " prefix
        // added here.
        loadShortcuts();
        // Runs before login, so a database that requires a newer program ends the session before
        // anyone is asked to sign in.
        checkVer();
        setTitle(title + " Ver " + version);
        // Returns only after a successful login, because cancelling the dialog exits the program.
        // The code below therefore always runs with a user set in LoginInfo.
        login();
        // Selects every item that has at least one price row with status 'N' and an effectivity
        // date of today or earlier. DISTINCT reduces an item with several such rows to a single
        // entry, so checkEffectivity runs once per item.
        java.util.List<Item> itemList = entityManager.createQuery("SELECT DISTINCT i FROM Item i JOIN i.itempriceList p WHERE p.status = 'N' AND p.effectivityDate <= CURRENT_DATE").getResultList();
        // With no pending prices, no transaction is opened.
        if (!itemList.isEmpty()) {
            // All items are updated inside one transaction, so their changes are committed
            // together after the loop.
            entityManager.getTransaction().begin();
            for (Item item : itemList) {
                item.checkEffectivity();
            }
            entityManager.getTransaction().commit();
        }
    }

    //SKINS
    private ButtonGroup skinsButtonGroup;
    /**
     * Single EntityManager shared by the whole window. Login, the version check, the item report,
     * the password change, the effectivity pass and LoginInfo.setUser all use it. It is null only
     * at design time.
     */
    private EntityManager entityManager;
    /**
     * Rows of the System entity, loaded once in initComponents. checkVer treats the first row as
     * the version record and may add one.
     */
    private java.util.List<entity.System> systemList;
    private Query systemQuery;

    /**
     * Builds the persistence objects and all Swing components, wires each menu item to its handler
     * and lays out the frame. The Beans.isDesignTime checks keep a GUI builder from opening a
     * database connection while it renders the form.
     */
    private void initComponents() {
        skinsButtonGroup = new javax.swing.ButtonGroup();
        // Creates an EntityManagerFactory for persistence unit "PU" and one EntityManager from it.
        // At runtime this is where a failed database connection first surfaces, to be caught by
        // the constructor.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        systemQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT s FROM System s");
        // The System query runs immediately, so systemList already holds the stored rows when
        // checkVer is called.
        systemList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : systemQuery.getResultList();
        // Holds the status-strip radio buttons of open forms so that only one of them is selected
        // at a time.
        windowButtonGroup = new javax.swing.ButtonGroup();
        statusPanel = new javax.swing.JPanel();
        userLabel = new javax.swing.JLabel();
        radioPanel = new javax.swing.JPanel();
        desktopPane = new javax.swing.JDesktopPane();
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        logoutMenuItem = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JPopupMenu.Separator();
        changePasswordMenuItem = new javax.swing.JMenuItem();
        jSeparator5 = new javax.swing.JPopupMenu.Separator();
        exitMenuItem = new javax.swing.JMenuItem();
        mastersMenu = new javax.swing.JMenu();
        itemMenuItem = new javax.swing.JMenuItem();
        itemGroupMenuItem = new javax.swing.JMenuItem();
        partsMenuItem = new javax.swing.JMenuItem();
        brandMenuItem = new javax.swing.JMenuItem();
        systemMenu = new javax.swing.JMenu();
        userAccountMenuItem = new javax.swing.JMenuItem();
        accessGroupMenuItem = new javax.swing.JMenuItem();
        transactionTypeMenuItem = new javax.swing.JMenuItem();
        siteMenuItem = new javax.swing.JMenuItem();
        locationMenuItem = new javax.swing.JMenuItem();
        termsMenuItem = new javax.swing.JMenuItem();
        transactionsMenu = new javax.swing.JMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        reportsMenu = new javax.swing.JMenu();
        jMenuItem2 = new javax.swing.JMenuItem();
        settingsMenu = new javax.swing.JMenu();
        skinsMenu = new javax.swing.JMenu();
        metalRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        nimbusRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        CDEMotifRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        WindowsRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        WindowsClassicRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        graphiteRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        noireRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        textureRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        mintRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        helpMenu = new javax.swing.JMenu();
        aboutMenuItem = new javax.swing.JMenuItem();
        websiteMenuItem = new javax.swing.JMenuItem();

        // Closing the frame ends the JVM, the same as the Exit menu item.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // A press and drag on the frame surface moves the window; formMousePressed records the
        // grab point and formMouseDragged applies the movement.
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }
        });
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                formMouseDragged(evt);
            }
        });

        statusPanel.setBackground(new java.awt.Color(153, 153, 255));
        statusPanel.setFont(new java.awt.Font("sansserif", 0, 10)); // NOI18N

        // Replaced with the user code and name after a successful login.
        userLabel.setText("Not logged in");
        userLabel.setVerticalTextPosition(javax.swing.SwingConstants.TOP);

        radioPanel.setBackground(new java.awt.Color(153, 153, 255));
        // showMenu adds the open-form radio buttons here, left to right in the order the forms
        // were opened.
        radioPanel.setLayout(new javax.swing.BoxLayout(radioPanel, javax.swing.BoxLayout.LINE_AXIS));

        // Horizontally the user label has a fixed width of 202 and the radio panel takes the
        // remaining space. Vertically both are 18 high and aligned to the bottom edge.
        javax.swing.GroupLayout statusPanelLayout = new javax.swing.GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(userLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 202, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(radioPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE))
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(userLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(radioPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)))
        );

        javax.swing.GroupLayout desktopPaneLayout = new javax.swing.GroupLayout(desktopPane);
        desktopPane.setLayout(desktopPaneLayout);
        desktopPaneLayout.setHorizontalGroup(
            desktopPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        desktopPaneLayout.setVerticalGroup(
            desktopPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 195, Short.MAX_VALUE)
        );

        menuBar.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        fileMenu.setText("File");

        // Logout does not clear the current user. It reopens the login dialog, so the session
        // stays active until someone else signs in, and cancelling exits.
        logoutMenuItem.setText("Logout");
        logoutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logoutMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(logoutMenuItem);
        fileMenu.add(jSeparator4);

        changePasswordMenuItem.setText("Change Password");
        changePasswordMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changePasswordMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(changePasswordMenuItem);
        fileMenu.add(jSeparator5);

        // loadShortcuts later replaces this mnemonic with the item's number, so Exit ends up on
        // '3'.
        exitMenuItem.setMnemonic('x');
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        // Masters holds four items and the System submenu. loadShortcuts numbers the submenu's six
        // items 1 to 6 and labels the submenu itself "[5] System".
        mastersMenu.setText("Masters");

        itemMenuItem.setText("Item");
        itemMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(itemMenuItem);

        itemGroupMenuItem.setText("Item Group");
        itemGroupMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemGroupMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(itemGroupMenuItem);

        partsMenuItem.setText("Parts");
        partsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                partsMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(partsMenuItem);

        // The item reads "Machine" but opens BrandMaster. Its rights check and its form title use
        // the displayed text, so it needs "Machine - View".
        brandMenuItem.setText("Machine");
        brandMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                brandMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(brandMenuItem);

        systemMenu.setText("System");

        userAccountMenuItem.setText("User Account");
        userAccountMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                userAccountMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(userAccountMenuItem);

        accessGroupMenuItem.setText("Access Group");
        accessGroupMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accessGroupMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(accessGroupMenuItem);

        transactionTypeMenuItem.setText("Transaction Type");
        transactionTypeMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                transactionTypeMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(transactionTypeMenuItem);

        siteMenuItem.setText("Site");
        siteMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                siteMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(siteMenuItem);

        // Labelled "Location" but opens AreaMaster, so its right is looked up as "Location -
        // View".
        locationMenuItem.setText("Location");
        locationMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                locationMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(locationMenuItem);

        termsMenuItem.setText("Terms");
        termsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                termsMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(termsMenuItem);

        mastersMenu.add(systemMenu);

        menuBar.add(mastersMenu);

        transactionsMenu.setText("Transactions");

        // Its action command becomes "[1] Costing", so the opened form is titled "Costing" and the
        // item needs the "Costing - View" right.
        jMenuItem1.setText("Costing");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        transactionsMenu.add(jMenuItem1);

        menuBar.add(transactionsMenu);

        reportsMenu.setText("Reports");

        // Shares its text with the Masters Item entry, so both are enabled by the same "Item -
        // View" right.
        jMenuItem2.setText("Item");
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        reportsMenu.add(jMenuItem2);

        menuBar.add(reportsMenu);

        settingsMenu.setText("Settings");

        skinsMenu.setText("Skins");

        // All nine skin items share skinsButtonGroup and the skinChanged handler, which reads the
        // item's text to pick the look-and-feel.
        skinsButtonGroup.add(metalRadioButtonMenuItem);
        metalRadioButtonMenuItem.setText("Metal");
        metalRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(metalRadioButtonMenuItem);

        skinsButtonGroup.add(nimbusRadioButtonMenuItem);
        // Preselected because main installs Nimbus before the frame is built, so the menu starts
        // out matching the active look-and-feel.
        nimbusRadioButtonMenuItem.setSelected(true);
        nimbusRadioButtonMenuItem.setText("Nimbus");
        nimbusRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(nimbusRadioButtonMenuItem);

        skinsButtonGroup.add(CDEMotifRadioButtonMenuItem);
        CDEMotifRadioButtonMenuItem.setText("CDE/Motif");
        CDEMotifRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(CDEMotifRadioButtonMenuItem);

        skinsButtonGroup.add(WindowsRadioButtonMenuItem);
        WindowsRadioButtonMenuItem.setText("Windows");
        WindowsRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(WindowsRadioButtonMenuItem);

        skinsButtonGroup.add(WindowsClassicRadioButtonMenuItem);
        WindowsClassicRadioButtonMenuItem.setText("Windows Classic");
        WindowsClassicRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(WindowsClassicRadioButtonMenuItem);

        skinsButtonGroup.add(graphiteRadioButtonMenuItem);
        graphiteRadioButtonMenuItem.setText("Graphite");
        graphiteRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(graphiteRadioButtonMenuItem);

        skinsButtonGroup.add(noireRadioButtonMenuItem);
        noireRadioButtonMenuItem.setText("Noire");
        noireRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(noireRadioButtonMenuItem);

        skinsButtonGroup.add(textureRadioButtonMenuItem);
        textureRadioButtonMenuItem.setText("Texture");
        textureRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(textureRadioButtonMenuItem);

        skinsButtonGroup.add(mintRadioButtonMenuItem);
        mintRadioButtonMenuItem.setText("Mint");
        mintRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(mintRadioButtonMenuItem);

        settingsMenu.add(skinsMenu);

        menuBar.add(settingsMenu);

        helpMenu.setText("Help");

        aboutMenuItem.setText("About");
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutMenuItem);

        websiteMenuItem.setText("Website");
        websiteMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                websiteMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(websiteMenuItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        // The content pane stacks the status strip on top at its preferred height, with the
        // desktop pane below it filling the rest.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(desktopPane)
            .addComponent(statusPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(statusPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(desktopPane)
                .addContainerGap())
        );

        pack();
    }//GEN-END:initComponents

    /**
     * Records where inside the frame the press happened, for use by the drag handler.
     */
    private void formMousePressed(java.awt.event.MouseEvent evt)//GEN-FIRST:event_formMousePressed
    {//GEN-HEADEREND:event_formMousePressed
        point.x = evt.getX();
        point.y = evt.getY();
    }//GEN-LAST:event_formMousePressed

    /**
     * Moves the frame so the point grabbed on press stays under the cursor. For a frame at (100,
     * 50) pressed at (10, 10), a drag event at (15, 12) moves it to (105, 52). The next event is
     * measured from that new location, so the offset stays (10, 10).
     */
    private void formMouseDragged(java.awt.event.MouseEvent evt)//GEN-FIRST:event_formMouseDragged
    {//GEN-HEADEREND:event_formMouseDragged
        Point p = getLocation();
        setLocation((p.x + evt.getX()) - point.x, (p.y + evt.getY()) - point.y);
    }//GEN-LAST:event_formMouseDragged

    /**
     * Opens the website in the system browser. Any failure, such as a desktop without browse
     * support, is shown as a message rather than thrown.
     */
    private void websiteMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_websiteMenuItemActionPerformed
    {//GEN-HEADEREND:event_websiteMenuItemActionPerformed
        try {
            java.awt.Desktop.getDesktop().browse(java.net.URI.create(website));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }//GEN-LAST:event_websiteMenuItemActionPerformed

    private void aboutMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_aboutMenuItemActionPerformed
    {//GEN-HEADEREND:event_aboutMenuItemActionPerformed
        showAbout();
    }//GEN-LAST:event_aboutMenuItemActionPerformed

    /**
     * The item text still carries its "[n] " prefix, for example "[2] Nimbus". setSkin matches
     * with contains and endsWith, so the prefix does not matter.
     */
    private void skinChanged(java.awt.event.ActionEvent evt)//GEN-FIRST:event_skinChanged
    {//GEN-HEADEREND:event_skinChanged
        setSkin(((JRadioButtonMenuItem) evt.getSource()).getText());
    }//GEN-LAST:event_skinChanged

    /**
     * Each of these handlers creates a new instance of its form. Choosing the same entry twice
     * therefore opens two frames with two radio buttons.
     */
    private void transactionTypeMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_transactionTypeMenuItemActionPerformed
    {//GEN-HEADEREND:event_transactionTypeMenuItemActionPerformed
        showMenu(TransactionTypeMaster.class, evt);
    }//GEN-LAST:event_transactionTypeMenuItemActionPerformed

    private void accessGroupMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_accessGroupMenuItemActionPerformed
    {//GEN-HEADEREND:event_accessGroupMenuItemActionPerformed
        showMenu(UsergroupMaster.class, evt);
    }//GEN-LAST:event_accessGroupMenuItemActionPerformed

    private void userAccountMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_userAccountMenuItemActionPerformed
    {//GEN-HEADEREND:event_userAccountMenuItemActionPerformed
        showMenu(UserMaster.class, evt);
    }//GEN-LAST:event_userAccountMenuItemActionPerformed

    private void termsMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_termsMenuItemActionPerformed
    {//GEN-HEADEREND:event_termsMenuItemActionPerformed
        showMenu(TermsMaster.class, evt);
    }//GEN-LAST:event_termsMenuItemActionPerformed

    private void itemGroupMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_itemGroupMenuItemActionPerformed
    {//GEN-HEADEREND:event_itemGroupMenuItemActionPerformed
        showMenu(ItemgroupMaster.class, evt);
    }//GEN-LAST:event_itemGroupMenuItemActionPerformed

    private void itemMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_itemMenuItemActionPerformed
    {//GEN-HEADEREND:event_itemMenuItemActionPerformed
        showMenu(ItemMaster.class, evt);
    }//GEN-LAST:event_itemMenuItemActionPerformed

    /**
     * Also triggered through doClick, by login when the dialog is cancelled and by checkVer when
     * the program is older than the database.
     */
    private void exitMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_exitMenuItemActionPerformed
    {//GEN-HEADEREND:event_exitMenuItemActionPerformed
        System.exit(0);
    }//GEN-LAST:event_exitMenuItemActionPerformed

    private void changePasswordMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_changePasswordMenuItemActionPerformed
    {//GEN-HEADEREND:event_changePasswordMenuItemActionPerformed
        changePassword();
    }//GEN-LAST:event_changePasswordMenuItemActionPerformed

    private void logoutMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_logoutMenuItemActionPerformed
    {//GEN-HEADEREND:event_logoutMenuItemActionPerformed
        login();
    }//GEN-LAST:event_logoutMenuItemActionPerformed

    private void brandMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_brandMenuItemActionPerformed
    {//GEN-HEADEREND:event_brandMenuItemActionPerformed
        showMenu(BrandMaster.class, evt);
    }//GEN-LAST:event_brandMenuItemActionPerformed

    private void siteMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_siteMenuItemActionPerformed
    {//GEN-HEADEREND:event_siteMenuItemActionPerformed
        showMenu(SiteMaster.class, evt);
    }//GEN-LAST:event_siteMenuItemActionPerformed

    private void locationMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_locationMenuItemActionPerformed
    {//GEN-HEADEREND:event_locationMenuItemActionPerformed
        showMenu(AreaMaster.class, evt);
    }//GEN-LAST:event_locationMenuItemActionPerformed

    private void partsMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_partsMenuItemActionPerformed
    {//GEN-HEADEREND:event_partsMenuItemActionPerformed
        showMenu(PartMaster.class, evt);
    }//GEN-LAST:event_partsMenuItemActionPerformed

    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jMenuItem1ActionPerformed
    {//GEN-HEADEREND:event_jMenuItem1ActionPerformed
        showMenu(form.transaction.CostingEntry.class, evt);
    }//GEN-LAST:event_jMenuItem1ActionPerformed

    /**
     * Asks for an optional item group through a lookup bound to the shared EntityManager, then
     * loads the "ItemReport" report. With no group picked, the itemgroupCode parameter is null;
     * with a group, its code is passed. Cancelling or closing the dialog does nothing, and a
     * JRException is logged and shown.
     */
    private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jMenuItem2ActionPerformed
    {//GEN-HEADEREND:event_jMenuItem2ActionPerformed
        BaseLookup groupFilter = new BaseLookup();
        groupFilter.setLookupType(BaseLookup.LookupType.Itemgroup);
        groupFilter.setEntityManager(entityManager);
        JOptionPane jop = new JOptionPane(new Object[]{new JLabel("Group: "), groupFilter}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Item Report");
        dialog.setVisible(true);
        // getValue is null when the dialog is closed without a button, and otherwise the Integer
        // of the chosen option. This test therefore accepts only OK.
        if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION)) {
            HashMap map = new HashMap();
            map.put("itemgroupCode", groupFilter.getEntity() != null ? ((Itemgroup) groupFilter.getEntity()).getItemGroupCode() : null);
            try {
                common.ReportLoader.loadReport("ItemReport", map, entityManager);
            } catch (JRException ex) {
                Logger.getLogger(AdminMDI.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        }
    }//GEN-LAST:event_jMenuItem2ActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) throws InterruptedException, InvocationTargetException {
        // invokeAndWait makes sure Nimbus is installed before the frame is constructed, so every
        // component is created under it. A failure is ignored and leaves the default look-and-feel
        // in place.
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                try {
                    javax.swing.UIManager.setLookAndFeel(new javax.swing.plaf.nimbus.NimbusLookAndFeel());
                } catch (Exception e) {
                }
            }
        });
        // The frame is built on the event dispatch thread. Its constructor shows the version and
        // login dialogs, which are modal, before the window becomes visible.
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                AdminMDI main = new AdminMDI();
                // ORs MAXIMIZED_BOTH into the current state so any other state bits are kept.
                main.setExtendedState(main.getExtendedState() | javax.swing.JFrame.MAXIMIZED_BOTH);
                main.setVisible(true);
            }
        });
    }

    /**
     * Chooses a look-and-feel from a menu item's text and reapplies it to this frame's component
     * tree, including forms on the desktop pane. The listed themes are matched by substring first,
     * then the loop tries installed look-and-feels by suffix: "[1] Metal" ends with "Metal" and
     * "[5] Windows Classic" with "Windows Classic". A later match replaces an earlier one, and an
     * exception from the four caught types is logged.
     */
    private void setSkin(String skin) {
        try {
            if (skin.contains("Graphite")) {
                javax.swing.UIManager.setLookAndFeel(new com.jtattoo.plaf.graphite.GraphiteLookAndFeel());
            }
            if (skin.contains("Noire")) {
                javax.swing.UIManager.setLookAndFeel(new com.jtattoo.plaf.noire.NoireLookAndFeel());
            }
            if (skin.contains("Smart")) {
                javax.swing.UIManager.setLookAndFeel(new com.jtattoo.plaf.smart.SmartLookAndFeel());
            }
            if (skin.contains("Texture")) {
                javax.swing.UIManager.setLookAndFeel(new com.jtattoo.plaf.texture.TextureLookAndFeel());
            }
            if (skin.contains("Mint")) {
                javax.swing.UIManager.setLookAndFeel(new com.jtattoo.plaf.mint.MintLookAndFeel());
            }
            // The loop stops at the first installed look-and-feel whose name ends the text. If
            // none matches, the theme set above, if any, remains.
            javax.swing.UIManager.LookAndFeelInfo[] looks = javax.swing.UIManager.getInstalledLookAndFeels();
            for (javax.swing.UIManager.LookAndFeelInfo look : looks) {
                if (skin.endsWith(look.getName())) {
                    javax.swing.UIManager.setLookAndFeel(look.getClassName());
                    break;
                }
            }
            // Without this, components already created would keep the UI delegates of the previous
            // look-and-feel.
            javax.swing.SwingUtilities.updateComponentTreeUI(this);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(AdminMDI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(AdminMDI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(AdminMDI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(AdminMDI.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Loads images/icon.png from the class path and sets it as the icon of the first frame
     * returned by Frame.getFrames.
     */
    private void setImage() {
        URL url = ClassLoader.getSystemResource("images/icon.png");
        Toolkit kit = Toolkit.getDefaultToolkit();
        java.awt.Image img = kit.createImage(url);
        this.getFrames()[0].setIconImage(img);
    }

    /**
     * Compares the version stored in the first System row with the program's version, both reduced
     * to integers by removing dots. A stored "1.40" gives 140, below 141, so the stored value
     * becomes "1.41" and a success message is shown. A stored "1.42" gives 142, so the user is
     * sent to the website and the program exits. Equal numbers do nothing.
     */
    private void checkVer() {
        // On an empty table, a first System row is created and persisted in its own transaction,
        // so the get(0) below finds a row.
        if (systemList.isEmpty()) {
            entityManager.getTransaction().begin();
            final entity.System s = new entity.System(true);
            s.setVersion("1.00");
            systemList.add(s);
            entityManager.persist(s);
            entityManager.getTransaction().commit();
        }
        // Integer.parseInt throws NumberFormatException if the stored admin version holds anything
        // other than digits and dots.
        int dbVer = Integer.parseInt(systemList.get(0).getAdminVer().replace(".", ""));
        int progVer = Integer.parseInt(version.replace(".", ""));
        if (progVer > dbVer) {
            // The System row is managed by the EntityManager, so changing it between begin and
            // commit is enough to write it.
            entityManager.getTransaction().begin();
            systemList.get(0).setAdminVer(version);
            entityManager.getTransaction().commit();
            JOptionPane.showMessageDialog(this, "Successfully updated to version " + version);
        } else if (dbVer != progVer) {
            JOptionPane.showMessageDialog(this, "Current installed version is " + version + ". Newer version is required to proceed. Redirecting to download site.");
            try {
                java.awt.Desktop.getDesktop().browse(java.net.URI.create(website));
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
            }
            // doClick runs the Exit handler, which calls System.exit, so the program does not
            // continue past this point.
            exitMenuItem.doClick();
        }
    }
    //BEGIN MENU SHORTCUT

    private void loadShortcuts() {
        // Numbers menu entries up to four levels deep. Each entry is prefixed "[n] " and gets the
        // first digit of n as its mnemonic, with n counting from 1 within its own menu. Children
        // are numbered before their parent, and each numbered entry is appended to menuItems. For
        // example, Settings becomes "[5] Settings", its Skins submenu "[1] Skins", and the nine
        // skins "[1] Metal" to "[9] Mint".
        Integer count4, count3, count2, count1;
        count4 = count3 = count2 = count1 = 1;
        // menuBar.getComponents returns the top-level menus. Below that level getMenuComponents is
        // used, because a JMenu keeps its entries in its popup menu.
        Component[] level1 = menuBar.getComponents();
        for (int l = 0; l < level1.length; l++) {
            if (level1[l] instanceof JMenu) {
                Component[] level2 = ((JMenu) level1[l]).getMenuComponents();
                for (int m = 0; m < level2.length; m++) {
                    if (level2[m] instanceof JMenu) {
                        Component[] level3 = ((JMenu) level2[m]).getMenuComponents();
                        for (int n = 0; n < level3.length; n++) {
                            if (level3[n] instanceof JMenu) {
                                Component[] level4 = ((JMenu) level3[n]).getMenuComponents();
                                for (int o = 0; o < level4.length; o++) {
                                    // Separators are not JMenuItems, so they are skipped and take
                                    // no number. File's entries therefore become "[1] Logout",
                                    // "[2] Change Password" and "[3] Exit".
                                    if (level4[o] instanceof JMenuItem || level4[o] instanceof JMenu) {
                                        ((JMenuItem) level4[o]).setText("[" + count4 + "] " + ((JMenuItem) level4[o]).getText());
                                        ((JMenuItem) level4[o]).setMnemonic(count4.toString().charAt(0));
                                        menuItems.add((JMenuItem) level4[o]);
                                        count4++;
                                    }
                                }
                                // Each counter is reset after its submenu, so numbering restarts
                                // at 1 in the next submenu.
                                count4 = 1;
                            }
                            if (level3[n] instanceof JMenuItem || level3[n] instanceof JMenu) {
                                ((JMenuItem) level3[n]).setText("[" + count3 + "] " + ((JMenuItem) level3[n]).getText());
                                ((JMenuItem) level3[n]).setMnemonic(count3.toString().charAt(0));
                                menuItems.add((JMenuItem) level3[n]);
                                count3++;
                            }
                        }
                        count3 = 1;
                    }
                    if (level2[m] instanceof JMenuItem || level2[m] instanceof JMenu) {
                        ((JMenuItem) level2[m]).setText("[" + count2 + "] " + ((JMenuItem) level2[m]).getText());
                        ((JMenuItem) level2[m]).setMnemonic(count2.toString().charAt(0));
                        menuItems.add((JMenuItem) level2[m]);
                        count2++;
                    }
                }
                count2 = 1;
            }
            // A top-level menu gets its number only after all its contents. The separate count1
            // keeps the numbering of siblings independent of the levels below.
            if (level1[l] instanceof JMenuItem || level1[l] instanceof JMenu) {
                ((JMenuItem) level1[l]).setText("[" + count1 + "] " + ((JMenuItem) level1[l]).getText());
                ((JMenuItem) level1[l]).setMnemonic(count1.toString().charAt(0));
                menuItems.add((JMenuItem) level1[l]);
                count1++;
            }
        }
    }
    //END MENU SHORTCUT

    private void showMenu(final Class x, ActionEvent evt) {
        // Opens a form through its no-argument constructor by passing a null argument.
        showMenu(x, evt, null);
    }

    /**
     * Instantiates a form class by reflection, adds it to the desktop pane and links it to a new
     * radio button in the status strip. With an argument, it uses the public constructor whose
     * parameter type is exactly the argument's runtime class; otherwise it uses the no-argument
     * one. The class must be a BaseForm. Reflection failures are shown as a message, and nothing
     * is added.
     */
    private void showMenu(final Class x, ActionEvent evt, Object arg) {
        try {
            final BaseForm newForm;
            if (arg != null) {
                newForm = (BaseForm) x.getConstructor(arg.getClass()).newInstance(arg);
            } else {
                newForm = (BaseForm) x.newInstance();
            }
            desktopPane.add(newForm);
            newForm.setVisible(true);
            // The action command defaults to the item's text, which loadShortcuts prefixed, so
            // "[1] Item" yields the title "Item".
            newForm.setBaseTitle(evt.getActionCommand().substring(4));
            // The trailing spaces separate neighbouring buttons in the strip.
            final JRadioButton radio = new JRadioButton(newForm.getBaseTitle() + "   ");
            windowButtonGroup.add(radio);
            radioPanel.add(radio);
            // updateUI refreshes the panel so the new button appears at once.
            radioPanel.updateUI();
            // Selecting it deselects the previous form's button through windowButtonGroup.
            radio.setSelected(true);
            radio.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Clicking the button activates the linked frame through the desktop manager
                    // and gives it focus.
                    radio.setSelected(true);
                    desktopPane.getDesktopManager().activateFrame(newForm);
                    newForm.requestFocus();
                }
            });
            newForm.addInternalFrameListener(new InternalFrameListener() {

                @Override
                public void internalFrameOpened(InternalFrameEvent ife) {
                }

                @Override
                public void internalFrameClosing(InternalFrameEvent ife) {
                    // The button leaves both the group and the panel, so a closed form leaves no
                    // entry behind in the strip.
                    windowButtonGroup.remove(radio);
                    radioPanel.remove(radio);
                    radioPanel.updateUI();
                }

                @Override
                public void internalFrameClosed(InternalFrameEvent ife) {
                }

                @Override
                public void internalFrameIconified(InternalFrameEvent ife) {
                }

                @Override
                public void internalFrameDeiconified(InternalFrameEvent ife) {
                }

                @Override
                public void internalFrameActivated(InternalFrameEvent ife) {
                    // Keeps the strip in step when a form is activated by clicking inside it
                    // rather than on its button.
                    radio.setSelected(true);
                }

                @Override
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
     * Enables or disables every top-level menu. When enabling, each numbered item is also enabled
     * only if the logged-in user has the right named after its text plus " - View", so "[2] Item
     * Group" needs "Item Group - View". Submenus, skin items and the fixed File and Help commands
     * skip that check. Disabling touches only the top-level menus, which blocks every item beneath
     * them.
     */
    public final void setMenuEnabled(boolean val) {
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            menuBar.getMenu(i).setEnabled(val);
        }
        if (val) {
            for (int i = 0; i < menuItems.size(); i++) {
                if (menuItems.get(i) instanceof JMenu || menuItems.get(i) instanceof JRadioButtonMenuItem
                        || menuItems.get(i).getActionCommand().contains("Logout") || menuItems.get(i).getActionCommand().contains("Exit")
                        || menuItems.get(i).getActionCommand().contains("Change Password") || menuItems.get(i).getActionCommand().contains("About")
                        || menuItems.get(i).getActionCommand().contains("Website") || menuItems.get(i).getActionCommand().contains("Always on Top")) {
                    //do nothing
                } else {
                    // substring(4) removes the "[n] " prefix added by loadShortcuts before the
                    // right name is built.
                    if (LoginInfo.hasRights(menuItems.get(i).getActionCommand().substring(4) + " - View")) {
                        menuItems.get(i).setEnabled(true);
                    } else {
                        menuItems.get(i).setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Shows a modal login dialog until an active user signs in with the right password, or until
     * the dialog is cancelled or closed, which exits the program. Each failed attempt shows its
     * reason and calls login again. On success, the user is stored in LoginInfo with the shared
     * EntityManager, the menus are enabled by rights and the status strip shows the user.
     */
    private void login() {
        JTextField userField = new JTextField();
        JPasswordField password = new JPasswordField();
        JOptionPane jop = new JOptionPane(new Object[]{new JLabel("Enter User Name: "), userField, new JLabel("Enter Password: "), password}, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog(loginTitle);
        // Focus can only be requested once the dialog is showing. invokeLater defers the request
        // until the dialog's own focus handling has finished, so the cursor starts in the user
        // field.
        dialog.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        userField.requestFocusInWindow();
                    }
                });
            }
        });
        dialog.setVisible(true);
        if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION)) {
            // The typed user name is used as the primary key, and an unknown name returns null.
            User u = entityManager.find(User.class, userField.getText());
            if (u == null) {
                JOptionPane.showMessageDialog(this, "Invalid User.");
                login();
            } else {
                // refresh reloads the row from the database, so a status or password changed
                // elsewhere since it was first loaded is seen.
                entityManager.refresh(u);
                String correctPassword = u.getPassword();
                // Only status 'A' may log in. Any other status is rejected before the password is
                // checked.
                if (u.getStatus() != 'A') {
                    JOptionPane.showMessageDialog(this, "Unauthorized User.");
                    login();
                } else if (!correctPassword.equals(new String(password.getPassword()))) {
                    JOptionPane.showMessageDialog(this, "Invalid Password.");
                    login();
                } else {
                    // LoginInfo must hold the user before setMenuEnabled runs, because that method
                    // asks LoginInfo.hasRights for each item.
                    LoginInfo.setUser(u,entityManager);
                    setMenuEnabled(true);
                    userLabel.setText(u.getUserCode() + " - " + u.toString());
                }
            }
        } else {
            // Cancelling or closing the dialog ends the program through the Exit handler.
            exitMenuItem.doClick();
        }
    }

    /**
     * Changes the logged-in user's password after three checks, in order: the old password must
     * match, the new one must have at least six characters, and the two new entries must be equal.
     * For example, "abc12" is rejected with the length message before the verification field is
     * read. Any failed check shows a message and changes nothing.
     */
    private void changePassword() {
        JPasswordField oldPasswordField = new JPasswordField();
        JPasswordField newPasswordField = new JPasswordField();
        JPasswordField verifyPasswordField = new JPasswordField();
        JOptionPane jop = new JOptionPane(new Object[]{new JLabel("Enter Old Password: "), oldPasswordField, new JLabel("Enter New Password: "), newPasswordField, new JLabel("Verify New Password: "), verifyPasswordField}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Password:");
        dialog.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        oldPasswordField.requestFocusInWindow();
                    }
                });
            }
        });
        dialog.setVisible(true);
        if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION)) {
            // merge returns the instance managed by the shared EntityManager, so changes made to
            // it are written on commit.
            User u = entityManager.merge(LoginInfo.getUser());
            String oldPassword = new String(oldPasswordField.getPassword());
            if (u.getPassword().equals(oldPassword)) {
                String newPassword1 = new String(newPasswordField.getPassword());
                if (newPassword1.length() >= 6) {
                    String newPassword2 = new String(verifyPasswordField.getPassword());
                    if (newPassword1.equals(newPassword2)) {
                        // The update call and the new password are applied inside one transaction,
                        // so both reach the database together at commit.
                        entityManager.getTransaction().begin();
                        u.update();
                        u.setPassword(newPassword1);
                        // LoginInfo is given the managed instance, so later reads through it see
                        // the new password.
                        LoginInfo.setUser(u,entityManager);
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
     * Shows a modal About box with the logo, program title, version and website, followed by
     * contact lines. Both icons are loaded from the class path.
     */
    private void showAbout() {
        Icon iconVade = new javax.swing.ImageIcon(
                java.awt.Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("form/VadeFinalLogo_2.png")));
        Icon iconCompany = new javax.swing.ImageIcon(
                java.awt.Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("form/VadeFinalLogo_2.png")));

        JOptionPane jop = new JOptionPane(new Object[]{new JLabel(iconCompany), new JLabel("Example Customer Corp."), new JLabel(title), new JLabel("Version " + version),
                    new JLabel(website), new JLabel(" "), new JLabel(iconVade), new JLabel(" "), new JLabel("Example Vendor Co."), new JLabel("555 0100 (Cebu)"), new JLabel("555 0101 (Manila)"),
                    new JLabel("support@vendor.example")});
        JDialog dialog = jop.createDialog("About");
        dialog.setVisible(true);
    }
    private javax.swing.JRadioButtonMenuItem CDEMotifRadioButtonMenuItem;
    private javax.swing.JRadioButtonMenuItem WindowsClassicRadioButtonMenuItem;
    private javax.swing.JRadioButtonMenuItem WindowsRadioButtonMenuItem;
    private javax.swing.JMenuItem aboutMenuItem;
    private javax.swing.JMenuItem accessGroupMenuItem;
    private javax.swing.JMenuItem brandMenuItem;
    private javax.swing.JMenuItem partsMenuItem;
    private javax.swing.JMenuItem changePasswordMenuItem;
    private javax.swing.JMenuItem siteMenuItem;
    private javax.swing.JMenuItem locationMenuItem;
    /**
     * Parent of every form opened by showMenu; the desktop manager here activates a form when its
     * radio button is clicked.
     */
    private javax.swing.JDesktopPane desktopPane;
    private javax.swing.JMenuItem exitMenuItem;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JRadioButtonMenuItem noireRadioButtonMenuItem;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JMenuItem itemGroupMenuItem;
    private javax.swing.JMenuItem itemMenuItem;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JRadioButtonMenuItem graphiteRadioButtonMenuItem;
    private javax.swing.JPopupMenu.Separator jSeparator4;
    private javax.swing.JPopupMenu.Separator jSeparator5;
    private javax.swing.JMenuItem logoutMenuItem;
    private javax.swing.JMenu mastersMenu;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JRadioButtonMenuItem metalRadioButtonMenuItem;
    private javax.swing.JRadioButtonMenuItem mintRadioButtonMenuItem;
    private javax.swing.JRadioButtonMenuItem nimbusRadioButtonMenuItem;
    private javax.swing.JMenu transactionsMenu;
    private javax.swing.JMenu reportsMenu;
    /**
     * Status-strip panel holding one radio button per open form, removed again when that form is
     * closing.
     */
    private javax.swing.JPanel radioPanel;
    private javax.swing.JMenu settingsMenu;
    private javax.swing.JMenu skinsMenu;
    private javax.swing.JPanel statusPanel;
    private javax.swing.JMenu systemMenu;
    private javax.swing.JMenuItem termsMenuItem;
    private javax.swing.JRadioButtonMenuItem textureRadioButtonMenuItem;
    private javax.swing.JMenuItem transactionTypeMenuItem;
    private javax.swing.JMenuItem userAccountMenuItem;
    private javax.swing.JLabel userLabel;
    private javax.swing.JMenuItem websiteMenuItem;
    /**
     * Groups the open-form radio buttons so that only the active form's button is selected.
     */
    private javax.swing.ButtonGroup windowButtonGroup;
    // End of variables declaration//GEN-END:variables

}
