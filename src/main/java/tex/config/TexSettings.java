/*
 * Typed accessors over one settings block, each reading a single key and falling back to a fixed
 * default when that key is absent.
 */
package tex.config;

import common.config.ConfigSettings;

import java.util.TreeMap;

public class TexSettings extends ConfigSettings {
  public TexSettings() {
  }

  public TexSettings(TreeMap<String, String> map, TreeMap<String, Integer> orderMap) {
    super(map, orderMap);
  }

  // ------ texture section------------------------------------------------------------------------

  public int propTextureFormat() {
    return getIntProperty("textureFormat", 1);
  }

  public int propTextureSize() {
    return getIntProperty("textureSize", 256);
  }

  public String propPackageName() {
    return getProperty("name", "sprites.gfx");
  }

  public int propTextureSpacing() {
    return getIntProperty("spacing", 0);
  }

  public boolean propSplitImages() {
    // Flags match only the exact lowercase text "true", so "True" or "yes" read as false.
    return getProperty("split", "false").equals("true");
  }

  public boolean propAkarraNaming() {
    return getProperty("akarraNames", "true").equals("true");
  }

  public boolean propCropSprites() {
    return getProperty("crop", "true").equals("true");
  }
}
