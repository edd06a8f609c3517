package tasks.message;

import controller.exceptions.DIFException;

import java.util.HashMap;

import tasks.BaseDIFRequest;

/**
 * The request of a message task: its parameters are the user's details and the parameters of the query message.
 */
public class MessageDIFRequest extends BaseDIFRequest {

	private final QueryMessage queryMessage;

	/**
	 * @param queryMessage
	 *          the query message
	 * @param user
	 *          the user the message is for (may be null)
	 */
	public MessageDIFRequest(QueryMessage queryMessage, MessageDIFUser user) {

		this.queryMessage = queryMessage;
		parameters = new HashMap<String, String>();

		if (user != null) {
			try {
				parameters.putAll(user.getUserDetails());
			} catch (DIFException e) {
				e.printStackTrace();
			}
		}

		if (queryMessage != null) {
			parameters.putAll(queryMessage.getParameters());
		}
	}

	/**
	 * @return the query message
	 */
	public QueryMessage getQueryMessage() {
		return queryMessage;
	}

}
