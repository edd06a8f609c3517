package modules.validatedynamicinfo.interfaces;

import modules.exceptions.ModuleException;
import modules.validatedynamicinfo.trasnferobjects.UserDetailedInfo;

/**
 * A plug-in that recalculates the dynamic information of a user: its data and
 * its group memberships (see tasks.dynamicinfo.ValidateUser). An installation
 * registers its modules in the DIF registry; none is needed.
 */
public interface ValidateDynamicInfoModule {

	/**
	 * Validates the user's data, changing {@link UserDetailedInfo#getUserNewData()}
	 * where needed.
	 * 
	 * @param userInfo
	 *            the user's information
	 * @return the user's information
	 * @throws ModuleException
	 */
	UserDetailedInfo processUserInfo(UserDetailedInfo userInfo) throws ModuleException;

	/**
	 * Decides the membership of the user in a group, marking it in
	 * {@link UserDetailedInfo#getGroups()} with
	 * {@link UserDetailedInfo#ADD_GROUP} or {@link UserDetailedInfo#DELETE_GROUP}.
	 * 
	 * @param groupId
	 *            the group id
	 * @param userInfo
	 *            the user's information
	 * @param onlyOneUser
	 *            true when only this user is processed (not all the users)
	 * @return the user's information
	 * @throws ModuleException
	 */
	UserDetailedInfo processGroupMembership(Short groupId, UserDetailedInfo userInfo, boolean onlyOneUser) throws ModuleException;

	/**
	 * Called when the processing ends, to release what the module holds.
	 */
	void terminate();

}
