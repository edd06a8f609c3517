package tasks.difadmin;

import modules.validatedynamicinfo.interfaces.ValidateDynamicInfoModule;
import modules.validatedynamicinfo.trasnferobjects.UserDetailedInfo;

/**
 * The tests' dynamic information module: makes every user a member of group {@link #GROUP}.
 */
public class AddGroupTestModule implements ValidateDynamicInfoModule {

	/** The group every user is added to */
	public static final Short GROUP = 4;

	@Override
	public UserDetailedInfo processUserInfo(UserDetailedInfo userInfo) {
		return userInfo;
	}

	@Override
	public UserDetailedInfo processGroupMembership(Short groupId, UserDetailedInfo userInfo, boolean onlyOneUser) {
		// Any other group id leaves the user's groups as they were; for GROUP the user is put in
		// with the ADD_GROUP mark.
		if (GROUP.equals(groupId))
			userInfo.getGroups().put(groupId, UserDetailedInfo.ADD_GROUP);
		return userInfo;
	}

	@Override
	public void terminate() {
	}
}
