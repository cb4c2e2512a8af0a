/*
 * A modal or modeless JDialog that is tied to its parent frame.
 */
package lookup;

import java.awt.Frame;

import javax.swing.JDialog;

public class BaseDialog extends JDialog {

    public BaseDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

}
