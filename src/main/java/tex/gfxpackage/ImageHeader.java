/*
 * Name, id and offsets shared by single images and bundles. offsetX/Y are the offsets an editor
 * sets, while clippedX/YPixels are the left and top margins removed by cropping; the actual offset
 * is their sum, so an offset of 5 with 3 cropped pixels gives 8.
 */
package tex.gfxpackage;

import common.file.LittleEndianFileInput;
import common.file.LittleEndianFileOutput;

import java.io.IOException;

public class ImageHeader {
  public String name = "";
  public int id;
  protected int offsetX;
  protected int offsetY;
  protected int clippedXPixels = 0;
  protected int clippedYPixels = 0;

  public ImageHeader(String name, int id, int ofsX, int ofsY) {
    this.name = name;
    this.id = id;
    this.offsetX = ofsX;
    this.offsetY = ofsY;
  }

  public ImageHeader(LittleEndianFileInput input, int fileVersion) throws IOException {
    name = input.readString();
    id = input.readInt();
    offsetX = input.readInt();
    offsetY = input.readInt();
    // Version 1 files have no clipped fields, so these stay 0; writeHeader always writes them.
    if (fileVersion >= 2) {
      clippedXPixels = input.readInt();
      clippedYPixels = input.readInt();
    }
  }

  public void writeHeader(LittleEndianFileOutput output) throws IOException {
    output.writeString(name);
    output.writeInt(id);
    output.writeInt(offsetX);
    output.writeInt(offsetY);
    output.writeInt(clippedXPixels);
    output.writeInt(clippedYPixels);
  }

  public int getActualOffsetX() {
    return offsetX + clippedXPixels;
  }

  public int getActualOffsetY() {
    return offsetY + clippedYPixels;
  }

  public int getEditorOffsetX() {
    return offsetX;
  }

  public int getEditorOffsetY() {
    return offsetY;
  }

  public void setEditorOffsetX(int val) {
    offsetX = val;
  }

  public void setEditorOffsetY(int val) {
    offsetY = val;
  }

  public int getClippedXPixels() {
    return clippedXPixels;
  }

  public int getClippedYPixels() {
    return clippedYPixels;
  }

}
