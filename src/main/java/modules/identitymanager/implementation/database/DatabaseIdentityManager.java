package modules.identitymanager.implementation.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import model.DIFDatabase;

import modules.identitymanager.interfaces.IdentityManagerGroup;
import modules.identitymanager.interfaces.IdentityManagerModule;
import modules.identitymanager.interfaces.IdentityManagerUser;

/**
 * The identity manager kept in the DIF model's database: tables IM_USER,
 * IM_GROUP, IM_USER_GROUP and IM_USER_DETAIL. Passwords are kept as plain
 * text.
 */
public class DatabaseIdentityManager implements IdentityManagerModule {

	/** The operations on users. */
	private final IdentityManagerUser user = new DatabaseIdentityManagerUser();
	/** The operations on groups. */
	private final IdentityManagerGroup group = new DatabaseIdentityManagerGroup();

	/**
	 * Creates the identity manager.
	 */
	public DatabaseIdentityManager() {
	}

	/*
	 * (non-Javadoc)
	 * @see modules.identitymanager.interfaces.IdentityManagerModule#user()
	 */
	public IdentityManagerUser user() {
		return user;
	}

	/*
	 * (non-Javadoc)
	 * @see modules.identitymanager.interfaces.IdentityManagerModule#group()
	 */
	public IdentityManagerGroup group() {
		return group;
	}

	/**
	 * @return false: the database can be changed
	 */
	public boolean isReadOnly() {
		return false;
	}

	/**
	 * Prepares a statement and sets its parameters, in order.
	 * 
	 * @param connection
	 *            the connection
	 * @param sql
	 *            the statement
	 * @param parameters
	 *            the parameters
	 * @return the statement, ready to run
	 * @throws SQLException
	 */
	static PreparedStatement prepare(Connection connection, String sql, Object... parameters) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		try {
			setParameters(statement, parameters);
		} catch (SQLException e) {
			statement.close();
			throw e;
		}
		return statement;
	}

	/**
	 * Sets the parameters of a statement, in order.
	 * 
	 * @param statement
	 *            the statement
	 * @param parameters
	 *            the parameters
	 * @throws SQLException
	 */
	static void setParameters(PreparedStatement statement, Object... parameters) throws SQLException {
		for (int i = 0; i < parameters.length; i++) {
			statement.setObject(i + 1, parameters[i]);
		}
	}

	/**
	 * Runs an insert, update or delete on a connection of its own.
	 * 
	 * @param sql
	 *            the statement
	 * @param parameters
	 *            the parameters
	 * @return the number of rows changed
	 * @throws SQLException
	 */
	static int execute(String sql, Object... parameters) throws SQLException {
		try (Connection connection = DIFDatabase.getConnection(); PreparedStatement statement = prepare(connection, sql, parameters)) {
			return statement.executeUpdate();
		}
	}

	/**
	 * @param rs
	 *            a result set
	 * @param column
	 *            a SMALLINT column
	 * @return its value, or null
	 * @throws SQLException
	 */
	static Short getShort(ResultSet rs, String column) throws SQLException {
		short value = rs.getShort(column);
		return rs.wasNull() ? null : Short.valueOf(value);
	}

}
