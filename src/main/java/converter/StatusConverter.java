/*
 * Two-way mapping between a one-character master status code and its display label.
 */
package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualTreeBidiMap;

public class StatusConverter extends BaseConverter {

	/**
	 * Tree-backed, so getModel lists the labels in sorted code order: Active, then Inactive.
	 */
	BidiMap map = new DualTreeBidiMap();

	public StatusConverter() {
		map.put('A', "Active");
		map.put('I', "Inactive");
	}

	@Override
	public Object convertForward(Object arg) {
		if (arg == null || arg.toString().isEmpty()) {
			return null;
		}
		return map.get(arg.toString().charAt(0));
	}

	@Override
	public Object convertReverse(Object arg) {
		// Maps a label back to its Character code; other text gives null.
		return arg == null ? null : map.getKey(arg.toString());
	}

	@Override
	public ComboBoxModel getModel() {
		return new DefaultComboBoxModel(map.values().toArray());
	}
}
