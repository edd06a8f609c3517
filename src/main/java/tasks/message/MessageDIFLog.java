package tasks.message;

import java.util.UUID;

import pt.digitalis.dif.utils.logging.DIFLogger;

import tasks.DIFLogInterface;

/**
 * The log of a message (or alert) task: written to the DIF logger.
 */
public class MessageDIFLog implements DIFLogInterface {

	private final String logId = UUID.randomUUID().toString();
	private final String login;

	/**
	 * @param login
	 *          the login of the user the task runs for
	 */
	public MessageDIFLog(String login) {
		this.login = login;
	}

	@Override
	public void createLog(String status) {
		createLog(status, null);
	}

	@Override
	public void createLog(String status, String message) {
		write("create", status, message);
	}

	@Override
	public String getLogId() {
		return logId;
	}

	@Override
	public void updateLog(String status, String message) {
		write("update", status, message);
	}

	private void write(String action, String status, String message) {
		DIFLogger.getLogger().info("[MessageDIFLog " + logId + "] " + action + " user=" + login + " status=" + status
				+ (message == null ? "" : " message=" + message));
	}

}
