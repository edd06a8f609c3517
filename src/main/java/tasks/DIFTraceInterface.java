package tasks;

/**
 * Interface of the DIF trace.
 */
public interface DIFTraceInterface {

	/**
	 * Writes a trace line if its level is at or under the trace level.
	 * 
	 * @param message
	 *            the message to write
	 * @param level
	 *            the level of the message (0 fatal, 1 error, 2 warning, 3 information, 4 debug)
	 */
	public void doTrace(String message, int level);
}
