package modules.singlesignon.interfaces;

/**
 * A way of authenticating the users of DIF. The registry holds one as
 * "default" (local login) and one as "cas" (central authentication).
 */
public interface AuthenticationModule {

	/**
	 * @return the authentication service of this module
	 */
	AuthenticationService getAuthenticationService();

}
