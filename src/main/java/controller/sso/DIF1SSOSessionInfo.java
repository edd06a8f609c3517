/*
 * Mutable holder for a single-sign-on request: whether to log in or out, and the system, username
 * and password it applies to. SSO_INFO_ID is a fixed identifier string for it.
 */
package controller.sso;

public class DIF1SSOSessionInfo {

	public enum SSOAction {
		LOGIN, LOGOUT
	};

	public final static String SSO_INFO_ID = "dif1SSO";

	private SSOAction action;
	private String password;
	private String system;
	private String username;

	public SSOAction getAction() {
		return action;
	}

	public String getPassword() {
		return password;
	}

	public String getSystem() {
		return system;
	}

	public String getUsername() {
		return username;
	}

	public void setAction(SSOAction action) {
		this.action = action;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
