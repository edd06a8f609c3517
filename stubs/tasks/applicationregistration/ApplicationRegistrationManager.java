/*
 * STAND-IN. This class stands in for the application registration (licence) service, which cannot be had.
 * It refuses every application: no application is registered here, and nothing (key, setting or other)
 * changes that.
 */
package tasks.applicationregistration;

/**
 * The application registration check.
 */
public final class ApplicationRegistrationManager {

	private ApplicationRegistrationManager() {
	}

	/**
	 * @param provider the provider id
	 * @param application the application id
	 * @return always false: this stand-in for the registration service refuses every application
	 */
	public static boolean isApplicationRegisterer(Short provider, Short application) {
		return false;
	}
}
