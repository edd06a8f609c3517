/*
 * Holds the data of one stage between calls: initialize loads it, the getters read it, and reset,
 * called by remove and on any failure, clears it. initialize reads, on one connection, the stage
 * with its application and media, then the language, the optional stage configuration, the
 * parameters and the service's name in that language. Messages load on the first getStageMessages
 * call and stay cached until reload or reset. Without a stage, getStageData and getParameters
 * throw and the other getters give null, false or an empty map.
 */
package model.ejb.session;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.EJBException;
import javax.ejb.RemoveException;

import model.DIFDatabase;
import model.exceptions.DIFModelException;
import model.interfaces.MediaData;
import model.interfaces.ParameterData;
import model.interfaces.StageConfigData;
import model.interfaces.StageData;

/**
 * The StageDataSession bean, over the model's database: keeps the data of one stage, read on
 * {@link #initialize}. The stage's messages are read on the first call of {@link #getStageMessages}.
 */
public class StageDataSessionBean implements StageDataSessionLocal {

	/**
	 * A null stageData is how most methods tell that no stage is loaded; getParameters checks
	 * parameters instead.
	 */
	private StageData stageData = null;
	private StageConfigData stageConfigData = null;
	private String applicationName = null;
	private MediaData media = null;
	private String serviceName = null;
	private ArrayList<ParameterData> parameters = null;
	/**
	 * Chosen in initialize and used by getStageMessages to filter the messages.
	 */
	private Short languageId = null;
	private HashMap<String, String> stageMessages = null;

	public void initialize(Short provider, Short application, Short media, String service, Short stage,
			Short config, String language) throws DIFModelException {
		// Clears the previous stage first, so a failed initialize never leaves old data behind.
		reset();

		try (Connection con = DIFDatabase.getConnection()) {
			Short defaultLanguageId = null;

			try (PreparedStatement ps = DIFDatabase.prepareStatement(con,
					"SELECT S.SERVICE_CONFIGURATION_ID, S.STAGE_ID, S.BUSINESS_OBJECT, S.VIEW, S.ERROR_VIEW,"
							+ " S.CALLBACK, S.PROXY_CACHE_INVALIDATION, S.DEBUG, S.HAS_SESSION, S.HAS_AUTHENTICATE,"
							+ " S.HAS_AUTHORIZE, S.HAS_LOG, S.HAS_PUBLISHING, A.NAME, A.DEFAULT_LANGUAGE_ID, M.NAME"
							+ " FROM SERVICE_CONFIGURATION SC"
							+ " JOIN STAGE S ON S.SERVICE_CONFIGURATION_ID = SC.SERVICE_CONFIGURATION_ID"
							+ " JOIN APPLICATION A ON A.PROVIDER_ID = SC.PROVIDER_ID AND A.APPLICATION_ID = SC.APPLICATION_ID"
							+ " JOIN MEDIA M ON M.MEDIA_ID = SC.MEDIA_ID"
							+ " WHERE SC.PROVIDER_ID = ? AND SC.APPLICATION_ID = ? AND SC.MEDIA_ID = ?"
							+ " AND SC.SERVICE_ID = ? AND S.STAGE_ID = ?",
					provider, application, media, service, stage); ResultSet rs = ps.executeQuery()) {
				// No row means the configuration or stage does not exist; the exception thrown
				// here is caught below, which resets the bean before rethrowing.
				if (!rs.next())
					throw new DIFModelException("Stage not found: provider " + provider + ", application "
							+ application + ", media " + media + ", service " + service + ", stage " + stage);

				stageData = new StageData(rs.getInt(1), rs.getShort(2), rs.getString(3), rs.getString(4),
						rs.getString(5), rs.getBoolean(6), rs.getBoolean(7), rs.getBoolean(8), rs.getBoolean(9),
						rs.getBoolean(10), rs.getBoolean(11), rs.getBoolean(12), rs.getBoolean(13));
				applicationName = rs.getString(14);
				// getShort gives 0 when the application has no default language, so the fallback
				// language id may be 0.
				defaultLanguageId = rs.getShort(15);
				this.media = new MediaData(rs.getString(16));
			}
			Integer serviceConfigurationId = stageData.getServiceConfigurationId();

			// The stage's language: the one named, else the application's default language
			try (PreparedStatement ps = DIFDatabase.prepareStatement(con,
					"SELECT LANGUAGE_ID FROM LANGUAGE WHERE NAME = ?", language); ResultSet rs = ps.executeQuery()) {
				// A name with no LANGUAGE row, or a null name, which matches nothing in NAME = ?,
				// falls back to the application's default id.
				languageId = rs.next() ? rs.getShort(1) : defaultLanguageId;
			}

			// With no config id, or no STAGE_CONFIG row for it, stageConfigData stays null and
			// hasConfig gives false.
			if (config != null) {
				try (PreparedStatement ps = DIFDatabase.prepareStatement(con,
						"SELECT VIEW, CONFIG_OBJECT FROM STAGE_CONFIG"
								+ " WHERE SERVICE_CONFIGURATION_ID = ? AND STAGE_ID = ? AND CONFIG_ID = ?",
						serviceConfigurationId, stage, config); ResultSet rs = ps.executeQuery()) {
					if (rs.next())
						stageConfigData = new StageConfigData(rs.getString(1), rs.getString(2));
				}
			}

			// Set before the query, so a stage with no parameters still counts as loaded for
			// getParameters.
			parameters = new ArrayList<ParameterData>();
			try (PreparedStatement ps = DIFDatabase.prepareStatement(con,
					"SELECT PARAM_KEY, PARAM_VALUE FROM STAGE_PARAMETER"
							+ " WHERE SERVICE_CONFIGURATION_ID = ? AND STAGE_ID = ? ORDER BY PARAM_KEY",
					serviceConfigurationId, stage); ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					parameters.add(new ParameterData(rs.getString(1), rs.getString(2)));
			}

			// The service id is the fallback name, kept when the service has no name text in the
			// chosen language.
			serviceName = service;
			try (PreparedStatement ps = DIFDatabase.prepareStatement(con,
					"SELECT M.TEXT FROM SERVICE SV JOIN MESSAGE M"
							+ " ON M.PROVIDER_ID = SV.PROVIDER_ID AND M.MESSAGE_ID = SV.NAME_MESSAGE_ID"
							+ " WHERE SV.PROVIDER_ID = ? AND SV.SERVICE_ID = ? AND M.LANGUAGE_ID = ?",
					provider, service, languageId); ResultSet rs = ps.executeQuery()) {
				if (rs.next() && rs.getString(1) != null)
					serviceName = rs.getString(1);
			}
		} catch (SQLException e) {
			// Both catches reset, so any failure leaves the bean empty rather than half-filled.
			reset();
			throw new DIFModelException("Error reading stage " + stage + " of service " + service, e);
		} catch (DIFModelException e) {
			reset();
			throw e;
		}
	}

