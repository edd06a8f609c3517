package model;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import util.system.SystemUtil;

/**
 * Opens connections to the DIF model's database, named in the settings file (dif.properties:
 * model.db.url, model.db.user, model.db.password).<br>
 * On the first connection in the JVM the model's script (model.db.script, a class path resource)
 * creates and seeds the database, unless it already holds the model's tables.<br>
 * Callers close the connections they get.
 */
public final class DIFDatabase {

	/**
	 * The settings file.
	 */
	private static final String SETTINGS_FILE = "dif.properties";

	/**
	 * The JDBC driver of the model's database (H2).
	 */
	private static final String DRIVER_CLASS = "org.h2.Driver";

	/**
	 * The database settings, read on the first connection.
	 */
	private static Properties settings = null;

	private DIFDatabase() {
	}

	/**
	 * Opens a connection to the model's database.
	 * 
	 * @return a new connection, that the caller closes
	 * @throws SQLException if the settings cannot be read or the database cannot be opened
	 */
	public static Connection getConnection() throws SQLException {
		Properties props = initialize();

		return DriverManager.getConnection(props.getProperty("model.db.url"),
				props.getProperty("model.db.user", ""),
				props.getProperty("model.db.password", ""));
	}

	/**
	 * Prepares a statement and sets its parameters, in order (a null parameter is an SQL NULL).
	 * 
	 * @param con an open connection
	 * @param sql the statement, with a ? for each parameter
	 * @param params the parameters
	 * @return the statement, that the caller closes
	 * @throws SQLException on a database error
	 */
	public static PreparedStatement prepareStatement(Connection con, String sql, Object... params)
			throws SQLException {
		return setParameters(con.prepareStatement(sql), params);
	}

	/**
	 * Runs an insert, update or delete on a connection of its own.
	 * 
	 * @param sql the statement, with a ? for each parameter
	 * @param params the parameters
	 * @return the number of rows changed
	 * @throws SQLException on a database error
	 */
	public static int execute(String sql, Object... params) throws SQLException {
		try (Connection con = getConnection(); PreparedStatement ps = prepareStatement(con, sql, params)) {
			return ps.executeUpdate();
		}
	}

	/**
	 * Runs an insert on a connection of its own.
	 * 
	 * @param sql the insert, with a ? for each parameter
	 * @param params the parameters
	 * @return the key the database gave to the new row
	 * @throws SQLException on a database error
	 */
	public static long insert(String sql, Object... params) throws SQLException {
		try (Connection con = getConnection();
				PreparedStatement ps = setParameters(con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS), params)) {
			ps.executeUpdate();
			try (ResultSet keys = ps.getGeneratedKeys()) {
				if (!keys.next())
					throw new SQLException("The database gave no key to the new row");
				return keys.getLong(1);
			}
		}
	}

	private static PreparedStatement setParameters(PreparedStatement ps, Object... params) throws SQLException {
		try {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
		} catch (SQLException e) {
			ps.close();
			throw e;
		}
		return ps;
	}

	/**
	 * Reads the settings and runs the model's script, once per JVM.
	 * 
	 * @return the settings
	 * @throws SQLException if the settings cannot be read or the script fails
	 */
	private static synchronized Properties initialize() throws SQLException {
		if (settings != null)
			return settings;

		Properties props;
		try {
			props = SystemUtil.getResourceAsProperties(SETTINGS_FILE);
			Class.forName(DRIVER_CLASS);
		} catch (IOException e) {
			throw new SQLException("Cannot read the settings file " + SETTINGS_FILE, e);
		} catch (ClassNotFoundException e) {
			throw new SQLException("The database driver " + DRIVER_CLASS + " is not available", e);
		}

		try (Connection con = DriverManager.getConnection(props.getProperty("model.db.url"),
				props.getProperty("model.db.user", ""), props.getProperty("model.db.password", ""));
				Statement st = con.createStatement()) {
			if (!hasModel(con))
				st.execute("RUNSCRIPT FROM 'classpath:/" + props.getProperty("model.db.script")
						+ "' CHARSET 'UTF-8'");
		}

		settings = props;
		return settings;
	}

	/**
	 * @param con an open connection
	 * @return true if the database already holds the model's tables
	 * @throws SQLException on a database error
	 */
	private static boolean hasModel(Connection con) throws SQLException {
		try (PreparedStatement ps = con.prepareStatement(
				"SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'SERVICE_CONFIGURATION'");
				ResultSet rs = ps.executeQuery()) {
			return rs.next() && rs.getInt(1) > 0;
		}
	}
}
