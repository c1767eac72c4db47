/*
 * Round-trips a SpritePackage through write and read in each of the four texture formats. It
 * checks what each format keeps of red, green and alpha. It also checks that images, bundles and
 * animations come back with the same rectangles, offsets, ids and frame lists. All objects are
 * built anew for every format in the loop.
 */
package tex.gfxpackage;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PackageFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writtenAndReadBackInEveryFormat() throws Exception {
		List<Image> none = new ArrayList<Image>();
		// opaque dark, transparent bright red, opaque bright
		int[][] px = {{10, 20, 30, 255}, {255, 0, 0, 0}, {200, 100, 50, 255}};
		for (int f = 0; f < 4; f++) {
			SpritePackage sp = new SpritePackage(4, f);
			Texture t = new Texture(4, f, none);
			for (int i = 0; i < 3; i++) {
				t.red[i] = (byte)px[i][0];
				t.green[i] = (byte)px[i][1];
				t.alpha[i] = (byte)px[i][3];
			}
			sp.addTexture(t);
			Texture c = new Texture(10, f, none);
			// One opaque pixel at (5, 7) of a 10 x 10 texture, so the image is cropped wherever
			// the format has alpha.
			c.alpha[5 + 7 * 10] = -1;
			Image im = new Image("im", c, true);
			im.setEditorOffsetX(3);
			sp.addImage(im);
			ImageBundle b = new ImageBundle("b", new Texture(3, f, none), 2, sp);
			sp.addBundle(b);
			// The arguments are images, steps, delays: 1, loop are the steps and halt, 20 the
			// delays.
			sp.addAnimation(new Animation(sp, "an", "im, b", "1, loop", "halt, 20"));
			String p = tmp.newFile().getPath();
			sp.write(p);

			SpritePackage r = new SpritePackage(p);
			assertEquals(4, r.getHeader().textureSize);
			assertEquals(f, r.getHeader().textureFormat);
			Texture u = r.getTextures().get(0);
			for (int i = 0; i < 3; i++) {
				// Format 0 keeps red and green but no alpha, format 1 all three, and format 2 only
				// alpha. Format 3 keeps red with its lowest bit cleared, 255 becoming 254, and
				// copies it into green.
				int red = f == 2 ? 0 : f == 3 ? px[i][0] & 0xFE : px[i][0];
				assertEquals(f + "/" + i, (byte)(f == 0 ? 0 : px[i][3]), u.alpha[i]);
				assertEquals((byte)red, u.red[i]);
				assertEquals((byte)(f == 3 ? red : f == 2 ? 0 : px[i][1]), u.green[i]);
			}
			Image ri = r.getImage("im");
			assertEquals(im.rect, ri.rect);
			assertEquals(10, ri.originalSize.height);
			// Format 0 has no alpha and so no crop, leaving actual offsets equal to the editor's 3
			// and 0. Otherwise the crop starts at (4, 6), one pixel left of and above the opaque
			// one, giving 3 + 4 = 7 and 0 + 6 = 6.
			assertEquals(f == 0 ? 3 : 7, ri.getActualOffsetX());
			assertEquals(f == 0 ? 0 : 6, ri.getActualOffsetY());
			ImageBundle rb = r.getImageBundle("b");
			assertEquals(2, rb.widthCount);
			// The first bundle added takes the base bundle id.
			assertEquals(SpritePackage.BASE_ID_BUNDLES, rb.id);
			assertSame(r.getImage("#b#1#0"), rb.images.get(1));
			// Ids follow the order of adding: im is 0 and the bundle's four tiles are 1 to 4,
			// #b#1#1 last.
			assertEquals(4, r.getImage("#b#1#1").id);
			Animation a = r.getAnimations().get(0);
			assertEquals("an", a.name);
			assertEquals(Arrays.asList(0, rb.id), a.imageIds);
			assertEquals(Arrays.asList(1, Animation.LOOP_STEP), a.steps);
			assertEquals(Arrays.asList(Animation.HALT_DELAY, 20), a.delays);
		}
	}
}
