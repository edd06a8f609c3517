package tasks;

import controller.exceptions.DIFException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Interface of the user in a DIF context.
 */
public interface DIFUserInterface {

	/**
	 * @return the id of the user's base group
	 */
	public Short getGroupId();

	/**
	 * @return the unique identifier of the user's base group
	 */
	public Short getGroupIdentifier();

	/**
	 * @return the ids of the groups of the user
	 * @throws DIFException
	 *             if the groups cannot be read
	 */
	public ArrayList<Short> getGroups() throws DIFException;

	/**
	 * @return the id of the user
	 */
	public Long getId();

	/**
	 * @return the login of the user
	 */
	public String getLogin();

	/**
	 * @return the name of the user
	 */
	public String getName();

	/**
	 * @param key
	 *            the detail key
	 * @return the value of a detail of the user
	 * @throws DIFException
	 *             if the details cannot be read
	 */
	public String getUserDetail(String key) throws DIFException;

	/**
	 * @return the details of the user
	 * @throws DIFException
	 *             if the details cannot be read
	 */
	public HashMap<String, String> getUserDetails() throws DIFException;

	/**
	 * Returns the names of the operations the user holds on a stage.
	 * 
	 * @param provider
	 *            the provider
	 * @param application
	 *            the application
	 * @param media
	 *            the media
	 * @param service
	 *            the service
	 * @param stage
	 *            the stage
	 * @param config
	 *            the stage configuration
	 * @return the names of the operations
	 * @throws DIFException
	 *             if the operations cannot be read
	 */
	public List<String> getUserOperations(Short provider, Short application, Short media, String service,
			Short stage, Short config) throws DIFException;

	/**
	 * @param groupId
	 *            the group id
	 * @return <code>true</code> if the user belongs to the group
	 */
	public boolean hasGroup(Short groupId);

	/**
	 * @param serviceConfigurationId
	 *            the service configuration
	 * @param config
	 *            the stage configuration
	 * @return <code>true</code> if the user may execute the service configuration
	 * @throws DIFException
	 *             if the permissions cannot be read
	 */
	public boolean hasPermission(Integer serviceConfigurationId, Short config) throws DIFException;

	/**
	 * @param provider
	 *            the provider
	 * @param application
	 *            the application
	 * @param media
	 *            the media
	 * @param service
	 *            the service
	 * @param config
	 *            the stage configuration
	 * @return <code>true</code> if the user may execute the service
	 * @throws DIFException
	 *             if the permissions cannot be read
	 */
	public boolean hasPermission(Short provider, Short application, Short media, String service, Short config)
			throws DIFException;

	/**
	 * @return <code>true</code> if the user is suspended
	 */
	public boolean isSuspended();

	/**
	 * @return <code>true</code> if a user is logged in
	 */
	public boolean isUserLogged();

	/**
	 * Reloads the user data.
	 * 
	 * @throws DIFException
	 *             if the user cannot be reloaded
	 */
	public void reloadUser() throws DIFException;

	/**
	 * @param groupId
	 *            the group the user prefers to act as
	 */
	public void setGroupIdPreference(Short groupId);
}
