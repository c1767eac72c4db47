package gui.swingUtil;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Scroll pane holding one JList built on a caller-supplied DefaultListModel.
 */
public class JListScrollPane extends JScrollPane {
	
	// Eliminate warning
	public static final long serialVersionUID = 0L;

	// The actual JList, if we ever need that
	protected JList myList = null;
	// The model used by the list object
	protected DefaultListModel myModel = null;
	
	/// Constructor, which automatically creates JList and adds it to this pane
	public JListScrollPane(DefaultListModel mModel) {
		// Create the list
		myModel = mModel;
		// The list shares the given model, so changes made through getModel show up in the list.
		myList = new JList(myModel);
		
		// Add
		this.setViewportView(myList);
	}
	
	/// Returns the list
	public JList getList() {
		return myList;
	}
	
	/// Returns the model (to allow modification of the list's model)
	public DefaultListModel getModel() {
		return myModel;
	}
}
