package modules.identitymanager.implementation.util;

import modules.identitymanager.interfaces.IdentityManagerModule;

import pt.digitalis.dif.ioc.DIFIoCRegistry;

/**
 * Utilities of the identity manager implementations.
 */
public final class LDAPUtils {

	private LDAPUtils() {
	}

	/**
	 * @return the identity manager registered in the DIF registry
	 */
	public static IdentityManagerModule getIdentityManagerImplementation() {
		return DIFIoCRegistry.getRegistry().getImplementation(IdentityManagerModule.class);
	}

}
