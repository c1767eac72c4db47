/*
 * One packed image: its rectangle on a numbered texture, its size before cropping and, while
 * building, its pixel data. Images are made from pixels before packing, optionally cropped to
 * their non-empty area, or read back from a package file without pixels. compareTo orders them by
 * squared diagonal, then name, and fitsInTexture searches beside already placed images for a free
 * spot, writing it into rect.
 */
package tex.gfxpackage;

import common.file.LittleEndianFileInput;
import common.file.LittleEndianFileOutput;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class Image extends ImageHeader implements Comparable<Image> {
  public int textureNum;
  public Rectangle rect;
  public Dimension originalSize;
  public Texture data = null;

  public Image(String name, int id, int textureNum, int x, int y, int width, int height, int ofsX,
               int ofsY) {
    super(name, id, ofsX, ofsY);
    this.textureNum = textureNum;
    rect = new Rectangle(x, y, width, height);
    originalSize = new Dimension(width, height);
    data = null;
  }

  /**
   * Cropping keeps the pre-crop size in originalSize and records the removed left and top margins;
   * rect starts at the origin with the kept size until placing moves it. The id stays 0 until
   * SpritePackage.addImage assigns one.
   */
  public Image(String name, Texture data, boolean crop) {
    super(name, 0, 0, 0);
    textureNum = 0;
    this.originalSize = new Dimension(data.width, data.height);
    if (crop) {
      Texture.TextureClip tClip = data.clipEmptyEdges();
      this.data = tClip.newTexture;
      this.clippedXPixels = tClip.xOffset;
      this.clippedYPixels = tClip.yOffset;
    } else {
      this.data = data;
      this.clippedXPixels = 0;
      this.clippedYPixels = 0;
    }
    rect = new Rectangle(0, 0, this.data.width, this.data.height);
  }

  public Image(LittleEndianFileInput stream, int fileVersion) throws IOException {
    super(stream, fileVersion);
    textureNum = stream.readInt();
    int x = stream.readInt();
    int y = stream.readInt();
    int width = stream.readInt();
    int height = stream.readInt();
    rect = new Rectangle(x, y, width, height);
    // Version 3 files store the uncropped size; older ones fall back to the rect size, as if
    // nothing was cropped.
    if (fileVersion >= 3) {
      width = stream.readInt();
      height = stream.readInt();
      originalSize = new Dimension(width, height);
    } else {
      originalSize = new Dimension(rect.width, rect.height);
    }
    data = null;
  }

  /**
   * Writes the version 3 layout, clipped pixels and original size included.
   */
  public void write(LittleEndianFileOutput stream) throws IOException {
    writeHeader(stream);
    stream.writeInt(textureNum);
    stream.writeInt(rect.x);
    stream.writeInt(rect.y);
    stream.writeInt(rect.width);
    stream.writeInt(rect.height);
    stream.writeInt(originalSize.width);
    stream.writeInt(originalSize.height);
  }

  public int compareTo(Image image) {
    // Compares w*w + h*h: a 3x4 image (25) ties a 5x0 one (25) and the names decide, while a 4x4
    // (32) sorts after both.
    int lMag = (rect.width * rect.width) + (rect.height * rect.height);
    int rMag = (image.rect.width * image.rect.width) + (image.rect.height * image.rect.height);
    if (lMag == rMag) {
      return name.compareTo(image.name);
    } else if (lMag < rMag) {
      return -1;
    } else {
      return 1;
    }
  }

  public boolean fitsInTexture(int textureSize, int tileSpacing, List<Image> oldImages) {
    if (oldImages.isEmpty()) {
      rect.x = 0;
      rect.y = 0;
      return true;
    }
    // First pass: just right of each placed image, newest first, aligned to its top with
    // tileSpacing between. Example: after a 64x64 image at (0,0) with spacing 2, a 32x32 image
    // tries (66,0), which fits a 256 texture unless it overlaps another image.
    for (int i = oldImages.size() - 1; i >= 0; i--) {
      Image oldImage = oldImages.get(i);
      boolean intersect = false;

      rect.x = oldImage.rect.x + oldImage.rect.width + tileSpacing;
      rect.y = oldImage.rect.y;
      if (rect.x + rect.width > textureSize || rect.y + rect.height > textureSize) {
        continue;
      }
      // position is valid, check for intersections
      Iterator<Image> i2 = oldImages.iterator();
      // Rectangle.intersects counts only overlapping area, so images that merely touch, as with
      // spacing 0, do not conflict.
      while (i2.hasNext()) {
        oldImage = i2.next();
        if (rect.intersects(oldImage.rect)) {
          intersect = true;
          break;
        }
      }

      if (intersect) {
        continue;
      }
      // position is valid and has no intersections, return
      return true;
    }
    // Second pass: just below each placed image, oldest first, aligned to its left edge. When
    // nothing fits, rect keeps the last position tried.
    for (int i = 0; i < oldImages.size(); i++) {
      Image oldImage = oldImages.get(i);
      boolean intersect = false;

      rect.x = oldImage.rect.x;
      rect.y = oldImage.rect.y + oldImage.rect.height + tileSpacing;
      if (rect.x + rect.width > textureSize || rect.y + rect.height > textureSize) {
        continue;
      }
      // position is valid, check for intersections
      Iterator<Image> i2 = oldImages.iterator();
      while (i2.hasNext()) {
        oldImage = i2.next();
        if (rect.intersects(oldImage.rect)) {
          intersect = true;
          break;
        }
      }

      if (intersect) {
        continue;
      }
      // position is valid and has no intersections, return
      return true;
    }
    return false;
  }
}
