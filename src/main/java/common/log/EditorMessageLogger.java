package common.log;

import gui.swingUtil.JListScrollPane;

import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

public class EditorMessageLogger implements Logger {

	private JListScrollPane msgBox = null;
	
	
	public EditorMessageLogger(Dimension preferredSize) {
		msgBox = new JListScrollPane(new DefaultListModel());
		msgBox.setPreferredSize(preferredSize);
		msgBox.getModel().addElement("Editor Version: Alpha 3 - 070828");
	}

    // Handles messages directed to the user, and displayed in the main instance window
    public synchronized void addLog(String s) {
       	// Synchronized, so appends from several threads reach the model one at a time. Swing's
       	// model may only change on the event thread, so a line from another thread goes there.
       	if (!SwingUtilities.isEventDispatchThread()) {
       		SwingUtilities.invokeLater(() -> addLog(s));
       		return;
       	}
       	msgBox.getModel().addElement(s);
       	// Keep the newest message in view, then paint right away instead of waiting for a queued
       	// repaint.
       	msgBox.getList().ensureIndexIsVisible(msgBox.getList().getModel().getSize()-1);
       	msgBox.getList().paint(msgBox.getList().getGraphics());
    }
	
	public JListScrollPane getJListScrollPane() {
		return msgBox;
	}

}
