/*
 * Drives the command-line TexBuilder end to end. Each test writes TGA images and an info file into
 * a temporary folder, then runs runMain with canned standard input. It then checks the logged
 * lines, the SpritePackage read back from the written .dat file, and the info file as TexConfig
 * reads it after the run. The helpers tga, blk and info make the inputs. run swaps System.in for
 * one call and collects every logged line, and px reads one texture plane value of a packed image.
 * Several tests rely on each run rewriting the info file, so later runs in the same test see what
 * earlier runs added.
 */
package tex;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tex.config.TexConfig;
import tex.gfxpackage.*;

public class TexBuilderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The prompt logged once for each question about a new image; tests count its occurrences to
	 * learn how many questions a run asked.
	 */
	static final String ASK = "Would you like to add this image? (yes/no/all/none)";

	/** A 32-bit TGA, pixel (x, y) has red x, green y and is opaque unless within b of an edge. */
	public static void tga(String path, int w, int h, int b) throws IOException {
		OutputStream o = new BufferedOutputStream(new FileOutputStream(path));
		// Width and height are written low byte first, so sizes up to 65535 fit; the other header
		// bytes are fixed.
		o.write(new byte[] {0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte)w, (byte)(w >> 8), (byte)h, (byte)(h >> 8), 32, 0});
		// Rows go from y = h-1 down to 0, and each pixel's bytes are blue, green, red, alpha, so
		// the builder sees red x and green y at (x, y); a 30 x 30 image with b = 3 is opaque only
		// on 3..26 in both directions.
		for (int y = h-1; y >= 0; y--)
			for (int x = 0; x < w; x++)
				o.write(new byte[] {9, (byte)y, (byte)x, (byte)(x < b || y < b || x >= w-b || y >= h-b ? 0 : 255)});
		o.close();
	}

	/**
	 * Blocks nest by passing one blk result as a line of another, as the cuts test does; each
	 * block ends in a newline so blocks can be concatenated.
	 */
	static String blk(String name, String... lines) {
		return name + " {\n" + String.join("\n", lines) + "\n}\n";
	}

	/**
	 * Ends in a slash so file names can be appended directly.
	 */
	String dir() {
		return tmp.getRoot().getPath() + "/";
	}

	/** Writes info.txt: a 64 package "p.dat" with the given package lines and other blocks. */
	void info(String pkg, String images, String anims) throws IOException {
		Writer w = new FileWriter(dir() + "info.txt");
		// The given package lines come after name and textureSize, so a repeated key there
		// overrides them; writeTextures relies on this to get 128.
		w.write(blk("package", "name = p.dat", "textureSize = 64", pkg) + blk("images", images) + blk("animations", anims));
		w.close();
	}

	/**
	 * Feeds the answers as UTF-8 standard input for the builder's prompts and gives back every
	 * logged line in order; the real System.in is restored in finally, so a failing run cannot
	 * leave later tests reading these answers.
	 */
	List<String> run(String answers, String... args) {
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream(answers.getBytes(StandardCharsets.UTF_8)));
		List<String> log = new ArrayList<String>();
		try {
			new TexBuilder().runMain(args, log::add);
		} finally {
			System.setIn(in);
		}
		return log;
	}

	/**
	 * Reads the package a build writes into the image folder itself when no -o option is given.
	 */
	SpritePackage pkg() throws IOException {
		return new SpritePackage(dir() + "p.dat");
	}

	/**
	 * Texture planes are row-major, so (dx, dy) inside the image's rect is at rect.x + dx +
	 * (rect.y + dy) * width; for walk-01 at (32, 0) in a 64-wide texture, (1, 1) is index 97.
	 */
	static int px(SpritePackage sp, Image im, int dx, int dy, boolean green) {
		Texture t = sp.getTextures().get(im.textureNum);
		int k = im.rect.x + dx + (im.rect.y + dy) * t.width;
		return (green ? t.green : t.red)[k];
	}

	@Test
	public void usage() {
		List<String> log = run("");
		assertEquals("Usage: TexBuilder <options> <folder>", log.get(0));
		// Option lines are matched whole, leading spaces included.
		assertTrue(log.contains("      -o <folder>"));
	}

	@Test
	public void build() throws Exception {
		// The package goes to a separate folder through -o, while the info file stays in the image
		// folder d.
		String d = dir(), out = tmp.newFolder("out").getPath() + "/";
		tga(d + "big.tga", 40, 40, 0);
		tga(d + "walk-01.tga", 30, 30, 3);
		tga(d + "walk-02.tga", 30, 30, 0);
		// The log counts three images for these four files, and big, walk-01 and walk-02 are those
		// three, so #t.tga is not packed.
		tga(d + "#t.tga", 10, 10, 0);
		// Only walk-01 is listed; -y adds walk-02 and big without asking, walk-02 joining walk and
		// big getting an animation of its own.
		info("spacing = 2", blk("walk-01", "offX = -8", "offY = -16"), blk("walk", "images = walk-01", "delays = 100", "steps = 1"));
		// Renamed so the run has to be told about it with -f.
		new File(d + "info.txt").renameTo(new File(d + "my.txt"));
		List<String> log = run("", "-f", "my.txt", "-o", out, "-y", d);
		// The two animations are walk and big; big's 40 x 40 leaves no room for a 30-wide image
		// beside it in a 64 texture, hence two textures.
		assertTrue(log.contains("Built \"p.dat\" containing 3 images (0 bundles) with 2 animations in 2 textures."));
		SpritePackage sp = new SpritePackage(out + "p.dat");
		assertEquals(64, sp.getHeader().textureSize);
		// The info file never sets textureFormat, so 1 is the value the builder uses when none is
		// given.
		assertEquals(1, sp.getHeader().textureFormat);
		// big fills texture 0; walk-01, cropped to 25x25 at (2,2), goes right of walk-02 after the spacing
		assertEquals(0, sp.getImage("big").textureNum);
		Image w1 = sp.getImage("walk-01");
		assertEquals(new java.awt.Rectangle(32, 0, 25, 25), w1.rect);
		assertEquals(1, w1.textureNum);
		// Cropping keeps one transparent pixel left of and above the opaque 3..26 square, so the
		// rect starts at source (2, 2) and is 26 - 2 + 1 = 25 wide; the actual Y offset is the
		// info file's -16 plus that 2, while the editor X offset stays -8.
		assertEquals(30, w1.originalSize.width);
		assertEquals(-8, w1.getEditorOffsetX());
		assertEquals(-14, w1.getActualOffsetY());
		// Cropped (1, 1) is source (3, 3), whose red is its x, 3.
		assertEquals(3, px(sp, w1, 1, 1, false));
		// Index 32 is the kept transparent corner at (32, 0); 32 + 1 + 64 is (33, 1), the first
		// opaque pixel, whose 255 reads as byte -1.
		assertEquals(0, sp.getTextures().get(1).alpha[32]);
		assertEquals(-1, sp.getTextures().get(1).alpha[32 + 1 + 64]);
		Animation a = sp.getAnimation("walk");
		assertEquals(Arrays.asList(w1.id, sp.getImage("walk-02").id), a.imageIds);
		// The appended walk-02 frame gets the halt delay, -1.
		assertEquals(Arrays.asList(100, -1), a.delays);
		// The build rewrote my.txt: walk lists both frames, walk-02 has its own images entry with
		// offsets 0, and big has an animation block.
		TexConfig c = new TexConfig(d + "my.txt");
		assertEquals("walk-01, walk-02", c.getSettings("animations").getProperty("walk.images", null));
		assertEquals("0", c.getSettings("images").getProperty("walk-02.offY", null));
		assertEquals("{BLOCK}", c.getSettings("animations").getProperty("big", null));
		// an info file that is not read whole stops the build and is not saved over
		Files.writeString(new File(d + "my.txt").toPath(), "images {\n oops\n}\n");
		log = run("", "-f", "my.txt", "-y", d);
		// The read error is the first line logged.
		assertTrue(log.get(0), log.get(0).startsWith("Properties IO Error: "));
		assertEquals("images {\n oops\n}\n", Files.readString(new File(d + "my.txt").toPath()));
	}

	@Test
	public void newInfoFile() throws Exception {
		String d = dir();
		tga(d + "a.tga", 10, 10, 0);
		// Declining the offer to create an info file leaves the folder without one.
		run("no\n", d);
		assertFalse(new File(d + "info.txt").exists());
		// Answers in order: create the file, package name, size 100 (refused), abc (not a number),
		// 64, spacing -1 (refused), 1, format 7 (refused), 3, split yes, and yes to adding a.tga;
		// each refused value is asked for again.
		List<String> log = run("yes\nnew.dat\n100\nabc\n64\n-1\n1\n7\n3\nyes\ny\n", d);
		for (String s : new String[] {"The only supported sizes are 64, 128, 256, 512 and 1024:", "Please specify a number:",
				"The spacing must be 0 or higher: ", "The texture format must be 0, 1, 2 or 3: ", ASK})
			assertTrue(s, log.contains(s));
		TexConfig c = new TexConfig(d + "info.txt");
		// The package block holds every accepted answer, its keys in name order.
		assertEquals("{name=new.dat, spacing=1, split=true, textureFormat=3, textureSize=64}",
				c.getSettings("package").getMap().toString());
		assertEquals("{BLOCK}", c.getSettings("images").getProperty("a", null));
		SpritePackage sp = new SpritePackage(d + "new.dat");
		assertEquals(3, sp.getHeader().textureFormat);
		assertEquals(64, sp.getTextures().get(0).width);
		// a.tga is opaque at its corner, placed at the texture's (0, 0), and format 3 keeps alpha,
		// so the first alpha value is 255, read as -1.
		assertEquals(-1, sp.getTextures().get(0).alpha[0]);
		assertNotNull(sp.getImage("a"));
	}

	@Test
	public void newImages() throws Exception {
		String d = dir();
		info("", "", "");
		// The IMAGE_OFFSET marker in the file name gives offsets 3, 4 as written; the image name
		// is the part before it.
		tga(d + "run-01" + TexBuilder.IMAGE_OFFSET + "3,4.tga", 10, 10, 0);
		List<Integer> asked = new ArrayList<Integer>();
		// Each entry is how many times the prompt appeared in one run; only images not yet in the
		// info file are asked about, so run-01 is not asked about again.
		asked.add(Collections.frequency(run("yes\n", d), ASK));
		// IMAGE_ORIGO gives an origin instead, stored negated: offX -5 and an editor Y offset of
		// -6.
		tga(d + "run-02" + TexBuilder.IMAGE_ORIGO + "5,6.tga", 10, 10, 0);
		asked.add(Collections.frequency(run("y\n", d), ASK));
		tga(d + "a.tga", 10, 10, 0);
		tga(d + "b.tga", 10, 10, 0);
		// no, no declines both a and b; none ends the questions at the first; all accepts at the
		// first and adds both, giving counts 2, 1 and 1.
		for (String s : new String[] {"no\nno\n", "none\n", "all\n"})
			asked.add(Collections.frequency(run(s, d), ASK));
		assertEquals(Arrays.asList(1, 1, 2, 1, 1), asked);
		// new images are asked about in name order, whatever order the folder lists them in
		for (String n : new String[] {"jog-05", "jog-02", "jog-06", "jog-01", "jog-04", "jog-03"})
			tga(d + n + ".tga", 10, 10, 0);
		// Answering yes and no alternately in name order accepts jog-01, jog-03 and jog-05.
		assertEquals(6, Collections.frequency(run("y\nn\ny\nn\ny\nn\n", d), ASK));
		// a name part with "_" and no "a" names the animation whole
		tga(d + "b_1-01.tga", 10, 10, 0);
		// b_1-01 comes first in name order and is accepted; none answers the next question and
		// ends the rest.
		run("y\nnone\n", d);
		TexConfig c = new TexConfig(d + "info.txt");
		assertEquals("{BLOCK}", c.getSettings("images").getProperty("b", null));
		assertEquals("4", c.getSettings("images").getProperty("run-01.offY", null));
		assertEquals("file names need a UTF-8 locale", "-5", c.getSettings("images").getProperty("run-02.offX", null));
		// run-01 and run-02 share the name part before the dash, so both become frames of run.
		assertEquals("run-01, run-02", c.getSettings("animations").getProperty("run.images", null));
		assertEquals("jog-01, jog-03, jog-05", c.getSettings("animations").getProperty("jog.images", null));
		assertEquals("b_1-01", c.getSettings("animations").getProperty("b_1.images", null));
		SpritePackage sp = pkg();
		assertEquals(-6, sp.getImage("run-02").getEditorOffsetY());
		assertEquals(3, sp.getImage("run-01").getEditorOffsetX());
		// Five animations, counting run, jog and b_1.
		assertEquals(5, sp.getAnimations().size());
	}

	@Test
	public void cuts() throws Exception {
		String d = dir();
		info("", "", "");
		// The cuts block is appended after the other three blocks.
		Writer w = new FileWriter(d + "info.txt", true);
		// font is cut into 2 x 2 cells numbered from 32, and x, y come back as editor offsets -1
		// and -2 on every cell.
		w.write(blk("cuts", blk("font", "cols = 2", "rows = 2", "x = 1", "y = 2", "index = 32")));
		w.close();
		// A 20 x 10 source, so each cell is 10 x 5.
		tga(d + "font.tga", 20, 10, 0);
		assertTrue(run("", "-y", d).contains("Built \"p.dat\" containing 4 images (0 bundles) with 4 animations in 1 textures."));
		SpritePackage sp = pkg();
		for (int j = 0; j < 4; j++) {
			// Cell names are the zero-padded number then -font: 0032 to 0035.
			Image im = sp.getImage("003" + (j + 2) + "-font");
			assertEquals(10, im.rect.width);
			assertEquals(-1, im.getEditorOffsetX());
			assertEquals(-2, im.getEditorOffsetY());
			// A cell's top-left pixel carries the source's x and y as red and green: cell j = 3
			// starts at (10, 5).
			assertEquals(j % 2 * 10, px(sp, im, 0, 0, false));
			assertEquals(j / 2 * 5, px(sp, im, 0, 0, true));
		}
	}

	@Test
	public void split() throws Exception {
		String d = dir();
		info("split = true", "", "");
		// 140 x 70 exceeds a 64 texture, so with split on it is cut into tiles.
		tga(d + "big.tga", 140, 70, 0);
		assertTrue(run("", "-y", d).contains("Built \"p.dat\" containing 6 images (1 bundles) with 1 animations in 4 textures."));
		SpritePackage sp = pkg();
		ImageBundle b = sp.getImageBundle("big");
		// widthCount is ceil(140 / 64) = 3; with two rows that is six tiles.
		assertEquals(3, b.widthCount);
		// Tiles are named #name#column#row and listed row by row, so column 2 of row 1 is at 1 * 3
		// + 2 = 5, and it is 140 - 128 = 12 wide.
		assertSame(sp.getImage("#big#2#1"), b.images.get(5));
		assertEquals(12, b.images.get(5).originalSize.width);
		// Tile column 1 starts at source x = 64, which its red value shows.
		assertEquals(64, px(sp, sp.getImage("#big#1#0"), 0, 0, false));
		// The animation refers to the bundle's id, not to the tile images.
		assertEquals(Arrays.asList(b.id), sp.getAnimation("big").imageIds);
		// With split off the same image is skipped with a warning and nothing is packed.
		info("split = false", "", "");
		List<String> log = run("", "-y", d);
		assertTrue(log.contains("Warning: Ignored \"" + d + "big.tga\", was too big to fit in a single texture!"));
		assertTrue(log.contains("Built \"p.dat\" containing 0 images (0 bundles) with 0 animations in 0 textures."));
	}

	@Test
	public void settingsOnly() throws Exception {
		String d = dir();
		info("", "", "");
		tga(d + "a.tga", 10, 10, 0);
		tga(d + "b.tga", 12, 12, 0);
		run("", "-y", d);
		// Kept from the first build to compare with after the -s runs.
		Texture t = pkg().getTextures().get(0);
		new File(d + "b.tga").delete();
		// The TGA is replaced by a bigger one and b.tga is deleted; -s has to ignore both.
		tga(d + "a.tga", 20, 20, 0);
		// offX changes to 7, and bad has one image but two delays.
		info("", blk("a", "offX = 7", "offY = 0"), blk("ab", "images = a, b", "delays = 5, halt", "steps = 1, loop")
				+ blk("bad", "images = a", "delays = 1, 2", "steps = 1"));
		// a's offsets are updated in the first pass only, while the syntax error and the build
		// line recur in both.
		for (int i = 0; i < 2; i++) {
			List<String> log = run("", "-s", d);
			assertTrue(log.contains("\"-s\" specified, ignoring TGA changes..."));
			assertEquals(i == 0, log.contains("Updated offsets for \"a\"."));
			assertTrue(log.contains("Syntax error in animation \"bad\": Image, delay and step counts mismatch"));
			assertTrue(log.contains("Built \"p.dat\" containing 2 images (0 bundles) with 1 animations in 1 textures."));
		}
		SpritePackage sp = pkg();
		// Texture data and image size still come from the old package, not from the new 20 x 20
		// TGA.
		assertArrayEquals(t.red, sp.getTextures().get(0).red);
		assertEquals(10, sp.getImage("a").rect.width);
		assertEquals(7, sp.getImage("a").getEditorOffsetX());
		// bad is dropped, leaving ab.
		assertEquals(1, sp.getAnimations().size());
		// loop is stored as -1000.
		assertEquals(Arrays.asList(1, -1000), sp.getAnimation("ab").steps);
	}

	@Test
	public void writeTextures() throws Exception {
		String d = dir();
		info("", "", "");
		tga(d + "a.tga", 40, 40, 0);
		tga(d + "b.tga", 40, 40, 0);
		// -w also writes each texture as #textureNN.tga into the image folder.
		run("", "-w", "-y", d);
		// Read back as a 64 texture in format 1.
		Texture t = new Texture(d + "#texture01.tga", 64, 1);
		assertEquals(64, t.height);
		assertArrayEquals(pkg().getTextures().get(1).red, t.red);
		assertTrue(new File(d + "#texture00.tga").exists());
		// The next build does not take the # texture files as images: still two.
		assertTrue(run("", "-y", d).contains("Built \"p.dat\" containing 2 images (0 bundles) with 2 animations in 2 textures."));
		// a changed package block reaches the rebuilt package
		info("textureFormat = 0\ntextureSize = 128", "", "");
		run("", "-y", d);
		assertEquals(128, pkg().getTextures().get(0).width);
		assertEquals(0, pkg().getHeader().textureFormat);
	}

	@Test
	public void extract() throws Exception {
		String d = dir();
		// The images and animations blocks both use the name a without clashing.
		info("textureFormat = 2", blk("a", "offX = 3", "offY = -4"), blk("a", "images = a, a", "delays = 10, halt", "steps = 1, loop"));
		tga(d + "a.tga", 10, 10, 0);
		run("", "-y", d);
		// Writes an info file from the package alone.
		TexBuilder.extractInfoFileFromPackage(pkg(), d + "x.txt");
		TexConfig c = new TexConfig(d + "x.txt");
		assertEquals("2", c.getSettings("package").getProperty("textureFormat", null));
		assertEquals("-4", c.getSettings("images").getProperty("a.offY", null));
		// Lists come out with commas and no spaces, halt as -1 and loop as -1000.
		assertEquals("a,a", c.getSettings("animations").getProperty("a.images", null));
		assertEquals("10,-1", c.getSettings("animations").getProperty("a.delays", null));
		assertEquals("1,-1000", c.getSettings("animations").getProperty("a.steps", null));
	}
}
