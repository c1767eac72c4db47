/*
 * Splits a large texture into a row-major grid of tiles, each becoming an Image added to the
 * SpritePackage, and keeps the tiles in order with widthCount as the column count. When read back,
 * each embedded image record gives way to the package's image of the same name, so bundle and
 * package share those objects; a name the package lacks keeps the record read here and is logged.
 */
package tex.gfxpackage;

import common.file.LittleEndianFileInput;
import common.file.LittleEndianFileOutput;
import common.log.StaticLog;

import java.io.IOException;
import java.util.Vector;

public class ImageBundle extends ImageHeader {
  public Vector<Image> images = new Vector<Image>();
  public int widthCount = 1;

  public ImageBundle(String name, Texture data, int tileSize, SpritePackage spritePackage) {
    super(name, 0, 0, 0);
    // Rounds up: a 300 pixel wide texture with 128 pixel tiles gives 299/128+1 = 3 columns, the
    // last one trimmed to 44 pixels below.
    int xCount = (data.width - 1) / tileSize + 1;
    int yCount = (data.height - 1) / tileSize + 1;
    for (int y = 0; y < yCount; y++) {
      for (int x = 0; x < xCount; x++) {
        int xVal = x * tileSize;
        int yVal = y * tileSize;
        int xSize = data.width - xVal;
        int ySize = data.height - yVal;
        if (xSize > tileSize) {
          xSize = tileSize;
        }
        if (ySize > tileSize) {
          ySize = tileSize;
        }

        Texture newData = new Texture(data, xVal, yVal, xSize, ySize);
        String imageName = "#" + name + "#" + x + "#" + y;
        Image newImage = new Image(imageName, newData, false);

        spritePackage.addImage(newImage);
        images.add(newImage);
      }
    }
    widthCount = xCount;
  }

  public ImageBundle(SpritePackage spritePackage, LittleEndianFileInput stream, int fileVersion)
    throws IOException {
    super(stream, fileVersion);
    widthCount = stream.readInt();
    int count = stream.readInt();
    int curX = 0;
    int curY = 0;
    for (int i = 0; i < count; i++) {
      Image read = new Image(stream, fileVersion);
      String imageName = "#" + name + "#" + curX + "#" + curY;
      // The package's images must already be loaded, which SpritePackage ensures by reading images
      // before bundles.
      Image image = spritePackage.getImage(read.name);
      if (image != null) {
        images.add(image);
      } else {
        StaticLog.append("An image, \"" + imageName + "\", " + "in a bundle didn't exist in " +
                         "the sprites package!");
        images.add(read);
      }
      curX++;
      if (curX >= widthCount) {
        curX = 0;
        curY++;
      }
    }
  }

  public void write(LittleEndianFileOutput stream) throws IOException {
    writeHeader(stream);
    stream.writeInt(widthCount);
    stream.writeInt(images.size());
    for (int i = 0; i < images.size(); i++) {
      images.get(i).write(stream);
    }
  }

}
