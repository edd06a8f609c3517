package modules.validatedynamicinfo.trasnferobjects;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import model.transferobjects.IMUser;

/**
 * What the dynamic information modules know and decide about a user: its data,
 * its details and its group memberships.<br>
 * A module changes the user's data through {@link #getUserNewData()}, and marks
 * a group in the live map {@link #getGroups()}: {@link #ADD_GROUP} to make the
 * user a member, {@link #DELETE_GROUP} to end the membership. The memberships
 * the user already has are recorded as {@link #KEEP_GROUP}.
 */
public class UserDetailedInfo {

	/** The user is to become a member of the group. */
	public static final String ADD_GROUP = "addGroup";
	/** The user's membership in the group is to end. */
	public static final String DELETE_GROUP = "deleteGroup";
	/** The user is a member of the group, and stays so. */
	public static final String KEEP_GROUP = "keepGroup";

	/** The user's data as it was read. */
	private final IMUser userData;
	/** The user's data, as the modules change it. */
	private final IMUser userNewData;
	/** The user's details. */
	private final HashMap<String, String> details = new HashMap<String, String>();
	/** The groups, by id, with what is to be done with the membership. */
	private final Map<Short, String> groups = new LinkedHashMap<Short, String>();

	/**
	 * Creates the information of a user.
	 * 
	 * @param user
	 *            the user's data
	 */
	public UserDetailedInfo(IMUser user) {
		this.userData = copy(user);
		this.userNewData = copy(user);
	}

	/**
	 * Records a detail of the user.
	 * 
	 * @param key
	 *            the detail key
	 * @param value
	 *            the detail value
	 */
	public void addDetail(String key, String value) {
		details.put(key, value);
	}

	/**
	 * @return the user's details
	 */
	public HashMap<String, String> getDetails() {
		return details;
	}

	/**
	 * Records a membership the user has (as {@link #KEEP_GROUP}).
	 * 
	 * @param groupId
	 *            the group id
	 */
	public void addGroup(Short groupId) {
		groups.put(groupId, KEEP_GROUP);
	}

	/**
	 * @return the groups, by id, with what is to be done with the membership
	 *         ({@link #KEEP_GROUP}, {@link #ADD_GROUP} or {@link #DELETE_GROUP});
	 *         the map itself, which the modules change
	 */
	public Map<Short, String> getGroups() {
		return groups;
	}

	/**
	 * @return the user id
	 */
	public Long getUserId() {
		return userData.getUserId();
	}

	/**
	 * @return the user's data, which the modules change
	 */
	public IMUser getUserNewData() {
		return userNewData;
	}

	/**
	 * @return true when a module changed the user's data
	 */
	public boolean userDataWasChanged() {
		return !same(userData.getUserId(), userNewData.getUserId()) || !same(userData.getLoginName(), userNewData.getLoginName())
				|| !same(userData.getUserName(), userNewData.getUserName()) || !same(userData.getGroupId(), userNewData.getGroupId())
				|| !same(userData.getEmailAddress(), userNewData.getEmailAddress())
				|| !same(userData.getSuspension(), userNewData.getSuspension()) || userData.isInternal() != userNewData.isInternal();
	}

	/**
	 * @param user
	 *            a user
	 * @return a copy of it
	 */
	private static IMUser copy(IMUser user) {
		IMUser result = new IMUser();
		result.setUserId(user.getUserId());
		result.setLoginName(user.getLoginName());
		result.setUserName(user.getUserName());
		result.setGroupId(user.getGroupId());
		result.setEmailAddress(user.getEmailAddress());
		result.setSuspension(user.getSuspension());
		result.setInternal(user.isInternal());
		return result;
	}

	/**
	 * @param a
	 *            a value
	 * @param b
	 *            another value
	 * @return true when both are null or equal
	 */
	private static boolean same(Object a, Object b) {
		return (a == null) ? (b == null) : a.equals(b);
	}

}
