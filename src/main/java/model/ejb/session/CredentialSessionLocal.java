package model.ejb.session;

import java.util.ArrayList;

import javax.ejb.FinderException;

import model.interfaces.ServiceConfigurationOperationData;

/**
 * Local interface of the CredentialSession bean: the operations that users and groups hold on the
 * service configurations.
 */
public interface CredentialSessionLocal {

	/**
	 * @param serviceConfigurationId the service configuration id
	 * @param userId the user id (may be null)
	 * @param groups the user's groups (may be null)
	 * @return the operations, of no stage configuration, held by the user or one of the groups (an empty
	 *         list when none)
	 * @throws FinderException if the service configuration does not exist
	 */
	public ArrayList<ServiceConfigurationOperationData> getUserOperations(Integer serviceConfigurationId,
			Long userId, ArrayList<Short> groups) throws FinderException;

	/**
	 * @param serviceConfigurationId the service configuration id
	 * @param config the stage configuration id
	 * @param userId the user id (may be null)
	 * @param groups the user's groups (may be null)
	 * @return the operations, of that stage configuration, held by the user or one of the groups (an
	 *         empty list when none)
	 * @throws FinderException if the service configuration does not exist
	 */
	public ArrayList<ServiceConfigurationOperationData> getUserConfigOperations(Integer serviceConfigurationId,
			Short config, Long userId, ArrayList<Short> groups) throws FinderException;
}
