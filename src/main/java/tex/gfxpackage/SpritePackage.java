/*
 * Holds a whole sprite package in memory: the header, textures, single images and bundles keyed by
 * name, and animations in list order. The file constructor reads header, textures, images, bundles
 * and animations in that order, and write emits the same order after refreshing the header counts;
 * images come before bundles so a bundle can link to loaded images. Images get ids counting from 0
 * and bundles from 100000, each from the current count when added.
 */
package tex.gfxpackage;

import common.file.LittleEndianFileInput;
import common.file.LittleEndianFileOutput;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

public class SpritePackage {
  public static final int BASE_ID_IMAGES = 0;
  /**
   * getImageById takes an id at or above this value to mean a bundle.
   */
  public static final int BASE_ID_BUNDLES = 100000;
  private Header header = null;
  private Vector<Texture> textures = new Vector<Texture>();
  private TreeMap<String, Image> images = new TreeMap<String, Image>();
  private TreeMap<String, ImageBundle> bundles = new TreeMap<String, ImageBundle>();

  private Vector<Animation> anims = new Vector<Animation>();
  /**
   * Built on the first id lookup; addAnimation and clearAll do not rebuild it, so it reflects the
   * animations present then unless createAnimationHash runs again.
   */
  private HashMap<Integer, Animation> animsAsIds = null;

  public SpritePackage(int textureSize, int textureFormat) {
    header = new Header(textureSize, textureFormat);
  }

  public SpritePackage(String fileName) throws IOException {
    LittleEndianFileInput lif = new LittleEndianFileInput(fileName);
    try {
      header = new Header(lif);
      for (int i = 0; i < header.numTextures; i++) {
        // Every texture is square, textureSize on each side, in the header's format.
        Texture data = new Texture(header.textureSize, header.textureSize, header.textureFormat, lif);
        textures.add(data);
      }
      for (int i = 0; i < header.numImages; i++) {
        Image image = new Image(lif, header.fileVersion);
        images.put(image.name, image);
      }
      for (int i = 0; i < header.numBundles; i++) {
        ImageBundle bundle = new ImageBundle(this, lif, header.fileVersion);
        bundles.put(bundle.name, bundle);
      }
      for (int i = 0; i < header.numAnimations; i++) {
        Animation anim = new Animation(lif);
        anims.add(anim);
      }
    } finally {
      lif.stream.close();
    }
  }

  public Header getHeader() {
    return header;
  }

  /**
   * Counts are taken from the collections here so the header matches the sections that follow it.
   */
  public void write(String fileName) throws IOException {
    header.numTextures = textures.size();
    header.numImages = images.size();
    header.numAnimations = anims.size();
    header.numBundles = bundles.size();
    LittleEndianFileOutput leFile = new LittleEndianFileOutput(fileName);
    try {
      header.write(leFile);
      for (int i = 0; i < textures.size(); i++) {
        textures.get(i).write(leFile);
      }
      // TreeMap values come in name order, so images and bundles are written sorted by name, not
      // in insertion order.
      for (Iterator<Image> it = images.values().iterator(); it.hasNext();) {
        Image curImage = it.next();
        curImage.write(leFile);
      }
      for (Iterator<ImageBundle> it = bundles.values().iterator(); it.hasNext();) {
        ImageBundle curBundle = it.next();
        curBundle.write(leFile);
      }
      for (int i = 0; i < anims.size(); i++) {
        anims.get(i).write(leFile);
      }
      leFile.stream.flush();
    } finally {
      leFile.stream.close();
    }
  }

  /**
   * Single images are checked first, so an image hides a bundle of the same name.
   */
  public ImageHeader getImageInfo(String imageName) {
    ImageHeader imageHeader = images.get(imageName);
    if (imageHeader == null) {
      imageHeader = bundles.get(imageName);
    }
    return imageHeader;
  }

  public Image getImage(String imageName) {
    return images.get(imageName);
  }

  public ImageBundle getImageBundle(String bundleName) {
    return bundles.get(bundleName);
  }

  public void addImage(Image image) {
    // The id is the image count before insertion: the first image gets 0, the third gets 2.
    image.id = BASE_ID_IMAGES + images.size();
    images.put(image.name, image);
  }

  public void addBundle(ImageBundle bundle) {
    bundle.id = BASE_ID_BUNDLES + bundles.size();
    bundles.put(bundle.name, bundle);
  }

  public Collection<Image> getImages() {
    return images.values();
  }

  public Collection<ImageBundle> getImageBundles() {
    return bundles.values();
  }

  /**
   * Linear search; ids below BASE_ID_BUNDLES skip the bundle scan, and an id found nowhere gives
   * null.
   */
  public ImageHeader getImageById(int id) {
    if (id >= SpritePackage.BASE_ID_BUNDLES) {
      for (ImageBundle cur: this.getImageBundles()) {
        if (cur.id == id) {
          return cur;
        }
      }
    }
    for (Image cur: this.getImages()) {
      if (cur.id == id) {
        return cur;
      }
    }
    return null;
  }

  /**
   * Leaves the header and the animation id cache as they were.
   */
  public void clearAll() {
    images = new TreeMap<String, Image>();
    textures = new Vector<Texture>();
    anims = new Vector<Animation>();
    bundles = new TreeMap<String, ImageBundle>();
  }

  public void addTexture(Texture texture) {
    textures.add(texture);
  }

  public List<Texture> getTextures() {
    return textures;
  }

  public void addAnimation(Animation anim) {
    anims.add(anim);
  }

  public List<Animation> getAnimations() {
    return anims;
  }

  public Animation getAnimation(String name) {
    for (Animation cur: anims) {
      if (cur.name.equalsIgnoreCase(name)) {
        return cur;
      }
    }
    return null;
  }

  public Animation getAnimation(int id) {
    if (animsAsIds == null) {
      this.createAnimationHash();
    }
    return animsAsIds.get(id);
  }

  public void createAnimationHash() {
    animsAsIds = new HashMap<Integer, Animation>(1999);
    for (Animation cur: anims) {
      // Animation names must be decimal integers here, or Integer.valueOf throws
      // NumberFormatException.
      Integer id = Integer.valueOf(cur.name);
      animsAsIds.put(id, cur);
    }
  }

  /**
   * Returns the header count, which is set when a file is read or written, not by addBundle.
   */
  public int getNumBundles() {
    return header.numBundles;
  }

}
