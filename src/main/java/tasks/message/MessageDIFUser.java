/*
 * Adapts one identity-manager user to DIFUserInterface for message processing. The IMUser is
 * loaded once, by id, in the constructor. The group record is loaded on first request. Details and
 * group membership are re-read from the identity manager on every call. Permission checks return
 * false, operation and group lists return null, and reloadUser and setGroupIdPreference do
 * nothing.
 */
package tasks.message;

import controller.exceptions.DIFException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.transferobjects.IMGroup;
import model.transferobjects.IMUser;
import model.transferobjects.IMUserDetail;

import modules.exceptions.ModuleException;

import tasks.DIFUserInterface;
import tasks.modules.DIFModules;

public class MessageDIFUser implements DIFUserInterface {

	/**
	 * Reused buffer: each getUserDetails call clears and refills it, so every caller holds the
	 * same map instance.
	 */
	private HashMap<String, String> details = new HashMap<>();

	private IMUser userData;
	private IMGroup userGroupData;

	/**
	 * A ModuleException from the lookup propagates. If the lookup yields null, isUserLogged
	 * returns false and the getters that read the record fail.
	 */
	public MessageDIFUser(Long userId) throws ModuleException {

		userData = null;
		userGroupData = null;

		setUserData(DIFModules.identityManager().user().getById(userId));
	}

	@Override
	public Short getGroupId() {
		return getUserData().getGroupId();
	}

	@Override
	public Short getGroupIdentifier() {

		// Fetched once; after a ModuleException it stays null, so the next call retries.
		if (userGroupData == null) {

			try {
				userGroupData = DIFModules.identityManager().group().getById(getGroupId());
			} catch (ModuleException e) {

				e.printStackTrace();
			}
		}

		// Any failure, including a null group record, turns into a null identifier.
		try {
			return userGroupData.getIdentifier();
		} catch (Exception e) {
			return null;
		}
	}

	public Short getGroupIdPreference() {
		return null;
	}

	@Override
	public ArrayList<Short> getGroups() throws DIFException {

		return null;
	}

	@Override
	public Long getId() {
		return getUserData().getUserId();
	}

	@Override
	public String getLogin() {
		return getUserData().getLoginName();
	}

	@Override
	public String getName() {
		return getUserData().getUserName();
	}

	private IMUser getUserData() {

		return userData;
	}

	@Override
	public String getUserDetail(String name) throws DIFException {

		// Each lookup reloads all of the user's details from the identity manager.
		return getUserDetails().get(name);
	}

	@Override
	public HashMap<String, String> getUserDetails() throws DIFException {
		try {

			details.clear();

			// A ModuleException here is rethrown as a DIFException of type OTHER that carries the
			// original cause.
			for (IMUserDetail detail : DIFModules.identityManager().user().getDetails(userData.getUserId())) {
				details.put(detail.getKey(), detail.getValue());
			}

			return details;

		} catch (ModuleException e) {
			throw new DIFException(e.getLocalizedMessage(), e.getCause(), DIFException.OTHER);
		}
	}

	public List<String> getUserOperations() throws DIFException {

		return null;
	}

	@Override
	public List<String> getUserOperations(Short provider, Short application, Short media, String service, Short stage, Short config) throws DIFException {

		return null;
	}

	public String getUserStorageId() {
		return null;
	}

	@Override
	public boolean hasGroup(Short groupId) {
		try {
			// Queries current membership each time; a ModuleException counts as not a member.
			ArrayList<Short> groups = DIFModules.identityManager().user().getGroups(userData.getUserId());
			return groups.contains(groupId);
		} catch (ModuleException e) {
			return false;
		}
	}

	public boolean hasPermission() throws DIFException {
		return false;
	}

	@Override
	public boolean hasPermission(Integer serviceConfigurationId, Short config) throws DIFException {
		return false;
	}

	@Override
	public boolean hasPermission(Short providerId, Short applicationId, Short mediaId, String serviceId, Short config) throws DIFException {
		return false;
	}

	@Override
	public boolean isSuspended() {

		Boolean suspension = getUserData().getSuspension();

		// A null suspension flag counts as not suspended.
		return suspension != null ? suspension : false;
	}

	@Override
	public boolean isUserLogged() {

		// True whenever a user record was loaded, with no session involved.
		return getUserData() != null;
	}

	@Override
	public void reloadUser() throws DIFException {
		;
	}

	@Override
	public void setGroupIdPreference(Short groupIdPreference) {
		;
	}

	private void setUserData(IMUser userData) {

		this.userData = userData;
	}

}
