package tasks.message;

import java.util.HashMap;
import java.util.Map;

/**
 * A query (message) that a channel delivers to DIF, with the parameters it carries.
 */
public class QueryMessage {

	private final String id;
	private final Map<String, String> parameters;
	private final String text;

	/**
	 * @param id
	 *          the message id
	 * @param text
	 *          the message text
	 */
	public QueryMessage(String id, String text) {
		this(id, text, null);
	}

	/**
	 * @param id
	 *          the message id
	 * @param text
	 *          the message text
	 * @param parameters
	 *          the parameters the message carries (may be null)
	 */
	public QueryMessage(String id, String text, Map<String, String> parameters) {
		this.id = id;
		this.text = text;
		this.parameters = parameters == null ? new HashMap<String, String>() : new HashMap<String, String>(parameters);
	}

	/**
	 * @return the message id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the parameters the message carries (never null)
	 */
	public Map<String, String> getParameters() {
		return parameters;
	}

	/**
	 * @return the message text
	 */
	public String getText() {
		return text;
	}

}