	public StageData getStageData() throws DIFModelException {
		if (stageData == null)
			throw new DIFModelException("No stage was initialized");
		return stageData;
	}

	public boolean hasConfig() {
		return stageConfigData != null;
	}

	public StageConfigData getStageConfigData() {
		return stageConfigData;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public MediaData getMedia() {
		return media;
	}

	public String getServiceName() {
		return serviceName;
	}

	public ArrayList<ParameterData> getParameters() throws DIFModelException {
		if (parameters == null)
			throw new DIFModelException("No stage was initialized");
		// A copy, so callers cannot change the bean's list.
		return new ArrayList<ParameterData>(parameters);
	}

	public String getStageErrorView() {
		return stageData == null ? null : stageData.getErrorView();
	}

	public boolean isDebug() {
		return stageData != null && stageData.isDebug();
	}

	public HashMap<String, String> getStageMessages(boolean reload) {
		if (stageData == null)
			return new HashMap<String, String>();

		if (stageMessages == null || reload) {
			HashMap<String, String> messages = new HashMap<String, String>();

			try (Connection con = DIFDatabase.getConnection();
					PreparedStatement ps = DIFDatabase.prepareStatement(con,
							"SELECT MESSAGE_KEY, TEXT FROM STAGE_MESSAGE"
									+ " WHERE SERVICE_CONFIGURATION_ID = ? AND STAGE_ID = ? AND LANGUAGE_ID = ?",
							stageData.getServiceConfigurationId(), stageData.getStageId(), languageId);
					ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					messages.put(rs.getString(1), rs.getString(2));
			} catch (SQLException e) {
				// The method declares no checked exception, hence the unchecked EJBException; the
				// cache is assigned only after all rows are read, so a failure keeps the old
				// content.
				throw new EJBException("Error reading the messages of stage " + stageData.getStageId(), e);
			}
			stageMessages = messages;
		}

		// A copy: the caller adds its own messages to it
		return new HashMap<String, String>(stageMessages);
	}

	public void remove() throws RemoveException {
		reset();
	}

	/**
	 * Forgets the stage.
	 */
	private void reset() {
		stageData = null;
		stageConfigData = null;
		applicationName = null;
		media = null;
		serviceName = null;
		parameters = null;
		languageId = null;
		stageMessages = null;
	}
}
