package model.ejb.session;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.ejb.EJBException;
import javax.ejb.FinderException;

import model.DIFDatabase;
import model.interfaces.ServiceConfigurationOperationData;

/**
 * The CredentialSession bean, over the model's database (table OPERATION: each row gives an operation of
 * a service configuration, and of a stage configuration or none, to a user or to a group).
 */
public class CredentialSessionBean implements CredentialSessionLocal {

	public ArrayList<ServiceConfigurationOperationData> getUserOperations(Integer serviceConfigurationId,
			Long userId, ArrayList<Short> groups) throws FinderException {
		return getOperations(serviceConfigurationId, null, userId, groups);
	}

	public ArrayList<ServiceConfigurationOperationData> getUserConfigOperations(Integer serviceConfigurationId,
			Short config, Long userId, ArrayList<Short> groups) throws FinderException {
		return getOperations(serviceConfigurationId, config, userId, groups);
	}

	/**
	 * @throws FinderException if the service configuration does not exist
	 */
	private ArrayList<ServiceConfigurationOperationData> getOperations(Integer serviceConfigurationId,
			Short config, Long userId, ArrayList<Short> groups) throws FinderException {
		try (Connection con = DIFDatabase.getConnection()) {
			try (PreparedStatement ps = DIFDatabase.prepareStatement(con,
					"SELECT 1 FROM SERVICE_CONFIGURATION WHERE SERVICE_CONFIGURATION_ID = ?", serviceConfigurationId);
					ResultSet rs = ps.executeQuery()) {
				if (!rs.next())
					throw new FinderException("Service configuration " + serviceConfigurationId + " not found");
			}
			return findOperations(con, serviceConfigurationId, config, userId, groups);
		} catch (SQLException e) {
			throw new EJBException("Error reading the operations of service configuration "
					+ serviceConfigurationId, e);
		}
	}

	/**
	 * Reads the operations of a service configuration that a user or one of the groups holds.
	 * 
	 * @param con an open connection
	 * @param serviceConfigurationId the service configuration id
	 * @param config the stage configuration id; null for the operations of no configuration
	 * @param userId the user id (may be null)
	 * @param groups the user's groups (may be null)
	 * @return the operations, each name once (an empty list when none)
	 * @throws SQLException on a database error
	 */
	static ArrayList<ServiceConfigurationOperationData> findOperations(Connection con,
			Integer serviceConfigurationId, Short config, Long userId, ArrayList<Short> groups)
			throws SQLException {
		ArrayList<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("SELECT DISTINCT NAME FROM OPERATION WHERE SERVICE_CONFIGURATION_ID = ?");
		params.add(serviceConfigurationId);

		if (config == null)
			sql.append(" AND CONFIG_ID IS NULL");
		else {
			sql.append(" AND CONFIG_ID = ?");
			params.add(config);
		}

		sql.append(" AND (USER_ID = ?");
		params.add(userId);
		if (groups != null && !groups.isEmpty()) {
			sql.append(" OR GROUP_ID IN (");
			for (int i = 0; i < groups.size(); i++) {
				sql.append(i == 0 ? "?" : ", ?");
				params.add(groups.get(i));
			}
			sql.append(")");
		}
		sql.append(") ORDER BY NAME");

		ArrayList<ServiceConfigurationOperationData> operations = new ArrayList<ServiceConfigurationOperationData>();
		try (PreparedStatement ps = DIFDatabase.prepareStatement(con, sql.toString(), params.toArray());
				ResultSet rs = ps.executeQuery()) {
			while (rs.next())
				operations.add(new ServiceConfigurationOperationData(rs.getString(1)));
		}
		return operations;
	}
}
