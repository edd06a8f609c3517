package tasks;

import controller.exceptions.DIFException;

import java.sql.SQLException;

import model.DIFDatabase;
import model.ejb.session.StageDataSessionLocal;
import model.exceptions.DIFModelException;
import model.interfaces.StageData;

/**
 * The DIF log: records the execution of a stage by a user in the table <code>DIF_LOG</code> of the DIF model.
 */
public class DIFLog implements DIFLogInterface {

	/** Size of the MESSAGE column */
	private static final int MESSAGE_SIZE = 1000;
	/** Size of the STATUS column */
	private static final int STATUS_SIZE = 20;
	/** Size of the LOGIN column */
	private static final int LOGIN_SIZE = 100;

	/** The login of the user */
	private final String login;
	/** The id of the log record (the generated LOG_ID) */
	private String logId = null;
	/** The service configuration of the stage */
	private Integer serviceConfigurationId = null;
	/** The stage */
	private Short stageId = null;

	/**
	 * Creates a new log for the execution of a stage.
	 * 
	 * @param login
	 *            the login of the user (may be null: anonymous)
	 * @param stage
	 *            the stage being executed (may be null)
	 * @throws DIFException
	 *             if the stage data cannot be read
	 */
	public DIFLog(String login, StageDataSessionLocal stage) throws DIFException {
		this.login = login;

		if (stage != null) {
			try {
				StageData stageData = stage.getStageData();
				if (stageData != null) {
					this.serviceConfigurationId = stageData.getServiceConfigurationId();
					this.stageId = stageData.getStageId();
				}
			} catch (DIFModelException e) {
				throw new DIFException("Error reading the stage data for the log.", e, DIFException.BEGIN_LOG);
			}
		}
	}

	/**
	 * @see tasks.DIFLogInterface#createLog(java.lang.String)
	 */
	public void createLog(String status) throws DIFException {
		createLog(status, null);
	}

	/**
	 * @see tasks.DIFLogInterface#createLog(java.lang.String, java.lang.String)
	 */
	public void createLog(String status, String message) throws DIFException {
		String sql = "INSERT INTO DIF_LOG (LOGIN, SERVICE_CONFIGURATION_ID, STAGE_ID, STATUS, MESSAGE) VALUES (?, ?, ?, ?, ?)";

		try {
			logId = String.valueOf(DIFDatabase.insert(sql, cut(login, LOGIN_SIZE), serviceConfigurationId, stageId,
					cut(status, STATUS_SIZE), cut(message, MESSAGE_SIZE)));
		} catch (SQLException e) {
			throw new DIFException("Error creating the log record: " + e.getMessage(), e, DIFException.BEGIN_LOG);
		}
	}

	/**
	 * @see tasks.DIFLogInterface#getLogId()
	 */
	public String getLogId() {
		return logId;
	}

	/**
	 * Updates the log record; creates it if it was not created yet.
	 * 
	 * @see tasks.DIFLogInterface#updateLog(java.lang.String, java.lang.String)
	 */
	public void updateLog(String status, String message) throws DIFException {
		if (logId == null) {
			createLog(status, message);
			return;
		}

		String sql = "UPDATE DIF_LOG SET STATUS = ?, MESSAGE = ?, UPDATED = CURRENT_TIMESTAMP WHERE LOG_ID = ?";

		try {
			DIFDatabase.execute(sql, cut(status, STATUS_SIZE), cut(message, MESSAGE_SIZE), Long.valueOf(logId));
		} catch (SQLException e) {
			throw new DIFException("Error updating the log record " + logId + ": " + e.getMessage(), e,
					DIFException.END_LOG);
		}
	}

	/**
	 * Cuts a text to the size of its column.
	 * 
	 * @param text
	 *            the text (may be null)
	 * @param size
	 *            the column size
	 * @return the text, cut
	 */
	private static String cut(String text, int size) {
		if (text == null || text.length() <= size)
			return text;
		return text.substring(0, size);
	}
}
