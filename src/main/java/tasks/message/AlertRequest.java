package tasks.message;

import java.util.HashMap;
import java.util.Map;

import tasks.BaseDIFRequest;

/**
 * The request of an alert task: the user the alert is for, and its parameters.
 */
public class AlertRequest extends BaseDIFRequest {

	private final String userId;

	/**
	 * @param userId
	 *          the id of the user the alert is for
	 * @param parameters
	 *          the parameters of the alert (may be null)
	 */
	public AlertRequest(String userId, Map<String, String> parameters) {
		this.userId = userId;
		this.parameters = parameters == null ? new HashMap<String, String>() : new HashMap<String, String>(parameters);
	}

	/**
	 * @return the id of the user the alert is for
	 */
	public String getUserId() {
		return userId;
	}

}
