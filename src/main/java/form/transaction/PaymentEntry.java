/*
 * Swing form for entering, filtering, approving, printing and soft-deleting Paymentsummary
 * records, in a RECEIVABLE or a PAYABLE mode fixed when the form is built. A filter query fills
 * the summary table. Selecting a summary refills the payment table (Payment rows tied to a
 * Counter, Withdrawalsummary or Receivingsummary) and the details table (Paymentdetails such as
 * type, check, bank, deposit date and overpayment credits) from that summary. Add buttons open
 * lookup dialogs and link the picked documents to the summary in both directions, and the
 * overpayment button turns other summaries' excess or shortfall into detail rows. Every entity
 * lives in one EntityManager, so changes made by any handler stay in its persistence context until
 * a transaction on it commits; the mode decides which columns, captions, buttons, lookups and
 * number series apply.
 */
package form.transaction;

import common.LoginInfo;
import common.ReportLoader;

import editor.DateEditor;
import editor.DoubleEditor;

import entity.Bank;
import entity.BaseEntity;
import entity.Counter;
import entity.Payment;
import entity.Paymentdetails;
import entity.Paymentsummary;
import entity.Receiving;
import entity.Receivingreturndetail;
import entity.Receivingsummary;
import entity.Supplier;
import entity.Withdrawalsummary;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.LockModeType;
import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.table.TableRowSorter;

import lookup.OverpaymentDialog;
import lookup.ReceivingreturnDialog;
import lookup.ReceivingsummaryDialogForPayment;
import lookup.WithdrawalsummaryDialog;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import renderer.AmountRenderer;
import renderer.DRAmountRenderer;
import renderer.DRStringRenderer;
import renderer.PaymentTypeRenderer;
import renderer.TransactionStatusRenderer;

/**
 * Extends BaseTransaction. It hands the form's tables, list, buttons and EntityManager to the base
 * through setters in the constructor, and it overrides hooks such as performFilter, performAdd,
 * performEdit, customSave, performDelete, setFormState and rowSelectionChanged.
 */
public class PaymentEntry extends BaseTransaction {
    /**
     * Series prefix passed to generateTransactionSeries when a RECEIVABLE summary is saved in ADD
     * state; PAYABLE summaries use the literal "CV" instead.
     */
    String type = "AR";
    /**
     * Set only by rowSelectionChanged, in RECEIVABLE mode, when the selected summary's details
     * cover its counters and at least one payment's own paid amount is below its counter's amount.
     * The edit and cancel handlers read it to decide whether to raise paid amounts again.
     */
    private Boolean underpaid = false;
    private ArrayList<String> paidWithdrawals = new ArrayList<String>();
    private ArrayList<String> paidCounterNos = new ArrayList<String>();
    
    /**
     * Chosen once per form instance. It decides which columns are removed, which captions and
     * buttons show, which lookup type the customer/supplier fields use, the summary type letter R
     * or P, and the number series.
     */
    public enum FormFunction {
        RECEIVABLE, PAYABLE
    }
    /**
     * Read inside initComponents (lookup types and the customer/supplier binding), so it must hold
     * its value before initComponents runs.
     */
    private FormFunction formFunction;
    
    /**
     * Stores the mode before anything else, because initComponents branches on formFunction;
     * calling initComponents first would see null and take the RECEIVABLE branches.
     */
    public PaymentEntry(FormFunction formFunction) {
        this.formFunction = formFunction;
        
        initComponents();
        
        // Hands the shared controls and the EntityManager to BaseTransaction. The same
        // entityManager object is later reached both directly and as baseEntityManager, for
        // example in performDelete.
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(paymentsummaryList);
        setBaseClass(Paymentsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseDeleteButton(deleteButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        
        // The customer/supplier lookup is passed to addBaseEditableOnAdd, while dates, document
        // number, remarks and the detail buttons are passed to addBaseEditableAlways, so the party
        // of a summary is treated differently from its other fields.
        addBaseEditableAlways(paymentDateField);
        addBaseEditableOnAdd(supplierCustomerCodeField);
        addBaseEditableAlways(documentNoField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addCounterFromOtherCustomer);
        addBaseEditableAlways(deleteDetailButton);
        addBaseEditableAlways(addDrButton);
        addBaseEditableAlways(addReceivingReturnButton);
        addBaseEditableAlways(addPaymentDetailsButton);
        addBaseEditableAlways(deletePaymentDetailsButton);
        addBaseEditableAlways(overpaymentButton);
        
        // Only the two payment-date filters go through setFieldProperties; the deposit-date
        // filters are not passed here.
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        
        // PAYABLE layout: summaries show the supplier, and payment rows come from receivings and
        // returns.
        if (formFunction == FormFunction.PAYABLE) {
            customerCodeLabel.setText("Supplier:");
            
            // Summary columns by model position are 0 Payment No., 1 Customer, 2 Supplier, 3 Date,
            // 4 Amount, 5 Status, so removing view column 1 drops Customer. The binding still
            // carries all six values.
            summaryTable.getColumnModel().removeColumn(summaryTable.getColumnModel().getColumn(1));
            
            // Each removal shifts later view indices left, so the numbers only make sense in this
            // order. Traced from 14 model columns: three removals at 0 drop transactionNo, counter
            // documentNo and the first receivingNo column. Index 8 then drops Discount, 4 drops
            // originalAmount, 7 drops customBalance and 5 drops Customer. Left in view order:
            // Document #, Date, Reference No., Amount (receiving totalAmount), Adj, Supplier,
            // Balance 2.
            paymentTable.getColumnModel().removeColumn(paymentTable.getColumnModel().getColumn(0));
            paymentTable.getColumnModel().removeColumn(paymentTable.getColumnModel().getColumn(0));
            paymentTable.getColumnModel().removeColumn(paymentTable.getColumnModel().getColumn(0));
            paymentTable.getColumnModel().removeColumn(paymentTable.getColumnModel().getColumn(8));
            paymentTable.getColumnModel().removeColumn(paymentTable.getColumnModel().getColumn(4));
            paymentTable.getColumnModel().removeColumn(paymentTable.getColumnModel().getColumn(7));
            paymentTable.getColumnModel().removeColumn(paymentTable.getColumnModel().getColumn(5));
            
            customerSupplierLabel.setText("Supplier:");
            
            // Captions describe receiving-based rows; the handlers behind the buttons stay the
            // same and branch on formFunction themselves.
            addDrButton.setText("Add RR");
            deleteDetailButton.setText("Delete RR");
            addCounterFromOtherCustomer.setText("Add Receiving from other Supplier");
            
            // Return, print-document and overpayment buttons are shown in PAYABLE; the print-check
            // button is left at its default visibility.
            addReceivingReturnButton.setVisible(true);
            printDocumentButton.setVisible(true);
            overpaymentButton.setVisible(true);
        }
        else {  // RECEIVABLE
            customerCodeLabel.setText("Customer:");
            
            // Removing view column 2 drops Supplier, leaving Payment No., Customer, Date, Amount,
            // Status.
            summaryTable.getColumnModel().removeColumn(summaryTable.getColumnModel().getColumn(2));
            
            // Traced from the 14 model columns: index 3 three times drops Document #, Date and
            // Reference No. Then 5 drops Adj, 9 drops Balance 2, 3 drops receiving totalAmount, 2
            // drops the receivingNo System # and 4 drops Supplier. Left: System # (transactionNo),
            // Counter #, Amount (originalAmount), Customer, Discount, Balance (customBalance).
            paymentTable.getColumnModel().removeColumn(paymentTable.getColumnModel().getColumn(3));
            paymentTable.getColumnModel().removeColumn(paymentTable.getColumnModel().getColumn(3));
            paymentTable.getColumnModel().removeColumn(paymentTable.getColumnModel().getColumn(3));
            paymentTable.getColumnModel().removeColumn(paymentTable.getColumnModel().getColumn(5));
            paymentTable.getColumnModel().removeColumn(paymentTable.getColumnModel().getColumn(9));
            paymentTable.getColumnModel().removeColumn(paymentTable.getColumnModel().getColumn(3));
            paymentTable.getColumnModel().removeColumn(paymentTable.getColumnModel().getColumn(2));
            paymentTable.getColumnModel().removeColumn(paymentTable.getColumnModel().getColumn(4));
            
            customerSupplierLabel.setText("Customer:");
            deleteDetailButton.setText("Delete Detail");
            printDocumentButton.setVisible(true);
            // Hiding printCheckButton1 here means its handler's RECEIVABLE branch cannot be
            // reached from this button; only PAYABLE users see it.
            addReceivingReturnButton.setVisible(false);
            printCheckButton1.setVisible(false);
        }
        
        // Print and approve buttons are handed to the base after the mode block has set their
        // visibility.
        setBasePrintButton(printDocumentButton);
        setBasePostButton(approveButton);
    }
    
    private void formKeyPressed(java.awt.event.KeyEvent evt) {       
        if (getFocusOwner() != null && getFocusOwner().getParent() != null
                && getFocusOwner().getParent().equals(paymentDateField)) {
            switch (evt.getKeyCode()) {
                case KeyEvent.VK_UP:
                    if (formState == FormState.ADD) {
                        Date dt = paymentDateField.getDate();
                        Calendar c = Calendar.getInstance();
                        c.setTime(dt);
                        c.add(Calendar.DATE, 1);
                        dt = c.getTime();

                        paymentDateField.setDate(dt);
                    }
                    break;
                case KeyEvent.VK_DOWN:
                    if (formState == FormState.ADD) {
                        Date dt = paymentDateField.getDate();
                        Calendar c = Calendar.getInstance();
                        c.setTime(dt);
                        c.add(Calendar.DATE, -1);
                        dt = c.getTime();

                        paymentDateField.setDate(dt);
                    }
                    break;
            }
        }
    }



    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Collects the auto bindings made below; they only start syncing when bindingGroup.bind()
        // runs near the end of this method, after the layout is built.
        bindingGroup = new BindingGroup();

        // One EntityManager per form, built from the persistence unit PU; every query here and
        // every find, persist, remove and transaction in the handlers uses it, so entities reached
        // through it are the same instances the tables show. At design time it and all queries are
        // null and the lists are empty.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The 0 = 1 condition matches no row, so the summary list starts empty and performFilter
        // fills it. The result is wrapped as an observable list and bound to the table, so code
        // must change this list object in place (clear, add, addAll, set); assigning a new list to
        // the field would leave the table showing the old one.
        paymentsummaryQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Paymentsummary p JOIN FETCH p.customerCode WHERE 0 = 1");
        paymentsummaryList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(paymentsummaryQuery.getResultList());
        // Starts empty the same way; rowSelectionChanged refills it with the selected summary's
        // payments.
        paymentQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Payment p WHERE  0 = 1");
        paymentList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(paymentQuery.getResultList());
        // Starts empty; rowSelectionChanged refills it with a filtered, reordered subset of the
        // selected summary's details.
        paymentdetailsQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Paymentdetails p WHERE 0 = 1");
        paymentdetailsList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(paymentdetailsQuery.getResultList());
        bankCombo = new javax.swing.JComboBox();
        paymentTypeCombo = new javax.swing.JComboBox();
        // Only banks with status A, ordered by bank name then branch. The list is read once here
        // and feeds the combo used as the Bank cell editor; banks added later are not seen until a
        // new form is opened.
        bankQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT b FROM Bank b WHERE b.status = 'A' ORDER BY b.bankName, b.branch");
        bankList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(bankQuery.getResultList());
        jSplitPane1 = new javax.swing.JSplitPane();
        jPanel3 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel17 = new javax.swing.JLabel();
        documentNoFilter = new javax.swing.JTextField();
        toDateFilter = new com.toedter.calendar.JDateChooser();
        customerCodeFilter = new lookup.BaseLookup();
        customerSupplierLabel = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        fromDateFilter = new com.toedter.calendar.JDateChooser();
        filterButton = new javax.swing.JButton();
        jLabel16 = new javax.swing.JLabel();
        statusFilter = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        depositFromDateFilter = new com.toedter.calendar.JDateChooser();
        depositToDateFilter = new com.toedter.calendar.JDateChooser();
        jLabel18 = new javax.swing.JLabel();
        jLabel19 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        summaryTable = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        saveButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();
        addButton = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        paymentTable = new javax.swing.JTable();
        deleteDetailButton = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        cancelButton = new javax.swing.JButton();
        customerCodeLabel = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        supplierCustomerCodeField = new lookup.BaseLookup();
        withdrawalNoLabel1 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        preparedDateField = new com.toedter.calendar.JDateChooser();
        invoiceAmountField = new javax.swing.JFormattedTextField();
        paymentDateField = new com.toedter.calendar.JDateChooser();
        paymentNoField = new javax.swing.JTextField();
        preparedByField = new lookup.BaseLookup();
        jLabel5 = new javax.swing.JLabel();
        withdrawalNoLabel = new javax.swing.JLabel();
        approvedByField = new lookup.BaseLookup();
        withdrawalNoLabel2 = new javax.swing.JLabel();
        approvedDateField = new com.toedter.calendar.JDateChooser();
        jLabel6 = new javax.swing.JLabel();
        documentNoField = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        printDocumentButton = new javax.swing.JButton();
        addDrButton = new javax.swing.JButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        paymentdetailsTable = new javax.swing.JTable();
        addPaymentDetailsButton = new javax.swing.JButton();
        deletePaymentDetailsButton = new javax.swing.JButton();
        addCounterFromOtherCustomer = new javax.swing.JButton();
        remarksField = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        approveButton = new javax.swing.JButton();
        deleteButton = new javax.swing.JButton();
        addReceivingReturnButton = new javax.swing.JButton();
        printCheckButton1 = new javax.swing.JButton();
        paidAmountField = new javax.swing.JFormattedTextField();
        jLabel10 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        balanceField = new javax.swing.JFormattedTextField();
        overpaymentButton = new javax.swing.JButton();

        bankCombo.setName("bankCombo"); // NOI18N

        // Feeds bankList into bankCombo, which becomes the cell editor of the details table's Bank
        // column further down.
        org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, bankList, bankCombo, "bankComboElements");
        jComboBoxBinding.setSourceNullValue(null);
        jComboBoxBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jComboBoxBinding);

