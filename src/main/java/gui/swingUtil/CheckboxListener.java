package gui.swingUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Tells the linked catcher that a checkbox changed, using the stored data name; does nothing when
 * no catcher is set.
 */
public class CheckboxListener extends DataDocumentLink
	implements ItemListener
{
	/// Constructor
	public CheckboxListener(EventCatcher recipient, String data) {
		super(recipient, data);
	}
	
	/// Called when a checkbox state has been changed
	public void itemStateChanged(ItemEvent evt) {
		// Notify document (or relevant recipient)
		if (document != null) {
			document.notifyGuiChanged(dataName);
		}
	}
}
