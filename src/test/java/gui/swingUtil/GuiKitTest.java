/*
 * Builds one frame from the GUI file k.txt before all tests and shares it and its Catcher across
 * them. The Catcher records each event it receives as a short code in ev, and each test clears ev
 * before acting. The tests check layouts, item types, the menu, dialogs, generated getter source,
 * field clamping, table sorting, the tree, and logging of a GUI file that does not exist.
 * StaticLog writes to a temporary file for the whole class.
 */
package gui.swingUtil;

import static org.junit.Assert.*;

import common.log.StaticLog;

import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.List;

import javax.swing.*;
import javax.swing.event.*;
import javax.swing.table.DefaultTableModel;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import se.datadosen.component.RiverLayout;
import testutil.Swing;

/** Opens a window from a GUI file of its own (src/test/resources/gui), as a caller of the kit does. */
public class GuiKitTest {
	/**
	 * Relative to the working folder, so tests must run from the project root.
	 */
	static final String DIR = "src/test/resources/gui/";
	/**
	 * Restored in close() so later test classes log where they did before.
	 */
	static final String OLD_LOG = StaticLog.LOG_FILENAME;
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static JFrame frame;
	/**
	 * c.guiElements maps each item name in the GUI file to its component; get() reads from it.
	 */
	static Catcher c;

	/**
	 * Event codes: "a" plus the action command, "g" plus the changed item, "s" plus the source
	 * class, "l" plus the adjusting flag, "t" for a tree selection, "o" plus the name when a
	 * dialog opens, and name plus result when one closes.
	 */
	static class Catcher extends EventCatcher {
		Vector<String> ev = new Vector<String>();

		Catcher(JFrame f) {
			super(f);
		}

		public void notifyGuiChanged(String name) {
			ev.add("g" + name);
		}

		public void notifyGuiCreated() {
		}

		public void imageRepainted(String name, JImageComponent image, Graphics g) {
		}

		/**
		 * For example, closing Dlg with result 0 records "Dlg0".
		 */
		public void notifyChildDialogClosed(String name, int result, DialogEventCatcher d) {
			ev.add(name + result);
		}

		public void actionPerformed(ActionEvent e) {
			ev.add("a" + e.getActionCommand());
		}

		public void stateChanged(ChangeEvent e) {
			ev.add("s" + e.getSource().getClass().getSimpleName());
		}

		public void valueChanged(ListSelectionEvent e) {
			ev.add("l" + e.getValueIsAdjusting());
		}

		public void valueChanged(TreeSelectionEvent e) {
			ev.add("t");
		}

		/**
		 * Dialogs get a catcher of their own whose opening notice close() waits for.
		 */
		public EventCatcher getSubCatcher(String name, JDialog d) {
			return new DialogEventCatcher(name, d, this) {
				public void notifyDialogOpening() {
					ev.add("o" + name);
				}
			};
		}
	}

	@BeforeClass
	public static void open() throws Exception {
		StaticLog.LOG_FILENAME = tmp.newFile().getPath();
		// The frame is built on the event thread; the parser fills size, which becomes the frame
		// size checked in layouts().
		Swing.onEdt(() -> {
			frame = new JFrame();
			c = new Catcher(frame);
			Dimension size = new Dimension();
			frame.setContentPane(PanelParser.parsePanelConfig(DIR + "k.txt", c, size));
			// The parser registers the menu bar under the name "MenuBar".
			frame.setJMenuBar((JMenuBar) c.guiElements.get("MenuBar"));
			frame.setSize(size);
			frame.setVisible(true);
		});
	}

	@AfterClass
	public static void close() {
		StaticLog.LOG_FILENAME = OLD_LOG;
		Swing.onEdt(frame::dispose);
	}

	/**
	 * Unchecked: a wrong type fails only where the caller assigns or casts the result.
	 */
	@SuppressWarnings("unchecked")
	static <T> T get(String name) {
		return (T) c.guiElements.get(name);
	}

