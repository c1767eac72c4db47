package testutil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Test help for Swing: runs code on the event thread and answers the modal dialog that it opens,
 * the way a user would.
 */
public final class Swing {

	private Swing() {
	}

	/** Runs the code on the event thread and waits for it; modal dialogs it opens must be answered. */
	public static void onEdt(Runnable code) {
		try {
			SwingUtilities.invokeAndWait(code);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** A thread that waits for the next dialog and answers it; text holds what its labels said. */
	public static class Answer extends Thread {
		private final String button;
		private final File file;
		public volatile String text = null;

		private Answer(String button, File file) {
			this.button = button;
			this.file = file;
			setDaemon(true);
			start();
		}

		public void run() {
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
						JDialog dialog = (JDialog) w;
						StringBuilder labels = new StringBuilder();
						collectLabels(dialog.getContentPane(), labels);
						text = labels.toString();
						SwingUtilities.invokeLater(() -> press(dialog));
						return;
					}
				}
				pause(50);
			}
		}

		private void press(JDialog dialog) {
			JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class);
			if (chooser != null) {
				if (file == null) {
					chooser.cancelSelection();
				} else {
					chooser.setSelectedFile(file);
					chooser.approveSelection();
				}
				return;
			}
			for (AbstractButton b : Swing.all(dialog.getContentPane(), AbstractButton.class))
				if (b.getText() != null && b.getText().equals(button)) {
					b.doClick();
					return;
				}
			dialog.dispose();
		}

		/** Waits until the dialog has been answered; fails when none opened. */
		public String await() {
			try {
				join(15000);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			if (text == null) throw new AssertionError("no dialog opened");
			return text;
		}
	}

	/** Presses the button with this text in the next modal dialog. */
	public static Answer answer(String button) {
		return new Answer(button, null);
	}

	/** Picks this file in the next file chooser dialog (null cancels it). */
	public static Answer choose(File file) {
		return new Answer(null, file);
	}

	public static <T> T find(Container root, Class<T> type) {
		java.util.List<T> found = all(root, type);
		return found.isEmpty() ? null : found.get(0);
	}

	public static <T> java.util.List<T> all(Container root, Class<T> type) {
		java.util.List<T> found = new java.util.ArrayList<T>();
		if (type.isInstance(root)) found.add(type.cast(root));
		for (Component c : root.getComponents())
			if (c instanceof Container) found.addAll(all((Container) c, type));
		return found;
	}

	private static void collectLabels(Container root, StringBuilder text) {
		for (JLabel label : all(root, JLabel.class))
			if (label.getText() != null) text.append(label.getText()).append('\n');
	}

	public static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
