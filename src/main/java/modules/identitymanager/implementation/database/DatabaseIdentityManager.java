package modules.identitymanager.implementation.database;

import modules.identitymanager.interfaces.IdentityManagerGroup;
import modules.identitymanager.interfaces.IdentityManagerModule;
import modules.identitymanager.interfaces.IdentityManagerUser;

/**
 * The identity manager kept in the DIF model's database: tables IM_USER,
 * IM_GROUP, IM_USER_GROUP and IM_USER_DETAIL. Passwords are kept as salted
 * hashes.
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
		// The same instance serves every caller; DatabaseIdentityManagerUser keeps no fields, and
		// each of its calls opens its own connection.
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
		// Callers may use the operations that write, such as create, update and remove.
		return false;
	}

}