	@Test
	public void layouts() {
		assertEquals(new Dimension(760, 420), frame.getSize());
		BorderLayout main = (BorderLayout) frame.getContentPane().getLayout();
		assertSame(get("Bar"), main.getLayoutComponent("North"));
		assertSame(get("Grid"), main.getLayoutComponent("Center"));
		JPanel river = get("River");
		assertSame(river, main.getLayoutComponent("South"));
		// spring grid of 5 columns: Cb starts the second row
		Component lbl = get("Lbl"), ed = get("Ed"), cb = get("Cb");
		assertTrue(((JPanel) get("Grid")).getLayout() instanceof SpringLayout);
		assertEquals(lbl.getY(), ed.getY());
		assertTrue(ed.getX() > lbl.getX());
		// Same x as Lbl and a greater y mean Cb is the first cell of the second row.
		assertEquals(lbl.getX(), cb.getX());
		assertTrue(cb.getY() > lbl.getY());
		assertTrue(river.getLayout() instanceof RiverLayout);
		assertSame(river, ((Component) get("Miss")).getParent());
		// the dialog file has a river frame whose top panel is a border one
		JDialog d = (JDialog) frame.getOwnedWindows()[0];
		assertEquals(new Dimension(400, 110), d.getSize());
		BorderLayout top = (BorderLayout) d.getContentPane().getLayout();
		assertEquals("Sure?", ((JLabel) top.getLayoutComponent("Center")).getText());
		Container buttons = (Container) top.getLayoutComponent("South");
		assertTrue(buttons.getLayout() instanceof RiverLayout);
		assertEquals(5, buttons.getComponentCount());
	}

	@Test
	public void itemTypes() {
		// Name and exact class, in pairs; getClass equality means a subclass would fail.
		Object[] types = { "Tb", JButton.class, "Sep", JToolBar.Separator.class, "Tg", JToggleButton.class,
				"Lbl", JLabel.class, "Ed", JTextField.class, "Int", JTextField.class, "Flt", JTextField.class,
				"Sp", JSpinner.class, "Cb", JComboBox.class, "Chk", JCheckBox.class, "Rg", JRadioGroup.class,
				"Sl", JSlider.class, "Img", JImageComponent.class, "Em", JLabel.class, "Lst", JListScrollPane.class,
				"Tr", EditorTree.class, "TrScroller", JScrollPane.class, "Tbl", JTable.class, "Tb2", JTable.class,
				"Html", JScrollPane.class, "Miss", JLabel.class, "Tabs", JTabbedPane.class, "T1", JPanel.class,
				"Off", JButton.class, "Dlg", JButton.class, "Bar", JToolBar.class, "Grid", JPanel.class };
		for (int i = 0; i < types.length; i += 2)
			assertEquals((String) types[i], types[i + 1], c.guiElements.get((String) types[i]).getClass());
		Font font = ((JLabel) get("Lbl")).getFont();
		assertEquals(new Font("Serif", Font.BOLD, 18), font);
		assertFalse(((JButton) get("Off")).isEnabled());
		assertSame(get("Tr"), ((JScrollPane) get("TrScroller")).getViewport().getView());
		assertTrue(((JEditorPane) ((JScrollPane) get("Html")).getViewport().getView()).getText().contains("Html"));
		// An html file that cannot be loaded is shown as a JLabel carrying this message.
		assertEquals("Unable to load html file: none", ((JLabel) get("Miss")).getText());
		c.ev.clear();
		// One action per item, in order, so the recorded codes can be compared as a single list.
		Swing.onEdt(() -> {
			((JButton) get("Tb")).doClick();
			((JToggleButton) get("Tg")).doClick();
			((JComboBox) get("Cb")).setSelectedIndex(1);
			((JCheckBox) get("Chk")).doClick();
			((JRadioButton) ((JRadioGroup) get("Rg")).getComponent(1)).doClick();
			((JTextField) get("Ed")).postActionEvent();
			((JListScrollPane) get("Lst")).getList().setSelectedIndex(1);
			((JSlider) get("Sl")).setValue(50);
			((JSpinner) get("Sp")).setValue(3);
			((JTabbedPane) get("Tabs")).setSelectedIndex(1);
			((JTree) get("Tr")).setSelectionRow(0);
		});
		// Chk, Rg and Ed report through notifyGuiChanged, not as actions; the list reports a
		// single event with the adjusting flag false.
		assertEquals("[aTb, aTg, aCb, gChk, gRg, gEd, lfalse, sJSlider, sJSpinner, sJTabbedPane, t]", c.ev.toString());
	}

