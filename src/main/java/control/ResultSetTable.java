/*
 * JTable that shows a JDBC result set, one column per column label, in a read-only model whose
 * values the program may still set.
 */
package control;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class ResultSetTable extends JTable {

	public ResultSetTable() {
	}

	public void loadResultSet(ResultSet rs) {
		loadResultSet(rs, true);
	}

	public void loadResultSet(ResultSet rs, boolean close) {
		Vector<Object> columns = new Vector<>();
		Vector<Vector<Object>> rows = new Vector<>();
		if (rs != null) {
			try {
				ResultSetMetaData metaData = rs.getMetaData();
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					columns.add(metaData.getColumnLabel(i));
				}
				while (rs.next()) {
					Vector<Object> row = new Vector<>();
					for (int i = 1; i <= columns.size(); i++) {
						Object value = rs.getObject(i);
						// The first column is the key passed to em.find, so only later Long columns are narrowed to Integer
						if (value instanceof BigDecimal) {
							value = ((BigDecimal) value).doubleValue();
						} else if (value instanceof Long && i > 1) {
							value = ((Long) value).intValue();
						}
						row.add(value);
					}
					rows.add(row);
				}
				if (close) {
					rs.close();
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		if (getModel() instanceof ResultSetTableModel) {
			((ResultSetTableModel) getModel()).setDataVector(rows, columns);
		} else {
			setModel(new ResultSetTableModel(rows, columns));
		}
	}

	// The model columns and the rows left by the row filter, in view order
	public TableModel getFilteredModel() {
		TableModel model = getModel();
		Vector<Object> columns = new Vector<>();
		for (int c = 0; c < model.getColumnCount(); c++) {
			columns.add(model.getColumnName(c));
		}
		DefaultTableModel filtered = new DefaultTableModel(columns, 0);
		for (int r = 0; r < getRowCount(); r++) {
			Object[] row = new Object[model.getColumnCount()];
			for (int c = 0; c < row.length; c++) {
				row[c] = model.getValueAt(convertRowIndexToModel(r), c);
			}
			filtered.addRow(row);
		}
		return filtered;
	}

	private static class ResultSetTableModel extends DefaultTableModel {

		ResultSetTableModel(Vector<Vector<Object>> rows, Vector<Object> columns) {
			super(rows, columns);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		@Override
		public Class<?> getColumnClass(int column) {
			for (int r = 0; r < getRowCount(); r++) {
				if (getValueAt(r, column) != null) {
					return getValueAt(r, column).getClass();
				}
			}
			return Object.class;
		}
	}
}