        // The combo holds one-letter payment type codes, and the renderer shows each through
        // paymentTypeConverter.convertForward instead of the raw letter. The overpayment handler
        // itself creates details with P and U.
        paymentTypeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "M", "C", "O", "P", "U", "D" }));
        paymentTypeCombo.setName("paymentTypeCombo"); // NOI18N
        paymentTypeCombo.setRenderer(new javax.swing.DefaultListCellRenderer() {
            public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value != null) {
                    setText(paymentTypeConverter.convertForward(value).toString());
                }
                return this;
            }
        });

        setResizable(true);
        setPreferredSize(new java.awt.Dimension(1350, 620));

        jSplitPane1.setDividerLocation(500);
        jSplitPane1.setName("jSplitPane1"); // NOI18N
        jSplitPane1.setPreferredSize(new java.awt.Dimension(1200, 623));

        jPanel3.setName("jPanel3"); // NOI18N

        jPanel2.setName("jPanel2"); // NOI18N

        jLabel17.setText("Search:");
        jLabel17.setName("jLabel17"); // NOI18N

        documentNoFilter.setName("documentNoFilter"); // NOI18N

        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N

        // Defaults to customers and switches to suppliers in PAYABLE. This reads formFunction,
        // which is why the constructor assigns it before calling initComponents.
        customerCodeFilter.setLookupType(lookup.BaseLookup.LookupType.Customer);
        if (formFunction == FormFunction.PAYABLE)
            customerCodeFilter.setLookupType(lookup.BaseLookup.LookupType.Supplier);
        customerCodeFilter.setName("customerCodeFilter"); // NOI18N

        customerSupplierLabel.setText("Customer:");
        customerSupplierLabel.setName("customerSupplierLabel"); // NOI18N

        jLabel15.setText("Payment Date:");
        jLabel15.setName("jLabel15"); // NOI18N

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        jLabel16.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel16.setText("To:");
        jLabel16.setName("jLabel16"); // NOI18N

        // The item texts are compared literally in performFilter to add status N, A or C; All adds
        // no status condition, so renaming an item silently changes filtering.
        statusFilter.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "All", "New", "Approved", "Cancelled" }));
        statusFilter.setName("statusFilter"); // NOI18N

        jLabel2.setText("Status:");
        jLabel2.setName("jLabel2"); // NOI18N

        depositFromDateFilter.setDateFormatString(dateFormat);
        depositFromDateFilter.setName("depositFromDateFilter"); // NOI18N

        depositToDateFilter.setDateFormatString(dateFormat);
        depositToDateFilter.setName("depositToDateFilter"); // NOI18N

        jLabel18.setText("Deposit Date:");
        jLabel18.setName("jLabel18"); // NOI18N

        jLabel19.setText("To:");
        jLabel19.setName("jLabel19"); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel17)
                    .addComponent(customerSupplierLabel)
                    .addComponent(jLabel15)
                    .addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(documentNoFilter)
                            .addComponent(toDateFilter, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(fromDateFilter, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel18, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel19, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel2, GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(filterButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(statusFilter, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(depositFromDateFilter, GroupLayout.DEFAULT_SIZE, 141, Short.MAX_VALUE)
                            .addComponent(depositToDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(6, 6, 6))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(customerCodeFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(customerCodeFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(customerSupplierLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(fromDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel15, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(depositFromDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16)
                    .addComponent(depositToDateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel19, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(statusFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(documentNoFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filterButton)
                .addContainerGap())
        );

        // Ties the label's height to its field so each pair lines up on one row.
        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {fromDateFilter, jLabel15});

        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel16, toDateFilter});

        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {customerCodeFilter, customerSupplierLabel});

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // The auto-created sorter lets the user reorder rows, so view rows differ from list
        // positions; handlers map selected view rows through convertRowIndexToModel before
        // indexing paymentsummaryList.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N
        // READ_WRITE at the list level, but every column below is marked non-editable, so the
        // summary grid is display-only.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, paymentsummaryList, summaryTable, "summaryTableElements");
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${paymentNo}"));
        columnBinding.setColumnName("Payment No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${customerCode.customerName}"));
        columnBinding.setColumnName("Customer");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${supplierCode}"));
        columnBinding.setColumnName("Supplier");
        columnBinding.setColumnClass(Supplier.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${paymentDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${invoiceAmount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // Widths and renderers are set by model position before the constructor removes a column.
        // They belong to the TableColumn objects, so they stay with their columns after the
        // removal.
        if (summaryTable.getColumnModel().getColumnCount() > 0)
        {
            summaryTable.getColumnModel().getColumn(0).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(100);
            summaryTable.getColumnModel().getColumn(3).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(4).setPreferredWidth(40);
            summaryTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
            summaryTable.getColumnModel().getColumn(5).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(5).setCellRenderer(new TransactionStatusRenderer());
        }

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 493, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 414, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        jSplitPane1.setLeftComponent(jPanel3);

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setPreferredSize(new java.awt.Dimension(723, 500));

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // rowSelectionChanged installs a fresh TableRowSorter on every summary selection, so any
        // sort the user applied here is discarded each time the selection changes.
        paymentTable.setAutoCreateRowSorter(true);
        paymentTable.setName("paymentTable"); // NOI18N
        paymentTable.setRowHeight(20);
        // Model columns: 0 transactionNo, 1 counter documentNo, 2 and 3 receivingNo (System # and
        // Document #), 4 received date, 5 receiptNo, 6 receiving totalAmount, 7 originalAmount, 8
        // adjustment, 9 customer, 10 supplier, 11 counter discount, 12 customBalance, 13 receiving
        // balance minus adjustment. The constructor removes a different subset per mode, so view
        // indices used later with setColumnSelectionInterval depend on the mode.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, paymentList, paymentTable, "paymentTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${transactionNo}"));
        columnBinding.setColumnName("System #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${counterNo.documentNo}"));
        columnBinding.setColumnName("Counter #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receivingNo.receivingNo}"));
        columnBinding.setColumnName("System #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receivingNo.receivingNo}"));
        columnBinding.setColumnName("Document #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receivingNo.actualReceivedDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receivingNo.receiptNo}"));
        columnBinding.setColumnName("Reference No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receivingNo.totalAmount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${originalAmount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${adjustment}"));
        columnBinding.setColumnName("Adj");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${customer}"));
        columnBinding.setColumnName("Customer");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${supplier}"));
        columnBinding.setColumnName("Supplier");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${counterNo.discount}"));
        columnBinding.setColumnName("Discount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${customBalance}"));
        columnBinding.setColumnName("Balance");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        // Computed through EL on every read: a receiving balance of 500 with an adjustment of 20
        // shows 480.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receivingNo.balance - adjustment}"));
        columnBinding.setColumnName("Balance 2");
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(paymentTable);
        // Attached by model position before the removals, so each renderer or editor travels with
        // its column. For example, the DRAmountRenderer on originalAmount stays on the Amount
        // column that survives in RECEIVABLE.
        if (paymentTable.getColumnModel().getColumnCount() > 0)
        {
            paymentTable.getColumnModel().getColumn(0).setCellRenderer(new DRStringRenderer());
            paymentTable.getColumnModel().getColumn(1).setCellRenderer(new DRStringRenderer());
            paymentTable.getColumnModel().getColumn(4).setCellRenderer(dateRenderer);
            paymentTable.getColumnModel().getColumn(5).setCellRenderer(dateRenderer);
            paymentTable.getColumnModel().getColumn(6).setCellEditor(new DoubleEditor("#,##0.00"));
            paymentTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
            paymentTable.getColumnModel().getColumn(7).setCellEditor(new DoubleEditor("#,##0.00"));
            paymentTable.getColumnModel().getColumn(7).setCellRenderer(new DRAmountRenderer());
            paymentTable.getColumnModel().getColumn(8).setPreferredWidth(40);
            paymentTable.getColumnModel().getColumn(8).setCellEditor(new DoubleEditor("#,##0.00"));
            paymentTable.getColumnModel().getColumn(8).setCellRenderer(amountRenderer);
            paymentTable.getColumnModel().getColumn(12).setCellEditor(new DoubleEditor("#,##0.00"));
            paymentTable.getColumnModel().getColumn(12).setCellRenderer(new DRAmountRenderer());
            paymentTable.getColumnModel().getColumn(13).setCellRenderer(new AmountRenderer());
        }

        deleteDetailButton.setText("Remove Detail");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        deleteDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });

        jSeparator1.setName("jSeparator1"); // NOI18N

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        customerCodeLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        customerCodeLabel.setText("Customer:");
        customerCodeLabel.setName("customerCodeLabel"); // NOI18N

        jLabel12.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel12.setText("Payment Date:");
        jLabel12.setName("jLabel12"); // NOI18N

        // Starts disabled; the constructor registers it with addBaseEditableOnAdd. Its entity
        // follows the selected summary's supplierCode in PAYABLE and its customerCode otherwise,
        // another place that depends on formFunction being set first.
        supplierCustomerCodeField.setEnabled(false);
        supplierCustomerCodeField.setName("supplierCustomerCodeField"); // NOI18N
        if (formFunction == FormFunction.PAYABLE)
        {
            Binding b = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.supplierCode}"), supplierCustomerCodeField, BeanProperty.create("entity"), "supplierCustomerCodeFieldEntity");
            bindingGroup.addBinding(b);
            b = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.siteCode.areaCode.areaCode}"), supplierCustomerCodeField, BeanProperty.create("filter"), "supplierCustomerCodeFieldFilter");
            supplierCustomerCodeField.setLookupType(lookup.BaseLookup.LookupType.Supplier);
        }
        else
        {
            Binding b = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.customerCode}"), supplierCustomerCodeField, BeanProperty.create("entity"), "supplierCustomerCodeFieldEntity");
            bindingGroup.addBinding(b);
            b = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.siteCode.areaCode.areaCode}"), supplierCustomerCodeField, BeanProperty.create("filter"), "supplierCustomerCodeFieldFilter");
            supplierCustomerCodeField.setLookupType(lookup.BaseLookup.LookupType.Customer);
        }

        withdrawalNoLabel1.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        withdrawalNoLabel1.setText("Document No.:");
        withdrawalNoLabel1.setName("withdrawalNoLabel1"); // NOI18N

        jLabel9.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel9.setText("Invoice Amount:");
        jLabel9.setName("jLabel9"); // NOI18N

        preparedDateField.setDateFormatString(dateFormat);
        preparedDateField.setEnabled(false);
        preparedDateField.setName("preparedDateField"); // NOI18N
        // This and the bindings that follow (payment date, payment number, prepared and approved
        // fields, document number, remarks) all follow summaryTable's selected element. A null
        // source shows as null for date and lookup fields and as an empty string for text fields.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.preparedDate}"), preparedDateField, BeanProperty.create("date"), "preparedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        invoiceAmountField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.00"))));
        invoiceAmountField.setEnabled(false);
        invoiceAmountField.setName("invoiceAmountField"); // NOI18N
        // Unlike the neighbouring fields, this one follows the row selected in paymentTable and
        // shows that payment's originalTotal, not a summary total.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, paymentTable, ELProperty.create("${selectedElement.originalTotal}"), invoiceAmountField, BeanProperty.create("value"), "amountFieldValue");
        bindingGroup.addBinding(binding);

        paymentDateField.setDateFormatString(dateFormat);
        paymentDateField.setEnabled(false);
        paymentDateField.setName("paymentDateField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.paymentDate}"), paymentDateField, BeanProperty.create("date"), "paymentDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // Key releases on the date chooser go to paymentDateFieldKeyReleased, which sets the date
        // relative to today rather than stepping the current value.
        paymentDateField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                paymentDateFieldKeyReleased(evt);
            }
        });

        paymentNoField.setEnabled(false);
        paymentNoField.setName("paymentNoField"); // NOI18N
        // An unsaved summary has no number yet, so the field shows an empty string until
        // customSave assigns one in ADD state.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.paymentNo}"), paymentNoField, BeanProperty.create("text"), "paymentNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        preparedByField.setEnabled(false);
        preparedByField.setLookupType(lookup.BaseLookup.LookupType.User);
        preparedByField.setName("preparedByField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.preparedBy}"), preparedByField, BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel5.setText("Prepared Date:");
        jLabel5.setName("jLabel5"); // NOI18N

        withdrawalNoLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        withdrawalNoLabel.setText("Payment No:");
        withdrawalNoLabel.setName("withdrawalNoLabel"); // NOI18N

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(lookup.BaseLookup.LookupType.User);
        approvedByField.setName("approvedByField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedBy}"), approvedByField, BeanProperty.create("entity"), "approvedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        withdrawalNoLabel2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        withdrawalNoLabel2.setText("Prepared By:");
        withdrawalNoLabel2.setName("withdrawalNoLabel2"); // NOI18N

        approvedDateField.setDateFormatString(dateFormat);
        approvedDateField.setEnabled(false);
        approvedDateField.setName("approvedDateField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedDate}"), approvedDateField, BeanProperty.create("date"), "approvedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel6.setText("Approved Date:");
        jLabel6.setName("jLabel6"); // NOI18N

        documentNoField.setEnabled(false);
        documentNoField.setName("documentNoField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.documentNo}"), documentNoField, BeanProperty.create("text"), "documentNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("Approved By:");
        jLabel1.setName("jLabel1"); // NOI18N

        printDocumentButton.setText("Print Document");
        printDocumentButton.setName("printDocumentButton"); // NOI18N
        printDocumentButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printDocumentButtonActionPerformed(evt);
            }
        });

        addDrButton.setText("Add Detail");
        addDrButton.setName("addDrButton"); // NOI18N
        addDrButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addDrButtonActionPerformed(evt);
            }
        });

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        paymentdetailsTable.setName("paymentdetailsTable"); // NOI18N
        paymentdetailsTable.setRowHeight(20);
        // Detail columns: 0 paymentType, 1 checkNo, 2 bankCode, 3 depositDate, 4 amount. No row
        // sorter is set on this table, so view and model indices match, and updateButtonState
        // calls enableColumn on these captions.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, paymentdetailsList, paymentdetailsTable, "paymentdetailsTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${paymentType}"));
        columnBinding.setColumnName("Payment Type");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${checkNo}"));
        columnBinding.setColumnName("Check No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${bankCode}"));
        columnBinding.setColumnName("Bank");
        columnBinding.setColumnClass(Bank.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${depositDate}"));
        columnBinding.setColumnName("Deposit Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        paymentdetailsTable.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                paymentdetailsTableKeyPressed(evt);
            }
        });

        jScrollPane3.setViewportView(paymentdetailsTable);
        if (paymentdetailsTable.getColumnModel().getColumnCount() > 0)
        {
            // Type edits through paymentTypeCombo, Bank through bankCombo, Deposit Date through
            // DateEditor and Amount through a DoubleEditor using #,##0.00. Handlers that add
            // overpayment rows afterwards select view column 3, the Deposit Date cell.
            paymentdetailsTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(paymentTypeCombo));
            paymentdetailsTable.getColumnModel().getColumn(0).setCellRenderer(new PaymentTypeRenderer());
            paymentdetailsTable.getColumnModel().getColumn(2).setPreferredWidth(300);
            paymentdetailsTable.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(bankCombo));
            paymentdetailsTable.getColumnModel().getColumn(3).setCellEditor(new DateEditor());
            paymentdetailsTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
            paymentdetailsTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0.00"));
            paymentdetailsTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        }

        addPaymentDetailsButton.setText("+");
        addPaymentDetailsButton.setName("addPaymentDetailsButton"); // NOI18N
        addPaymentDetailsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addPaymentDetailsButtonActionPerformed(evt);
            }
        });

        deletePaymentDetailsButton.setText("-");
        deletePaymentDetailsButton.setName("deletePaymentDetailsButton"); // NOI18N
        deletePaymentDetailsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deletePaymentDetailsButtonActionPerformed(evt);
            }
        });

        addCounterFromOtherCustomer.setText("Add Detail from other Customer");
        addCounterFromOtherCustomer.setName("addCounterFromOtherCustomer"); // NOI18N
        addCounterFromOtherCustomer.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                addCounterFromOtherCustomerMouseEntered(evt);
            }
        });
        addCounterFromOtherCustomer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addCounterFromOtherCustomerActionPerformed(evt);
            }
        });

        remarksField.setEnabled(false);
        remarksField.setName("remarksField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.remarks}"), remarksField, BeanProperty.create("text"), "remarksFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel3.setText("Remarks:");
        jLabel3.setName("jLabel3"); // NOI18N

        approveButton.setText("Approve");
        approveButton.setName("approveButton"); // NOI18N
        approveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        addReceivingReturnButton.setText("Add Return");
        addReceivingReturnButton.setName("addReceivingReturnButton"); // NOI18N
        addReceivingReturnButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addReceivingReturnButtonActionPerformed(evt);
            }
        });

        printCheckButton1.setText("Print Check");
        printCheckButton1.setName("printCheckButton1"); // NOI18N
        printCheckButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printCheckButton1ActionPerformed(evt);
            }
        });

        // Bound to the selected summary's totalPayment. Handlers that write text into it directly
        // (performAdd, the overpayment handler, cancel in PAYABLE) only change what is shown until
        // the selection changes or the summary fires a totalPayment change.
        paidAmountField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.00"))));
        paidAmountField.setEnabled(false);
        paidAmountField.setName("paidAmountField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.totalPayment}"), paidAmountField, BeanProperty.create("value"));
        bindingGroup.addBinding(binding);

        jLabel10.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel10.setText("Paid Amount:");
        jLabel10.setName("jLabel10"); // NOI18N

        jLabel11.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel11.setText("Balance");
        jLabel11.setName("jLabel11"); // NOI18N

        balanceField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.00"))));
        balanceField.setEnabled(false);
        balanceField.setName("balanceField"); // NOI18N
        // Bound to the selected summary's totalBalance. The receiving-return handler overwrites
        // its text with the negated sum of return amounts, which holds until the binding next
        // updates it.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.totalBalance}"), balanceField, BeanProperty.create("value"));
        bindingGroup.addBinding(binding);

        overpaymentButton.setText("Overpayment / Underpayment");
        overpaymentButton.setName("overpaymentButton"); // NOI18N
        overpaymentButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                overpaymentButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane2)
            .addComponent(jSeparator1, GroupLayout.Alignment.TRAILING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(customerCodeLabel, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(withdrawalNoLabel2, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel1)
                                    .addComponent(withdrawalNoLabel, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel3))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(paymentNoField, GroupLayout.Alignment.LEADING)
                                    .addComponent(supplierCustomerCodeField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(preparedByField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(approvedByField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(remarksField, GroupLayout.Alignment.LEADING))
                                .addGap(22, 22, 22)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel12)
                                    .addComponent(jLabel6)
                                    .addComponent(jLabel5)
                                    .addComponent(withdrawalNoLabel1)
                                    .addComponent(jLabel9)
                                    .addComponent(jLabel11)))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(0, 0, Short.MAX_VALUE)
                                .addComponent(jLabel10)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(preparedDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(approvedDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(invoiceAmountField)
                            .addComponent(paymentDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(documentNoField)
                            .addComponent(balanceField)
                            .addComponent(paidAmountField, GroupLayout.Alignment.TRAILING)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(overpaymentButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printCheckButton1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printDocumentButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(approveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(addReceivingReturnButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addDrButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addCounterFromOtherCustomer)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteDetailButton))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(addPaymentDetailsButton, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                            .addComponent(deletePaymentDetailsButton, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane3))))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(paymentDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(paymentNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(withdrawalNoLabel)
                                .addComponent(jLabel12)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(supplierCustomerCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(documentNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(withdrawalNoLabel1))))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(39, 39, 39)
                        .addComponent(customerCodeLabel, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(withdrawalNoLabel2)
                    .addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(preparedDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(approvedDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(approvedByField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(invoiceAmountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel9))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(paidAmountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel10)))
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(remarksField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel3)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(balanceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(addPaymentDetailsButton, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deletePaymentDetailsButton, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(editButton)
                    .addComponent(approveButton)
                    .addComponent(deleteButton)
                    .addComponent(printCheckButton1)
                    .addComponent(printDocumentButton)
                    .addComponent(overpaymentButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(deleteDetailButton)
                    .addComponent(addDrButton)
                    .addComponent(addCounterFromOtherCustomer)
                    .addComponent(addReceivingReturnButton))
                .addContainerGap())
        );

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel12, paymentDateField});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel5, preparedDateField});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {invoiceAmountField, jLabel9});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {paymentNoField, withdrawalNoLabel});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {approvedDateField, jLabel6});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {approvedByField, preparedByField, withdrawalNoLabel2});

        jSplitPane1.setRightComponent(jPanel1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1426, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 599, Short.MAX_VALUE)
        );

        // Activates all bindings added to the group; pack then sizes the window to the layout's
        // preferred sizes.
        bindingGroup.bind();

        pack();
    }// </editor-fold>//GEN-END:initComponents

