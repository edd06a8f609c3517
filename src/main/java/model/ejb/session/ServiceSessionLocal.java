package model.ejb.session;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.FinderException;

import model.exceptions.DIFModelException;
import model.interfaces.ServiceBMPData;
import model.interfaces.ServiceConfigurationData;
import model.interfaces.ServiceConfigurationOperationData;

/**
 * Local interface of the ServiceSession bean: the services, their configurations and their operations.
 */
public interface ServiceSessionLocal {

	/**
	 * @param serviceConfigurationId the service configuration id
	 * @return the service configuration, or null when it does not exist
	 * @throws DIFModelException if the model cannot be read
	 */
	public ServiceConfigurationData getServiceConfiguration(Integer serviceConfigurationId) throws DIFModelException;

	/**
	 * @param provider the provider id
	 * @param application the application id
	 * @param media the media id
	 * @param service the service id
	 * @return the configuration of the service in that application and media
	 * @throws FinderException when it does not exist
	 */
	public ServiceConfigurationData getServiceConfiguration(Short provider, Short application, Short media,
			String service) throws FinderException;

	/**
	 * @param provider the provider id
	 * @param service the service id
	 * @return the service (without its texts), or null when it does not exist
	 * @throws DIFModelException if the model cannot be read
	 */
	public ServiceBMPData getService(Short provider, String service) throws DIFModelException;

	/**
	 * @param provider the provider id
	 * @param service the service id
	 * @param languageId the language of the name and description
	 * @return the service with its name and description in that language, or null when it does not exist
	 * @throws DIFModelException if the model cannot be read
	 */
	public ServiceBMPData getService(Short provider, String service, Short languageId) throws DIFModelException;

	/**
	 * Saves the name and description of a service in a language.
	 * 
	 * @param provider the provider id
	 * @param nameMessageId the id of the name message
	 * @param descriptionMessageId the id of the description message
	 * @param languageId the language
	 * @param name the name
	 * @param description the description
	 * @throws DIFModelException if the messages cannot be saved
	 */
	public void updateServiceMessage(Short provider, Integer nameMessageId, Integer descriptionMessageId,
			Short languageId, String name, String description) throws DIFModelException;

	/**
	 * @param serviceConfigurationId the service configuration id
	 * @param publico true if the service needs no credentials
	 * @throws DIFModelException if the service configuration does not exist or cannot be saved
	 */
	public void updateServiceConfigurationPublico(Integer serviceConfigurationId, boolean publico)
			throws DIFModelException;

	/**
	 * The operations of a service configuration that a user, or one of the given groups, holds. The
	 * operations are kept for the whole service configuration: the stage does not restrict them.
	 * 
	 * @param provider the provider id
	 * @param application the application id
	 * @param media the media id
	 * @param service the service id
	 * @param stage the stage id
	 * @param config the stage configuration id; null for the operations of no configuration
	 * @param userId the user id (may be null)
	 * @param groups the user's groups (may be null)
	 * @return the operations (an empty list when none)
	 * @throws DIFModelException if the model cannot be read
	 */
	public List<ServiceConfigurationOperationData> getOperations(Short provider, Short application, Short media,
			String service, Short stage, Short config, Long userId, ArrayList<Short> groups)
			throws DIFModelException;
}
