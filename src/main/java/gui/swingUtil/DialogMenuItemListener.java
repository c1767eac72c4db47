package gui.swingUtil;

import javax.swing.JDialog;

/**
 * Same behaviour as DialogButtonListener, for use on menu items.
 */
public class DialogMenuItemListener extends DialogButtonListener {

	/// Constructor
	public DialogMenuItemListener(JDialog mydialog, String mycommand, boolean asModal) {
		super(mydialog, mycommand, asModal);
	}

	// No new code - we use the parent's actionPerformed()
}