/**
 * Removes the selected payment row and unlinks it from its source document. With no row selected
 * only a message is shown. The paid amount is zeroed before any unlinking.
 */
private void deleteDetailButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteDetailButtonActionPerformed
    if (paymentTable.getSelectedRow() == -1) {
        JOptionPane.showMessageDialog(this, "No record selected to delete.");
        return;
    }
    Payment payment = paymentList.get(paymentTable.convertRowIndexToModel(paymentTable.getSelectedRow()));
    if (formFunction.equals(FormFunction.RECEIVABLE))
    {
        payment.setPaidAmount(0.0);

        // Payments built from a withdrawal carry no counter, so every counter step is guarded by
        // the same null check.
        if (payment.getCounterNo() != null) {
            payment.getCounterNo().getPaymentList().remove(payment);
        }

        paymentList.remove(payment);
        // For a managed payment this schedules deletion at the next flush or commit. Until then
        // the object stays in memory and is still reachable through the local variable for the
        // steps below.
        entityManager.remove(payment);

        if (payment.getCounterNo() != null) {
            // Called only after the payment has left the counter's payment list and the table
            // list.
            payment.getCounterNo().recomputePayments();
        }

        // Keeps the summary's own payment list in step with the table, so a later save or
        // recompute does not see the removed row.
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        paymentsummary.getPaymentList().remove(payment);

        if (payment.getCounterNo() != null) {
            // Also takes the counter out of its withdrawal's counter list; this expects
            // getWithdrawalNo() to be non-null whenever a counter is present.
            payment.getCounterNo().getWithdrawalNo().getCounterList().remove(payment.getCounterNo());
        }
    }
    else
    {
        // Payable rows always come from a Receivingsummary in the add handlers, so
        // getReceivingNo() is used here without a null check.
        payment.setPaidAmount(0.0);

        payment.getReceivingNo().getPaymentList().remove(payment);

        paymentList.remove(payment);
        entityManager.remove(payment);

        // Runs after the payment has left both the receiving's list and the table list.
        payment.getReceivingNo().reassignPayments();

        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        paymentsummary.getPaymentList().remove(payment);
    }
    
    // Selects the last row and focuses view column 4, which after the constructor's removals is
    // Discount in RECEIVABLE and Adj in PAYABLE.
    selectRow(paymentTable, paymentList.size() - 1);
    paymentTable.requestFocusInWindow();
    paymentTable.setColumnSelectionInterval(4, 4);
}//GEN-LAST:event_deleteDetailButtonActionPerformed

/**
 * Adds payment rows for documents picked in a lookup dialog: receivings of the summary's supplier
 * in PAYABLE, and withdrawals or counters of its customer in RECEIVABLE. The summary must already
 * have that supplier or customer; otherwise only a message is shown and nothing changes.
 */
