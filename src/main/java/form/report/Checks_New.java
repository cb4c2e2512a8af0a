/*
 * Lists payment summaries in a bound table and lets the user filter, approve, copy, print and open
 * them. performFilter builds a JPQL query from the customer, search text, date range and status
 * fields and refills paymentsummaryList. That observable list is bound to resultTable through
 * Beans Binding, so any clear, add or set shows up in the table. Approval changes each selected
 * new entry inside its own transaction and puts the managed entity back into the list. The form
 * owns one EntityManager, created in initComponents and used by every handler; its factory is
 * closed when the frame closes. updateButtonState enables Approve only for a selected new row and
 * a user holding the approve right.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import entity.Customer;
import entity.Paymentsummary;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.BindingGroup;

import panel.PaymentPanel;

import renderer.TransactionStatusRenderer;

/**
 * Report form for payment summaries, built on BaseReport. It plugs its table, list, entity manager
 * and buttons into the base class and overrides the edit, save, cancel, filter and selection
 * hooks.
 */
public class Checks_New extends BaseReport {
    
    private JButton approveButton;
    private JButton viewTransactionButton;
    private JButton copyButton;
    private lookup.BaseLookup customerCodeField;
    /**
     * The single persistence context for this form; filtering, approval, printing, finding and
     * edit transactions all go through it.
     */
    private EntityManager entityManager;
    private JLabel jLabel17;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JDateChooser paymentFromDateField;
    private JDateChooser paymentToDateField;
    private List<entity.Paymentdetails> paymentdetailsList;
    private Query paymentdetailsQuery;
    /**
     * Observable list behind resultTable; replacing its contents is how results reach the screen,
     * and its model indexes are the table's model rows.
     */
    private List<entity.Paymentsummary> paymentsummaryList;
    /**
     * Starts as a query that returns no rows; performFilter replaces it with a new query on each
     * load.
     */
    private Query paymentsummaryQuery;
    private JButton printButton;
    private control.ResultSetTable resultTable;
    private JTextField searchFilter;
    /**
     * Holds "New", "Approved" or "All"; performFilter turns the first two into status 'N' or 'A',
     * and "All" adds no status condition.
     */
    private JComboBox statusField;
    /**
     * Collects the table binding so that one bind call at the end of initComponents starts it.
     */
    private BindingGroup bindingGroup;

