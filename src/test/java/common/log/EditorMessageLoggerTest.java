/*
 * Adds twenty lines to an EditorMessageLogger shown in a 200 by 60 frame and checks that each line
 * lands at its list index and is scrolled into view.
 */
package common.log;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JList;

import org.junit.Test;

import testutil.Swing;

public class EditorMessageLoggerTest {

	@Test
	public void eachLineShowsInTheListNewestInView() {
		EditorMessageLogger logger = new EditorMessageLogger(new Dimension(200, 60));
		JList list = logger.getJListScrollPane().getList();
		JFrame frame = new JFrame();
		Swing.onEdt(() -> {
			frame.add(logger.getJListScrollPane());
			frame.pack();
			frame.setVisible(true);
		});
		for (int i = 1; i <= 20; i++) {
			String line = "line " + i;
			int index = i;
			Swing.onEdt(() -> {
				logger.addLog(line);
				// Line i sits at index i, so the list already holds one entry before the first
				// addLog.
				assertEquals(line, list.getModel().getElementAt(index));
				assertEquals(index, list.getLastVisibleIndex());
			});
		}
		Swing.onEdt(frame::dispose);
	}
}
