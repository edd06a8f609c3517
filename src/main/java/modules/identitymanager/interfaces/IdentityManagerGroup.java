package modules.identitymanager.interfaces;

import java.util.ArrayList;

import model.transferobjects.IMGroup;

import modules.exceptions.ModuleException;

/**
 * The operations of the identity manager on groups.
 */
public interface IdentityManagerGroup {

	/**
	 * @param groupId
	 *            the group id
	 * @return the group, or null when there is none
	 * @throws ModuleException
	 */
	IMGroup getById(Short groupId) throws ModuleException;

	/**
	 * @param identifier
	 *            the unique identifier of a group
	 * @return the id of the group with that identifier, or null when there is
	 *         none
	 * @throws ModuleException
	 */
	Short getByUniqueIdentifier(Short identifier) throws ModuleException;

	/**
	 * @return all the groups
	 * @throws ModuleException
	 */
	ArrayList<IMGroup> getAll() throws ModuleException;

}
