package gui.swingUtil;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel of radio buttons in one ButtonGroup; buttons are addressed by creation index.
 */
public class JRadioGroup extends JPanel implements ActionListener {

	// Eliminate warning
	public static final long serialVersionUID = 0L;
	
	protected ButtonGroup buttonGroup = new ButtonGroup();
	protected Vector<JRadioButton> radioButtons = new Vector<JRadioButton>();
	protected EventCatcher document = null;
	protected String dataName = ""; 
	
	/// Constructor, extends JPanel and listens to ActionEvents for the buttons
	public JRadioGroup(LayoutManager layout, EventCatcher mDocument, String mDataName) {
		super(layout);
		document = mDocument;
		dataName = mDataName;
	}
	
	/// Returns the underlying ButtonGroup object (no helper functions for adding)
	public ButtonGroup getButtonGroup() {
		return buttonGroup;
	}

	/// Creates and adds a new radiobutton to this panel
	public void createRadioButton(String label, Dimension size) {
		JRadioButton rb = new JRadioButton(label);
		
		// Tweak for size
		rb.setMaximumSize(size);
		// Preferred size is always 50x15; the passed size only caps the maximum.
		rb.setPreferredSize(new Dimension(50,15));
		
		// Add!
		buttonGroup.add(rb);
		this.add(rb);
		rb.addActionListener(this);
		
		// Physical buttons get indexes too
		radioButtons.add(rb);
	}
	
	/// Selects the radiobutton with the given index
	public void setSelection(int idx) {
		// Index follows creation order; an out-of-range index throws
		// ArrayIndexOutOfBoundsException. setSelected fires no ActionEvent, so the catcher is not
		// notified.
		radioButtons.get(idx).setSelected(true);
	}
	
	/// Returns the index of the selected button (or -1 if no button selected)
	public int getSelection() {		
		// Gives -1 until some button has been selected.
		int i=0;
		for (JRadioButton rb : radioButtons) {
			if (rb.isSelected()) {
				return(i);
			}
			i++;
		}
		
		return(-1);
	}
	
	/// ActionListener inheritance. Catching that events like these
	public void actionPerformed(ActionEvent evt) {

		// Notify event catcher, if it exists
		if (document != null) {
			// A click on any button reports the group's single data name, not the button's.
			document.notifyGuiChanged(dataName);
		}
	}
}
