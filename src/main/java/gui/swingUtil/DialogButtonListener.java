package gui.swingUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class DialogButtonListener implements ActionListener {
	// Pointer to the dialog window (should be a modal dialog)
	protected JDialog dialog = null;
	// Command string that must match properly if actionPerformed() is called
	protected String command = "Hej!";
	// Indicates whether the dialog should be modal or not
	private boolean isModal = true;
	// Indicates whether position has been set
	private boolean hasBeenCentered = false;
	
	//// PUBLIC METHODS
	
	/// Constructor
	public DialogButtonListener(JDialog mydialog, String mycommand, boolean asModal) {
		dialog = mydialog;
		command = mycommand;
		isModal = asModal;
	}
	
	/// Called when button has been pushed
	public void actionPerformed(ActionEvent evt) {
		
		// Only the configured command opens the dialog; every other command is ignored.
		if (evt.getActionCommand().equals(command)) {
			// Center dialog over parent
			Dimension size = dialog.getParent().getSize();
			Dimension ourSize = dialog.getSize();
			// The parent must be showing on screen, or getLocationOnScreen throws.
			Point pos = dialog.getParent().getLocationOnScreen();

			// Centred only on the first show, so wherever the dialog is moved afterwards is kept.
			if (hasBeenCentered == false) {
				// Example: parent 800 wide at x=100, dialog 200 wide gives x = 100 + (800-200)/2 =
				// 400.
				dialog.setLocation(pos.x + (size.width - ourSize.width)/2, pos.y + (size.height - ourSize.height)/2);
				hasBeenCentered = true;
			}
			
			// Make sure input is blocked while dialog is open, if modal
			dialog.setModal(isModal);
			// Change visibility to true to show window
			dialog.setVisible(true);
		}
	}
}