private void addDrButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addDrButtonActionPerformed
    Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
    if (formFunction == FormFunction.PAYABLE)
    {
        if (paymentsummary.getSupplierCode() == null)
        {
            JOptionPane.showMessageDialog(this, "No Supplier selected.");
        }
        else
        {
            String supplierCode = paymentsummary.getSupplierCode().getSupplierCode();
    
            StringBuilder filter = new StringBuilder();
            // Each existing row adds a clause excluding its receiving number, so a receiving
            // cannot be linked twice to this summary; every payment in the list must have a
            // receiving. With rows R1 and R2 the text reads AND receiving.ReceivingNo <> 'R1' AND
            // receiving.ReceivingNo <> 'R2', and the dialog receives it as a string.
            for (int i = 0; i < paymentList.size(); i++) 
            {
                filter.append("AND receiving.ReceivingNo <> '").append(paymentList.get(i).getReceivingNo().getReceivingNo().toString()).append("' ");
            }
            // Further limits the lookup to receiving summaries whose TypeCode is RR or EXP.
            filter.append(" AND (receivingsummary.TypeCode = 'RR'"
                + "OR receivingsummary.TypeCode = 'EXP')");

            // The dialog gets the supplier code, the exclusion text and getBaseEntityManager().
            ReceivingsummaryDialogForPayment receivingForPaymentDialog = new ReceivingsummaryDialogForPayment(null, supplierCode, filter.toString(), getBaseEntityManager());
            Point p = addDrButton.getLocationOnScreen();
            // Places the dialog so that its right edge lines up with the button's right edge and
            // its bottom sits 5 pixels above the button. With the button at x 900, y 700 and width
            // 100, and a 600 by 400 dialog, it lands at (400, 295).
            p.move(p.x - receivingForPaymentDialog.getWidth() + addDrButton.getWidth(), p.y - receivingForPaymentDialog.getHeight() - 5);
            receivingForPaymentDialog.setLocation(p);
            // Data is loaded before showing, and the picked keys are read once setVisible returns;
            // a null key list means nothing was picked.
            receivingForPaymentDialog.loadData();
            receivingForPaymentDialog.setVisible(true);

            if (receivingForPaymentDialog.getPrimaryKeyList() != null)
            {
                for (int i = 0; i < receivingForPaymentDialog.getPrimaryKeyList().size(); i++)
                {
                    // Each key is a Receivingsummary primary key as a string, and each pick
                    // becomes its own new Payment.
                    Receivingsummary receivingNo = entityManager.find(Receivingsummary.class, receivingForPaymentDialog.getPrimaryKeyList().get(i).toString());

                    Payment payment = new Payment();
                    // Both sides of each relation are set by hand (the payment's owner and
                    // receiving fields and the matching lists), so the in-memory graph is
                    // consistent before anything is flushed.
                    payment.setPaymentNo(paymentsummary);
                    paymentsummary.getPaymentList().add(payment);

                    payment.setReceivingNo(receivingNo);
                    receivingNo.getPaymentList().add(payment);

                    // A new payable row starts with paid amount 0; these payments are not
                    // persisted here, unlike the receivable branch below.
                    payment.setPaidAmount(0d);
                    paymentList.add(payment);

                    // Runs for every pick, so focus ends on the last row and view column 3, which
                    // in PAYABLE is the Amount column showing the receiving totalAmount.
                    selectRow(paymentTable, paymentList.size() - 1);
                    paymentTable.requestFocusInWindow();
                    paymentTable.setColumnSelectionInterval(3, 3);
                }
            } 
        }
    }
     else
    {
        if (paymentsummary.getCustomerCode() == null)
        {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
        }
        else
        {
           // For each existing row adds clauses on the dialog's System # column excluding its
           // counter number and its withdrawal number, so neither can be picked again for this
           // summary.
           StringBuilder filter = new StringBuilder();
            for (int i = 0; i < paymentList.size(); i++)
            {
                if (paymentList.get(i).getCounterNo() != null) {
                    filter.append(" AND `System #` <> '").append(paymentList.get(i).getCounterNo().getCounterNo()).append("' ");
                }
                if (paymentList.get(i).getWithdrawalNo() != null) {
                    filter.append(" AND `System #` <> '").append(paymentList.get(i).getWithdrawalNo().getWithdrawalNo()).append("' ");
                }
            }

            String customerCode = paymentsummary.getCustomerCode().getCustomerCode();
            // The customer code limits the lookup to that customer's documents, with the exclusion
            // text passed alongside.
            WithdrawalsummaryDialog dialog = new WithdrawalsummaryDialog(null, customerCode, filter.toString(), getBaseEntityManager());
            Point p = addDrButton.getLocationOnScreen();
            p.move(p.x - dialog.getWidth() + addDrButton.getWidth(), p.y - dialog.getHeight() - 5);
            dialog.setLocation(p);
            dialog.loadData();
            dialog.setVisible(true);

            // The key list must be non-null here; an empty list adds nothing, but the trailing
            // loop over details still runs.
            if (dialog.getPrimaryKeyList().size() > 0)
            {
                for (int i = 0; i < dialog.getPrimaryKeyList().size(); i++)
                {
                    String pk = dialog.getPrimaryKeyList().get(i).toString();
                    Payment payment = new Payment();
                    payment.setPaymentNo(paymentsummary);

                    // The key's prefix decides the entity: keys starting with DR or RE are looked
                    // up as Withdrawalsummary, keys starting with CR as Counter. Any other key
                    // still produces a payment, linked to neither, that is added and persisted.
                    if (pk.startsWith("DR") || pk.startsWith("RE")) {
                        // Loaded with a PESSIMISTIC_READ lock. JPA allows a locked find only
                        // inside an active transaction, so this path needs one to be open on
                        // entityManager.
                        Withdrawalsummary ws = entityManager.find(Withdrawalsummary.class, pk, LockModeType.PESSIMISTIC_READ);

                        payment.setWithdrawalNo(ws);
                        ws.getPaymentList().add(payment);
                        // For withdrawals whose type code is RETURN, the paid amount is prefilled
                        // with the net amount when that is set; any other withdrawal leaves the
                        // paid amount unset here.
                        if (payment.getWithdrawalNo().getTypeCode().getTypeCode().equals("RETURN")){
                            if (ws.getNetAmount() != null) {
                                payment.setPaidAmount(ws.getNetAmount());
                            } 
                        }
                    } else if (pk.startsWith("CR")) {
                        // Locked the same way as the withdrawal. Only the counter's own payment
                        // list and the payment's counter field are set, with no paid amount.
                        Counter counterNo = entityManager.find(Counter.class, pk, LockModeType.PESSIMISTIC_READ);

                        payment.setCounterNo(counterNo);
                        counterNo.getPaymentList().add(payment);
                        
                    }
                    paymentsummary.getPaymentList().add(payment);
                    paymentList.add(payment);

                    // Re-sorts by Payment's natural order after each addition, so the new payment
                    // may no longer be at the last position that selectRow is given next.
                    Collections.sort(paymentList);

                    selectRow(paymentTable, paymentList.size() - 1);
                    paymentTable.requestFocusInWindow();
                    // View column 5 is the Balance (customBalance) column in RECEIVABLE.
                    paymentTable.setColumnSelectionInterval(5, 5);

                    // Receivable payments are persisted as soon as they are added, so they join
                    // the persistence context before any save.
                    entityManager.persist(payment);
                }
            }
            // Passes each detail's own amount back through setAmount, so whatever that setter
            // derives runs again now that the payment list has changed.
            for (Paymentdetails pd : paymentsummary.getPaymentdetailsList())
            {
                pd.setAmount(pd.getAmount());
            }
        }
    }
    
}//GEN-LAST:event_addDrButtonActionPerformed

/**
 * Appends a blank Paymentdetails to the current summary and to the displayed list. It is not
 * persisted or selected here, and its fields start at whatever Paymentdetails defaults to.
 */
private void addPaymentDetailsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addPaymentDetailsButtonActionPerformed
    Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();

    Paymentdetails paymentdetails = new Paymentdetails();
    paymentdetails.setPaymentNo(paymentsummary);
    paymentsummary.getPaymentdetailsList().add(paymentdetails);
    paymentdetailsList.add(paymentdetails);
}//GEN-LAST:event_addPaymentDetailsButtonActionPerformed

private void deletePaymentDetailsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deletePaymentDetailsButtonActionPerformed
    // Without a selected row, only a message is shown.
    if (paymentdetailsTable.getSelectedRow() != -1) {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        // Maps the view row to the list position before picking the detail.
        Paymentdetails paymentdetails = paymentdetailsList.get(paymentdetailsTable.convertRowIndexToModel(paymentdetailsTable.getSelectedRow()));

        paymentsummary.getPaymentdetailsList().remove(paymentdetails);
        paymentdetailsList.remove(paymentdetails);
        // Removes the detail from the summary, the table and the persistence context in one step;
        // the database row goes at the next commit.
        entityManager.remove(paymentdetails);
    } else {
        JOptionPane.showMessageDialog(this, "Nothing to remove.");
    }
}//GEN-LAST:event_deletePaymentDetailsButtonActionPerformed

/**
 * Works like addDrButtonActionPerformed, but the lookup is not tied to the summary's customer or
 * supplier: a null code is passed, and in PAYABLE the RR/EXP type clause is left out.
 */
private void addCounterFromOtherCustomerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addCounterFromOtherCustomerActionPerformed
    if (formFunction == FormFunction.RECEIVABLE)
    {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();

        // Only withdrawal numbers already on the summary are excluded from this lookup; counter
        // numbers are not added to the filter.
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < paymentList.size(); i++)
        {
            if (paymentList.get(i).getWithdrawalNo() != null)
            {
                filter.append(" AND `System #` <> '").append(paymentList.get(i).getWithdrawalNo().getWithdrawalNo()).append("' ");
            }
        }

        // A null customer code is what opens the lookup to documents of any customer.
        String customerCode = null;
        WithdrawalsummaryDialog dialog = new WithdrawalsummaryDialog(null, customerCode, filter.toString(), getBaseEntityManager());
        Point p = addDrButton.getLocationOnScreen();
        p.move(p.x - dialog.getWidth() + addDrButton.getWidth(), p.y - dialog.getHeight() - 5);
        dialog.setLocation(p);
        dialog.loadData();
        dialog.setVisible(true);

        if (dialog.getPrimaryKeyList().size() > 0) 
        {
            for (int i = 0; i < dialog.getPrimaryKeyList().size(); i++) {
                // Routing uses contains, not a prefix test: any key with CR anywhere is looked up
                // as a Counter, and every other key as a Withdrawalsummary. Neither find takes a
                // lock here.
                if (dialog.getPrimaryKeyList().get(i).toString().contains("CR")) {
                    Counter counter = entityManager.find(Counter.class, dialog.getPrimaryKeyList().get(i));

                    Payment payment = new Payment();
                    payment.setPaymentNo(paymentsummary);
                    paymentsummary.getPaymentList().add(payment);

                    payment.setCounterNo(counter);

                    // The new row is prefilled with the counter's current balance. Only the
                    // summary's list gets the payment; the counter's own payment list is not
                    // touched in this branch.
                    payment.setPaidAmount(counter.getBalance());        

                    paymentList.add(payment);             

                    entityManager.persist(payment);
                } else {
                    Withdrawalsummary withdrawalsummary = entityManager.find(Withdrawalsummary.class, dialog.getPrimaryKeyList().get(i));

                    Payment payment = new Payment();
                    payment.setPaymentNo(paymentsummary);
                    paymentsummary.getPaymentList().add(payment);

                    payment.setWithdrawalNo(withdrawalsummary);
                    // A RETURN withdrawal gives its net amount when one is set; any other
                    // withdrawal gives its balance, so a withdrawal with balance 750 yields a
                    // payment with paid 750.
                    if (payment.getWithdrawalNo().getTypeCode().getTypeCode().equals("RETURN"))
                    {
                        if (withdrawalsummary.getNetAmount() != null) {
                            payment.setPaidAmount(withdrawalsummary.getNetAmount());
                        }
                    }
                    else {
                        payment.setPaidAmount(withdrawalsummary.getBalance());
                    }                

                    paymentList.add(payment);             

                    // Persisted immediately, like the payments added by addDrButtonActionPerformed
                    // in RECEIVABLE.
                    entityManager.persist(payment);
                }

                // Sorting, selecting the last index and focusing view column 5 (Balance) all
                // repeat for every pick.
                Collections.sort(paymentList);


                selectRow(paymentTable, paymentList.size() - 1);
                paymentTable.requestFocusInWindow();
                paymentTable.setColumnSelectionInterval(5, 5);
                
                
            }
        }
        // Re-applies each detail's amount through setAmount after the payment list changed, as in
        // addDrButtonActionPerformed.
        for (Paymentdetails pd : paymentsummary.getPaymentdetailsList())
        {
            pd.setAmount(pd.getAmount());
        }
    }
    else if (formFunction == FormFunction.PAYABLE)
    {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        // Requires the summary to have a supplier, even though the lookup below is not limited to
        // it.
        if (paymentsummary.getSupplierCode() == null)
        {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
        }
        else
        {
            // The null supplier code opens the lookup to receivings of any supplier, and the
            // filter only excludes receivings already linked.
            String supplierCode = null;

            StringBuilder filter = new StringBuilder();
            for (int i = 0; i < paymentList.size(); i++) 
            {
                filter.append("AND receiving.ReceivingNo <> '").append(paymentList.get(i).getReceivingNo().getReceivingNo().toString()).append("' ");
            }

            ReceivingsummaryDialogForPayment receivingForPaymentDialog = new ReceivingsummaryDialogForPayment(null, supplierCode, filter.toString(), getBaseEntityManager());
            Point p = addDrButton.getLocationOnScreen();
            p.move(p.x - receivingForPaymentDialog.getWidth() + addDrButton.getWidth(), p.y - receivingForPaymentDialog.getHeight() - 5);
            receivingForPaymentDialog.setLocation(p);
            receivingForPaymentDialog.loadData();
            receivingForPaymentDialog.setVisible(true);

            if (receivingForPaymentDialog.getPrimaryKeyList() != null)
            {
                // Each pick becomes an unpersisted payment with paid amount 0, linked both ways,
                // and focus moves to view column 3 (Amount), as in addDrButtonActionPerformed.
                for (int i = 0; i < receivingForPaymentDialog.getPrimaryKeyList().size(); i++)
                {
                    Receivingsummary receivingNo = entityManager.find(Receivingsummary.class, receivingForPaymentDialog.getPrimaryKeyList().get(i).toString());

                    Payment payment = new Payment();
                    payment.setPaymentNo(paymentsummary);
                    paymentsummary.getPaymentList().add(payment);

                    payment.setReceivingNo(receivingNo);
                    receivingNo.getPaymentList().add(payment);

                    payment.setPaidAmount(0d);
                    paymentList.add(payment);

                    selectRow(paymentTable, paymentList.size() - 1);
                    paymentTable.requestFocusInWindow();
                    paymentTable.setColumnSelectionInterval(3, 3);
                }
            } 
        }
    }
    
}//GEN-LAST:event_addCounterFromOtherCustomerActionPerformed

/**
 * Approves every selected summary whose status is N, each in its own transaction. Rows with
 * another status are skipped without a message.
 */
private void approveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_approveButtonActionPerformed
   
    String paymentNos = "";
    
    for (int i = 0; i < summaryTable.getSelectedRows().length; i++) 
    {
        Paymentsummary paymentsummary = paymentsummaryList.get(summaryTable.convertRowIndexToModel(summaryTable.getSelectedRows()[i]));
        if (paymentsummary.getStatus() == 'N')
        {
            // Begins one transaction per approved summary, so a failure on a later row leaves the
            // earlier approvals committed.
            entityManager.getTransaction().begin();
            
            // If the list object is already managed by this EntityManager, merge returns the same
            // instance and the refresh reloads it from the database under the lock, dropping
            // unsaved in-memory edits. The second merge then yields the managed instance the
            // status change is applied to.
            entityManager.refresh(entityManager.merge(paymentsummary), LockModeType.PESSIMISTIC_READ);
            paymentsummary = entityManager.merge(paymentsummary);
            
            paymentsummary.setStatus('A');
            // The logged-in user is merged so approvedBy refers to an instance managed by this
            // EntityManager.
            paymentsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            paymentsummary.setApprovedDate(new Date());
            paymentsummary.addUpdateListener();
            
            // Puts the managed instance back at the same model position, so the table and bound
            // fields show the approved state.
            paymentsummaryList.set(summaryTable.convertRowIndexToModel(summaryTable.getSelectedRows()[i]), paymentsummary);
            
            entityManager.getTransaction().commit();
            // Builds text such as " 101, 102," for two approved numbers; the leading space and
            // trailing comma are removed below.
            paymentNos = paymentNos + " " + paymentsummary.getPaymentNo() + ",";
        }
        
    }
    
    if (!paymentNos.isEmpty())
    {
        // substring(1, length - 1) turns " 101, 102," into "101, 102". It only runs when something
        // was approved, so the empty string is never cut.
        JOptionPane.showMessageDialog(this, paymentNos.substring(1, paymentNos.length() - 1) + " has been approved.");
        refreshRow(summaryTable);
    }
    // Runs even when nothing was approved, reloading the payment and details tables from the
    // current selection.
    rowSelectionChanged();
}//GEN-LAST:event_approveButtonActionPerformed

