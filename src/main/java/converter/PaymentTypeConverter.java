/*
 * Two-way mapping between a one-character payment type code and its display label.
 */
package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

public class PaymentTypeConverter extends BaseConverter {

	/**
	 * Codes are Character keys and labels are values; both sides must stay unique so that getKey
	 * can map a label back.
	 */
	BidiMap map = new DualHashBidiMap();

	public PaymentTypeConverter() {
		map.put('M', "Cash");
		map.put('C', "Check");
		map.put('O', "Online");
		map.put('P', "Overpayment");
		map.put('U', "Underpayment");
		map.put('D', "Deposit");
	}

	@Override
	public Object convertForward(Object arg) {
		// Only the first character is looked up, so a one-letter String works as well as a
		// Character; an unknown code gives null.
		if (arg == null || arg.toString().isEmpty()) {
			return null;
		}
		return map.get(arg.toString().charAt(0));
	}

	@Override
	public Object convertReverse(Object arg) {
		// Gives the Character code for a label, or null for text that is not a label.
		return arg == null ? null : map.getKey(arg.toString());
	}

	@Override
	public ComboBoxModel getModel() {
		// The labels come out in the hash map's value order, not in the order they were put.
		return new DefaultComboBoxModel(map.values().toArray());
	}
}
