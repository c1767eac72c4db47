package common.config;

/**
 * A config file that does not follow the block format.
 */
public class ConfigSyntaxException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConfigSyntaxException(String message) {
		super(message);
	}
}
