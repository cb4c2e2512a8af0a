/*
 * Maintains parts in a master-detail Swing form: a summary table of part codes and, for the
 * selected part, a detail table of item parts with weight, machine, material and cycle time. The
 * constructor builds the widgets and hands the summary table, part list, entity manager and
 * buttons to the base form through its setters. On each selection change, rowSelectionChanged
 * refills the detail list from that part's own item-part list. The add and remove detail actions
 * update the detail list, the part's list and the shared entity manager together. setFormState
 * opens the detail value columns for editing outside the normal state, and canSave refuses a new
 * part whose code already exists.
 */
package form.master;

import entity.Brand;
import entity.Item;
import entity.Itempart;
import entity.Parts;

import form.BaseForm;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import lookup.ItemDialog2;

public class PartMaster extends BaseMaster {
	private JButton addButton;
	private JButton addDetailButton;
	private JButton cancelButton;
	private JTextField codeField;
	private JButton deleteButton;
	private JButton deleteDetailButton;
	/**
	 * Rows shown in the detail table; it is refilled from the selected part's item-part list, so
	 * it holds the same Itempart objects as that list.
	 */
	private List<Itempart> detailList;
	/**
	 * Query that only seeds detailList as an empty observable list; its condition matches no row.
	 */
	private Query detailQuery;
	private JTable detailTable;
	private JButton editButton;
	/**
	 * Single entity manager shared by every query, by lookups in the detail actions and by
	 * canSave, and passed to the base form and the item dialog.
	 */
	private javax.persistence.EntityManager entityManager;
	private JButton filterButton;
	private JComboBox filterComboBox;
	private JTextField filterField;
	private JLabel jLabel1;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	/**
	 * Combo box bound to machineList and used as the cell editor of the detail table's Machine
	 * column.
	 */
	private JComboBox<String> machineCombo;
	private java.util.List<Brand> machineList;
	private Query machineQuery;
	/**
	 * Combo box bound to materialList and used as the cell editor of the Material column.
	 */
	private JComboBox<String> materialCombo;
	private java.util.List<Item> materialList;
	private Query materialQuery;
	/**
	 * Observable list of every Parts row; it is the summary table's model and the base form's
	 * list.
	 */
	private java.util.List<Parts> partList;
	private javax.persistence.Query partQuery;
	private JButton saveButton;
	private JTable summaryTable;
	private org.jdesktop.beansbinding.BindingGroup bindingGroup;

	/**
	 * initComponents must run first because every widget, list and binding handed to the base form
	 * below is created there.
	 */
	public PartMaster() {
		initComponents();
		setBaseFilterCombo(filterComboBox);
		setBaseFilterField(filterField);
		setBaseFilterButton(filterButton);
		setBaseTable(summaryTable);
		setBaseBindingGroup(bindingGroup);
		setBaseList(partList);
		setBaseClass(Parts.class);
		setBaseEntityManager(entityManager);
		
		setBaseAddButton(addButton);
		setBaseSaveButton(saveButton);
		setBaseCancelButton(cancelButton);
		setBaseDeleteButton(deleteButton);
		setBaseEditButton(editButton);

		// codeField starts disabled in initComponents and is handed to the base form through the
		// add-only registration.
		addBaseEditableOnAdd(codeField);

		// The detail buttons are registered separately from the code field, through the
		// always-editable registration.
		addBaseEditableAlways(addDetailButton);
		addBaseEditableAlways(deleteDetailButton);
	}

