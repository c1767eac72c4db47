package common.log;

/**
 * Prints each message on the standard output.
 */
public class StandardLogger implements Logger {

	public void addLog(String s) {
		System.out.println(s);
	}
}
