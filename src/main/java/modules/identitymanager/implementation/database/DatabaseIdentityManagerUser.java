package modules.identitymanager.implementation.database;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import model.DIFDatabase;
import model.transferobjects.IMUser;
import model.transferobjects.IMUserDetail;
import model.transferobjects.IMUserIterator;

import modules.exceptions.ModuleException;
import modules.identitymanager.interfaces.IdentityManagerUser;

/**
 * The operations on users of the {@link DatabaseIdentityManager} (tables
 * IM_USER, IM_USER_GROUP and IM_USER_DETAIL).<br>
 * IM_USER keeps no password, only its salted hash (PBKDF2, see {@link #hash(String, byte[])}).
 */
class DatabaseIdentityManagerUser implements IdentityManagerUser {

	private static final String USER_SELECT = "SELECT USER_ID, LOGIN_NAME, USER_NAME, GROUP_ID, EMAIL_ADDRESS, SUSPENSION, INTERNAL FROM IM_USER";

	/** The iterations of PBKDF2 */
	private static final int HASH_ITERATIONS = 100000;

	/*
	 * (non-Javadoc)
	 * @see modules.identitymanager.interfaces.IdentityManagerUser#getByLoginname(java.lang.String)
	 */
	public IMUser getByLoginname(String loginName) throws ModuleException {
		if (loginName == null) {
			return null;
		}
		return findUser(USER_SELECT + " WHERE LOGIN_NAME = ?", loginName);
	}

	/*
	 * (non-Javadoc)
	 * @see modules.identitymanager.interfaces.IdentityManagerUser#getByLoginnameAndPassword(java.lang.String, java.lang.String)
	 */
	public IMUser getByLoginnameAndPassword(String loginName, String password) throws ModuleException {
		IMUser user = null;
		// The password is checked before the user is read. A null login name or password skips the
		// check, and a null stored hash never matches.
		if (loginName != null && password != null && matches(password, findPassword(loginName))) {
			user = getByLoginname(loginName);
		}
		if (user == null) {
			// The message is the same for an unknown login name and for a wrong password.
			throw new ModuleException("The login name and the password do not match");
		}
		return user;
	}

	/*
	 * (non-Javadoc)
	 * @see modules.identitymanager.interfaces.IdentityManagerUser#getById(java.lang.Long)
	 */
	public IMUser getById(Long userId) throws ModuleException {
		if (userId == null) {
			return null;
		}
		return findUser(USER_SELECT + " WHERE USER_ID = ?", userId);
	}

