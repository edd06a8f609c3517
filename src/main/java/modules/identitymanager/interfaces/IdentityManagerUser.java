package modules.identitymanager.interfaces;

import java.util.ArrayList;

import model.transferobjects.IMUser;
import model.transferobjects.IMUserDetail;
import model.transferobjects.IMUserIterator;

import modules.exceptions.ModuleException;

/**
 * The operations of the identity manager on users.
 */
public interface IdentityManagerUser {

	/**
	 * @param loginName
	 *            the login name
	 * @return the user with that login name, or null when there is none
	 * @throws ModuleException
	 */
	IMUser getByLoginname(String loginName) throws ModuleException;

	/**
	 * @param loginName
	 *            the login name
	 * @param password
	 *            the password
	 * @return the user with that login name and password
	 * @throws ModuleException
	 *             when no user has that login name and password
	 */
	IMUser getByLoginnameAndPassword(String loginName, String password) throws ModuleException;

	/**
	 * @param userId
	 *            the user id
	 * @return the user, or null when there is none
	 * @throws ModuleException
	 */
	IMUser getById(Long userId) throws ModuleException;

	/**
	 * @param userId
	 *            the user id
	 * @return the ids of the groups the user is a member of
	 * @throws ModuleException
	 */
	ArrayList<Short> getGroups(Long userId) throws ModuleException;

	/**
	 * @param userId
	 *            the user id
	 * @return the details of the user
	 * @throws ModuleException
	 */
	ArrayList<IMUserDetail> getDetails(Long userId) throws ModuleException;

	/**
	 * Changes the password of a user.
	 * 
	 * @param userId
	 *            the user id
	 * @param password
	 *            the new password
	 * @throws ModuleException
	 *             when there is no such user
	 */
	void updatePassword(Long userId, String password) throws ModuleException;

	/**
	 * Changes a user: the login name, name, base group, e-mail address and
	 * suspension that the given user holds (those that are not null).
	 * 
	 * @param user
	 *            the user, with its id
	 * @throws ModuleException
	 *             when there is no such user
	 */
	void update(IMUser user) throws ModuleException;

	/**
	 * Creates a user, a member of its base group.
	 * 
	 * @param user
	 *            the user (its id is ignored)
	 * @param password
	 *            the password
	 * @return the user created, with its new id
	 * @throws ModuleException
	 */
	IMUser create(IMUser user, String password) throws ModuleException;

	/**
	 * Removes a user, with its details and group memberships.
	 * 
	 * @param userId
	 *            the user id
	 * @throws ModuleException
	 *             when there is no such user
	 */
	void remove(Long userId) throws ModuleException;

	/**
	 * Makes a user a member of a group (nothing changes when it already is).
	 * 
	 * @param groupId
	 *            the group id
	 * @param userId
	 *            the user id
	 * @throws ModuleException
	 */
	void addGroup(Short groupId, Long userId) throws ModuleException;

	/**
	 * Ends the membership of a user in a group.
	 * 
	 * @param groupId
	 *            the group id
	 * @param userId
	 *            the user id
	 * @throws ModuleException
	 */
	void removeGroup(Short groupId, Long userId) throws ModuleException;

	/**
	 * Sets a detail of a user, adding it when the user does not have it.
	 * 
	 * @param userId
	 *            the user id
	 * @param key
	 *            the detail key
	 * @param value
	 *            the detail value
	 * @throws ModuleException
	 */
	void changeDetail(Long userId, String key, String value) throws ModuleException;

	/**
	 * @return an iterator over the ids of all the users
	 * @throws ModuleException
	 */
	IMUserIterator getAll() throws ModuleException;

}
