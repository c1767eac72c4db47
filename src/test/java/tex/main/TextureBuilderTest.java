/*
 * Starts the Texture Builder window on the event thread over a temporary image folder holding four
 * one-colour TGAs and an info file. It finds the window and its TexEditCatcher, then drives the
 * editor by pressing buttons, setting lists and spinners, and answering dialogs through
 * testutil.Swing. It reads back the catcher's package, the list models, painted pixels and the
 * files written. editors.cfg and messages.log in the working folder are overwritten by the tests,
 * so they are saved before the class and put back after it. Every element is looked up by name in
 * catcher.guiElements, and changes go through the event thread so handlers have run before the
 * next assertion.
 */
package tex.main;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import common.log.StaticLog;
import gui.swingUtil.JListScrollPane;
import gui.swingUtil.JRadioGroup;
import tex.TexBuilder;
import tex.gfxpackage.Animation;
import tex.gfxpackage.Image;
import testutil.Swing;

/**
 * The editor window built from resources/texEdit.txt, driven through its own elements
 * and TexEditCatcher's handlers, on TGA images and an info file made in a temporary folder.
 */
public class TextureBuilderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Files the editor uses in the working folder; the tests overwrite them, which is why keep and
	 * restore exist.
	 */
	private static final File CFG = new File("editors.cfg"), LOG = new File("messages.log"),
			EXTRACTED = new File("_extracted.txt");
	/**
	 * Contents from before the class, or null for a file that did not exist then.
	 */
	private static byte[] cfg, log;
	private static String logName;

	private File out, pkg;
	private JFrame frame;
	private TexEditCatcher catcher;

	@BeforeClass
	public static void keep() throws IOException {
		cfg = read(CFG);
		log = read(LOG);
		logName = StaticLog.LOG_FILENAME;
	}

	@AfterClass
	public static void restore() throws IOException {
		// put deletes a file that did not exist beforehand rather than leaving the tests' copy.
		put(CFG, cfg);
		put(LOG, log);
		EXTRACTED.delete();
		StaticLog.LOG_FILENAME = logName;
	}

	private static byte[] read(File f) throws IOException {
		return f.exists() ? Files.readAllBytes(f.toPath()) : null;
	}

	private static void put(File f, byte[] b) throws IOException {
		if (b == null) f.delete();
		else Files.write(f.toPath(), b);
	}

	/** An opaque w x h uncompressed 32-bit TGA of one colour. */
	private void tga(String name, int w, int h, int rgb) throws IOException {
		// An 18-byte header, then w * h pixels of 4 bytes; header fields are put at absolute
		// offsets and the rest stays zero, and little-endian ints store each pixel as blue, green,
		// red, then alpha 0xff.
		ByteBuffer b = ByteBuffer.allocate(18 + w * h * 4).order(ByteOrder.LITTLE_ENDIAN);
		b.put(2, (byte) 2).putShort(12, (short) w).putShort(14, (short) h).put(16, (byte) 32).position(18);
		while (b.hasRemaining()) b.putInt(0xff000000 | rgb);
		Files.write(new File(pkg, name + ".tga").toPath(), b.array());
	}

	@Before
	public void start() throws IOException {
		// The temporary root serves as output folder, with the images and info.txt in pkg under
		// it.
		out = tmp.getRoot();
		pkg = tmp.newFolder("pkg");
		tga("walk-01", 16, 24, 0xff0000);
		tga("walk-02", 16, 24, 0x00ff00);
		tga("jump-01", 12, 12, 0x0000ff);
		// 300 wide with textureSize 256 and split on, so big becomes a bundle and gets an
		// animation although info.txt does not list it.
		tga("big", 300, 40, 0xffff00);
		Files.writeString(new File(pkg, "info.txt").toPath(), "package {\n name = sprites.dat\n textureSize = 256\n"
				+ " textureFormat = 1\n spacing = 1\n split = true\n}\nimages {\n walk-01 {\n offX = 0\n offY = 0\n }\n"
				+ " walk-02 {\n offX = 0\n offY = 0\n }\n jump-01 {\n offX = 0\n offY = 0\n }\n}\nanimations {\n"
				+ " walk {\n images = walk-01, walk-02\n delays = 100, 100\n steps = 1, loop\n }\n"
				+ " jump {\n images = jump-01\n delays = halt\n steps = 1\n }\n}\n");
		// Points the editor at both folders and sets a background red of 10 for the first test to
		// find.
		Files.writeString(CFG.toPath(), "textureEditor {\n outputFolder = " + out + "\n prevFolder = " + pkg
				+ "\n bgRed = 10\n}\n");
		// The constructor shows the window; it is found again by title among all frames, skipping
		// ones already disposed by earlier tests.
		Swing.onEdt(() -> new TextureBuilder());
		for (java.awt.Frame f : JFrame.getFrames())
			if (f.isDisplayable() && f.getTitle().equals("Texture Builder " + TextureBuilder.TEX_VERSION)) frame = (JFrame) f;
		// The catcher is the TexEditCatcher listening on the window's buttons; every element
		// lookup goes through it.
		for (AbstractButton b : Swing.all(frame.getContentPane(), AbstractButton.class))
			for (ActionListener l : b.getActionListeners())
				if (l instanceof TexEditCatcher) catcher = (TexEditCatcher) l;
	}

	@After
	public void exit() {
		Swing.onEdt(() -> {
			// A test that already exited has disposed the frame; otherwise Exit runs so settings
			// are written and the timer stopped, and then every window, dialogs included, is
			// disposed.
			if (frame.isDisplayable()) click("ExitItem");
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	private JComponent el(String name) {
		return catcher.guiElements.get(name);
	}

	private JList list(String name) {
		return ((JListScrollPane) el(name)).getList();
	}

	private void click(String name) {
		((AbstractButton) el(name)).doClick(0);
	}

	private void onEdt(Runnable r) {
		Swing.onEdt(r);
	}

	/** Presses the element and answers the message it shows with OK; gives the message. */
	private String message(String name) {
		// Armed before the click so the message box that the click opens is caught and answered.
		Swing.Answer a = Swing.answer("OK");
		onEdt(() -> click(name));
		return a.await();
	}

	private void select(String list, Object... values) {
		onEdt(() -> {
			JList l = list(list);
			l.clearSelection();
			for (Object v : values) {
				// Values are found by model index, so each given value has to be in the list; the
				// selections add up.
				int i = ((JListScrollPane) el(list)).getModel().indexOf(v);
				l.addSelectionInterval(i, i);
			}
		});
	}

	private void set(String spinner, int value) {
		onEdt(() -> ((JSpinner) el(spinner)).setValue(value));
	}

	private void name(String text) {
		onEdt(() -> ((JTextField) el("NewAnimationNameEdit")).setText(text));
	}

	/** Presses the element that opens a dialog and gives the dialog once it is active. */
	private JDialog dialog(String name, String title) {
		// invokeLater because the dialog is modal: a click waited for through onEdt would not
		// return until it closed.
		SwingUtilities.invokeLater(() -> click(name));
		// Polls for up to 200 x 50 ms, ten seconds, until the dialog is the active window.
		for (int i = 0; i < 200; i++, Swing.pause(50))
			for (Window w : Window.getWindows())
				if (w.isActive() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) {
					onEdt(() -> {}); // lets the activation's notifyDialogOpening finish
					return (JDialog) w;
				}
		throw new AssertionError(title + " did not open");
	}

	/** Presses the dialog's button and waits until it is closed and its action is done. */
	private void press(JDialog d, String text) {
		for (AbstractButton b : Swing.all(d.getContentPane(), AbstractButton.class))
			if (text.equals(b.getText())) SwingUtilities.invokeLater(b::doClick);
		for (int i = 0; i < 200 && d.isShowing(); i++) Swing.pause(50);
		// An empty task queued after the close runs only once the button's action has finished.
		onEdt(() -> {});
	}

	/** Opens pkg/info.txt as a user does: Open, pick it in the dialog's list, OK. */
	private void open() {
		JDialog d = dialog("OpenFileBtn", "Open Package...");
		JList l = Swing.find(d.getContentPane(), JList.class);
		// The dialog lists info files under the previous folder; pkg holds the only one, shown as
		// pkg/info.txt.
		assertEquals(1, l.getModel().getSize());
		onEdt(() -> l.setSelectedValue("pkg/info.txt", false));
		press(d, "OK");
	}

	private String file(File f) throws IOException {
		// Collapses all whitespace to single spaces so file contents compare regardless of
		// indentation and line breaks.
		return Files.readString(f.toPath()).replaceAll("\\s+", " ");
	}

	private Image image(String name) {
		return catcher.spritePackage.getImage(name);
	}

	private Animation anim(String name) {
		return catcher.spritePackage.getAnimation(name);
	}

	private String model(String list) {
		return ((JListScrollPane) el(list)).getModel().toString();
	}

	/**
	 * Paints the component into an image of its current size and gives the pixels row by row, so
	 * (x, y) is at y * width + x.
	 */
	private int[] paint(String name) {
		JComponent c = el(name);
		BufferedImage bi = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> c.paint(bi.getGraphics()));
		return bi.getRGB(0, 0, bi.getWidth(), bi.getHeight(), null, 0, bi.getWidth());
	}

	@Test
	public void startReadsAndExitWritesTheSettings() throws IOException {
		assertTrue(frame.isShowing());
		assertEquals(2, frame.getJMenuBar().getMenuCount());
		// Read from editors.cfg by the constructor.
		assertEquals(out.getPath(), ((JTextField) el("OutputFolderEdit")).getText());
		assertEquals(10, catcher.bgColor.getRed());
		open();
		// Opening starts the preview timer; Exit stops it and clears the field.
		assertNotNull(catcher.animTimer);
		onEdt(() -> click("ExitItem"));
		assertFalse(frame.isDisplayable());
		assertNull(catcher.animTimer);
		// Exit writes the settings back, with a trailing slash now added to the output folder.
		assertEquals("textureEditor { outputFolder = " + out + "/ prevFolder = " + pkg + " bgRed = 10 }", file(CFG).trim());
	}

	@Test
	public void newPackageDialogWritesAnInfoFile() throws IOException {
		JDialog d = dialog("CreatePackageItem", "New Package...");
		// The dialog's catcher is found among its window listeners so its fields can be set
		// directly.
		NewPackageDialogCatcher c = (NewPackageDialogCatcher) Arrays.stream(d.getWindowListeners())
				.filter(l -> l instanceof NewPackageDialogCatcher).findFirst().get();
		// Proposed from prevFolder.
		assertEquals(pkg + "/info.txt", c.fileNameField.getText());
		File f = new File(out, "new");
		onEdt(() -> {
			c.fileNameField.setText(f.getPath());
			c.packageNameField.setText("new.dat");
			// Indexes 3 and 4 give textureFormat 3 and textureSize 1024, and splitLarge index 0
			// gives split false, as the written file shows.
			c.textureType.setSelection(3);
			c.textureSize.setSelection(4);
			c.splitLarge.setSelection(0);
			c.imageSpacing.setValue(3);
		});
		press(d, "OK");
		assertTrue(Swing.answer("OK").await().contains("The info file has been written"));
		// The path given without an extension is written as new.txt.
		assertEquals("animations { } images { } package { name = new.dat spacing = 3 split = false textureFormat = 3"
				+ " textureSize = 1024 akarraNames = true }", file(new File(out, "new.txt")).trim());
	}

	@Test
	public void openDialogGeneratesAndListsThePackage() {
		open();
		assertTrue(new File(out, "sprites.dat").exists());
		assertEquals("[0]", model("TextureList"));
		assertEquals("[jump-01, walk-01, walk-02]", model("ImageList"));
		assertEquals("[big]", model("BundleList"));
		// big has an animation and a bundle but no image entry, its tiles being listed as the
		// bundle.
		assertEquals("[big, jump, walk]", model("AnimationList"));
		// The first open builds sprites.dat into the output folder but finds no package to load;
		// the second open loads it.
		assertTrue(model("MessageList").startsWith("[Opened info file: info.txt, Unable to load package"));
		open();
		assertTrue(model("MessageList").endsWith("Opened info file: info.txt, Loaded sprites.dat]"));
		// an output folder that does not exist lists nothing
		onEdt(() -> ((JTextField) el("OutputFolderEdit")).setText(new File(out, "none").getPath()));
		JDialog d = dialog("OpenFileBtn", "Open Package...");
		OpenDialogCatcher c = (OpenDialogCatcher) Arrays.stream(d.getWindowListeners())
				.filter(l -> l instanceof OpenDialogCatcher).findFirst().get();
		// Runs the dialog's opening refresh again after the folder change.
		onEdt(c::notifyDialogOpening);
		assertEquals(0, c.fileList.getModel().getSize());
		press(d, "Cancel");
	}

	/** The package built by TexBuilder into the image folder. */
	private File dat() {
		// Builds with -y into pkg itself, since no -o is given; the log is discarded.
		new TexBuilder().runMain(new String[] {"-y", pkg.getPath()}, s -> {});
		return new File(pkg, "sprites.dat");
	}

	@Test
	public void openADatPackage() throws IOException {
		open();
		select("AnimationList", "walk");
		// another package, in which walk's image ids are not all taken
		new File(pkg, "jump-01.tga").delete();
		File dat = dat();
		// Answers the file chooser the click opens with dat.
		Swing.Answer a = Swing.choose(dat);
		onEdt(() -> click("OpenDatPackage"));
		a.await();
		assertEquals("[walk-01, walk-02]", model("ImageList"));
		assertEquals("[big]", model("BundleList"));
		assertTrue(model("MessageList").endsWith("Loaded " + dat + "]"));
		// Painting works with the old selection gone, the load having cleared the current
		// animation.
		paint("AnimationImage");
		assertNull(catcher.currentAnim);
		// it has no info file, so a save leaves the one opened before as it was
		String info = file(new File(pkg, "info.txt"));
		onEdt(() -> click("SaveFileBtn"));
		assertEquals(info, file(new File(pkg, "info.txt")));
	}

	@Test
	public void extractAnInfoFileFromADatPackage() throws IOException {
		Swing.Answer a = Swing.choose(dat());
		onEdt(() -> click("ExtractInfoFile"));
		a.await();
		// The extracted file lands in the working folder, lists written without spaces.
		assertTrue(file(EXTRACTED).contains("images = walk-01,walk-02"));
		// Extracting does not load the package into the editor.
		assertEquals("[]", model("ImageList"));
		EXTRACTED.delete();
	}

	@Test
	public void textureOutlinesAndClicks() {
		open();
		select("ImageList", "walk-02");
		// Selecting an image also selects the texture it lies on.
		assertEquals(0, list("TextureList").getSelectedIndex());
		Rectangle r = image("walk-02").rect;
		// TextureImage is painted 512 pixels wide; the probe, one pixel inside walk-02's left edge
		// halfway down, reads red although walk-02 is green.
		assertEquals(0xff0000, paint("TextureImage")[(r.y + r.height / 2) * 512 + r.x + 1] & 0xffffff);
		select("AnimationList", "jump");
		r = image("jump-01").rect;
		assertEquals(0x0000ff, paint("TextureImage")[(r.y + r.height / 2) * 512 + r.x + 1] & 0xffffff);
		Rectangle w = image("walk-01").rect;
		Rectangle b = catcher.spritePackage.getImageBundle("big").images.get(0).rect;
		JComponent t = el("TextureImage");
		// A press two pixels inside walk-01's corner, in texture coordinates.
		Runnable clickWalk = () -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, w.x + 2, w.y + 2, 1, false));
		onEdt(clickWalk);
		// Selection mode 0 selects the animation holding the pressed image; mode 1 selects the
		// image itself.
		assertEquals("walk", list("AnimationList").getSelectedValue());
		onEdt(() -> ((JRadioGroup) el("TextureSelectionMode")).setSelection(1));
		onEdt(clickWalk);
		assertEquals("walk-01", list("ImageList").getSelectedValue());
		// Pressing a tile of big selects the bundle and clears the image selection.
		onEdt(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, b.x + 2, b.y + 2, 1, false)));
		assertEquals("big", list("BundleList").getSelectedValue());
		assertTrue(list("ImageList").isSelectionEmpty());
		onEdt(() -> ((JRadioGroup) el("TextureSelectionMode")).setSelection(0));
		onEdt(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, b.x + 2, b.y + 2, 1, false)));
		// In animation mode the tile selects big's animation.
		assertEquals("big", list("AnimationList").getSelectedValue());
	}

	@Test
	public void animationsAndTheirChecks() {
		open();
		// The checks come in order: a selection first, then a name, then a name not yet taken.
		assertEquals("Select at least one image or bundle first.", message("AddAnimationBtn").trim());
		select("ImageList", "walk-01", "walk-02");
		name("");
		assertEquals("Animation name is empty!", message("AddAnimationBtn").trim());
		name("walk");
		assertEquals("An animation with that name already exists!", message("AddAnimationBtn").trim());
		name("run");
		onEdt(() -> click("AddAnimationBtn"));
		// The new animation is selected and takes the selected images as frames, the same ids as
		// walk.
		assertEquals("run", list("AnimationList").getSelectedValue());
		assertEquals(anim("walk").imageIds, anim("run").imageIds);
		name("Jump");
		// Jump clashes with jump despite the case; rename and duplicate act on run, the selected
		// animation.
		assertEquals("An animation already has that name.", message("RenameAnimationBtn").trim());
		assertEquals("An animation already has that name.", message("DuplicateAnimationBtn").trim());
		name("sprint");
		onEdt(() -> click("RenameAnimationBtn"));
		name("dash");
		onEdt(() -> click("DuplicateAnimationBtn"));
		// Renamed and duplicated animations keep their place and new ones go last, unlike the
		// sorted order after opening.
		assertEquals("[big, jump, walk, sprint, dash]", model("AnimationList"));
		assertEquals(anim("sprint").imageIds, anim("dash").imageIds);
		// Duplicating copies the id list instead of sharing it.
		assertNotSame(anim("sprint").imageIds, anim("dash").imageIds);
		// Remove acts on the selected dash and clears the current animation.
		onEdt(() -> click("RemoveAnimationBtn"));
		assertEquals("[big, jump, walk, sprint]", model("AnimationList"));
		assertNull(catcher.currentAnim);
	}

	@Test
	public void framesDelaysAndSteps() {
		open();
		select("AnimationList", "walk");
		select("ImageList", "jump-01");
		// The selected image is appended to walk as a frame with delay 125 and step 1.
		onEdt(() -> click("AddFrameBtn"));
		Animation a = anim("walk");
		assertEquals("[walk-01, walk-02, jump-01]", model("AnimationFrameList"));
		assertEquals("[100, 100, 125] [1, -1000, 1]", a.delays + " " + a.steps);
		select("AnimationFrameList", "walk-02");
		onEdt(() -> click("RemoveFrameBtn"));
		select("AnimationFrameList", "walk-01");
		onEdt(() -> click("MoveDownFrameBtn"));
		assertEquals("[jump-01, walk-01]", model("AnimationFrameList"));
		// Delays and steps move with their frames, and walk-02's loop step left with it.
		assertEquals("[125, 100] [1, 1]", a.delays + " " + a.steps);
		onEdt(() -> click("MoveUpFrameBtn"));
		assertEquals("[walk-01, jump-01]", model("AnimationFrameList"));
		// The moved frame stays selected.
		assertEquals(0, list("AnimationFrameList").getSelectedIndex());
		set("DelaySpinner", 250);
		set("StepSpinner", 2);
		// The spinners edit the selected first frame.
		assertEquals("[250, 125] [2, 1]", a.delays + " " + a.steps);
		onEdt(() -> click("LoopStepBtn"));
		onEdt(() -> click("HaltDelayBtn"));
		// Loop and halt are stored as -1000 and -1.
		assertEquals("[-1, 125] [-1000, 1]", a.delays + " " + a.steps);
		onEdt(() -> click("NormalStepBtn"));
		set("DelaySpinner", 80);
		onEdt(() -> click("CreateLoopBtn"));
		// CreateLoop gives every frame the spinner's delay and the last one the loop step.
		assertEquals("[80, 80] [1, -1000]", a.delays + " " + a.steps);
		select("AnimationList", "jump");
		// An animation's last frame cannot be removed.
		assertEquals("An animation must consist of at least one animation step.", message("RemoveFrameBtn").trim());
		assertEquals(1, anim("jump").imageIds.size());
	}

	@Test
	public void offsetsOffsetAllAndFlip() {
		open();
		select("AnimationList", "walk");
		set("OffsetXSpinner", -7);
		set("OffsetYSpinner", -9);
		// The spinners set only the current frame, walk-01, until OffsetAll copies both offsets to
		// every frame.
		assertEquals(-7, image("walk-01").getEditorOffsetX());
		assertEquals(0, image("walk-02").getEditorOffsetY());
		onEdt(() -> click("OffsetAllBtn"));
		assertEquals(-9, image("walk-02").getEditorOffsetY());
		select("ImageList", "walk-01");
		assertEquals("1 images were flipped", message("FlipXOrigoItem").trim());
		// Flipping mirrors the X offset around the image width: -7 becomes -(width - 7).
		assertEquals(-(image("walk-01").rect.width - 7), image("walk-01").getEditorOffsetX());
		// Only selected images flip; walk-02 keeps the -7 that OffsetAll gave it.
		assertEquals(-7, image("walk-02").getEditorOffsetX());
	}

	@Test
	public void previewPlaysZoomsLinksAndTakesAColour() {
		open();
		onEdt(() -> ((JCheckBox) el("LinkColorLayerCB")).setSelected(true));
		select("AnimationList", "jump");
		// With the link box on, selecting jump links walk.
		assertSame(anim("walk"), catcher.linkedAnim);
		select("AnimationList", "walk");
		// The length is the sum of walk's delays, 100 + 100.
		assertEquals("Animation Length: 200", ((JLabel) el("AnimationLengthLabel")).getText());
		// Waits up to 250 x 20 ms for the timer to advance the preview.
		for (int i = 0; i < 250 && catcher.animCurrentFrame == 0; i++) Swing.pause(20);
		assertEquals(1, catcher.animCurrentFrame);
		// Stopped so the frame cannot change under the following checks.
		onEdt(() -> catcher.animTimer.stop());
		onEdt(() -> click("RestartAnimationBtn"));
		assertEquals(0, catcher.animCurrentFrame);
		Rectangle r = image("walk-01").rect;
		// The probe lies 4 x height - 2 and 4 x width - 2 past (128, 128) of a 256-wide preview;
		// it shows the background before zooming and walk-01's red at zoom 2.
		int corner = (128 + 4 * r.height - 2) * 256 + 128 + 4 * r.width - 2;
		assertEquals(catcher.bgColor.getRGB(), paint("AnimationImage")[corner] | 0xff000000);
		JSlider zoom = (JSlider) el("ZoomSlider");
		for (int i = 0; i < 2; i++) // the right arrow key, twice
			onEdt(() -> zoom.getActionMap().get("positiveUnitIncrement").actionPerformed(new ActionEvent(zoom, 0, "")));
		assertEquals(2, zoom.getValue());
		assertEquals(0xff0000, paint("AnimationImage")[corner] & 0xffffff);
		select("AnimationFrameList", "walk-02");
		// Selecting another frame and back updates the image labels for walk-01.
		select("AnimationFrameList", "walk-01");
		assertEquals("Width: " + r.width, ((JLabel) el("ImageWidthLabel")).getText());
		JDialog d = dialog("ChooseBGColorBtn", "Choose Background Color");
		onEdt(() -> Swing.find(d.getContentPane(), JColorChooser.class).setColor(Color.blue));
		press(d, "OK");
		assertEquals(Color.blue, catcher.bgColor);
		// The chosen colour is also stored in the editor settings.
		assertEquals("255", catcher.settings.getProperty("bgBlue", ""));
	}

	@Test
	public void saveRewritesTheInfoFileAndRebuilds() throws IOException {
		open();
		select("AnimationList", "jump");
		set("OffsetXSpinner", -5);
		// jump-01's X offset is now -5, and mix is made from two selected images.
		select("ImageList", "walk-02", "jump-01");
		name("mix");
		onEdt(() -> click("AddAnimationBtn"));
		Object before = catcher.spritePackage;
		onEdt(() -> click("SaveFileBtn"));
		String info = file(new File(pkg, "info.txt"));
		assertTrue(info, info.contains("jump-01 { offX = -5 offY = 0 }"));
		// Frames from the image list are saved in list order, each with delay -1 and step 1.
		assertTrue(info, info.contains("mix { images = jump-01, walk-02 delays = -1, -1 steps = 1, 1 }"));
		// Saving rebuilds and replaces the package, which keeps the edited offset, and the
		// reloaded animation list is sorted again.
		assertNotSame(before, catcher.spritePackage);
		assertEquals(-5, image("jump-01").getEditorOffsetX());
		assertEquals("[big, jump, mix, walk]", model("AnimationList"));
		// nothing of the earlier package stays selected; an edit after selecting again is saved
		assertEquals("[]", model("AnimationFrameList"));
		select("AnimationList", "jump");
		set("OffsetXSpinner", -3);
		onEdt(() -> click("SaveFileBtn"));
		assertTrue(file(new File(pkg, "info.txt")).contains("jump-01 { offX = -3 offY = 0 }"));
		// a package that cannot be made again leaves empty lists and selection handling on
		select("AnimationList", "jump");
		// An output folder that does not exist makes the rebuild fail.
		onEdt(() -> ((JTextField) el("OutputFolderEdit")).setText(new File(out, "none").getPath()));
		onEdt(() -> click("SaveFileBtn"));
		assertNull(catcher.spritePackage);
		assertEquals("[] []", model("ImageList") + " " + model("AnimationList"));
		// eventLock back at 0 means the list handlers are not left blocked.
		assertEquals(0, catcher.eventLock);
	}

	@Test
	public void outputFolderChooser() throws IOException {
		Swing.Answer a = Swing.choose(pkg);
		onEdt(() -> click("OutputFolderBtn"));
		a.await();
		// The chooser's folder is shown in the output field, and Exit saves it with a trailing
		// slash.
		assertEquals(pkg.getPath(), ((JTextField) el("OutputFolderEdit")).getText());
		onEdt(() -> click("ExitItem"));
		assertTrue(file(CFG).contains("outputFolder = " + pkg + "/"));
	}
}
