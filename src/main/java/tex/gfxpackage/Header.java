/*
 * Fixed header of a package file: seven ints in one order for both reading and writing.
 * SpritePackage.write refreshes the counts from its collections before writing, and the
 * fileVersion read here is passed on to Image and ImageHeader to choose their older layouts.
 */
package tex.gfxpackage;

import common.file.LittleEndianFileInput;
import common.file.LittleEndianFileOutput;

import java.io.IOException;

public class Header {
  public static final int FILE_VERSION = 3;
  public int fileVersion = FILE_VERSION;
  public int textureSize = 256;
  public int textureFormat = 1;
  public int numTextures = 0;
  public int numImages = 0;
  public int numBundles = 0;
  public int numAnimations = 0;

  /**
   * A new header starts at FILE_VERSION with all counts zero.
   */
  public Header(int size, int format) {
    this.textureSize = size;
    this.textureFormat = format;
  }

  public Header(LittleEndianFileInput input) throws IOException {
    fileVersion = input.readInt();
    textureSize = input.readInt();
    textureFormat = input.readInt();
    numTextures = input.readInt();
    numImages = input.readInt();
    numBundles = input.readInt();
    numAnimations = input.readInt();
  }

  public void write(LittleEndianFileOutput output) throws IOException {
    output.writeInt(fileVersion);
    output.writeInt(textureSize);
    output.writeInt(textureFormat);
    output.writeInt(numTextures);
    output.writeInt(numImages);
    output.writeInt(numBundles);
    output.writeInt(numAnimations);
  }

}
