/*
 * Binds a primitive float property to a formatted text field value; blank text gives 0.
 */
package converter;

import org.jdesktop.beansbinding.Converter;

public class FloatConverter extends Converter<Object, Object> {

	@Override
	public Object convertForward(Object arg) {
		return arg;
	}

	@Override
	public Object convertReverse(Object arg) {
		if (arg instanceof Number) {
			return ((Number) arg).floatValue();
		}
		if (arg == null || arg.toString().trim().isEmpty()) {
			return 0f;
		}
		return Float.valueOf(arg.toString().replace(",", "").trim());
	}
}
