/*
 * Reads identity manager groups from the IM_GROUP table. Each public lookup adds a WHERE or ORDER
 * BY clause to the shared column list and passes the query to findGroups. findGroups maps each row
 * to an IMGroup and wraps any SQLException in a ModuleException. Lookups by id or identifier
 * return null when the argument is null or no row matches.
 */
package modules.identitymanager.implementation.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import model.DIFDatabase;
import model.transferobjects.IMGroup;

import modules.exceptions.ModuleException;
import modules.identitymanager.interfaces.IdentityManagerGroup;

/**
 * The operations on groups of the {@link DatabaseIdentityManager} (table
 * IM_GROUP).
 */
class DatabaseIdentityManagerGroup implements IdentityManagerGroup {

	private static final String GROUP_SELECT = "SELECT GROUP_ID, PARENT_GROUP_ID, NAME, IDENTIFIER FROM IM_GROUP";

	/*
	 * (non-Javadoc)
	 * @see modules.identitymanager.interfaces.IdentityManagerGroup#getById(java.lang.Short)
	 */
	public IMGroup getById(Short groupId) throws ModuleException {
		// A null id returns null without opening a connection.
		if (groupId == null) {
			return null;
		}
		ArrayList<IMGroup> groups = findGroups(GROUP_SELECT + " WHERE GROUP_ID = ?", groupId);
		// Only the first matching row is used; any others are dropped.
		return groups.isEmpty() ? null : groups.get(0);
	}

	/*
	 * (non-Javadoc)
	 * @see modules.identitymanager.interfaces.IdentityManagerGroup#getByUniqueIdentifier(java.lang.Short)
	 */
	public Short getByUniqueIdentifier(Short identifier) throws ModuleException {
		if (identifier == null) {
			return null;
		}
		ArrayList<IMGroup> groups = findGroups(GROUP_SELECT + " WHERE IDENTIFIER = ?", identifier);
		// Returns the id of the matching group, not the group itself.
		return groups.isEmpty() ? null : groups.get(0).getGroupId();
	}

	/*
	 * (non-Javadoc)
	 * @see modules.identitymanager.interfaces.IdentityManagerGroup#getAll()
	 */
	public ArrayList<IMGroup> getAll() throws ModuleException {
		return findGroups(GROUP_SELECT + " ORDER BY GROUP_ID");
	}

	/**
	 * Runs a query on IM_GROUP.
	 * 
	 * @param sql
	 *            the query
	 * @param parameters
	 *            its parameters
	 * @return the groups found
	 * @throws ModuleException
	 */
	private static ArrayList<IMGroup> findGroups(String sql, Object... parameters) throws ModuleException {
		ArrayList<IMGroup> result = new ArrayList<IMGroup>();
		// The resources close in reverse order (result set, statement, connection), even when the
		// query throws.
		try (Connection connection = DIFDatabase.getConnection();
				PreparedStatement statement = DIFDatabase.prepareStatement(connection, sql, parameters);
				ResultSet rs = statement.executeQuery()) {
			while (rs.next()) {
				// Reading columns through getObject with Short.class keeps a SQL NULL as null
				// instead of turning it into 0.
				result.add(new IMGroup(rs.getObject("GROUP_ID", Short.class), rs.getObject("PARENT_GROUP_ID", Short.class),
						rs.getString("NAME"), rs.getObject("IDENTIFIER", Short.class)));
			}
		} catch (SQLException e) {
			throw new ModuleException(e);
		}
		return result;
	}

}
