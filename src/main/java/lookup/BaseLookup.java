/*
 * A compound field that shows the chosen record's text in a disabled text field beside one button,
 * and lets the user pick or inspect a record of the kind given by lookupType. A click, an Enter
 * key on the button or a call to doClick runs selectButtonActionPerformed. That method first finds
 * the enclosing form so it can borrow its EntityManager. It then either opens the matching lookup
 * dialog and loads the picked row, or shows the current record in an entity panel inside a dialog;
 * setEnabled decides which of the two a click takes. Each result goes through setEntity, which
 * fires "entity" and "primaryKey" property changes, and the optional action listener runs after
 * the click is handled unless no dialog exists for the type.
 */
package lookup;

import common.Utility;

import entity.BaseEntity;

import form.BaseForm;
import form.MainMDI;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import panel.AreaPanel;
import panel.BankPanel;
import panel.BasePanel;
import panel.CustomerPanel;
import panel.EmployeePanel;
import panel.ItemPanel;
import panel.ItemgroupPanel;
import panel.SalesmanPanel;
import panel.SeriesPanel;
import panel.ShipperPanel;
import panel.SitePanel;
import panel.SupplierPanel;
import panel.TermsPanel;
import panel.UnitofmeasurePanel;
import panel.UserPanel;
import panel.UsergroupPanel;

public class BaseLookup extends JPanel {
    
    /**
     * Picks which dialog a Select click builds and which panel a View click shows; a value with no
     * case in the Select switch, such as Gasoline, makes the click return without doing anything.
     */
    public static enum LookupType {
        
        Area,
        Bank,
        Customer,
        Discount,
        Employee,
        Item,
        Itemgroup,
        Gasoline,
        Purchasing,
        Parts,
        Receiving,
        ReceivingForPayment,
        Receivingsummary,
        ReceivingType,
        Salesman,
        Series,
        Shipper,
        Site,
        Supplier,
        Terms,
        Unitofmeasure,
        User,
        Usergroup,
        Withdrawal,
        Withdrawalreturn,
        Withdrawalsummary,
        WithdrawalType
        
    }
    /**
     * Must be set before the button is clicked, since both switches in selectButtonActionPerformed
     * read it and switching on a null enum throws NullPointerException.
     */
    LookupType lookupType;
    
    /**
     * Held as Object but cast to BaseEntity by getPrimaryKey, so any non-null value must be one.
     */
    Object entity;
    
    public void setActionListener(Utility.CustomActionListener actionListener) {
        this.actionListener = actionListener;
    }
    
    public void setHasTransaction(boolean hasTransaction) {
        
    }
    
