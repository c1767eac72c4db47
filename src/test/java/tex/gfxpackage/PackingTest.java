/*
 * Checks two Image operations. The first places an image in a texture, given the images already
 * placed and the spacing. The second crops an image built from a texture down to its opaque
 * pixels, with the resulting offsets.
 */
package tex.gfxpackage;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PackingTest {
	static Image im(int w, int h) {
		return new Image("i", 0, 0, 0, 0, w, h, 0, 0);
	}

	@Test
	public void fitsRightOfNewestThenBelowOldestWithSpacing() {
		List<Image> placed = new ArrayList<Image>();
		for (int[] p : new int[][] {{0, 0}, {34, 0}, {0, 34}, {34, 34}}) {
			Image i = im(30, 30);
			// With spacing 4, each 30-wide image is followed by 4 free pixels, so the second
			// column starts at 34 and ends exactly at 64.
			assertTrue(i.fitsInTexture(64, 4, placed));
			assertEquals(new Point(p[0], p[1]), i.rect.getLocation());
			placed.add(i);
		}
		// the texture is full, and a larger spacing leaves room for one image only
		assertFalse(im(30, 30).fitsInTexture(64, 4, placed));
		// Spacing 5 would put the next image at 35, and 35 + 30 = 65 exceeds 64 both to the right
		// and below.
		assertFalse(im(30, 30).fitsInTexture(64, 5, placed.subList(0, 1)));
		// with no spacing images may touch
		Image i = im(32, 32);
		// A 32 x 64 image fills the left half, leaving room only at x = 32.
		assertTrue(i.fitsInTexture(64, 0, Arrays.asList(im(32, 64))));
		assertEquals(new Point(32, 0), i.rect.getLocation());
	}

	@Test
	public void cropKeepsOneTransparentPixelLeftAndAbove() {
		List<Image> none = new ArrayList<Image>();
		Texture t = new Texture(16, 1, none);
		t.alpha[5 + 7 * 16] = -1;
		t.red[5 + 7 * 16] = 9;
		Image i = new Image("c", t, true);
		// The crop starts one pixel left of and above the opaque pixel, at (4, 6), and ends with
		// it: 2 x 2.
		assertEquals(new Rectangle(0, 0, 2, 2), i.rect);
		assertEquals(new Dimension(16, 16), i.originalSize);
		// In the 2-wide cropped data, index 3 is (1, 1), where the opaque pixel lands.
		assertEquals(9, i.data.red[3]);
		i.setEditorOffsetX(3);
		// Actual offsets add the crop origin: 3 + 4 and 0 + 6.
		assertEquals(7, i.getActualOffsetX());
		assertEquals(6, i.getActualOffsetY());
		// With crop off the image keeps the full width of 16.
		assertEquals(16, new Image("n", t, false).rect.width);
		// no alpha plane, 8 pixels or less, or fully transparent: kept whole
		Texture a = new Texture(16, 0, none), b = new Texture(8, 1, none), c = new Texture(16, 1, none);
		a.alpha[61] = b.alpha[61] = -1;
		for (Texture u : new Texture[] {a, b, c}) {
			Image j = new Image("u", u, true);
			assertEquals(u.width, j.rect.width);
			assertEquals(0, j.getActualOffsetY());
		}
	}
}
