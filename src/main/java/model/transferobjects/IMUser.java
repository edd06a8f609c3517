package model.transferobjects;

import java.io.Serializable;

/**
 * A user of the identity manager.
 */
public class IMUser implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The user id. */
	private Long userId;
	/** The login name. */
	private String loginName;
	/** The user's name. */
	private String userName;
	/** The user's base group. */
	private Short groupId;
	/** The e-mail address. */
	private String emailAddress;
	/** Whether the user is suspended. */
	private Boolean suspension;
	/** Whether the user is internal to the organisation. */
	private boolean internal;

	/**
	 * Creates an empty user.
	 */
	public IMUser() {
	}

	/** @return the user id */
	public Long getUserId() {
		return userId;
	}

	/** @param userId the user id to set */
	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/** @return the login name */
	public String getLoginName() {
		return loginName;
	}

	/** @param loginName the login name to set */
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	/** @return the user's name */
	public String getUserName() {
		return userName;
	}

	/** @param userName the user's name to set */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** @return the base group id */
	public Short getGroupId() {
		return groupId;
	}

	/** @param groupId the base group id to set */
	public void setGroupId(Short groupId) {
		this.groupId = groupId;
	}

	/** @return the e-mail address */
	public String getEmailAddress() {
		return emailAddress;
	}

	/** @param emailAddress the e-mail address to set */
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	/** @return whether the user is suspended (null when not known) */
	public Boolean getSuspension() {
		return suspension;
	}

	/** @param suspension whether the user is suspended */
	public void setSuspension(Boolean suspension) {
		this.suspension = suspension;
	}

	/** @return whether the user is internal */
	public boolean isInternal() {
		return internal;
	}

	/** @param internal whether the user is internal */
	public void setInternal(boolean internal) {
		this.internal = internal;
	}

}