	/*
	 * (non-Javadoc)
	 * @see modules.identitymanager.interfaces.IdentityManagerUser#getGroups(java.lang.Long)
	 */
	public ArrayList<Short> getGroups(Long userId) throws ModuleException {
		ArrayList<Short> result = new ArrayList<Short>();
		try (Connection connection = DIFDatabase.getConnection();
				PreparedStatement statement = DIFDatabase.prepareStatement(connection,
						"SELECT GROUP_ID FROM IM_USER_GROUP WHERE USER_ID = ? ORDER BY GROUP_ID", userId);
				ResultSet rs = statement.executeQuery()) {
			while (rs.next()) {
				result.add(rs.getObject("GROUP_ID", Short.class));
			}
		} catch (SQLException e) {
			throw new ModuleException(e);
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see modules.identitymanager.interfaces.IdentityManagerUser#getDetails(java.lang.Long)
	 */
	public ArrayList<IMUserDetail> getDetails(Long userId) throws ModuleException {
		ArrayList<IMUserDetail> result = new ArrayList<IMUserDetail>();
		try (Connection connection = DIFDatabase.getConnection();
				PreparedStatement statement = DIFDatabase.prepareStatement(connection,
						"SELECT DETAIL_KEY, DETAIL_VALUE FROM IM_USER_DETAIL WHERE USER_ID = ? ORDER BY DETAIL_KEY", userId);
				ResultSet rs = statement.executeQuery()) {
			while (rs.next()) {
				result.add(new IMUserDetail(rs.getString("DETAIL_KEY"), rs.getString("DETAIL_VALUE")));
			}
		} catch (SQLException e) {
			throw new ModuleException(e);
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see modules.identitymanager.interfaces.IdentityManagerUser#updatePassword(java.lang.Long, java.lang.String)
	 */
	public void updatePassword(Long userId, String password) throws ModuleException {
		try {
			// A null password stores null, and after that the user can never sign in. Zero rows
			// updated means there is no user with that id.
			if (DIFDatabase.execute("UPDATE IM_USER SET PASSWORD = ? WHERE USER_ID = ?", hash(password), userId) == 0) {
				throw new ModuleException("There is no user " + userId);
			}
		} catch (SQLException e) {
			throw new ModuleException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see modules.identitymanager.interfaces.IdentityManagerUser#update(model.transferobjects.IMUser)
	 */
	public void update(IMUser user) throws ModuleException {
		if (user == null || user.getUserId() == null) {
			throw new ModuleException("A user with its id is needed to update it");
		}
		StringBuilder sql = new StringBuilder();
		ArrayList<Object> parameters = new ArrayList<Object>();
		// Null fields are skipped, so update can never set one of these columns to null. INTERNAL
		// is never changed here.
		addColumn(sql, parameters, "LOGIN_NAME", user.getLoginName());
		addColumn(sql, parameters, "USER_NAME", user.getUserName());
		addColumn(sql, parameters, "GROUP_ID", user.getGroupId());
		addColumn(sql, parameters, "EMAIL_ADDRESS", user.getEmailAddress());
		addColumn(sql, parameters, "SUSPENSION", user.getSuspension());
		// With nothing to set, no UPDATE is built, since an empty SET list is not valid SQL. The
		// user is still looked up, so a missing user fails as it would otherwise.
		if (parameters.isEmpty()) {
			if (getById(user.getUserId()) == null) {
				throw new ModuleException("There is no user " + user.getUserId());
			}
			return;
		}
		// The id goes last because it fills the WHERE placeholder after the SET ones.
		parameters.add(user.getUserId());
		try {
			// The SET list holds only the fixed column names above; every value is passed as a
			// parameter.
			if (DIFDatabase.execute("UPDATE IM_USER SET " + sql + " WHERE USER_ID = ?", parameters.toArray()) == 0) {
				throw new ModuleException("There is no user " + user.getUserId());
			}
		} catch (SQLException e) {
			throw new ModuleException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see modules.identitymanager.interfaces.IdentityManagerUser#create(model.transferobjects.IMUser, java.lang.String)
	 */
	public IMUser create(IMUser user, String password) throws ModuleException {
		if (user == null) {
			throw new ModuleException("No user to create");
		}
		Long userId;
		try {
			userId = DIFDatabase.insert(
					"INSERT INTO IM_USER (LOGIN_NAME, USER_NAME, PASSWORD, GROUP_ID, EMAIL_ADDRESS, SUSPENSION, INTERNAL) VALUES (?, ?, ?, ?, ?, ?, ?)",
					user.getLoginName(), user.getUserName(), hash(password), user.getGroupId(), user.getEmailAddress(),
					Boolean.TRUE.equals(user.getSuspension()), user.isInternal());
		} catch (SQLException e) {
			throw new ModuleException(e);
		}
		// The base group is also written as a membership, by a separate statement after the
		// insert.
		if (user.getGroupId() != null) {
			addGroup(user.getGroupId(), userId);
		}
		// Read back so the caller gets the new id and the values as stored.
		return getById(userId);
	}

	/*
	 * (non-Javadoc)
	 * @see modules.identitymanager.interfaces.IdentityManagerUser#remove(java.lang.Long)
	 */
	public void remove(Long userId) throws ModuleException {
		try {
			// The user's memberships and details go with it (ON DELETE CASCADE)
			if (DIFDatabase.execute("DELETE FROM IM_USER WHERE USER_ID = ?", userId) == 0) {
				throw new ModuleException("There is no user " + userId);
			}
		} catch (SQLException e) {
			throw new ModuleException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see modules.identitymanager.interfaces.IdentityManagerUser#addGroup(java.lang.Short, java.lang.Long)
	 */
	public void addGroup(Short groupId, Long userId) throws ModuleException {
		try {
			// The MERGE is keyed on (USER_ID, GROUP_ID), so adding a membership that exists leaves
			// the one row it had.
			DIFDatabase.execute("MERGE INTO IM_USER_GROUP (USER_ID, GROUP_ID) KEY (USER_ID, GROUP_ID) VALUES (?, ?)", userId, groupId);
		} catch (SQLException e) {
			throw new ModuleException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see modules.identitymanager.interfaces.IdentityManagerUser#removeGroup(java.lang.Short, java.lang.Long)
	 */
	public void removeGroup(Short groupId, Long userId) throws ModuleException {
		try {
			// A membership that is not there is no error.
			DIFDatabase.execute("DELETE FROM IM_USER_GROUP WHERE USER_ID = ? AND GROUP_ID = ?", userId, groupId);
		} catch (SQLException e) {
			throw new ModuleException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see modules.identitymanager.interfaces.IdentityManagerUser#changeDetail(java.lang.Long, java.lang.String, java.lang.String)
	 */
	public void changeDetail(Long userId, String key, String value) throws ModuleException {
		try {
			// Keyed on (USER_ID, DETAIL_KEY): a user holds one value per key, and a new one
			// replaces it.
			DIFDatabase.execute("MERGE INTO IM_USER_DETAIL (USER_ID, DETAIL_KEY, DETAIL_VALUE) KEY (USER_ID, DETAIL_KEY) VALUES (?, ?, ?)",
					userId, key, value);
		} catch (SQLException e) {
			throw new ModuleException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see modules.identitymanager.interfaces.IdentityManagerUser#getAll()
	 */
	public IMUserIterator getAll() throws ModuleException {
		// Only the ids are read, and the connection is closed before the iterator is returned.
		// Users added later are not in it.
		ArrayList<Long> userIds = new ArrayList<Long>();
		try (Connection connection = DIFDatabase.getConnection();
				PreparedStatement statement = connection.prepareStatement("SELECT USER_ID FROM IM_USER ORDER BY USER_ID");
				ResultSet rs = statement.executeQuery()) {
			while (rs.next()) {
				userIds.add(rs.getLong("USER_ID"));
			}
		} catch (SQLException e) {
			throw new ModuleException(e);
		}
		return new IMUserIterator(userIds);
	}

	/**
	 * Runs a query on IM_USER.
	 * 
	 * @param sql
	 *            the query
	 * @param parameters
	 *            its parameters
	 * @return the first user found, or null
	 * @throws ModuleException
	 */
	private static IMUser findUser(String sql, Object... parameters) throws ModuleException {
		try (Connection connection = DIFDatabase.getConnection();
				PreparedStatement statement = DIFDatabase.prepareStatement(connection, sql, parameters);
				ResultSet rs = statement.executeQuery()) {
			// Only the first row is used; this method does not check that the login name is
			// unique.
			if (!rs.next()) {
				return null;
			}
			IMUser user = new IMUser();
			// getLong and getBoolean give 0 and false for SQL NULL. getObject with Short.class
			// keeps a NULL GROUP_ID as null.
			user.setUserId(rs.getLong("USER_ID"));
			user.setLoginName(rs.getString("LOGIN_NAME"));
			user.setUserName(rs.getString("USER_NAME"));
			user.setGroupId(rs.getObject("GROUP_ID", Short.class));
			user.setEmailAddress(rs.getString("EMAIL_ADDRESS"));
			user.setSuspension(rs.getBoolean("SUSPENSION"));
			user.setInternal(rs.getBoolean("INTERNAL"));
			return user;
		} catch (SQLException e) {
			throw new ModuleException(e);
		}
	}

	/**
	 * @param loginName
	 *            the login name
	 * @return the hash of the user's password (null when there is no such user or it has no password)
	 * @throws ModuleException
	 */
	private static String findPassword(String loginName) throws ModuleException {
		try (Connection connection = DIFDatabase.getConnection();
				PreparedStatement statement = DIFDatabase.prepareStatement(connection,
						"SELECT PASSWORD FROM IM_USER WHERE LOGIN_NAME = ?", loginName);
				ResultSet rs = statement.executeQuery()) {
			return rs.next() ? rs.getString("PASSWORD") : null;
		} catch (SQLException e) {
			throw new ModuleException(e);
		}
	}

	/**
	 * @param password
	 *            a password (may be null)
	 * @return its hash with a new random salt, as kept in IM_USER.PASSWORD; null for no password
	 * @throws ModuleException
	 */
	private static String hash(String password) throws ModuleException {
		if (password == null) {
			return null;
		}
		// A new 16-byte salt per call means the same password hashes differently each time. So
		// matches must hash again with the salt that is kept, not compare against a fresh hash.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return hash(password, salt);
	}

	/**
	 * @param password
	 *            the password
	 * @param salt
	 *            the salt
	 * @return "salt:hash", both in Base64: PBKDF2 with HMAC-SHA256 of the password and salt
	 * @throws ModuleException
	 */
	private static String hash(String password, byte[] salt) throws ModuleException {
		try {
			// With 100000 iterations and a 256-bit key, the hash is 32 bytes. The kept value is 24
			// Base64 characters of salt, then ":", then 44 of hash: 69 in all. The iteration count
			// is not kept with the hash, so changing HASH_ITERATIONS makes every kept password
			// fail to match.
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt, HASH_ITERATIONS, 256)).getEncoded();
			return Base64.getEncoder().encodeToString(salt) + ":" + Base64.getEncoder().encodeToString(hash);
		} catch (GeneralSecurityException e) {
			throw new ModuleException(e);
		}
	}

	/**
	 * @param password
	 *            the password given
	 * @param stored
	 *            the hash kept in IM_USER.PASSWORD (may be null)
	 * @return true when the password is the one whose hash is kept
	 * @throws ModuleException
	 */
	private static boolean matches(String password, String stored) throws ModuleException {
		// A value without ':' was not written by hash, so it never matches.
		if (stored == null || stored.indexOf(':') < 0) {
			return false;
		}
		// The salt is the part before the first ':'. Base64 has no ':', so the first one is the
		// separator.
		String expected = hash(password, Base64.getDecoder().decode(stored.substring(0, stored.indexOf(':'))));
		// isEqual compares the whole arrays instead of stopping at the first byte that differs.
		return MessageDigest.isEqual(expected.getBytes(), stored.getBytes());
	}

	/**
	 * Adds "COLUMN = ?" to the SET list of an update, when the value is given.
	 * 
	 * @param sql
	 *            the SET list
	 * @param parameters
	 *            the parameters of the update
	 * @param column
	 *            the column
	 * @param value
	 *            the value (null: the column is left as it is)
	 */
	private static void addColumn(StringBuilder sql, ArrayList<Object> parameters, String column, Object value) {
		if (value != null) {
			// A comma goes before every column but the first.
			if (sql.length() > 0) {
				sql.append(", ");
			}
			sql.append(column).append(" = ?");
			parameters.add(value);
		}
	}

}