    public EntityManager getEntityManager() {
        return entityManager;
    }

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }
    
    /**
     * When true, a Select click loads the picked row with a pessimistic read lock instead of the
     * plain find, merge and refresh path.
     */
    boolean lockEntity = false;
    
    public boolean isLockEntity() {
        return lockEntity;
    }

    public void setLockEntity(boolean lockEntity) {
        this.lockEntity = lockEntity;
    }
    
    /**
     * Ancestors found by walking the container chain on a click; baseForm also positions dialogs
     * and supplies the EntityManager when none was set.
     */
    BaseForm baseForm = null;
    BasePanel basePanel = null;
    MainMDI mainMDI = null;
    EntityManager entityManager;
    /**
     * filter is passed unchanged to whichever dialog is built; brand remembers the brand chosen in
     * the last Item lookup and is preset on the next one.
     */
    String filter = null;
    String brand = null;
    
    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
    
    public LookupType getLookupType() {
        return lookupType;
    }

    public void setLookupType(LookupType lookupType) {
        this.lookupType = lookupType;
    }
    
    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
    
    /**
     * Called at the end of a click once the entity has been updated or the view dialog has closed.
     */
    Utility.CustomActionListener actionListener = null;
    
    @Override
    public void setEnabled(boolean enabled) {
        
        // Does not call super.setEnabled, so the component itself stays enabled; disabling only
        // switches the button to View, which shows the current record instead of choosing a new
        // one.
        if (enabled) {
            
            selectButton.setText("Select");
            selectButton.setActionCommand("Select");
            
        } else {
            
            selectButton.setText("View");
            selectButton.setActionCommand("View");
            
        }
        
    }

    @Override
    public boolean requestFocusInWindow() {
        // Focus goes to the button so Enter can start a lookup; true is returned whatever the
        // button's own request yields.
        selectButton.requestFocusInWindow();
        return true;
    }

    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        
        // Read before the field changes so the primaryKey event can compare the old key with the
        // new one.
        String oldPrimaryKey = getPrimaryKey();
        
        if (entity == null) {
            
            textField.setText("");
            
        } else {
            
            textField.setText(entity.toString());
            // Moves the caret to the start so a long description shows its beginning rather than
            // its end.
            textField.setCaretPosition(0);
            
        }
        
        Object oldEntity = this.entity;
        this.entity = entity;
        
        // Swing fires nothing when old and new values are equal and non-null, and keys are
        // compared as strings, so picking the record with key 5 again gives "5" both times and
        // sends no primaryKey event.
        firePropertyChange("entity", oldEntity, entity);
        firePropertyChange("primaryKey", oldPrimaryKey, getPrimaryKey());
        
    }
    
    public String getPrimaryKey() {
        
        if (entity != null) {
            // A non-null entity that is not a BaseEntity throws ClassCastException here; the key
            // is returned in its string form.
            return ((BaseEntity) entity).getPrimarykey().toString();
        } else {
            return null;
        }
        
    }

    public BaseLookup() {
        initComponents();
    }

    private void initComponents() {

        textField = new JTextField();
        selectButton = new JButton();

        setAlignmentX(0.0F);
        setAlignmentY(0.0F);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // Preferred size is 200 by 23 pixels; the layout below gives the text field all the width
        // the button does not take.
        setPreferredSize(new Dimension(200, 23));

        // The text field only displays the record; the value changes only through the button.
        textField.setEnabled(false);
        textField.setName("textField"); // NOI18N

        selectButton.setText("Select");
        selectButton.setAlignmentY(0.0F);
        selectButton.setName("selectButton"); // NOI18N
        selectButton.setPreferredSize(new Dimension(67, 24));
        selectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectButtonActionPerformed(evt);
            }
        });
        selectButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                selectButtonKeyPressed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The text field grows from a preferred 127 pixels without limit, while the button stays
        // fixed at 67.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(textField, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(selectButton, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(selectButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }

    private void selectButtonActionPerformed(ActionEvent evt) {
        
        // The search repeats on each click until a BaseForm is found, so it runs every time while
        // the component sits outside any BaseForm.
        if (baseForm == null) {
            
            Container container = this.getParent();
            
            // Walks every ancestor up to the top, so where several containers of one type are
            // nested, the outermost one is kept.
            while (container != null) {
                
                if (container instanceof BasePanel) {
                    basePanel = (BasePanel) container;
                }
                
                if (container instanceof BaseForm) {
                    baseForm = (BaseForm) container;
                    // An EntityManager set through setEntityManager takes priority over the
                    // form's.
                    if (entityManager == null) {
                        entityManager = baseForm.getBaseEntityManager();
                    }
                }
                
                if (container instanceof MainMDI) {
                    mainMDI = (MainMDI) container;
                }
                
                container = container.getParent();
                
            }
            
        }
        
        // The command is Select or View, as set by setEnabled.
        if (evt.getActionCommand().equals("Select")) {
            
            LookupDialog dialog = null;
            
            switch (lookupType) {
                
                case Area:
                    dialog = new AreaDialog(null, filter, entityManager);
                    break;
                    
                case Bank:
                    dialog = new BankDialog(null, filter, entityManager);
                    break;
                    
                case Customer:
                    dialog = new CustomerDialog(null, filter, entityManager);
                    break;
                    
                case Discount:
                    dialog = new DiscountDialog(null, filter, entityManager);
                    break;
                    
                case Employee:
                    dialog = new EmployeeDialog(null, filter, entityManager);
                    break;
                    
                case Item:
                    dialog = new ItemDialog(null, filter, entityManager);

                    // Item dialogs have their brand control shown before loading; the remembered
                    // brand value itself is applied only after loadData.
                    dialog.showBrand();
                    break;
                    
                case Itemgroup:
                    dialog = new ItemgroupDialog(null, filter, entityManager);
                    break;
                    
                case Purchasing:
                    // For Purchasing, ReceivingForPayment and Withdrawal the same filter string
                    // fills several string arguments of the dialog constructor.
                    dialog = new PurchasingDialog(null, filter, filter, entityManager);
                    break;
                    
                case Parts:
                    dialog = new PartsDialog(null, entityManager);
                    break;
                    
                case Receiving:
                    dialog = new ReceivingDialog(null, null, null, filter, entityManager);
                    break;
                    
                case ReceivingForPayment:
                    dialog = new ReceivingsummaryDialogForPayment(null, filter, filter, entityManager);
                    break;
                    
                case Receivingsummary:
                    dialog = new ReceivingsummaryDialog(null, filter, entityManager);
                    break;
                    
                case ReceivingType:
                    dialog = new ReceivingTypeDialog(null, filter, entityManager);
                    break;
                    
                case Salesman:
                    dialog = new SalesmanDialog(null, filter, entityManager);
                    break;
                    
                case Series:
                    dialog = new SeriesDialog(null, filter, entityManager);
                    break;
                    
                case Shipper:
                    dialog = new ShipperDialog(null, filter, entityManager);
                    break;
                    
                case Site:
                    dialog = new SiteDialog(null, filter, entityManager);
                    break;
                    
                case Supplier:
                    dialog = new SupplierDialog(null, filter, entityManager);
                    break;
                    
                case Terms:
                    dialog = new TermsDialog(null, filter, entityManager);
                    break;
                    
                case Unitofmeasure:
                    dialog = new UnitofmeasureDialog(null, filter, entityManager);
                    break;
                    
                case User:
                    dialog = new UserDialog(null, filter, entityManager);
                    break;
                    
                case Usergroup:
                    dialog = new UsergroupDialog(null, filter, entityManager);
                    break;
                    
                case Withdrawal:
                    dialog = new WithdrawalDialog(null, filter, false, filter, filter, entityManager);
                    break;
                    
                case Withdrawalreturn:
                    dialog = new WithdrawalreturnDialog(null, filter, entityManager);
                    break;
                    
                case Withdrawalsummary:
                    dialog = new WithdrawalsummaryDialog(null, filter, null, entityManager);
                    break;
                    
                case WithdrawalType:
                    dialog = new WithdrawalTypeDialog(null, filter, entityManager);
                    break;
                    
            }
            
            // Types without a case above end here, so the action listener is not called for them.
            if (dialog == null) {
                return;
            }
            
            dialog.loadData();
            
            // Set after loadData so the brand kept from the previous Item pick is applied to the
            // loaded dialog.
            if (lookupType == LookupType.Item && brand != null) {
                dialog.setBrand(brand);
            }
            
            // Dialogs are centred on the form found by the ancestor search, or on the screen if
            // none was found.
            dialog.setLocationRelativeTo(baseForm);
            dialog.setVisible(true);
            
            BaseEntity returnedEntity = null;
            
            // The result is read as soon as setVisible returns; a null key means nothing was
            // chosen, and the field is cleared below.
            if (dialog.getPrimaryKey() != null) {
                
                if (lookupType == LookupType.Item) {
                    // The brand from the dialog is kept for the next Item lookup, even if loading
                    // the record then fails.
                    brand = dialog.getBrand();
                }
                
                // When the locked find throws, a message is shown and returnedEntity stays null,
                // so the field is cleared rather than keeping the old record.
                if (lockEntity) {
                    
                    try {
                        returnedEntity = (BaseEntity) entityManager.find(dialog.getEntityClass(), dialog.getPrimaryKey(), LockModeType.PESSIMISTIC_READ);
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(baseForm, "This record is currently being used by another user. Please try again.");
                    }
                    
                } else {
                    
                    returnedEntity = (BaseEntity) entityManager.find(dialog.getEntityClass(), dialog.getPrimaryKey());
                    if (returnedEntity != null) {
                        // Merging and then refreshing reloads the row from the database, so an
                        // instance this EntityManager already held is overwritten with current
                        // values.
                        entityManager.refresh(entityManager.merge(returnedEntity));
                    }
                    
                }
                
                setEntity(returnedEntity);
                
            } else {
                
                setEntity(null);
                
            }
            
        } else if (evt.getActionCommand().equals("View")) {
            
            // A new dialog and panel are built for each View click; types without a panel below
            // show nothing but still reach the listener.
            BaseDialog dialog = new BaseDialog(null, true);
            BasePanel panel = null;
            
            switch (lookupType) {
                
                case Area:
                    panel = new AreaPanel();
                    break;
                case Bank:
                    panel = new BankPanel();
                    break;
                case Customer:
                    panel = new CustomerPanel();
                    break;
                case Employee:
                    panel = new EmployeePanel();
                    break;
                case Item:
                    panel = new ItemPanel(null);
                    break;
                case Itemgroup:
                    panel = new ItemgroupPanel();
                    break;
                case Salesman:
                    panel = new SalesmanPanel();
                    break;
                case Series:
                    panel = new SeriesPanel();
                    break;
                case Shipper:
                    panel = new ShipperPanel();
                    break;
                case Site:
                    panel = new SitePanel();
                    break;
                case Supplier:
                    panel = new SupplierPanel();
                    break;
                case Terms:
                    panel = new TermsPanel();
                    break;
                case Unitofmeasure:
                    panel = new UnitofmeasurePanel();
                    break;
                case User:
                    panel = new UserPanel();
                    break;
                case Usergroup:
                    panel = new UsergroupPanel();
                    break;
                    
            }
            
            if (panel != null) {
                
                // The panel gets the current entity, which is null if nothing has been chosen yet.
                panel.setEntity(entity);
                dialog.getContentPane().add(panel);
                dialog.pack();
                dialog.setLocationRelativeTo(baseForm);
                dialog.setVisible(true);
                
            }
            
            
        }
        
        // Runs after Select, View and cancelled lookups alike.
        if (actionListener != null) {
            actionListener.action();
        }
        
    }

    private void selectButtonKeyPressed(KeyEvent evt) {
        // Enter on the focused button behaves like a mouse click and starts Select or View.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            selectButton.doClick();
        }
    }
    
    /**
     * Places a dialog next to this component on screen, shifting it left or above when the
     * component's screen position is past half the owner window's width or height.
     */
    private void moveDialog(JDialog dialog) {
        
        Point p = getLocationOnScreen();
        
        if (p.x > dialog.getOwner().getWidth() / 2) {
            // With an owner 1000 wide, a component at x 700 and width 200, and a dialog 400 wide,
            // x becomes 700 - 400 + 200 - 5 = 495, so the dialog's right edge sits 5 pixels inside
            // the component's.
            p.move(p.x - dialog.getWidth() + getWidth() - 5, p.y);
        }
        
        // In the lower half the dialog goes 5 pixels above the component, otherwise 5 pixels below
        // it.
        if (p.y > dialog.getOwner().getHeight() / 2) {
            p.move(p.x, p.y - dialog.getHeight() - 5);
        } else {
            p.move(p.x, p.y + getHeight() + 5);
        }
        
        dialog.setLocation(p);
        
    }

    /**
     * Lets other code start the same Select or View path that a user click would.
     */
    public void doClick() {
        selectButton.doClick();
    }

    private JTextField textField;
    /**
     * Its text and action command are switched by setEnabled and read back as the click's command.
     */
    JButton selectButton;

}
