/*
 * Reads a block-structured settings file through the inherited openConfig, then rewraps every
 * parsed block as a TexSettings built from the same key map and order map, so that getSettings can
 * hand back the typed accessors. A syntax error is logged and raised again as an IOException.
 */
package tex.config;

import common.config.BaseConfig;
import common.config.ConfigSettings;
import common.config.ConfigSyntaxException;
import common.log.StaticLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.TreeMap;

public class TexConfig extends BaseConfig {
  public TexConfig() {
  }

  public TexConfig(String fileName) throws FileNotFoundException, IOException {
    try {

      StaticLog.append("Properties, opening " + fileName + "...");
      this.openConfig(fileName);

      // convert all the basic settings objects to custom ones
      TreeMap<String, ConfigSettings> map = new TreeMap<String, ConfigSettings>();
      Iterator<String> i = blockSettings.keySet().iterator();
      while (i.hasNext()) {
        String curName = i.next();
        ConfigSettings baseSettings = blockSettings.get(curName);
        map.put(curName, new TexSettings(baseSettings.getMap(), baseSettings.getOrderMap()));
      }
      // The new map is swapped in only after the loop, so the map being iterated is never changed
      // during iteration.
      blockSettings = map;
    } catch (ConfigSyntaxException cse) {
      StaticLog.append("Properties: " + cse.getMessage());
      // A file that is not read whole must not be used, nor saved over by its callers.
      throw new IOException(cse.getMessage());
    }
  }

  public Iterator getSettingsIterator() {
    return blockSettings.keySet().iterator();
  }

  /**
   * The cast relies on every stored block being a TexSettings, which the file constructor and
   * putSettings both keep.
   */
  public TexSettings getSettings(String blockId) {
    return (TexSettings) blockSettings.get(blockId);
  }

  public void putSettings(String blockId, TexSettings settings) {
    blockSettings.put(blockId, settings);
  }

}
