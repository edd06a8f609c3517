/*
 * Reads and changes service configurations, services and their message texts in the model's
 * database. Most methods open a connection of their own through DIFDatabase; getOperations reuses
 * one connection for findServiceConfiguration and for CredentialSessionBean.findOperations. Rows
 * read from SERVICE_CONFIGURATION are turned into data by toServiceConfiguration. A missing row
 * gives null, false, an empty list or an exception depending on the method.
 */
package model.ejb.session;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.FinderException;

import model.DIFDatabase;
import model.exceptions.DIFModelException;
import model.interfaces.ServiceBMPData;
import model.interfaces.ServiceConfigurationData;
import model.interfaces.ServiceConfigurationOperationData;

/**
 * The ServiceSession bean, over the model's database.
 */
public class ServiceSessionBean implements ServiceSessionLocal {

	/**
	 * toServiceConfiguration reads these columns by position, so a change of order here needs the
	 * same change there.
	 */
	private static final String SELECT_SERVICE_CONFIGURATION = "SELECT SERVICE_CONFIGURATION_ID, PROVIDER_ID,"
			+ " APPLICATION_ID, MEDIA_ID, SERVICE_ID, PUBLICO FROM SERVICE_CONFIGURATION";

	/**
	 * @param serviceConfigurationId the service configuration id
	 * @return true if the service configuration exists and is public (needs no credentials)
	 */
	public static boolean isServicePublic(Integer serviceConfigurationId) {
		try (Connection con = DIFDatabase.getConnection();
				PreparedStatement ps = DIFDatabase.prepareStatement(con,
						"SELECT PUBLICO FROM SERVICE_CONFIGURATION WHERE SERVICE_CONFIGURATION_ID = ?",
						serviceConfigurationId);
				ResultSet rs = ps.executeQuery()) {
			// A missing configuration gives false, like a private one; getBoolean also gives false
			// for an SQL NULL.
			return rs.next() && rs.getBoolean(1);
		} catch (SQLException e) {
			// The method declares no checked exception, so database errors leave as the unchecked
			// EJBException.
			throw new EJBException("Error reading service configuration " + serviceConfigurationId, e);
		}
	}

	public ServiceConfigurationData getServiceConfiguration(Integer serviceConfigurationId) throws DIFModelException {
		try (Connection con = DIFDatabase.getConnection();
				PreparedStatement ps = DIFDatabase.prepareStatement(con,
						SELECT_SERVICE_CONFIGURATION + " WHERE SERVICE_CONFIGURATION_ID = ?", serviceConfigurationId);
				ResultSet rs = ps.executeQuery()) {
			// An id that matches no row gives null, unlike the finder by keys below, which throws
			// FinderException.
			return rs.next() ? toServiceConfiguration(rs) : null;
		} catch (SQLException e) {
			throw new DIFModelException("Error reading service configuration " + serviceConfigurationId, e);
		}
	}

	public ServiceConfigurationData getServiceConfiguration(Short provider, Short application, Short media,
			String service) throws FinderException {
		ServiceConfigurationData data;
		try (Connection con = DIFDatabase.getConnection()) {
			// Only SQL errors are caught here; a missing configuration comes back as null and
			// becomes a FinderException after the connection is closed.
			data = findServiceConfiguration(con, provider, application, media, service);
		} catch (SQLException e) {
			throw new EJBException("Error reading the configuration of service " + service, e);
		}
		if (data == null)
			throw new FinderException("Service configuration not found: provider " + provider + ", application "
					+ application + ", media " + media + ", service " + service);
		return data;
	}

	public ServiceBMPData getService(Short provider, String service) throws DIFModelException {
		try (Connection con = DIFDatabase.getConnection();
				PreparedStatement ps = DIFDatabase.prepareStatement(con,
						"SELECT PROVIDER_ID, SERVICE_ID, NAME_MESSAGE_ID, DESCRIPTION_MESSAGE_ID FROM SERVICE"
								+ " WHERE PROVIDER_ID = ? AND SERVICE_ID = ?",
						provider, service);
				ResultSet rs = ps.executeQuery()) {
			if (!rs.next())
				return null;
			// This variant reads no message texts, so both text fields stay null; getInt gives 0
			// for a NULL message id.
			return new ServiceBMPData(rs.getShort(1), rs.getString(2), rs.getInt(3), rs.getInt(4), null, null);
		} catch (SQLException e) {
			throw new DIFModelException("Error reading service " + service, e);
		}
	}