	@Test
	public void menu() {
		JMenu file = ((JMenuBar) get("MenuBar")).getMenu(0);
		assertSame(get("File"), file);
		assertSame(get("New"), file.getItem(0));
		// getMenuComponent is used because item 1 is a separator, not a menu item.
		assertTrue(file.getMenuComponent(1) instanceof JSeparator);
		assertSame(get("Open"), file.getItem(2));
		c.ev.clear();
		Swing.onEdt(((JMenuItem) get("New"))::doClick);
		assertEquals("[aNew]", c.ev.toString());
	}

	/** Opens the item's dialog, waits for its opening notice and closes it with the button (null: close box). */
	static void close(String item, String button) {
		// Counts earlier opening notices so the wait below ends only on a new one.
		int opened = Collections.frequency(c.ev, "o" + item);
		// invokeLater, not onEdt: the click opens a modal dialog and blocks until it closes, so
		// waiting for it would hang.
		SwingUtilities.invokeLater(((AbstractButton) get(item))::doClick);
		// Polls at most 500 times 20 ms, about 10 seconds.
		for (int i = 0; i < 500 && Collections.frequency(c.ev, "o" + item) == opened; i++)
			Swing.pause(20);
		Swing.onEdt(() -> {
			for (Window w : frame.getOwnedWindows())
				for (WindowListener l : w.isShowing() ? w.getWindowListeners() : new WindowListener[0])
					l.windowActivated(null); // focus back: no second notice
			// A null button sends WINDOW_CLOSING, as the close box does.
			for (Window w : frame.getOwnedWindows())
				if (w.isShowing() && button == null)
					w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
				else if (w.isShowing())
					for (JButton b : Swing.all((Container) w, JButton.class))
						if (b.getText().equals(button))
							b.doClick();
		});
		// An empty task queued behind the close, so events fired after the dialog closes are in ev
		// before the caller reads it.
		Swing.onEdt(() -> {
		});
	}

	@Test
	public void dialogs() {
		c.ev.clear();
		for (String button : new String[] { "OK", "Yes", "No", "Cancel", "Close", null })
			close("Dlg", button);
		close("Open", "OK");
		String expected = "";
		// OK and Yes give 0, No 1, Cancel 2, and Close and the close box -1; each close comes
		// after the opening notice and before the button's action.
		for (int result : new int[] { 0, 0, 1, 2, -1, -1 })
			expected += "oDlg, Dlg" + result + ", aDlg, ";
		assertEquals("[" + expected + "oOpen, Open0, aOpen]", c.ev.toString());
	}

	@Test
	public void getters() throws Exception {
		File f = tmp.newFile();
		// Writes source code with a getter per item and stub event handlers.
		c.guiElements.writeGettersToFile(f.getPath());
		String s = Files.readString(f.toPath());
		for (String name : "Bar Cb Chk Ed Flt Img Int Lbl Lst Rg Sl Tb2 Tbl TblScroller TrScroller".split(" "))
			assertTrue(name, s.contains(" get" + name + "() {\n\t\treturn ("));
		// 15 getters plus 4 handler methods give 19 occurrences of "\tpublic".
		assertEquals(15 + 4, s.split("\tpublic ").length - 1);
		assertEquals(10, s.split("// TODO").length - 1);
		String branch = "\t\t}\n\t\telse if (";
		// The generated handlers branch on Off and Tb for actions, Chk for changes and Sl for
		// state, and valueChanged returns early while adjusting before testing Lst, Tb2 and Tbl.
		assertTrue(s.endsWith("\tpublic void actionPerformed(ActionEvent event) {\n"
				+ "\t\tif (event.getActionCommand().equals(\"Off\")) {\n" + branch + "event.getActionCommand().equals(\"Tb\")) {\n"
				+ "\t\t}\n\t}\n\n\tpublic void notifyGuiChanged(String name) {\n\t\tif (name.equals(\"Chk\")) {\n"
				+ "\t\t}\n\t}\n\n\tpublic void stateChanged(ChangeEvent event) {\n\t\tif (event.getSource() == getSl()) {\n"
				+ "\t\t}\n\t}\n\n\tpublic void valueChanged(ListSelectionEvent event) {\n"
				+ "\t\tif (event.getValueIsAdjusting()) {\n\t\t\treturn;\n\t\t}\n\t\t\n"
				+ "\t\tif (event.getSource() == getLst().getList()) {\n" + branch + "event.getSource() == getTb2().getSelectionModel()) {\n"
				+ branch + "event.getSource() == getTbl().getSelectionModel()) {\n\t\t}\n\t}\n\n"));
	}