	/**
	 * Builds the entity manager, queries, observable lists, widgets, bindings and layout, then
	 * binds the group and packs the window.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // In a GUI builder at design time no database is opened: queries become null and lists
        // empty, so the form can still be drawn.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        partQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT a FROM Parts a");
        partList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(partQuery.getResultList());
        // The always-false condition yields an empty result, giving detailList an observable list
        // to bind before any part is selected.
        detailQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT a FROM Itempart a WHERE 0 =1 ");
        detailList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(detailQuery.getResultList());
        machineQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT a FROM Brand a");
        machineList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(machineQuery.getResultList());
        // Only active items of the raw-materials group are offered as materials.
        materialQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT a FROM Item a WHERE a.itemGroupCode.itemGroupCode = 'RAW MATERIALS' AND a.status = 'A'");
        materialList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(materialQuery.getResultList());
        machineCombo = new JComboBox<>();
        materialCombo = new JComboBox<>();
        addButton = new JButton();
        saveButton = new JButton();
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();
        filterField = new JTextField();
        filterComboBox = new JComboBox();
        editButton = new JButton();
        filterButton = new JButton();
        cancelButton = new JButton();
        deleteButton = new JButton();
        jLabel1 = new JLabel();
        codeField = new JTextField();
        jScrollPane2 = new JScrollPane();
        detailTable = new JTable();
        deleteDetailButton = new JButton();
        addDetailButton = new JButton();

        machineCombo.setName("machineCombo"); // NOI18N
        // READ_WRITE combo bindings keep each combo's entries in step with its observable list.
        org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, machineList, machineCombo);
        bindingGroup.addBinding(jComboBoxBinding);

        materialCombo.setName("materialCombo"); // NOI18N
        jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, materialList, materialCombo);
        bindingGroup.addBinding(jComboBoxBinding);

        setResizable(true);

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        summaryTable.setName("summaryTable"); // NOI18N

        // Binds the summary table to partList with a single read-only Code column showing each
        // part's partCode.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, partList, summaryTable, "siteTableElements");
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${partCode}"));
        columnBinding.setColumnName("Code");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);

        filterField.setName("filterField"); // NOI18N

        filterComboBox.setName("filterComboBox"); // NOI18N

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        filterButton.setMnemonic('F');
        filterButton.setText("Filter");
        filterButton.setName("filterButton"); // NOI18N

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        jLabel1.setText("Code:");
        jLabel1.setName("jLabel1"); // NOI18N

        codeField.setEnabled(false);
        codeField.setName("codeField"); // NOI18N

        // Binds the code field to the selected summary row's partCode in both directions, so text
        // typed here is written into that Parts object.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.partCode}"), codeField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        // With no row selected, or with an unreadable property, the field shows an empty string
        // instead of failing.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // Sorting makes view and model row indices differ, which is why the remove action converts
        // selected rows with convertRowIndexToModel.
        detailTable.setAutoCreateRowSorter(true);
        detailTable.setName("detailTable"); // NOI18N
        detailTable.setRowHeight(20);

        // All five detail columns are bound as non-editable; setFormState later opens Weight,
        // Machine, Material and Cycle Time.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, detailList, detailTable);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${part.itemDesc}"));
        columnBinding.setColumnName("Part");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${weight}"));
        columnBinding.setColumnName("Weight");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${machine}"));
        columnBinding.setColumnName("Machine");
        columnBinding.setColumnClass(entity.Brand.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${material}"));
        columnBinding.setColumnName("Material");
        columnBinding.setColumnClass(entity.Item.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${cycleTime}"));
        columnBinding.setColumnName("Cycle Time");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(detailTable);
        // Indexes 1 to 4 are Weight, Machine, Material and Cycle Time in binding order; Part at
        // index 0 keeps the default editor.
        if (detailTable.getColumnModel().getColumnCount() > 0) {
            detailTable.getColumnModel().getColumn(1).setCellEditor(new editor.DoubleEditor("#,##0.00"));
            detailTable.getColumnModel().getColumn(1).setCellRenderer(quantityRenderer);
            detailTable.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(machineCombo));
            detailTable.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(materialCombo));
            detailTable.getColumnModel().getColumn(4).setCellEditor(new editor.DoubleEditor("#,##0.00"));
            detailTable.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
        }

        deleteDetailButton.setText("Remove Detail");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        deleteDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });

        addDetailButton.setText("Add Detail");
        addDetailButton.setName("addDetailButton"); // NOI18N
        addDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addDetailButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(filterField)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(filterButton))
                    .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(codeField))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(addDetailButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteDetailButton)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 458, Short.MAX_VALUE)
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filterButton)
                    .addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(codeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 169, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(deleteDetailButton)
                    .addComponent(addDetailButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton)
                    .addComponent(editButton)
                    .addComponent(addButton)
                    .addComponent(cancelButton)
                    .addComponent(deleteButton))
                .addContainerGap())
        );

        // Binding the group activates the combo and code-field bindings that were added to it but
        // not yet bound individually.
        bindingGroup.bind();

        pack();
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Lets the user pick one or more items through the item dialog and appends one new Itempart
	 * per chosen key to the selected part.
	 */
	private void addDetailButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addDetailButtonActionPerformed
		Parts parts = (Parts) fetchEntityFromList();

