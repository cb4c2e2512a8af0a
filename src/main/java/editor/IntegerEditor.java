/*
 * Table cell editor for whole numbers typed in the given DecimalFormat pattern; the value is an Integer.
 */
package editor;

public class IntegerEditor extends DoubleEditor {

    public IntegerEditor(String pattern) {
        super(pattern);
    }

    @Override
    public Object getCellEditorValue() {
        Object value = super.getCellEditorValue();
        return value == null ? null : ((Double) value).intValue();
    }
}
