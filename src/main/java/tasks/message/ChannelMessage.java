package tasks.message;

/**
 * A message sent through a channel (see {@link tasks.message.plugin.MessageManagerPlugin#sendMessage(ChannelMessage)}).
 */
public class ChannelMessage {

	private final String body;
	private final String channelIdentifier;
	private final String subject;

	/**
	 * @param channelIdentifier
	 *          the recipient's identifier in the channel (for instance a phone number)
	 * @param subject
	 *          the subject
	 * @param body
	 *          the body
	 */
	public ChannelMessage(String channelIdentifier, String subject, String body) {
		this.channelIdentifier = channelIdentifier;
		this.subject = subject;
		this.body = body;
	}

	/**
	 * @return the body
	 */
	public String getBody() {
		return body;
	}

	/**
	 * @return the recipient's identifier in the channel
	 */
	public String getChannelIdentifier() {
		return channelIdentifier;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

}
