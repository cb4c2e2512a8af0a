/*
 * Two-way mapping between a one-character item type code and its display label for a Swing combo
 * box, with both directions backed by the same two bidirectional map entries.
 */
package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

public class ItemTypeConverter extends BaseConverter {

	BidiMap map = new DualHashBidiMap();

	public ItemTypeConverter() {
		map.put('P', "Purchases");
		map.put('S', "Sales");
	}

	@Override
	public Object convertForward(Object arg) {
		if (arg == null || arg.toString().trim().isEmpty()) {
			return null;
		}

		// Only the first character is looked up, so "Sales" and "S" both give the Sales label;
		// unknown codes give null.
		Object result = map.get(arg.toString().charAt(0));

		if (result == null) {
			return null;
		}

		return result.toString();
	}

	@Override
	public Object convertReverse(Object arg) {
		if (arg == null) {
			return null;
		}

		Object result = map.getKey(arg.toString());

		if (result == null) {
			return null;
		}

		return result.toString().charAt(0);
	}

	@Override
	public ComboBoxModel getModel() {
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		Object[] values = map.values().toArray();
		for (int i = 0; i < values.length; i++) {
			model.addElement(values[i].toString());
		}
		return model;
	}

}
