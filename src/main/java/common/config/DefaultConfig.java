/*
 * Gives callers direct access to the block map that BaseConfig reads and writes.
 */
package common.config;

import java.io.IOException;

/**
 * A config file whose blocks are plain ConfigSettings.
 */
public class DefaultConfig extends BaseConfig {

	public DefaultConfig() {
	}

	public DefaultConfig(String fileName) throws IOException, ConfigSyntaxException {
		openConfig(fileName);
	}

	/**
	 * Null for a block name that was never read or put.
	 */
	public ConfigSettings getSettings(String blockName) {
		return blockSettings.get(blockName);
	}

	/**
	 * Stores the same object, so setProperty calls made on it later still show up in saveConfig.
	 */
	public void putSettings(String blockName, ConfigSettings settings) {
		blockSettings.put(blockName, settings);
	}
}
