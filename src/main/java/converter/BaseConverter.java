/*
 * Base of the binding converters that can also supply a combo box model of their display labels.
 */
package converter;

import javax.swing.ComboBoxModel;

import org.jdesktop.beansbinding.Converter;

public abstract class BaseConverter extends Converter<Object, Object> {

	public abstract ComboBoxModel getModel();
}
