package gui.swingUtil;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;

/**
 * Catcher for one dialog: turns its buttons and its window close into a result code and reports
 * that code to the catcher that opened it.
 */
public class DialogEventCatcher extends EventCatcher
    implements WindowListener
{
    // A few static values indicating which button has been pushed
    public final static String BUTTON_OK = "OkBtn";
    public final static String BUTTON_CANCEL = "CancelBtn";
    public final static String BUTTON_YES = "YesBtn";
    public final static String BUTTON_NO = "NoBtn";
    public final static String BUTTON_CLOSE = "CloseBtn";

    // Indicates what was selected when closing the dialog
    protected int selectedValue = -1;
    // Points to the dialog frame
    protected JDialog theDialog;
    // Points to the catcher which opened this dialog
    protected EventCatcher parentCatcher;
    // Parent uses this name to map us...
    protected String name;
    // Is this dialog open now?
    protected boolean isClosed = true;
    
    //// PUBLIC METHODS
    
    /// Constructor
    public DialogEventCatcher(String mapName, JDialog myDialog, EventCatcher catcher) {
        // Reuses the opener's frame as its own parent frame.
        super(catcher.parentFrame);
        name = mapName;
        theDialog = myDialog;
        parentCatcher = catcher;

        // Listen to window events (to determine when dialog is closed, etc)
        theDialog.addWindowListener(this);
    }


    ///// INHERITANCE FROM EVENTCATCHER

    /// Called by parent frame (programmer) after gui has been created
    public void notifyGuiCreated() {
        //we don't care about that here...
    }

    /// Called when a gui image has been repainted, in order to draw overlays
    public void imageRepainted(String dataName, JImageComponent theImage, Graphics g) {
        // ignore
    }

    /// Called by gui element when it has changed, so that document can
    //  pull data from it as appropriate
    public void notifyGuiChanged(String dataName) {
        // ignore
    }

    /// Notifies owner that this dialog is now open
    public void notifyDialogOpening() {
        // To be overridden as necessary
    }

    /// Called by parent when a sub-dialog has been closed
    public void notifyChildDialogClosed(String childName, int action, DialogEventCatcher child) {
        // ignore
    }

    ///// INHERITANCE FROM ACTIONLISTENER
    public void actionPerformed(ActionEvent evt) {
        String command = evt.getActionCommand();

        // Result codes: OK and Yes give 0, No gives 1, Cancel gives 2, Close gives -1. Unknown
        // commands do nothing.
        if (command.equals(BUTTON_OK)) {
            closeDialog(0);

        } else if (command.equals(BUTTON_CANCEL)) {
            closeDialog(2);

        } else if (command.equals(BUTTON_YES)) {
            closeDialog(0);

        } else if (command.equals(BUTTON_NO)) {
            closeDialog(1);

        } else if (command.equals(BUTTON_CLOSE)) {
            closeDialog(-1);
        }
    }

    /// Closes dialog. Action parameter is undefined (and also unchecked) for non-buttons
    protected void closeDialog(int action) {
        // State is updated before the parent is told, so a parent that reopens the dialog from its
        // handler gets a new notifyDialogOpening on the next activation.
        selectedValue = action;
        theDialog.setVisible(false);
        isClosed = true;

        // notify parent of selected action
        parentCatcher.notifyChildDialogClosed(name, selectedValue, this);
    }

    ///// INHERITANCE FROM WINDOWLISTENER
    public void windowActivated(WindowEvent event) {
        // Activation fires on every focus gain; isClosed makes notifyDialogOpening run once per
        // opening.
        if (isClosed) {
            notifyDialogOpening();
            isClosed = false;
        }
    }

    public void windowClosed(WindowEvent event) {
        // ignore
    }

    public void windowClosing(WindowEvent event) {
        // The window's own close control counts as Close, result -1.
        closeDialog(-1);
    }

    public void windowDeactivated(WindowEvent event) {
        // ignore
    }

    public void windowDeiconified(WindowEvent event) {
        // ignore
    }

    public void windowIconified(WindowEvent event) {
        // ignore
    }

    public void windowOpened(WindowEvent event) {
        // ignore
    }
}
