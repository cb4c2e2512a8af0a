/*
 * Table cell editor for numbers typed in the given DecimalFormat pattern; the value is a Double.
 */
package editor;

import java.awt.Component;
import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.NumberFormatter;

public class DoubleEditor extends DefaultCellEditor {

    JFormattedTextField field;

    public DoubleEditor(String pattern) {
        // The pattern decides which text parses; with "#,##0.00", typing 1,234.5 commits as the
        // number 1234.5.
        super(new JFormattedTextField(new NumberFormatter(new DecimalFormat(pattern))));
        field = (JFormattedTextField) getComponent();
        field.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The superclass call prepares the edit; setValue then shows the value through the
        // formatter instead of as plain text.
        super.getTableCellEditorComponent(table, value, isSelected, row, column);
        field.setValue(value);
        // Deferred until the table has placed and focused the field, so the selection holds and
        // typing replaces the old value.
        SwingUtilities.invokeLater(field::selectAll);
        return field;
    }

    @Override
    public Object getCellEditorValue() {
        Object value = field.getValue();
        // The formatter may produce a Long or a Double; both come back as Double, and an empty
        // field gives null.
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }

    @Override
    public boolean stopCellEditing() {
        // Blank text commits null instead of failing to parse; any other text must parse under the
        // pattern, or the edit stays open with a beep.
        if (field.getText().trim().isEmpty()) {
            field.setValue(null);
        } else {
            try {
                field.commitEdit();
            } catch (ParseException ex) {
                Toolkit.getDefaultToolkit().beep();
                return false;
            }
        }
        return super.stopCellEditing();
    }
}
