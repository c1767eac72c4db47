/*
 * Holds one sprite animation as three parallel lists of equal length: each frame's image id, a
 * step value and a delay value. It is built either from comma-separated text checked against a
 * SpritePackage or from the binary package stream, and write emits the layout the stream
 * constructor reads. The text getters rebuild the comma lists; a "loop" step or "halt" delay comes
 * back as its sentinel number, which the parsing constructor turns back into the same value.
 */
package tex.gfxpackage;

import common.file.LittleEndianFileInput;
import common.file.LittleEndianFileOutput;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class Animation {
  /**
   * Sentinels stored in place of the words "halt" and "loop"; other delays and steps are whatever
   * integers the text gave.
   */
  public static final int HALT_DELAY = -1;
  public static final int LOOP_STEP = -1000;
  public static final String ID_HALT = "halt";
  public static final String ID_LOOP = "loop";
  public String name = "";
  public Vector<Integer> imageIds = new Vector<Integer>();
  public Vector<Integer> steps = new Vector<Integer>();
  public Vector<Integer> delays = new Vector<Integer>();
  public int associatedTexture = -1;

  public Animation(String name) {
    this.name = name;
  }

  public Animation(SpritePackage spritePackage, String name, String imageStr, String stepStr,
                   String delayStr) 
    throws IllegalArgumentException {
    this.name = name;

    String[] imageList = imageStr.split(",");
    String[] stepList = stepStr.split(",");
    String[] delayList = delayStr.split(",");

    // An empty imageStr still splits into one empty name, which fails the lookup below; a length
    // of zero comes only from text made solely of commas, since split drops trailing empty parts.
    if (imageList.length == stepList.length && stepList.length == delayList.length) {
      if (imageList.length < 1) {
        throw (new IllegalArgumentException("Animation doesn't have any images!"));
      }

      for (int i = 0; i < imageList.length; i++) {
        // The name may match a single image or a bundle, so a stored id may lie in either id
        // range.
        ImageHeader info = spritePackage.getImageInfo(imageList[i].trim());
        if (info != null) {
          imageIds.add(info.id);
        } else {
          throw (new IllegalArgumentException("Image name doesn't exist"));
        }
      }

      // steps and delays
      for (int i = 0; i < stepList.length; i++) {
        // Trimming and lowercasing let " Loop" or "LOOP" match; any other text must parse as an
        // integer, and a failure is rethrown naming the offending text.
        String curStr = stepList[i].trim().toLowerCase();
        if (curStr.equals(Animation.ID_LOOP)) {
          steps.add(LOOP_STEP);
        } else {
          try {
            steps.add(Integer.valueOf(curStr));
          } catch (Exception e) {
            throw (new IllegalArgumentException("Step \"" + curStr + "\" is not correct"));
          }
        }

      }
      for (int i = 0; i < delayList.length; i++) {
        String curStr = delayList[i].trim().toLowerCase();
        if (curStr.equals(Animation.ID_HALT)) {
          delays.add(HALT_DELAY);
        } else {
          try {
            delays.add(Integer.valueOf(curStr));
          } catch (Exception e) {
            throw (new IllegalArgumentException("Delay \"" + curStr + "\" is not correct"));
          }
        }
      }

    } else {
      throw (new IllegalArgumentException("Image, delay and step counts mismatch"));
    }
  }

  /**
   * Layout: name, one shared count, then that many image ids, that many steps and that many
   * delays.
   */
  public Animation(LittleEndianFileInput input) throws IOException {
    name = input.readString();
    int count = input.readInt();
    for (int i = 0; i < count; i++) {
      imageIds.add(input.readInt());
    }
    for (int i = 0; i < count; i++) {
      steps.add(input.readInt());
    }
    for (int i = 0; i < count; i++) {
      delays.add(input.readInt());
    }
  }

  public void write(LittleEndianFileOutput output) throws IOException {
    output.writeString(name);
    // Only the image count is written, so the three lists must stay the same length for the reader
    // to stay aligned.
    output.writeInt(imageIds.size());
    for (int i = 0; i < imageIds.size(); i++) {
      output.writeInt(imageIds.get(i));
    }
    for (int i = 0; i < steps.size(); i++) {
      output.writeInt(steps.get(i));
    }
    for (int i = 0; i < delays.size(); i++) {
      output.writeInt(delays.get(i));
    }
  }

  /**
   * Each stored id must still resolve through getImageById, since the returned header's name is
   * read directly.
   */
  public String getImageString(SpritePackage spritePackage) {
    String retVal = "";
    boolean firstString = true;
    Iterator<Integer> it = imageIds.iterator();
    while (it.hasNext()) {
      if (!firstString) {
        retVal += ",";
      }
      firstString = false;
      ImageHeader header = spritePackage.getImageById(it.next());
      retVal += header.name;
    }
    return retVal;
  }

  public String getDelayString() {
    String retVal = "";
    boolean firstString = true;
    Iterator<Integer> it = delays.iterator();
    while (it.hasNext()) {
      if (!firstString) {
        retVal += ",";
      }
      firstString = false;
      Integer i = it.next();
      retVal += i.toString();
    }
    return retVal;
  }

  public String getStepString() {
    String retVal = "";
    boolean firstString = true;
    Iterator<Integer> it = steps.iterator();
    while (it.hasNext()) {
      if (!firstString) {
        retVal += ",";
      }
      firstString = false;
      Integer i = it.next();
      retVal += i.toString();
    }
    return retVal;
  }

}