private void paymentDateFieldKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_paymentDateFieldKeyReleased
    // Key code 38 sets the field to tomorrow and 40 to yesterday. Both are computed from the
    // current clock, not from the date already in the field, and no form-state check applies.
    if (evt.getKeyCode() == KeyEvent.VK_UP) {
        Date dt = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(dt);
        c.add(Calendar.DATE, 1);
        dt = c.getTime();

        paymentDateField.setDate(dt);
    } else if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
        Date dt = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(dt);
        c.add(Calendar.DATE, -1);
        dt = c.getTime();

        paymentDateField.setDate(dt);
    }
}//GEN-LAST:event_paymentDateFieldKeyReleased

    // Remaining balance of the counters paid by the given payment
    private Double getUnderPayment(Paymentsummary ps) {
        // Payments without a counter add nothing, and an empty list gives 0. A counter with amount
        // 1,000, paid 600 and discount 50 adds 350; a second one with amount 200, paid 200 and
        // discount 0 adds 0, for a total of 350.
        Double balance = 0d;
        for (Payment p : ps.getPaymentList()) {
            if (p.getCounterNo() != null) {
                balance = balance + (p.getCounterNo().getAmount() - p.getCounterNo().getPaidAmount() - p.getCounterNo().getDiscount());
            }
        }
        return balance;
    }

/**
 * Turns other summaries' overpayments (and, in RECEIVABLE, underpayments) into detail rows on the
 * current summary, using a lookup of summaries for the same customer or supplier. Without a
 * customer or supplier on the summary, only a message is shown.
 */
private void overpaymentButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_overpaymentButtonActionPerformed
    Paymentsummary ps = (Paymentsummary) fetchEntityFromList();
    if (formFunction == FormFunction.RECEIVABLE) {
        if (ps.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
        } else {
            // Limits the lookup to that customer's summaries.
            String customerCode = ps.getCustomerCode().getCustomerCode();
            StringBuilder filter = new StringBuilder();
          
            // Limits the lookup to receivable summaries (type R).
            filter.append(" AND (paymentsummary.Type = 'R')");
            
            // Each existing P or U detail excludes the summary it was taken from, so a credit
            // cannot be picked twice.
            for (Paymentdetails pd : paymentdetailsList) {
                if ((pd.getPaymentType() == 'P' || pd.getPaymentType() == 'U') && pd.getOverPaymentRef() != null){
                    filter.append(" AND paymentsummary.PaymentNo <> '").append(pd.getOverPaymentRef().getPaymentNo()).append("'");
                }
            }
            

            OverpaymentDialog overpaymentDialog = new OverpaymentDialog(null, customerCode, filter.toString(), getBaseEntityManager());
            Point p = overpaymentButton.getLocationOnScreen();
            p.move(p.x - overpaymentDialog.getWidth() + overpaymentButton.getWidth(), p.y - overpaymentDialog.getHeight() - 5);

            overpaymentDialog.setLocation(p);
            // setBounds replaces the location just computed with the full usable screen area, so
            // the dialog opens maximised.
            overpaymentDialog.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
            overpaymentDialog.loadData();
            overpaymentDialog.setVisible(true);

            // A null key list means nothing was picked; otherwise each key is a Paymentsummary
            // number.
            if (overpaymentDialog.getPrimaryKeyList() != null) {

                for (int i = 0; i < overpaymentDialog.getPrimaryKeyList().size(); i++) {
                    Paymentsummary paymentsummary = entityManager.find(Paymentsummary.class, overpaymentDialog.getPrimaryKeyList().get(i).toString());

                    Paymentdetails paymentdetails = new Paymentdetails();
                    // The new detail belongs to the current summary, keeps the picked summary as
                    // overPaymentRef and its number as checkNo, which is what the PAYABLE branch's
                    // exclusion filter reads later.
                    paymentdetails.setPaymentNo(ps);
                    paymentdetails.setCheckNo(paymentsummary.getPaymentNo());
                    paymentdetails.setOverPaymentRef(paymentsummary);

                    // A picked summary with a positive overAmount gives a P detail worth its
                    // unused excess: overAmount 1,500 and usedOverAmount 400 give 1,100.
                    if (paymentsummary.getOverAmount() > 0) {
                        paymentdetails.setOldAmountVal(0d);
                        paymentdetails.setPaymentType('P');
                        ps.getPaymentdetailsList().add(paymentdetails);

                        paymentdetails.setAmount(paymentsummary.getOverAmount() - paymentsummary.getUsedOverAmount());
                        paymentdetails.setCheckNo(paymentsummary.getPaymentNo());
                    } else {
                        // Otherwise the detail is a U row worth the picked summary's remaining
                        // counter balances from getUnderPayment, and the same figure is stored on
                        // the current summary through setUnderPayment.
                        ps.setUnderPayment(getUnderPayment(paymentsummary));
                        paymentdetails.setOldAmountVal(0d);
                        paymentdetails.setPaymentType('U');
                        ps.getPaymentdetailsList().add(paymentdetails);
                        paymentdetails.setAmount(getUnderPayment(paymentsummary));
                        paymentdetails.setCheckNo(paymentsummary.getPaymentNo());

                        // If the current summary has payments, the loop writes each payment's
                        // originalTotal into the paid field, so the last one wins; with none,
                        // getUnderTotalPayment is shown. Both use #,##0.00, so 1234.5 appears as
                        // 1,234.50.
                        DecimalFormat df = new DecimalFormat("#,##0.00");
                        if (ps.getPaymentList().size() > 0) {
                            for (Payment payment : ps.getPaymentList()) {
                                paidAmountField.setText(df.format(payment.getOriginalTotal()));
                            }
                        } else {
                            paidAmountField.setText(df.format(ps.getUnderTotalPayment()));
                        }
                    }

                    // The detail goes to the displayed list, is selected as the last row, and
                    // focus moves to column 3, the Deposit Date cell.
                    paymentdetailsList.add(paymentdetails);

                    selectRow(paymentdetailsTable, paymentdetailsList.size() - 1);
                    paymentdetailsTable.requestFocusInWindow();
                    paymentdetailsTable.setColumnSelectionInterval(3, 3);
                }
            }
        }
    } else {
        if (ps.getSupplierCode() == null) {
            JOptionPane.showMessageDialog(this, "No Supplier selected.");
        } else {
            String supplierCode = ps.getSupplierCode().getSupplierCode();
            StringBuilder filter = new StringBuilder();
            // Excludes summaries already used as a credit, by comparing PaymentNo with each
            // detail's checkNo; every listed detail must have a non-null checkNo or toString
            // fails. A detail with checkNo 101 adds AND paymentsummary.PaymentNo <> '101'.
            for (int i = 0; i < paymentdetailsList.size(); i++) {
                filter.append("AND paymentsummary.PaymentNo <> '").append(paymentdetailsList.get(i).getCheckNo().toString()).append("' ");
            }
            // Limits the lookup to payable summaries (type P).
            filter.append(" AND (paymentsummary.Type = 'P')");

            OverpaymentDialog overpaymentDialog = new OverpaymentDialog(null, supplierCode, filter.toString(), getBaseEntityManager());
            Point p = overpaymentButton.getLocationOnScreen();
            p.move(p.x - overpaymentDialog.getWidth() + overpaymentButton.getWidth(), p.y - overpaymentDialog.getHeight() - 5);

            overpaymentDialog.setLocation(p);
            overpaymentDialog.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
            overpaymentDialog.loadData();
            overpaymentDialog.setVisible(true);

            if (overpaymentDialog.getPrimaryKeyList() != null) {
                for (int i = 0; i < overpaymentDialog.getPrimaryKeyList().size(); i++) {
                    Paymentsummary paymentsummary = entityManager.find(Paymentsummary.class, overpaymentDialog.getPrimaryKeyList().get(i).toString());

                    Paymentdetails paymentdetails = new Paymentdetails();
                    paymentdetails.setPaymentNo(ps);
                    ps.getPaymentdetailsList().add(paymentdetails);

                    // Every pick becomes a P detail worth overAmount minus usedOverAmount of the
                    // picked summary, with oldAmountVal starting at 0.
                    paymentdetails.setOldAmountVal(0d);
                    paymentdetails.setPaymentType('P');
                    paymentdetails.setCheckNo(paymentsummary.getPaymentNo());
                    paymentdetails.setAmount(paymentsummary.getOverAmount() - paymentsummary.getUsedOverAmount());
                    paymentdetails.setOverPaymentRef(paymentsummary);

                    paymentdetailsList.add(paymentdetails);

                    selectRow(paymentdetailsTable, paymentdetailsList.size() - 1);
                    paymentdetailsTable.requestFocusInWindow();
                    paymentdetailsTable.setColumnSelectionInterval(3, 3);
                }
            }
        }
    }
}//GEN-LAST:event_overpaymentButtonActionPerformed

/**
 * Summaries of type P print as a check voucher and all others as a payment receipt. JRException
 * and IOException messages are shown to the user instead of being rethrown.
 */
private void printDocumentButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printDocumentButtonActionPerformed
    Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
    try
    {
        if (paymentsummary.getType() == 'P')
            ReportLoader.showCheckVoucher(paymentsummary.getPaymentNo(),entityManager);
        else
            ReportLoader.showPaymentReceipt(paymentsummary.getPaymentNo(),entityManager);
    }
    catch (JRException e)
    {
        JOptionPane.showMessageDialog(this, e.getMessage());
    }
    catch (IOException e)
    {
        JOptionPane.showMessageDialog(this, e.getMessage());
    }
}//GEN-LAST:event_printDocumentButtonActionPerformed

/**
 * RECEIVABLE calls showNewCheck2, but the constructor hides this button in that mode, so from the
 * UI only the PAYABLE path runs: printPreview, which asks for check formats.
 */
private void printCheckButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printCheckButton1ActionPerformed
   Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();

    if (formFunction == FormFunction.RECEIVABLE) {
        ReportLoader.showNewCheck2(paymentsummary.getPaymentNo(), entityManager);
    } else {
        printPreview("Preview");
    }
}//GEN-LAST:event_printCheckButton1ActionPerformed

private void addCounterFromOtherCustomerMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_addCounterFromOtherCustomerMouseEntered
}//GEN-LAST:event_addCounterFromOtherCustomerMouseEntered

/**
 * In RECEIVABLE, when the last selection set underpaid, raises each payment's paid amount to its
 * counter's amount if the details cover the counters. In PAYABLE it only resets the paid field's
 * text.
 */
private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
    
    if (formFunction == FormFunction.RECEIVABLE && underpaid)
    {
        // With no payments or no details there is nothing to compare, and nothing changes.
        if (!paymentList.isEmpty() && !paymentdetailsList.isEmpty()) {
            Double totalPaid = 0d;
            Double totalAmount = 0d;

            // Sums every detail amount, U rows included, against the counters' full amounts;
            // payments without a counter add nothing and are not raised.
            for (int i = 0; i < paymentdetailsList.size(); i++) {
                totalPaid = totalPaid + paymentdetailsList.get(i).getAmount();
            }
            for (int i = 0; i < paymentList.size(); i++) {
                if (paymentList.get(i).getCounterNo() != null)
                    totalAmount = totalAmount + paymentList.get(i).getCounterNo().getAmount();
            }
            // Compared after rounding to two places: details totalling 800.00 against counters of
            // 500 and 300 pass, and both payments get paid amounts of 500 and 300.
            if (BaseEntity.round2(totalAmount) <= BaseEntity.round2(totalPaid)) {
                Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();

                for (int i = 0; i < paymentList.size(); i++) {
                    if (paymentList.get(i).getCounterNo() == null)
                        continue;
                    Double counterAmount = paymentList.get(i).getCounterNo().getAmount();

                    if (underpaid) {
                        // Writes through both the summary's list and the displayed list at the
                        // same index. The two refer to the same payment only while paymentList
                        // keeps the order rowSelectionChanged copied, that is, until an add
                        // handler sorts it.
                        paymentsummary.getPaymentList().get(i).setPaidAmount(counterAmount);
                        paymentList.get(i).setPaidAmount(counterAmount);
                    }
                }
            }
        }
    }
    else if (formFunction == FormFunction.PAYABLE)
    {
        // Only the displayed text is reset; the bound totalPayment value is not changed here.
        paidAmountField.setText("0.00");
    }
    
}//GEN-LAST:event_cancelButtonActionPerformed

/**
 * Runs the same coverage check and paid-amount raise as cancelButtonActionPerformed when editing
 * starts in RECEIVABLE with underpaid set; PAYABLE does nothing extra here.
 */
private void editButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editButtonActionPerformed
    
    if (formFunction == FormFunction.RECEIVABLE && underpaid)
    {
        if (!paymentList.isEmpty() && !paymentdetailsList.isEmpty())
        {
            Double totalPaid = 0d;
            Double totalAmount = 0d;

            for (int i = 0; i < paymentdetailsList.size(); i++) {
                totalPaid = totalPaid + paymentdetailsList.get(i).getAmount();
            }
            for (int i = 0; i < paymentList.size(); i++) {
                if (paymentList.get(i).getCounterNo() != null)
                    totalAmount = totalAmount + paymentList.get(i).getCounterNo().getAmount();
            }
            if (BaseEntity.round2(totalAmount) <= BaseEntity.round2(totalPaid)) {
               Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();

                for (int i = 0; i < paymentList.size(); i++) {
                    if (paymentList.get(i).getCounterNo() == null)
                        continue;
                    Double counterAmount = paymentList.get(i).getCounterNo().getAmount();

                    if (underpaid) {    
                       paymentsummary.getPaymentList().get(i).setPaidAmount(counterAmount);
                       paymentList.get(i).setPaidAmount(counterAmount);
                    }
                }
            }
        }    
    } 
}//GEN-LAST:event_editButtonActionPerformed

