package model.interfaces;

import java.io.Serializable;

/**
 * The configuration of a service in an application and media.
 */
public class ServiceConfigurationData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Integer serviceConfigurationId;
	private final Short providerId;
	private final Short applicationId;
	private final Short mediaId;
	private final String serviceId;
	private final Boolean publico;

	/**
	 * @param serviceConfigurationId the service configuration id
	 * @param providerId the provider id
	 * @param applicationId the application id
	 * @param mediaId the media id
	 * @param serviceId the service id
	 * @param publico true if the service is public (needs no credentials)
	 */
	public ServiceConfigurationData(Integer serviceConfigurationId, Short providerId, Short applicationId,
			Short mediaId, String serviceId, Boolean publico) {
		this.serviceConfigurationId = serviceConfigurationId;
		this.providerId = providerId;
		this.applicationId = applicationId;
		this.mediaId = mediaId;
		this.serviceId = serviceId;
		this.publico = publico;
	}

	/**
	 * @return the service configuration id
	 */
	public Integer getServiceConfigurationId() {
		return serviceConfigurationId;
	}

	/**
	 * @return the provider id
	 */
	public Short getProviderId() {
		return providerId;
	}

	/**
	 * @return the application id
	 */
	public Short getApplicationId() {
		return applicationId;
	}

	/**
	 * @return the media id
	 */
	public Short getMediaId() {
		return mediaId;
	}

	/**
	 * @return the service id
	 */
	public String getServiceId() {
		return serviceId;
	}

	/**
	 * @return true if the service is public (needs no credentials)
	 */
	public Boolean getPublico() {
		return publico;
	}
}
