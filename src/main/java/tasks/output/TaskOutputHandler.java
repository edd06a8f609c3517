package tasks.output;

/**
 * Receives what a task puts as output (for instance the {@link AttributeContants#SUBJECT} and
 * {@link AttributeContants#BODY} of a message).
 */
public interface TaskOutputHandler {

	/**
	 * @param key
	 *          the output's key
	 * @return the output put under the key, or null
	 */
	public Object get(String key);

	/**
	 * Puts an output, replacing the one the key had.
	 * 
	 * @param key
	 *          the output's key
	 * @param value
	 *          the output
	 */
	public void put(String key, Object value);

}