private void paymentdetailsTableKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_paymentdetailsTableKeyPressed

}//GEN-LAST:event_paymentdetailsTableKeyPressed

private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
            
}//GEN-LAST:event_saveButtonActionPerformed

/**
 * Adds payment rows for receiving returns of the summary's supplier, PAYABLE only, and shows the
 * negated total of return amounts in the balance field.
 */
private void addReceivingReturnButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addReceivingReturnButtonActionPerformed
    Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
    if (formFunction == FormFunction.PAYABLE)
    {
        if (paymentsummary.getSupplierCode() == null)
        {
            JOptionPane.showMessageDialog(this, "No Supplier selected.");
        }
        else
        {
            String supplierCode = paymentsummary.getSupplierCode().getSupplierCode();
    
            StringBuilder filter = new StringBuilder();
            for (int i = 0; i < paymentList.size(); i++) {}


            // The dialog gets the supplier code and an empty filter string, so returns already on
            // the summary are not excluded.
            ReceivingreturnDialog returnDialog = new ReceivingreturnDialog(null, supplierCode, filter.toString(), getBaseEntityManager());
            Point p = addDrButton.getLocationOnScreen();
            p.move(p.x - returnDialog.getWidth() + addDrButton.getWidth(), p.y - returnDialog.getHeight() - 5);
            returnDialog.setLocation(p);
            returnDialog.loadData();
            returnDialog.setVisible(true);

            if (returnDialog.getPrimaryKeyList() != null)
            {
                for (int i = 0; i < returnDialog.getPrimaryKeyList().size(); i++)
                {
                    // Each key must be numeric, since it is parsed as the Long id of a
                    // Receivingreturndetail; otherwise parseLong throws NumberFormatException.
                    Long returnDetailID = Long.parseLong(returnDialog.getPrimaryKeyList().get(i).toString());
                    Receivingreturndetail receivingreturndetail = entityManager.find(Receivingreturndetail.class, returnDetailID);
                    
                    
                    // Within one persistence context the second find returns the same instance as
                    // the first; the chain leads to the Receivingsummary of the return line's
                    // receiving.
                    Receivingsummary receivingNo = entityManager.find(Receivingreturndetail.class, returnDetailID).getReceivingID().getReceivingNo();
                    
                    
                    Payment payment = new Payment();
                    payment.setPaymentNo(paymentsummary);
                    payment.setReceivingNo(receivingNo);
                    String receiptNo = receivingNo.getReceiptNo();
                   
                    payment.getReceivingNo().setReceiptNo(receivingNo.getReceivingNo());
                    Double returnAmount = 0d;
                    // Each receiving line's amount is overwritten with price times return
                    // quantity, negated: price 25 and return quantity 4 give -100. The refresh
                    // then puts back the line's stored amount.
                    for (Receiving receiving : receivingNo.getReceivingList()){
                        
                        System.out.print(receiving.getPrice());
                        System.out.print(receiving.getReturnQuantity());
                        
                        receiving.setAmount(receiving.getPrice()*receiving.getReturnQuantity()*-1.0);
                        
                        returnAmount += receiving.getAmount();
                        entityManager.refresh(receiving);
                    }                    
                    // The receiving's receiptNo is set to the return's referenceNo, then put back.
                    receivingNo.setReceiptNo(receivingreturndetail.getReturnNo().getReferenceNo());
                    receivingNo.setReceiptNo(receiptNo);
                    
                    // Stores the negative sum on the payment; the balance total below reads it
                    // back from every row.
                    payment.setTempCon(returnAmount);
                    // The payment is linked to the summary and the receiving in memory only; it is
                    // not persisted here.
                    paymentsummary.getPaymentList().add(payment);
                    receivingNo.getPaymentList().add(payment);
                    
                    
                    paymentList.add(payment);

                    selectRow(paymentTable, paymentList.size() - 1);
                    paymentTable.requestFocusInWindow();
                    paymentTable.setColumnSelectionInterval(3, 3);

                    // Sums tempCon over all rows, so every payment in the list needs a tempCon
                    // value. Returns worth -100 and -50 give -150, negated to 150.
                    Double returnTotal = 0d;

                    for (int j = 0;j < paymentList.size(); j++){
                         returnTotal = returnTotal + paymentList.get(j).getTempCon();
                    }

                    returnTotal = returnTotal * -1;

                    // The comma flag groups thousands and .2f fixes two decimals, so 1234.5
                    // becomes 1,234.50.
                    balanceField.setText(String.format("%#,.2f", returnTotal));
                }
            } 
        }
    }
}//GEN-LAST:event_addReceivingReturnButtonActionPerformed

/**
 * Deletion is never refused at this level; performDelete instead checks for a selection, a
 * confirmation and remarks.
 */
