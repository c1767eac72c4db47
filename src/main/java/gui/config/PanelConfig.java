package gui.config;

import common.config.BaseConfig;
import common.config.ConfigSettings;
import common.config.ConfigSyntaxException;
import common.log.StaticLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

public class PanelConfig extends BaseConfig {
	
	/// Default constructor
	public PanelConfig() {
		super();
	}
	
	/// Constructor, which does everything for the caller
	public PanelConfig(String filePath)
		throws FileNotFoundException, IOException
	{
		super();

		// Open and parse file
		try {
			StaticLog.append("Properties, opening " + filePath + "...");
			// A syntax error or a missing file is only logged, so the object is still built,
			// possibly with no blocks; other IOExceptions still reach the caller.
			openConfig(filePath);

		} catch(ConfigSyntaxException e) {
			StaticLog.append("Properties: " + e.getMessage());

		} catch(FileNotFoundException fnf) {
			StaticLog.append("Error! File not found: " + filePath);
		}
	}

	/// Returns an iterator to all block settings
	public Iterator getSettingsIterator() {
		// Keys are the block names accepted by getSettings.
		return blockSettings.keySet().iterator();
	}
	
	/// Returns the specified block setting
	public ConfigSettings getSettings(String blockname) {
		return blockSettings.get(blockname);
	}
}