	/**
	 * Sets the text and posts the action that Enter would; the returned text is the field's value
	 * after it handled that action.
	 */
	static String enter(JTextField field, String text) {
		Swing.onEdt(() -> {
			field.setText(text);
			field.postActionEvent();
		});
		return field.getText();
	}

	@Test
	public void editsClampAndRevert() {
		c.ev.clear();
		JTextField i = get("Int"), f = get("Flt");
		// Int is clamped to 0..100, so 150 becomes 100 and -3 becomes 0.
		assertEquals("100", enter(i, "150"));
		assertEquals("0", enter(i, "-3"));
		assertEquals("7", enter(i, "7"));
		// Unparsable input reverts to the last valid value.
		assertEquals("7", enter(i, "7x"));
		assertEquals("10", enter(f, "12.5"));
		assertEquals("2.5", enter(f, "2.5"));
		assertEquals("2.5", enter(f, ""));
		// Three gInt for 150, -3 and 7, and two gFlt for 12.5 and 2.5; the reverted inputs send no
		// change notice.
		assertEquals("[gInt, gInt, gInt, gFlt, gFlt]", c.ev.toString());
	}

	@Test
	public void tableSortsByHeaderClickAndIsReadOnly() {
		JTable t = get("Tbl");
		// TableSorter.model is protected, and this test shares its package.
		DefaultTableModel rows = (DefaultTableModel) ((TableSorter) t.getModel()).model;
		c.ev.clear();
		Swing.onEdt(() -> {
			for (String n : new String[] { "b", "a", "c" })
				rows.addRow(new Object[] { n, 1 });
			// A single click at (5, 5) hits the first column header and sorts b, a, c ascending.
			t.getTableHeader().dispatchEvent(new MouseEvent(t.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals("a", t.getValueAt(0, 0));
		assertEquals("c", t.getValueAt(2, 0));
		Swing.onEdt(() -> {
			// A second click on the same header reverses the order, so c comes first.
			t.getTableHeader().dispatchEvent(new MouseEvent(t.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			t.setRowSelectionInterval(1, 1);
		});
		assertEquals("c", t.getValueAt(0, 0));
		// Selecting a row yields one non-adjusting list event.
		assertEquals("[lfalse]", c.ev.toString());
		assertFalse(t.isCellEditable(0, 0));
		// Tb2 still allows editing, so the lock applies to a single table.
		assertTrue(((JTable) get("Tb2")).getModel().isCellEditable(0, 0));
	}

	@Test
	public void treeAddsFindsSelectsAndDrawsNodes() {
		EditorTree t = get("Tr");
		// A solid red 16 by 16 icon makes it possible to detect where it is drawn.
		BufferedImage red = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics g = red.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 16, 16);
		ImageIcon icon = new ImageIcon(red);
		Swing.onEdt(() -> {
			EditorTreeNode leaf = t.addNode(t.getRoot(), new EditorTreeNode("leaf", icon));
			assertSame(leaf, t.getRoot().findChild("leaf"));
			assertNull(t.getRoot().findChild("none"));
			// "Things" is the root id the GUI file gives the tree.
			assertEquals("Things", t.getRoot().getId());
			t.setSelectedNode(leaf);
			assertTrue(t.isSelectedNode(leaf));
			assertSame(leaf, t.getSelectedNode());
			t.setCellRenderer(new EditorTreeCellRenderer());
			t.expandRow(0);
			Rectangle row = t.getRowBounds(1);
			BufferedImage shot = new BufferedImage(t.getWidth(), t.getHeight(), BufferedImage.TYPE_INT_RGB);
			t.paint(shot.getGraphics());
			// The pixel 8 px right of the row's left edge at mid height is red, so the renderer
			// drew the node's icon at the start of the row.
			assertEquals(Color.RED.getRGB(), shot.getRGB(row.x + 8, row.y + row.height / 2));
		});
	}

	@Test
	public void missingFileIsLogged() throws Exception {
		// A GUI file that does not exist makes the parser return null, and the size argument is
		// not needed.
		assertNull(PanelParser.parsePanelConfig(DIR + "none.txt", c, null));
		assertTrue(Files.readString(Path.of(StaticLog.LOG_FILENAME)).contains("Error! File not found: " + DIR + "none.txt"));
	}
}