@Override
    protected boolean canDelete() {
        return true;
    }

    /**
     * Saving is never refused here; the numbering and allocation work happens in customSave.
     */
    @Override
    protected boolean canSave() {
        return true;
    }

    /**
     * Reloads the payment and detail tables for the selected summary, decides which overpayment
     * credits are shown, and in RECEIVABLE may raise paid amounts and set underpaid before the base
     * handler runs.
     */
    @Override
    protected void rowSelectionChanged() {
            
        // A new, unsorted sorter makes view order equal list order, so selecting row 0 below
        // really picks paymentList.get(0).
        paymentTable.setRowSorter(new TableRowSorter<>(paymentTable.getModel()));
       

        // Both lists are cleared in place so the bound tables stay attached to the same list
        // objects.
        paymentList.clear();
        paymentdetailsList.clear();


        paymentTable.getTableHeader().resizeAndRepaint();

        if (summaryTable.getSelectedRow() != -1)
        {
            // Copies the summary's payments in their stored order; later code indexes this list
            // and the summary's list with the same i.
            paymentList.addAll(((Paymentsummary) fetchEntityFromList()).getPaymentList());
            Double counterTotal = 0d;
            Double shownTotal = 0d;

            // counterTotal is the counters' net amount (amount minus discount); payments without a
            // counter add nothing.
            for(Payment payment : paymentList){
                if (payment.getCounterNo() != null){
                    counterTotal += payment.getCounterNo().getAmount();
                    counterTotal -= payment.getCounterNo().getDiscount();
                }
            }

            List<Paymentdetails> pdList = (((Paymentsummary) fetchEntityFromList())).getPaymentdetailsList();
            
            // Details without an overpayment reference are always shown first, and their amounts
            // make up shownTotal.
            for (Paymentdetails pd : pdList) {
                if (pd.getOverPaymentRef() == null) {
                    paymentdetailsList.add(pd);
                    
                    shownTotal += (pd.getAmount());
                }
            }
            // Overpayment credits other than U rows are shown only while the shown total is below
            // counterTotal: with counters netting 1,000 and a cash detail of 800, a 300 credit is
            // shown (1,100), and a second credit after it is hidden. U rows are always shown.
            for (Paymentdetails pd : pdList) {
                if (pd.getOverPaymentRef() != null) {
                    if (pd.getPaymentType() != 'U') {
                       // oldAmountVal records the credit's current amount even when the credit
                       // ends up hidden.
                       pd.setOldAmountVal(pd.getAmount());

                        if (BaseEntity.round2(shownTotal) < BaseEntity.round2(counterTotal)){
                            paymentdetailsList.add(pd);
                            shownTotal += (pd.getAmount());
                        }
                    }
                    else paymentdetailsList.add(pd);
                }
            }

            // The first payment and first detail become selected, so the fields bound to the
            // selected payment show a value right away.
            if (!paymentList.isEmpty())
            {
                paymentTable.setRowSelectionInterval(0, 0);
                paymentTable.scrollRectToVisible(paymentTable.getCellRect(0, 0, true));
            }
            
            if (!paymentdetailsList.isEmpty())
            {
                paymentdetailsTable.setRowSelectionInterval(0, 0);
                paymentdetailsTable.scrollRectToVisible(paymentdetailsTable.getCellRect(0, 0, true));
            } 

            // RECEIVABLE only: checks whether the shown details cover the counters and, if so,
            // raises payments and counters to full amounts.
            if (formFunction == FormFunction.RECEIVABLE)
            {  
                Boolean foundUnderpaid = false;

                if (!paymentList.isEmpty() && !paymentdetailsList.isEmpty())
                {
                    Double totalPaid = 0d;
                    Double totalAmount = 0d;

                    // Non-U details count as paid, while U details are added to the amount side
                    // together with the counters' amounts.
                    for (Paymentdetails pd : paymentdetailsList) {
                        if (pd.getPaymentType() != 'U') {
                            totalPaid = totalPaid + pd.getAmount();
                        }
                        else {
                            totalAmount = totalAmount + pd.getAmount();
                        }
                    }
                    for (Payment payment : paymentList) {
                        if (payment.getCounterNo() != null) {
                            totalAmount = totalAmount + payment.getCounterNo().getAmount();
                        }

                        // Makes the Balance column re-read customBalance for every row.
                        payment.firePropertyChange("customBalance", null, payment.getCustomBalance());
                    }
                    
                    // Compared after rounding to two places: counters of 500 and 300 with a 900
                    // check pass (800 <= 900), and the same counters with a 700 check do not.
                    if (BaseEntity.round2(totalAmount) <= BaseEntity.round2(totalPaid)){
                        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();

                        for (int i = 0; i < paymentList.size(); i++) {
                            if (paymentList.get(i).getCounterNo() != null)
                            {
                                Double counterAmount = paymentList.get(i).getCounterNo().getAmount();
                                Double counterPaid = paymentList.get(i).getCounterNo().getPaidAmount();
                                Double paymentPaid = paymentList.get(i).getPaidAmount();

                                // Marks that some payment's own paid amount was below its
                                // counter's amount, which decides underpaid below.
                                if (counterAmount > paymentPaid) foundUnderpaid = true;

                                // When the counter's paid amount is below its amount, the
                                // summary's payment, the displayed payment and the counter are all
                                // set to the full amount; counter 500 with paid 200 becomes paid
                                // 500.
                                if (counterAmount > counterPaid) {
                                    paymentsummary.getPaymentList().get(i).setPaidAmount(counterAmount);
                                    paymentList.get(i).setPaidAmount(counterAmount);
                                    paymentList.get(i).getCounterNo().setPaidAmount(counterAmount);
                                }

                                // Uses underpaid from the previous selection, before it is updated
                                // just below.
                                if (underpaid) 
                                {    
                                   paymentsummary.getPaymentList().get(i).setPaidAmount(counterAmount);
                                }
                            }
                        }
                        
                        // underpaid changes only inside this covered branch; when the details do
                        // not cover the counters, it keeps its value from the previous selection.
                        if (foundUnderpaid) 
                        {
                            underpaid = true;
                            foundUnderpaid = false;
                        }
                        else underpaid = false;
                    }
                }
            }
            
            // Runs only when a summary is selected; the base handler runs in both cases, after the
            // lists have been refilled.
            updateButtonState();
        }
        
        super.rowSelectionChanged();
    }
    
    /**
     * First switches the editable payment and detail columns on by caption. When a payment row is
     * selected and the form is in NORMAL state, it switches them off again; in ADD or EDIT state
     * they stay on. The edit button needs NORMAL state and the Edit right, and with a payment row
     * selected also a new summary, or an approved one and the Edit Approved right.
     */
    private void updateButtonState() {
        editButton.setEnabled(formState == FormState.NORMAL && LoginInfo.hasRights(baseTitle + " - Edit"));
        
        enableColumn(paymentTable, "Discount", true);
        enableColumn(paymentTable, "Paid Amount", true);
        enableColumn(paymentTable, "Adj", true);
        
        enableColumn(paymentdetailsTable, "Payment Type", true);
        enableColumn(paymentdetailsTable, "Bank", true);
        enableColumn(paymentdetailsTable, "Check No", true);
        enableColumn(paymentdetailsTable, "Deposit Date", true);
        enableColumn(paymentdetailsTable, "Amount", true);
        
        // With no payment row selected, the columns stay enabled even in NORMAL state.
        if (paymentTable.getSelectedRow() != -1) {
            Paymentsummary r = (Paymentsummary) fetchEntityFromList();            
            
            if (formState == FormState.NORMAL) {
                editButton.setEnabled(r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit"));
                if (r.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved"))
                    editButton.setEnabled(true);
                
                enableColumn(paymentTable, "Discount", false);
                enableColumn(paymentTable, "Paid Amount", false);
                enableColumn(paymentTable, "Adj", false);
        
                enableColumn(paymentdetailsTable, "Payment Type", false);
                enableColumn(paymentdetailsTable, "Bank", false);
                enableColumn(paymentdetailsTable, "Check No", false);
                enableColumn(paymentdetailsTable, "Deposit Date", false);
                enableColumn(paymentdetailsTable, "Amount", false);
            }
        }
    }

    /**
     * Rebuilds the summary list from a JPQL query put together from the filter controls. Each
     * optional condition is appended as text with its value in a parameter map, and all parameters
     * are bound at the end.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        paymentsummaryList.clear();

        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();
        // The query starts from Paymentdetails with an inner join to the summary, so a summary
        // without any details never appears. DISTINCT removes the repeats caused by the detail and
        // payment joins, and the LEFT JOIN keeps summaries that have no payments.
        query.append(" SELECT DISTINCT paymentsummary ");
        query.append("   FROM Paymentdetails paymentdetails ");
        query.append("   JOIN paymentdetails.paymentNo paymentsummary ");
        query.append("   LEFT JOIN paymentsummary.paymentList payment ");
        
        if (formFunction == FormFunction.RECEIVABLE) {
            // The mode's type letter, R here and P below, matches what performAdd stamps on new
            // summaries.
            query.append("  WHERE paymentsummary.type = 'R' ");
            
            if (customerCodeFilter.getEntity() != null) {
                query.append("AND paymentsummary.customerCode = :customer ");
                param.put("customer", customerCodeFilter.getEntity());
            }
            
            // The search text is wrapped in % on both sides, so "123" matches any payment number,
            // document number, check number or withdrawal number containing 123.
            if (!documentNoFilter.getText().isEmpty()) {
                query.append("AND (paymentsummary.paymentNo LIKE :filter OR paymentsummary.documentNo LIKE :filter OR paymentdetails.checkNo LIKE :filter OR payment.withdrawalNo.withdrawalNo LIKE :filter)");
                param.put("filter", "%" + documentNoFilter.getText() + "%");
            }
        }
        else {
            query.append(" WHERE paymentsummary.type = 'P' ");

            if (customerCodeFilter.getEntity() != null) {
                query.append("AND paymentsummary.supplierCode = :supplier ");
                param.put("supplier", customerCodeFilter.getEntity());
            }
        
            if (!documentNoFilter.getText().isEmpty()) {
                // This clause opens a parenthesis that is closed either by the amount clause or by
                // the catch, so both paths keep the query balanced.
                query.append("AND (paymentsummary.paymentNo LIKE :filter OR paymentsummary.documentNo LIKE :filter OR paymentdetails.checkNo LIKE :filter OR payment.receivingNo.receiptNo LIKE :filter "
                        + " OR payment.receivingNo.receivingNo LIKE :filter ");
                param.put("filter", "%" + documentNoFilter.getText() + "%");
                
                try {
                    // Commas are dropped before parsing: "1,250.50" becomes 1250.5 and also
                    // matches details whose amount rounds to 1250.50. Text such as "CV" fails to
                    // parse and only the closing parenthesis is added.
                    double amount = Double.parseDouble(documentNoFilter.getText().replace(",", ""));
                    query.append("OR FUNC('ROUND', paymentdetails.amount, 2) = :amount) ");
                    param.put("amount", amount);
                    
                } catch (Exception e) {
                    query.append(")");
                }
            }
        }
        
        if (fromDateFilter.getDate() != null) {
            query.append("AND paymentsummary.paymentDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }

        // One day is added to the picked value, so payments later on the chosen day still pass the
        // <= test: a To date of 10 March becomes 11 March at the same time of day.
        if (toDateFilter.getDate() != null) {
            query.append("AND paymentsummary.paymentDate <= :toDate ");
            
            Calendar cal = Calendar.getInstance();
            cal.setTime(toDateFilter.getDate());
            cal.add(Calendar.DATE, 1);
            param.put("toDate", cal.getTime());
        }
        // Deposit dates are checked on the joined detail rows, so a summary is listed when any one
        // of its details falls in the range.
        if (depositFromDateFilter.getDate()!= null) {
            query.append("AND paymentdetails.depositDate >= :depositFromDate ");
            param.put("depositFromDate", depositFromDateFilter.getDate());
        }

        // Gets the same one-day extension as the payment To date.
        if (depositToDateFilter.getDate()!= null) 
        {
            query.append("AND paymentdetails.depositDate <= :depositToDate ");

            Calendar cal = Calendar.getInstance();
            cal.setTime(depositToDateFilter.getDate());
            cal.add(Calendar.DATE, 1);
            param.put("depositToDate", cal.getTime());
        }

        
        if (statusFilter.getSelectedItem().equals("New"))
            query.append("AND paymentsummary.status = 'N' ");
        else if (statusFilter.getSelectedItem().equals("Approved"))
            query.append("AND paymentsummary.status = 'A' ");
        else if (statusFilter.getSelectedItem().equals("Cancelled"))
            query.append("AND paymentsummary.status = 'C' ");
        
        // The query object is replaced on every filter, while the bound summary list is only
        // cleared and refilled.
        paymentsummaryQuery = entityManager.createQuery(query.toString());
        Iterator<String> keys = param.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            paymentsummaryQuery.setParameter(key, param.get(key));
        }
        
        // Adding to the observable list refreshes the summary table through its binding.
        paymentsummaryList.addAll(paymentsummaryQuery.getResultList());
        
        updateButtonState();
    }

    /**
     * Stamps the new summary with type R or P according to the mode, which is what performFilter
     * and printDocumentButtonActionPerformed later test.
     */
    @Override
    protected Object performAdd(ActionEvent evt) {
        Paymentsummary paymentsummary = (Paymentsummary) super.performAdd(evt);
        
        if (formFunction == FormFunction.RECEIVABLE) {
            paymentsummary.setType('R');
        }
        else if (formFunction == FormFunction.PAYABLE) {
            paymentsummary.setType('P');
        }
        
        // Resets the two amount fields' display for the blank summary and puts the cursor in the
        // payment date.
        paidAmountField.setText("0.00");
        invoiceAmountField.setValue(0);
        
        paymentDateField.requestFocusInWindow();
        
        return paymentsummary;
    }

    /**
     * Keeps the selected payment row across the base edit by reading it first and selecting it
     * again afterwards, then recomputes the summary's overpayment figures.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        
        int row = paymentTable.getSelectedRow();
        
        super.performEdit(evt);
        
        selectRow(paymentTable, row);
        
        paymentsummary.recomputeOverPayment();
    }
    
    /**
     * Assigns the number for new summaries, reallocates payments, keeps as the overpayment what the
     * rows did not take of the details, applies overpayment credits to counters still open on the
     * referenced summaries, and reassigns overpayment for non-U details.
     */
    @Override
    protected void customSave() {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        
        // Numbers are assigned only in ADD state, so editing never changes an existing number. The
        // series uses "CV" for PAYABLE and the type field otherwise, with the site code and the
        // payment date.
        if (formState == FormState.ADD) {
            if (formFunction == FormFunction.PAYABLE)
                paymentsummary.setPaymentNo(generateTransactionSeries("CV", paymentsummary.getSiteCode().getSiteCode(), paymentsummary.getPaymentDate()));
            else
                paymentsummary.setPaymentNo(generateTransactionSeries(type, paymentsummary.getSiteCode().getSiteCode(), paymentsummary.getPaymentDate()));
            
        }
        
        // Runs before the credit loop, so the totals read inside it reflect the reallocated
        // payments.
        paymentsummary.reallocatePayments();
        paymentsummary.setOverAmount(paymentsummary.getTotalPayment() - paymentsummary.getTotalToPayment());
        Double applied = 0d;
        
        for (Paymentdetails pd : paymentsummary.getPaymentdetailsList())
        {   
            if (pd.getOverPaymentRef() != null)
            {
                for (Payment p : pd.getOverPaymentRef().getPaymentList()) 
                {
                    if (p.getCounterNo() != null)
                    {
                        // Balance is the counter's open amount after rounding: amount 1,000, paid
                        // 700 and discount 0 give 300.
                        Double balance = BaseEntity.round2(p.getCounterNo().getAmount() - p.getCounterNo().getPaidAmount() - p.getCounterNo().getDiscount());
                        if (balance > 0)
                        {
                            Double totalTopay = paymentsummary.getTotalToPayment();
                            Double totalPayment = paymentsummary.getTotalPayment();
                            Double paid = 0d;

                            // Only the current summary's excess over what it must pay, less what
                            // earlier counters took of it, is applied: totalPayment 2,200 and
                            // totalToPayment 2,000 give 200, and a shortfall gives 0.
                            if (totalPayment >= totalTopay) {
                                paid = totalPayment - totalTopay - applied;
                            }

                            // The excess is applied only when it fits the counter's balance. With
                            // balance 300, an excess of 200 raises the counter's paid amount from
                            // 700 to 900 and copies that to the payment; an excess of 400 applies
                            // nothing.
                            if (paid > 0 && paid <= balance) {

                                    p.getCounterNo().setPaidAmount(p.getCounterNo().getPaidAmount() + paid);
                                    p.setPaidAmount(p.getCounterNo().getPaidAmount());
                                    applied += paid;

                                    balance = BaseEntity.round2(p.getCounterNo().getAmount() - p.getCounterNo().getPaidAmount() - p.getCounterNo().getDiscount());
                                    System.out.println(balance);
                            }
                        }
                    }
                }
            }
            
            // U details are skipped; every other detail runs reassignOverPayment, whether or not
            // it has a reference.
            if (pd.getPaymentType() != 'U')
                pd.reassignOverPayment();
        }
    }

    /**
     * Calls the base first, then re-applies column and edit-button rules for the new state.
     */
    @Override
    protected void setFormState(FormState formState) {
        super.setFormState(formState);
        
        updateButtonState();
        
        if (LoginInfo.hasRights(baseTitle + " - Print")) {
        }
        
        // Approval is allowed only in NORMAL state and only for users holding the " - Approve"
        // right under baseTitle.
        if (LoginInfo.hasRights(baseTitle + " - Approve"))
            approveButton.setEnabled(formState == FormState.NORMAL);
        else
            approveButton.setEnabled(false);   
    }
    
    /**
     * Soft-deletes the selected summary: after confirmation it unlinks every payment from its
     * receiving or counter and, if remarks are filled, marks the summary C and commits.
     */
    @Override
    protected void performDelete (ActionEvent evt) {
        if (baseTable.getSelectedRow() == -1)
        {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        }
        else
        {
            // ASK USER FOR CONFIRMATION
            int choice = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (choice == JOptionPane.YES_OPTION)
            {
                // Continues only when the base performEdit overload returns true. The rollback and
                // commit below act on entityManager's transaction, so that call must leave one
                // open.
                if (performEdit(entityManager, summaryTable, paymentsummaryList)) {

                    Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();

                    // Unlinks each payment before recomputing its receiving or counter, so the
                    // recomputation no longer sees this summary's payments.
                    for (Payment payment : paymentList) {
                        if (payment.getReceivingNo() != null) {
                            payment.getReceivingNo().getPaymentList().remove(payment);
                            
                            payment.getReceivingNo().reassignPayments();
                        }

                        if (payment.getCounterNo() != null) {
                            payment.getCounterNo().getPaymentList().remove(payment);
                            payment.getCounterNo().recomputePayments();

                            // Also clears the withdrawal's link to the counter.
                            if (payment.getCounterNo().getWithdrawalNo() != null)
                                payment.getCounterNo().getWithdrawalNo().setCounterNo(null);
                        }
                    }
                    
                    // Remarks are required as the reason. Without them the transaction is rolled
                    // back, which undoes database changes, but the in-memory unlinking done above
                    // is not reversed by this code.
                    if(paymentsummary.getRemarks() == null){
                        JOptionPane.showMessageDialog(this, "Please input reason.");
                        
                        entityManager.getTransaction().rollback();
                    }
                    else{
                        // Payments are cleared from the table, the summary keeps its row with
                        // status C, and baseEntityManager (the same object as entityManager)
                        // commits.
                        paymentList.clear();
                        paymentsummary.setStatus('C');
                        
                        baseEntityManager.getTransaction().commit();
                        
                        JOptionPane.showMessageDialog(this, "Record successfully deleted.");
                    }
                }
            }
        }
    }
    /**
     * Asks which check formats to print, then prints the selected detail row once per checked box
     * with the supplier as payee, and finally commits and refreshes the summary.
     */
    private void printPreview(String function) {
        JCheckBox format1Field = new JCheckBox();        
        format1Field.setText("PBB");
        
        JCheckBox format2Field = new JCheckBox();        
        format2Field.setText("BDO");
                
        JCheckBox format3Field = new JCheckBox();        
        format3Field.setText("AUB");
        
        JOptionPane jop = new JOptionPane(new Object[]{format1Field,format2Field,format3Field}, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = jop.createDialog("Print Check");
        dialog.setVisible(true);
                
        int x = 1;

        // getValue is the Integer 0 (OK_OPTION) only when OK was pressed; Cancel gives 2 and
        // closing the window gives null, and both skip printing.
        if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION)) {
            // The loop only acts on the row that is selected, so with no selection nothing prints;
            // x is 1, so the inner loop runs once.
            for (int i = 0; i < paymentdetailsTable.getRowCount(); i++) {
                if (paymentdetailsTable.getSelectedRow() == i) {
                    Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
                    Paymentdetails paymentdetails = paymentdetailsList.get(paymentdetailsTable.convertRowIndexToModel(paymentdetailsTable.getSelectedRow()));

                    try {
                        for (int y = 0; y < x; y++) 
                        {
                            // Each checked box triggers one showCheck call with a bank label, the
                            // deposit date and the amount of the selected row.
                            if (format1Field.isSelected())
                            {
                                // The payee is the supplier's account name when it is non-null and
                                // non-empty, and the supplier name otherwise.
                                if (paymentsummary.getSupplierCode().getAccountName() != null && !paymentsummary.getSupplierCode().getAccountName().isEmpty()) 
                                {
                                    ReportLoader.showCheck("PBB", paymentsummary.getSupplierCode().getAccountName(), paymentdetails.getDepositDate(), paymentdetailsList.get(paymentdetailsTable.convertRowIndexToModel(paymentdetailsTable.getSelectedRow())).getAmount(),entityManager);           
                                } 
                                else 
                                {
                                    ReportLoader.showCheck("PBB", paymentsummary.getSupplierCode().getSupplierName(), paymentdetails.getDepositDate(), paymentdetailsList.get(paymentdetailsTable.convertRowIndexToModel(paymentdetailsTable.getSelectedRow())).getAmount(),entityManager);           
                                }
                            }
                            if (format2Field.isSelected())
                            {
                                if (paymentsummary.getSupplierCode().getAccountName() != null && !paymentsummary.getSupplierCode().getAccountName().isEmpty()) 
                                {
                                    ReportLoader.showCheck("BDO", paymentsummary.getSupplierCode().getAccountName(), paymentdetails.getDepositDate(), paymentdetailsList.get(paymentdetailsTable.convertRowIndexToModel(paymentdetailsTable.getSelectedRow())).getAmount(),entityManager);           
                                } 
                                else 
                                {
                                    ReportLoader.showCheck("BDO", paymentsummary.getSupplierCode().getSupplierName(), paymentdetails.getDepositDate(), paymentdetailsList.get(paymentdetailsTable.convertRowIndexToModel(paymentdetailsTable.getSelectedRow())).getAmount(),entityManager);           
                                }
                            }
                            if (format3Field.isSelected())
                            {
                                if (paymentsummary.getSupplierCode().getAccountName() != null && !paymentsummary.getSupplierCode().getAccountName().isEmpty()) 
                                {
                                    ReportLoader.showCheck("AUB", paymentsummary.getSupplierCode().getAccountName(), paymentdetails.getDepositDate(), paymentdetailsList.get(paymentdetailsTable.convertRowIndexToModel(paymentdetailsTable.getSelectedRow())).getAmount(),entityManager);           
                                } 
                                else 
                                {
                                    ReportLoader.showCheck("AUB", paymentsummary.getSupplierCode().getSupplierName(), paymentdetails.getDepositDate(), paymentdetailsList.get(paymentdetailsTable.convertRowIndexToModel(paymentdetailsTable.getSelectedRow())).getAmount(),entityManager);           
                                }
                            }
                            
                        }
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(this, e.getMessage());
                        return;
                    }

                    // After printing, it commits any open transaction (or an empty one it begins)
                    // and reloads the summary from the database.
                    Paymentsummary reloaded = entityManager.find(Paymentsummary.class, paymentsummary.getPaymentNo());

                    if (!entityManager.getTransaction().isActive()) {
                        entityManager.getTransaction().begin();
                    }
                    entityManager.getTransaction().commit();
                    entityManager.refresh(reloaded);
                }
            }
        }
    }
  
    private void changeRemark(Withdrawalsummary withdrawalsummary){
        Query counterQuery = entityManager.createQuery("SELECT c FROM Counter c WHERE c.withdrawalNo = :withdrawalNo AND ((c.amount - (c.paidAmount + c.discount)) > 0)");
        counterQuery.setParameter("withdrawalNo", withdrawalsummary);
        
        List<Counter> counters = null;
        
        if (!counterQuery.getResultList().isEmpty()){
            counters = counterQuery.getResultList();
            
            for (Counter counter : counters) {
                counter.setRemarks("1");
            }
        }
    }
    
    private void checkCustomerOverPayments(){
        Paymentsummary ps = (Paymentsummary) fetchEntityFromList();
        
        Query query = entityManager.createQuery("SELECT p FROM Paymentsummary p WHERE (p.overAmount - p.usedOverAmount) > 0 AND p.status != 'C' AND p.customerCode = :customer")
                .setParameter("customer", ps.getCustomerCode());
        List<Paymentsummary> overpaidSummaries = query.getResultList();

        Double amountTotal = 0d;
        Double paidTotal = 0d;
        Double discountTotal = 0d;

        List<Counter> customerCounters = null;
      
        if (formState != FormState.NORMAL)
        {
            Query ctrQuery = entityManager.createQuery("SELECT c FROM Counter c WHERE c.customerCode = :customer AND c.amount <> 0 AND c.paidAmount <> 0 AND c.status != 'C'");
            ctrQuery.setParameter("customer", ps.getCustomerCode());

            if (!ctrQuery.getResultList().isEmpty()){
                customerCounters = ctrQuery.getResultList();
            }
            
            if (customerCounters != null && customerCounters.size() > 0) {
                for (Counter counter : customerCounters) {
                    
                    if (counter.getRemarks() != null){
                        if (!counter.getRemarks().equals("1")){
                            amountTotal += counter.getAmount();
                            paidTotal += counter.getPaidAmount();
                            discountTotal += counter.getDiscount();
                        }
                    }
                    else {
                        amountTotal += counter.getAmount();
                        paidTotal += counter.getPaidAmount();
                        discountTotal += counter.getDiscount();
                    }
                }
            }
        }
        
        Double totalBal = amountTotal - paidTotal - discountTotal ;

        for (int x = 0; x < overpaidSummaries.size(); x++){
            Double overPaid = overpaidSummaries.get(x).getOverAmount() - overpaidSummaries.get(x).getUsedOverAmount();
            if (overPaid > totalBal) {
                Paymentdetails pd = new Paymentdetails();
                pd.setPaymentNo(ps);
                pd.setPaymentType('P');
                pd.setOverPaymentRef(overpaidSummaries.get(x));
                overpaidSummaries.get(x).setUsedOverAmount(totalBal);    
                pd.setAmount(overPaid - totalBal);
                pd.setCheckNo(overpaidSummaries.get(x).getPaymentNo());
                ps.getPaymentdetailsList().add(pd);
                paymentdetailsList.add(pd);
                
                Double remaining = totalBal;
                
                if (formState != FormState.NORMAL)
                {
                    for (Counter counter : customerCounters) 
                    {
                        Double amount = counter.getAmount();
                        Double paid = counter.getPaidAmount();
                        Double discount = counter.getDiscount();
                        Double balance = amount - (paid + discount);
                        Boolean unmarked;
                        
                        if (counter.getRemarks() == null)
                            unmarked = true;
                        else
                            unmarked = !counter.getRemarks().equals("1");
                        
                        if ((BaseEntity.round2(balance) > 0) && (remaining > 0) && (remaining >= balance) && unmarked)
                        {
                            counter.setPaidAmount(amount - discount);
                            counter.setUpdatedID(LoginInfo.getUser().getUserCode());
                            counter.setUpdatedDate(new Date());
                            counter.setRemarks("Underpayment paid through Overpayment");
                            
                            paidWithdrawals.add(counter.getWithdrawalNo().toString());
                            paidCounterNos.add(counter.getCounterNo());
                            remaining -= balance;
                        }
                    }
                }
                
                totalBal = BaseEntity.round2(remaining);
            }
            else{
                overpaidSummaries.get(x).setUsedOverAmount(totalBal);
                
                Double remaining = totalBal;
                
                if (formState != FormState.NORMAL)
                {
                    for (Counter counter : customerCounters) 
                    {
                        Double amount = counter.getAmount();
                        Double paid = counter.getPaidAmount();
                        Double discount = counter.getDiscount();
                        Double balance = amount - (paid + discount);
                        Boolean unmarked;
                        
                        if (counter.getRemarks() == null)
                            unmarked = true;
                        else
                            unmarked = !counter.getRemarks().equals("1");
                        
                        if ((BaseEntity.round2(balance) > 0) && (remaining > 0) && (remaining > balance) && unmarked)
                        {
                            counter.setPaidAmount(amount - discount);
                            counter.setUpdatedID(LoginInfo.getUser().getUserCode());
                            counter.setUpdatedDate(new Date());
                            counter.setRemarks("Underpayment paid through Overpayment");

                            paidWithdrawals.add(counter.getWithdrawalNo().toString());
                            paidCounterNos.add(counter.getCounterNo());
                            remaining -= balance;
                        }
                    }
                }
                totalBal -= overPaid;
            }
        }
        ps.firePropertyChange("totalAmount", null, ps.getTotalAmount());
    }    

// Variables declaration - do not modify//GEN-BEGIN:variables
private javax.swing.JButton addButton;
/**
 * Button whose caption and lookup scope change with the mode; in both modes it opens the lookup
 * without restricting it to the summary's own customer or supplier.
 */
private javax.swing.JButton addCounterFromOtherCustomer;
private javax.swing.JButton addDrButton;
private javax.swing.JButton addPaymentDetailsButton;
/**
 * Shown only in PAYABLE; its handler adds rows for receiving returns.
 */
private javax.swing.JButton addReceivingReturnButton;
private javax.swing.JButton approveButton;
private lookup.BaseLookup approvedByField;
private com.toedter.calendar.JDateChooser approvedDateField;
/**
 * Bound to totalBalance, but its text can be overwritten by the receiving-return handler.
 */
private javax.swing.JFormattedTextField balanceField;
/**
 * Bank cell editor for the details table, fed from bankList.
 */
private javax.swing.JComboBox bankCombo;
/**
 * Active banks loaded once when the form is built.
 */
private java.util.List<entity.Bank> bankList;
private javax.persistence.Query bankQuery;
private javax.swing.JButton cancelButton;
/**
 * Lookup type switched to Supplier in PAYABLE; its entity becomes the :customer or :supplier
 * parameter in performFilter.
 */
private lookup.BaseLookup customerCodeFilter;
private javax.swing.JLabel customerCodeLabel;
private javax.swing.JLabel customerSupplierLabel;
private javax.swing.JButton deleteButton;
private javax.swing.JButton deleteDetailButton;
private javax.swing.JButton deletePaymentDetailsButton;
/**
 * Deposit-date filters are applied to the joined detail rows, not to the summary.
 */
private com.toedter.calendar.JDateChooser depositFromDateFilter;
private com.toedter.calendar.JDateChooser depositToDateFilter;
private javax.swing.JTextField documentNoField;
/**
 * Free-text search; in PAYABLE, text that parses as a number also matches rounded detail amounts.
 */
private javax.swing.JTextField documentNoFilter;
private javax.swing.JButton editButton;
/**
 * The single EntityManager behind every query, find, persist, remove and transaction in this form.
 */
private javax.persistence.EntityManager entityManager;
private javax.swing.JButton filterButton;
private com.toedter.calendar.JDateChooser fromDateFilter;
/**
 * Follows the payment selected in paymentTable, not the summary.
 */
private javax.swing.JFormattedTextField invoiceAmountField;
private javax.swing.JLabel jLabel1;
private javax.swing.JLabel jLabel10;
private javax.swing.JLabel jLabel11;
private javax.swing.JLabel jLabel12;
private javax.swing.JLabel jLabel15;
private javax.swing.JLabel jLabel16;
private javax.swing.JLabel jLabel17;
private javax.swing.JLabel jLabel18;
private javax.swing.JLabel jLabel19;
private javax.swing.JLabel jLabel2;
private javax.swing.JLabel jLabel3;
private javax.swing.JLabel jLabel5;
private javax.swing.JLabel jLabel6;
private javax.swing.JLabel jLabel9;
private javax.swing.JPanel jPanel1;
private javax.swing.JPanel jPanel2;
private javax.swing.JPanel jPanel3;
private javax.swing.JScrollPane jScrollPane1;
private javax.swing.JScrollPane jScrollPane2;
private javax.swing.JScrollPane jScrollPane3;
private javax.swing.JSeparator jSeparator1;
private javax.swing.JSplitPane jSplitPane1;
/**
 * Visible in PAYABLE, and enabled in both modes by the RECEIVABLE branch of its handler.
 */
private javax.swing.JButton overpaymentButton;
/**
 * Bound to totalPayment, but several handlers set its text directly.
 */
private javax.swing.JFormattedTextField paidAmountField;
private com.toedter.calendar.JDateChooser paymentDateField;
/**
 * Rows of paymentTable: a copy of the selected summary's payments. Handlers keep it and the
 * summary's list in step by adding to and removing from both.
 */
private java.util.List<entity.Payment> paymentList;
private javax.swing.JTextField paymentNoField;
private javax.persistence.Query paymentQuery;
/**
 * View columns differ per mode after the constructor's removals, and the row sorter is replaced on
 * each summary selection.
 */
private javax.swing.JTable paymentTable;
/**
 * Editor for the Payment Type column, showing codes through paymentTypeConverter.
 */
private javax.swing.JComboBox paymentTypeCombo;
/**
 * Rows of paymentdetailsTable: a filtered, reordered subset of the summary's details built in
 * rowSelectionChanged, so positions here need not match the summary's own list.
 */
private java.util.List<entity.Paymentdetails> paymentdetailsList;
private javax.persistence.Query paymentdetailsQuery;
/**
 * No row sorter is set, so view and model indices agree.
 */
private javax.swing.JTable paymentdetailsTable;
/**
 * Bound to summaryTable; performFilter clears and refills it in place.
 */
private java.util.List<entity.Paymentsummary> paymentsummaryList;
/**
 * Replaced with a new query by every performFilter call.
 */
private javax.persistence.Query paymentsummaryQuery;
private lookup.BaseLookup preparedByField;
private com.toedter.calendar.JDateChooser preparedDateField;
/**
 * Hidden in RECEIVABLE; in PAYABLE it opens printPreview.
 */
private javax.swing.JButton printCheckButton1;
private javax.swing.JButton printDocumentButton;
private javax.swing.JTextField remarksField;
private javax.swing.JButton saveButton;
/**
 * Item texts drive the status clause in performFilter.
 */
private javax.swing.JComboBox statusFilter;
/**
 * Source of every selectedElement binding for the summary fields, and auto-sorted, so rows are
 * mapped to model indices before use.
 */
private javax.swing.JTable summaryTable;
/**
 * Shows the selected summary's supplier in PAYABLE and its customer in RECEIVABLE.
 */
private lookup.BaseLookup supplierCustomerCodeField;
private com.toedter.calendar.JDateChooser toDateFilter;
private javax.swing.JLabel withdrawalNoLabel;
private javax.swing.JLabel withdrawalNoLabel1;
private javax.swing.JLabel withdrawalNoLabel2;
/**
 * Holds the auto bindings; they become active when initComponents calls bind.
 */
private org.jdesktop.beansbinding.BindingGroup bindingGroup;
// End of variables declaration//GEN-END:variables
}
