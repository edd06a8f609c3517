package modules.identitymanager.interfaces;

/**
 * The identity manager: the repository of the users and groups of DIF.
 */
public interface IdentityManagerModule {

	/**
	 * @return the operations on users
	 */
	IdentityManagerUser user();

	/**
	 * @return the operations on groups
	 */
	IdentityManagerGroup group();

	/**
	 * @return true when the repository cannot be changed through DIF
	 */
	boolean isReadOnly();

}