		// The extra condition limits the dialog's items to the PARTS item group, and the form's
		// entity manager is passed so found items come from it.
		ItemDialog2 itemDialog = new ItemDialog2(null, " AND item.itemgroupCode = 'PARTS' ", getBaseEntityManager());
		itemDialog.setLocationRelativeTo(null);
		itemDialog.loadData();
		itemDialog.setVisible(true);

		// After the dialog closes, a null key list means nothing was chosen and the detail table
		// is left as it was.
		if (null != itemDialog.getPrimaryKeyList()) {
			for (Object pk: itemDialog.getPrimaryKeyList()) {
				Item item = entityManager.find(Item.class, pk);

				// Each Itempart is linked both ways: it points to its part, and the part's list
				// gains it, so saving the part can carry the new rows.
				Itempart ip = new Itempart();
				ip.setPartCode(parts);
				parts.getItempartList().add(ip);
				ip.setPart(item);
				detailList.add(ip);
			}

			// Selects the last added row and moves to column 1 (Weight) so its value can be typed
			// next; with three items picked onto two existing rows, row 4 is selected.
			selectRow(detailTable, detailList.size() - 1);
			detailTable.requestFocusInWindow();
			detailTable.setColumnSelectionInterval(1, 1);
		}
	}

	/**
	 * Removes every selected detail row from the table, from the entity manager and from the
	 * selected part's item-part list.
	 */
	private void deleteDetailButtonActionPerformed(ActionEvent evt) {
		// The selected rows are collected before any removal, because removing while reading
		// getSelectedRows would shift the indices still to be read.
		List<Itempart> list = new ArrayList<Itempart>();
		for (int i = 0; i < detailTable.getSelectedRows().length; i++) {
			// convertRowIndexToModel maps a sorted view row back to its index in detailList.
			list.add(detailList.get(detailTable.convertRowIndexToModel(detailTable.getSelectedRows()[i])));
		}

		for (int i = 0; i < list.size(); i++) {
			Itempart itempart = list.get(i);
			detailList.remove(itempart);
			// The item part is removed from the entity manager as well as from both lists.
			entityManager.remove(itempart);

			Parts summary = (Parts) fetchEntityFromList();
			summary.getItempartList().remove(itempart);

			// After each removal the last remaining row is selected and column 3 (Material) gets
			// the focus.
			selectRow(detailTable, detailList.size() - 1);
			detailTable.requestFocusInWindow();
			detailTable.setColumnSelectionInterval(3, 3);
		}
	}

	/**
	 * Deleting a part is allowed in every case here.
	 */
	@Override
	protected boolean canDelete() {
		return true;
	}

	/**
	 * After the base handling, reloads the detail rows from the newly selected part.
	 */
	@Override
	protected void rowSelectionChanged() {
		super.rowSelectionChanged();

		Parts parts = (Parts) fetchEntityFromList();
		// With no selected part the detail list keeps its previous rows.
		if (null != parts) {
			detailList.clear();
			detailList.addAll(parts.getItempartList());
		}

	}

	/**
	 * Blocks saving in the add state when the typed code already belongs to a stored part; other
	 * states always pass.
	 */
	@Override
	protected boolean canSave() {
		Parts part = (Parts) fetchEntityFromList();

		if (formState == BaseForm.FormState.ADD) {
			// A stored part that is a different object with the same code is a duplicate: adding
			// P-100 when P-100 exists shows "Code: P-100 already exists." and returns false.
			Parts old = entityManager.find(Parts.class, part.getPartCode());
			if (null != old && !old.equals(part)) {
				JOptionPane.showMessageDialog(null, "Code: " + part.getPartCode() + " already exists.");
				return false;
			}

		}

		return true;
	}

	/**
	 * After the base form applies the state, the detail value columns are made editable in every
	 * state except NORMAL.
	 */
	@Override
	protected void setFormState(BaseForm.FormState formState) {
		super.setFormState(formState);

		boolean isNormal = formState.equals(BaseForm.FormState.NORMAL);

		// The Part column is left out here, so the chosen item is changed only by removing and
		// adding detail rows.
		enableColumn(detailTable, "Weight", !isNormal);
		enableColumn(detailTable, "Machine", !isNormal);
		enableColumn(detailTable, "Material", !isNormal);
		enableColumn(detailTable, "Cycle Time", !isNormal);
	}

}