    /**
     * Creates new form Checks_New
     */
    public Checks_New() {
        // Must run first, because every field handed to the base class below is still null until
        // initComponents creates it.
        initComponents();
        // Hands this form's entity manager, table, result list and Load and Approve buttons to
        // BaseReport, which the inherited helpers such as fetchEntityFromList and refreshRow then
        // use.
        setBaseEntityManager(entityManager);
        setBaseTable(resultTable);
        setBaseList(paymentsummaryList);
        setBaseFilterButton(loadButton);
        setBasePostButton(approveButton);
        // initComponents creates a new EntityManagerFactory for each form, so closing the frame
        // closes that factory and the connections it holds.
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                entityManager.getEntityManagerFactory().close();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();

        // At design time no persistence unit is opened, so the entity manager and queries stay
        // null and the lists are empty.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // "0 = 1" is never true, so the list starts out empty but is still a real observable list
        // that the table can bind to.
        paymentsummaryQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Paymentsummary p WHERE 0 = 1");
        // Wrapping the result in an observable list lets the JTable binding pick up later clear,
        // addAll and set calls.
        paymentsummaryList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(paymentsummaryQuery.getResultList());
        paymentdetailsQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Paymentdetails p WHERE 1=0");
        paymentdetailsList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(paymentdetailsQuery.getResultList());
        copyButton = new JButton();
        loadButton = new JButton();
        statusField = new JComboBox<String>();
        jLabel4 = new JLabel();
        customerCodeField = new lookup.BaseLookup();
        jLabel3 = new JLabel();
        paymentFromDateField = new JDateChooser();
        paymentToDateField = new JDateChooser();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel17 = new JLabel();
        searchFilter = new JTextField();
        approveButton = new JButton();
        jScrollPane1 = new JScrollPane();
        resultTable = new control.ResultSetTable();
        printButton = new JButton();
        viewTransactionButton = new JButton();

        copyButton.setMnemonic('C');
        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.setName("loadButton"); // NOI18N
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        // The selected item is matched by exact text in performFilter, so renaming an entry here
        // changes which status filter applies.
        statusField.setModel(new DefaultComboBoxModel<String>(new String[] { "New", "Approved", "All" }));
        statusField.setName("statusField"); // NOI18N

        jLabel4.setText("Status:");
        jLabel4.setName("jLabel4"); // NOI18N

        customerCodeField.setFilter(" ");
        customerCodeField.setLookupType(lookup.BaseLookup.LookupType.Customer);
        customerCodeField.setName("customerCodeField"); // NOI18N

        jLabel3.setText("Customer:");
        jLabel3.setName("jLabel3"); // NOI18N

        // dateFormat comes from the base class, so both date pickers show dates the same way as
        // the table's date renderer.
        paymentFromDateField.setDateFormatString(dateFormat);
        paymentFromDateField.setName("paymentFromDateField"); // NOI18N

        paymentToDateField.setDateFormatString(dateFormat);
        paymentToDateField.setName("paymentToDateField"); // NOI18N

        jLabel5.setText("Payment Date From:");
        jLabel5.setName("jLabel5"); // NOI18N

        jLabel6.setText("To:");
        jLabel6.setName("jLabel6"); // NOI18N

        jLabel17.setText("Search:");
        jLabel17.setName("jLabel17"); // NOI18N

        searchFilter.setName("searchFilter"); // NOI18N

        approveButton.setText("Approve");
        approveButton.setName("approveButton"); // NOI18N
        approveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Sorting is on, so view row indexes can differ from list indexes; handlers convert them
        // with convertRowIndexToModel.
        resultTable.setAutoCreateRowSorter(true);
        resultTable.setName("resultTable"); // NOI18N
        resultTable.setRowHeight(20);

        // Binds paymentsummaryList to the table with READ_WRITE, but each column below is set
        // non-editable, so the table only displays the entity properties.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, paymentsummaryList, resultTable);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${paymentNo}"));
        columnBinding.setColumnName("Payment No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${paymentDate}"));
        columnBinding.setColumnName("Payment Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${customerCode.customerName}"));
        columnBinding.setColumnName("Customer");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${invoiceAmount}"));
        columnBinding.setColumnName("Total Invoice Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${totalPayment}"));
        columnBinding.setColumnName("Total Paid Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${approvedBy}"));
        columnBinding.setColumnName("Approved By");
        columnBinding.setColumnClass(entity.User.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${approvedDate}"));
        columnBinding.setColumnName("Approve Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        // Status is a single character; elsewhere in this form 'N' means new and 'A' means
        // approved.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(resultTable);
        // Column indexes follow the order of the bindings above: 1 is Payment Date, 3 and 4 are
        // the two amounts, 6 is Approve Date and 7 is Status. Reordering the bindings shifts which
        // column each renderer lands on.
        if (resultTable.getColumnModel().getColumnCount() > 0) {
            resultTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
            resultTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
            resultTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
            resultTable.getColumnModel().getColumn(6).setCellRenderer(dateRenderer);
            resultTable.getColumnModel().getColumn(7).setCellRenderer(new TransactionStatusRenderer());
        }

        printButton.setMnemonic('P');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        viewTransactionButton.setText("View Transaction");
        viewTransactionButton.setName("viewTransactionButton"); // NOI18N
        viewTransactionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                viewTransactionButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel3)
                            .addComponent(jLabel17))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(customerCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(searchFilter))
                        .addGap(7, 7, 7)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel4, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel6, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel5, GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(paymentFromDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(statusField, 0, 150, Short.MAX_VALUE)
                            .addComponent(paymentToDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 587, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(loadButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(copyButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printButton)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(viewTransactionButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(approveButton))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel3)
                            .addComponent(customerCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel17)
                        .addGap(68, 68, 68)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(loadButton)
                            .addComponent(copyButton)
                            .addComponent(printButton)))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel4))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(paymentFromDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel5)
                                .addComponent(searchFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(paymentToDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel6))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 265, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(approveButton)
                    .addComponent(viewTransactionButton))
                .addContainerGap())
        );

        // Linking vertical sizes makes each label the same height as its field, so each label
        // lines up with its input row.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {customerCodeField, jLabel3});

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel4, statusField});

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel5, paymentFromDateField});

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel6, paymentToDateField});

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel17, searchFilter});

        // Binding the group only after every binding is added starts the table sync once the full
        // column set exists.
        bindingGroup.bind();

        pack();
    }

    private void copyButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_copyButtonActionPerformed
        copyToClipboard();
    }//GEN-LAST:event_copyButtonActionPerformed

    private void loadButtonActionPerformed(ActionEvent evt) {
    }
    /**
     * Approves each selected row whose status is 'N'. Each row gets its own transaction, and the
     * payment numbers of approved rows are collected for one message.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_approveButtonActionPerformed
        String paymentNos = "";
        Paymentsummary paymentsummary;

        // Selected rows are view indexes; converting them to model indexes picks the right list
        // entry even when the table is sorted.
        for (int i = 0; i < resultTable.getSelectedRows().length; i++) {
            paymentsummary = paymentsummaryList.get(resultTable.convertRowIndexToModel(resultTable.getSelectedRows()[i]));

            if (paymentsummary.getStatus() == 'N') {
                // Begin and commit happen per row, so a failure on a later row leaves the earlier
                // approvals committed.
                entityManager.getTransaction().begin();
                try {
                    // Merges the row into the context and reloads it from the database under a
                    // pessimistic read lock before the status is changed.
                    entityManager.refresh(entityManager.merge(paymentsummary), LockModeType.PESSIMISTIC_READ);
                    // Merge returns the managed instance; reassigning means the changes below
                    // apply to the entity the commit writes.
                    paymentsummary = entityManager.merge(paymentsummary);
                    paymentsummary.setStatus('A');
                    // The login user is merged so approvedBy points to an entity managed by this
                    // form's entity manager.
                    paymentsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                    paymentsummary.setApprovedDate(new Date());
                    paymentsummary.addUpdateListener();
                    // Puts the managed entity back into the bound list so the table row shows the
                    // new status, approver and date.
                    paymentsummaryList.set(resultTable.convertRowIndexToModel(resultTable.getSelectedRows()[i]), paymentsummary);
                    entityManager.getTransaction().commit();
                } catch (RuntimeException ex) {
                    if (entityManager.getTransaction().isActive()) {
                        entityManager.getTransaction().rollback();
                    }
                    throw ex;
                }
                // Builds text like " P1, P2,"; the substring below drops the leading space and the
                // trailing comma, giving "P1, P2".
                paymentNos += " " + paymentsummary.getPaymentNo() + ",";
            }
        }

        // An empty string means no selected row had status 'N', so no message or row refresh
        // happens.
        if (!paymentNos.isEmpty()) {
            JOptionPane.showMessageDialog(this, paymentNos.substring(1, paymentNos.length() - 1) + " has been approved.");
            refreshRow(resultTable);
        }

        // Runs even when nothing was approved, so the Approve button is rechecked against the now
        // changed rows.
        rowSelectionChanged();

    }//GEN-LAST:event_approveButtonActionPerformed

    /**
     * Fills the parameters of the "Checks" report from the filter fields; the customer code and
     * both dates are null when left blank. Only a JRException is caught and shown in a dialog;
     * other exceptions pass through.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        HashMap<String, Object> map = new HashMap<String, Object>();

        try {
            map.put("customercode", customerCodeField.getEntity() == null ? null : ((Customer) customerCodeField.getEntity()).getCustomerCode());
            map.put("paymentfromDate", paymentFromDateField.getDate());
            map.put("paymenttoDate", paymentToDateField.getDate());
            ReportLoader.loadReport("Checks", map, entityManager);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    private void viewTransactionButtonActionPerformed(ActionEvent evt) {
        // fetchEntityFromList comes from the base class; its result is used only for its payment
        // number.
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();

        // Looks the payment up again by payment number so the panel gets the entity as this entity
        // manager holds it; a null result shows a message instead of a panel.
        Paymentsummary ps = entityManager.find(Paymentsummary.class, paymentsummary.getPaymentNo());

        if (ps != null) {
            PaymentPanel paymentPanel = new PaymentPanel(ps);
            paymentPanel.setLocationRelativeTo(null);

            paymentPanel.setVisible(true);
        } else {
            JOptionPane.showMessageDialog(this, "No reference RR");
        }
    }

    /**
     * Rolls back the transaction opened in performEdit, returns to the normal state, then reloads
     * the list from the database.
     */
    @Override
    protected void performCancel(ActionEvent evt) {
        entityManager.getTransaction().rollback();
        setFormState(FormState.NORMAL);
        performFilter(null);
    }

    @Override
    protected void performEdit(ActionEvent evt) {
        // Opens the transaction that performSave commits or performCancel rolls back, so a cancel
        // or save needs a prior edit.
        entityManager.getTransaction().begin();
        setFormState(FormState.EDIT);
        // Merges the login user into this context and gives it back to LoginInfo together with
        // this form's entity manager.
        LoginInfo.setUser(entityManager.merge(LoginInfo.getUser()), entityManager);
    }

    @Override
    protected void setFormState(FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    @Override
    protected void performSave(ActionEvent evt) {
        // Commits the transaction opened in performEdit before the form goes back to the normal
        // state.
        entityManager.getTransaction().commit();
        setFormState(FormState.NORMAL);

        enableColumn(resultTable, "Paid", false);
    }

    /**
     * Rebuilds the list from the current filter fields with one JPQL query whose optional
     * conditions are appended only for filled-in fields.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // Clearing first makes the results replace the old rows instead of adding to them; the
        // observable list passes the clear to the table.
        paymentsummaryList.clear();

        HashMap<String, Object> param = new HashMap<String, Object>();
        StringBuilder query = new StringBuilder();

        query.append(" SELECT paymentsummary ");
        query.append("   FROM Paymentsummary paymentsummary ");
        // "1 = 1" always holds, so every optional condition below can start with AND no matter
        // which ones are present.
        query.append("  WHERE 1 = 1 ");

        if (customerCodeField.getEntity() != null) {
            query.append("AND paymentsummary.customerCode = :customer ");
            param.put("customer", customerCodeField.getEntity());
        }
        // A search of "12" becomes "%12%" and is matched against the payment number, document
        // number or customer name; the one parameter serves all three LIKE tests.
        if (!searchFilter.getText().isEmpty()) {
            query.append("AND (paymentsummary.paymentNo LIKE :filter OR paymentsummary.documentNo LIKE :filter OR paymentsummary.customerCode.customerName LIKE :filter) ");
            param.put("filter", "%" + searchFilter.getText() + "%");
        }
        // Both date bounds are inclusive and each applies on its own, so setting only a From date
        // gives an open-ended range.
        if (paymentFromDateField.getDate() != null) {
            query.append("AND paymentsummary.paymentDate >= :fromDate ");
            param.put("fromDate", paymentFromDateField.getDate());
        }
        if (paymentToDateField.getDate() != null) {
            query.append("AND paymentsummary.paymentDate <= :toDate ");
            param.put("toDate", paymentToDateField.getDate());
        }

        if (statusField.getSelectedItem().equals("New")) {
            query.append("AND paymentsummary.status = 'N' ");
        } else if (statusField.getSelectedItem().equals("Approved")) {
            query.append("AND paymentsummary.status = 'A' ");
        } else if (statusField.getSelectedItem().equals("Cancelled")) {
            query.append("AND paymentsummary.status = 'C' ");
        }

        // Parameter names set below must match the names used in the query text; a parameter put
        // in the map without its condition, or the reverse, makes the query fail.
        paymentsummaryQuery = entityManager.createQuery(query.toString());

        // Binds every collected parameter by name to the new query.
        Iterator<String> keys = param.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            paymentsummaryQuery.setParameter(key, param.get(key));
        }

        paymentsummaryList.addAll(paymentsummaryQuery.getResultList());

        // The reload can change what the selected row holds, so the Approve button is rechecked.
        updateButtonState();
    }

    @Override
    protected void rowSelectionChanged() {
        // The button is recomputed only when a row is selected, then the base class handles the
        // selection change.
        if (resultTable.getSelectedRow() != -1) {
            updateButtonState();
        }
        super.rowSelectionChanged();
    }

    /**
     * Turns Approve off first and back on only when a row is selected, its status is 'N', and
     * LoginInfo grants the right named by the form's base title followed by " - Approve".
     */
    private void updateButtonState() {
        approveButton.setEnabled(false);

        if (resultTable.getSelectedRow() != -1) {
            Paymentsummary ps = (Paymentsummary) fetchEntityFromList();

            if (ps.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                approveButton.setEnabled(true);
            }
        }
    }
}
