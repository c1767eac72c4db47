package common.log;

/**
 * Receives the messages of a program run.
 */
public interface Logger {
	public void addLog(String s);
}
