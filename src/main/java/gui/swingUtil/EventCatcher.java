package gui.swingUtil;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

//********************************************
//*****  Event gathering and forwarding  *****
//********************************************


//// Base class for forwarding a component's events somewhere
public abstract class EventCatcher implements MouseInputListener, MouseMotionListener, ActionListener, ListSelectionListener, ChangeListener, TreeSelectionListener, CaretListener {

	/**
	 * Frame this catcher belongs to; a dialog's catcher is given its opener's frame, so all
	 * catchers of one window share the same frame.
	 */
	public JFrame parentFrame = null;
	/**
	 * Each catcher gets its own empty map of named components; a dialog's catcher does not see the
	 * entries of the catcher that opened it.
	 */
	public GuiElementsTree guiElements =  new GuiElementsTree();
	
	/// Constructor, storing parent frame
	public EventCatcher(JFrame parent) {
		parentFrame = parent; 
	}

	/// Called when something has been changed in the gui
	public abstract void notifyGuiChanged(String dataName);
	
	/// Called by parent when gui has been created
	public abstract void notifyGuiCreated();


	/// Called when a "Save" has been requested
	public void notifySave() {
		// to be overridden
	}
	
	/// Called when a gui image has been repainted, in order to draw overlays
	public abstract void imageRepainted(String dataName, JImageComponent theImage, Graphics g);
	

	/**
	 * Called when undo is requested; this default ignores it, like notifySave.
	 */
	public void notifyUndo() {
		// Nothing
	}

	/// Fetching a sub-catcher (whether this is a base document we pass it, or a dialog box that we assign)
	public EventCatcher getSubCatcher(String dialogName, JDialog theDialog) {
		// Default is to return a DialogEventCatcher, which catches events just like the ones we do ourselves
		return new DialogEventCatcher(dialogName, theDialog, this);
	}

	/// Called by a dialog catcher after it has been closed, to inform
	//  child handler (whether that is a DocumentEventCatcher, or some internal, dialog-handler)
	public abstract void notifyChildDialogClosed(String dialogName, int returnValue, DialogEventCatcher dialogHandler);

	/// Called when we are being closed, and it is about time to do some cleanup
	public void notifyWindowClosed() {
		// To be overridden as necessary
	}

	
	///// INHERITANCE FROM MOUSELISTENER / MOUSEMOTIONLISTENER
	public void mouseDragged(MouseEvent evt) {
		
	}
	
	/**
	 * Every listener method from here on is an empty default. One catcher can be registered as the
	 * listener for any component kind, and a subclass overrides only the events it actually uses.
	 */
	public void mouseMoved(MouseEvent evt) {
		
	}
	public void mouseClicked(MouseEvent evt) {

	}
	
	public void mouseEntered(MouseEvent evt) {

	}
	
	public void mouseExited(MouseEvent evt) {
		
	}
	
	public void mousePressed(MouseEvent evt) {
		
	}
	
	public void mouseReleased(MouseEvent evt) {
		
	}
	
	/// INHERITANCE FROM CHANGELISTENER
	public void stateChanged(ChangeEvent e) {
		
	}
	
	/// INHERITANCE FROM LISTSELECTIONLISTENER
	public void valueChanged(ListSelectionEvent e)
	{
		
	}

	/// INHERITANCE FROM TREESELECTIONLISTENER
	public void valueChanged(TreeSelectionEvent e){
		
	}
	
	/// INHERITANCE FROM ACTIONLISTENER
	public void actionPerformed(ActionEvent e) {
		
	}
	
	/// INHERITANCE FROM CARETLISTENER
	public void caretUpdate(CaretEvent e) {

	}
}