	public ServiceBMPData getService(Short provider, String service, Short languageId) throws DIFModelException {
		// The LEFT JOINs keep the service when a text is missing in that language, leaving the
		// text null; the language id is bound twice, once per join, ahead of provider and service
		// to follow the order of the ? marks.
		try (Connection con = DIFDatabase.getConnection();
				PreparedStatement ps = DIFDatabase.prepareStatement(con,
						"SELECT S.PROVIDER_ID, S.SERVICE_ID, S.NAME_MESSAGE_ID, S.DESCRIPTION_MESSAGE_ID, N.TEXT, D.TEXT"
								+ " FROM SERVICE S"
								+ " LEFT JOIN MESSAGE N ON N.PROVIDER_ID = S.PROVIDER_ID"
								+ " AND N.MESSAGE_ID = S.NAME_MESSAGE_ID AND N.LANGUAGE_ID = ?"
								+ " LEFT JOIN MESSAGE D ON D.PROVIDER_ID = S.PROVIDER_ID"
								+ " AND D.MESSAGE_ID = S.DESCRIPTION_MESSAGE_ID AND D.LANGUAGE_ID = ?"
								+ " WHERE S.PROVIDER_ID = ? AND S.SERVICE_ID = ?",
						languageId, languageId, provider, service);
				ResultSet rs = ps.executeQuery()) {
			if (!rs.next())
				return null;
			return new ServiceBMPData(rs.getShort(1), rs.getString(2), rs.getInt(3), rs.getInt(4), rs.getString(5),
					rs.getString(6));
		} catch (SQLException e) {
			throw new DIFModelException("Error reading service " + service, e);
		}
	}

	public void updateServiceMessage(Short provider, Integer nameMessageId, Integer descriptionMessageId,
			Short languageId, String name, String description) throws DIFModelException {
		// All four are parts of the MESSAGE key used by both merges, so they are checked before a
		// connection opens; a null name or description is stored as SQL NULL.
		if (provider == null || nameMessageId == null || descriptionMessageId == null || languageId == null)
			throw new DIFModelException("The provider, the message ids and the language are mandatory");

		// H2's MERGE with KEY updates the row with that provider, message id and language, or
		// inserts it when there is none, so one call both creates and changes a text.
		String merge = "MERGE INTO MESSAGE (PROVIDER_ID, MESSAGE_ID, LANGUAGE_ID, TEXT)"
				+ " KEY (PROVIDER_ID, MESSAGE_ID, LANGUAGE_ID) VALUES (?, ?, ?, ?)";
		try (Connection con = DIFDatabase.getConnection()) {
			// Both merges run in one transaction, so the name and description are saved together
			// or not at all.
			con.setAutoCommit(false);
			try (PreparedStatement nameStatement = DIFDatabase.prepareStatement(con, merge, provider, nameMessageId,
					languageId, name);
					PreparedStatement descriptionStatement = DIFDatabase.prepareStatement(con, merge, provider,
							descriptionMessageId, languageId, description)) {
				nameStatement.executeUpdate();
				descriptionStatement.executeUpdate();
				con.commit();
			} catch (SQLException e) {
				// Undoes a name already merged when the description fails, then rethrows so the
				// outer catch wraps it.
				con.rollback();
				throw e;
			}
		} catch (SQLException e) {
			throw new DIFModelException("Error saving the messages " + nameMessageId + " and "
					+ descriptionMessageId, e);
		}
	}

	public void updateServiceConfigurationPublico(Integer serviceConfigurationId, boolean publico)
			throws DIFModelException {
		int updated;
		try {
			updated = DIFDatabase.execute("UPDATE SERVICE_CONFIGURATION SET PUBLICO = ? WHERE SERVICE_CONFIGURATION_ID = ?",
					publico, serviceConfigurationId);
		} catch (SQLException e) {
			throw new DIFModelException("Error saving service configuration " + serviceConfigurationId, e);
		}
		// Zero rows changed means no configuration has that id, which is reported as an error
		// rather than passing silently.
		if (updated == 0)
			throw new DIFModelException("Service configuration " + serviceConfigurationId + " not found");
	}

	public List<ServiceConfigurationOperationData> getOperations(Short provider, Short application, Short media,
			String service, Short stage, Short config, Long userId, ArrayList<Short> groups)
			throws DIFModelException {
		// An unknown service configuration gives an empty list here, whereas
		// CredentialSessionBean's own lookup throws FinderException.
		try (Connection con = DIFDatabase.getConnection()) {
			ServiceConfigurationData data = findServiceConfiguration(con, provider, application, media, service);
			if (data == null)
				return new ArrayList<ServiceConfigurationOperationData>();
			// A null config selects the operations bound to no stage configuration.
			return CredentialSessionBean.findOperations(con, data.getServiceConfigurationId(), config, userId,
					groups);
		} catch (SQLException e) {
			throw new DIFModelException("Error reading the operations of service " + service, e);
		}
	}

	/**
	 * @return the configuration of the service in that application and media, or null
	 * @throws SQLException on a database error
	 */
	private static ServiceConfigurationData findServiceConfiguration(Connection con, Short provider,
			Short application, Short media, String service) throws SQLException {
		try (PreparedStatement ps = DIFDatabase.prepareStatement(con, SELECT_SERVICE_CONFIGURATION
				+ " WHERE PROVIDER_ID = ? AND APPLICATION_ID = ? AND MEDIA_ID = ? AND SERVICE_ID = ?", provider,
				application, media, service); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? toServiceConfiguration(rs) : null;
		}
	}

	/**
	 * @return the service configuration in the current row (columns of SELECT_SERVICE_CONFIGURATION)
	 * @throws SQLException on a database error
	 */
	private static ServiceConfigurationData toServiceConfiguration(ResultSet rs) throws SQLException {
		return new ServiceConfigurationData(rs.getInt(1), rs.getShort(2), rs.getShort(3), rs.getShort(4),
				rs.getString(5), rs.getBoolean(6));
	}
}
