package model.interfaces;

import java.io.Serializable;

/**
 * A service of a provider, with the ids of its name and description messages and, when read in a
 * language, those texts.
 */
public class ServiceBMPData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Short providerId;
	private final String serviceId;
	private final Integer nameMessageId;
	private final Integer descriptionMessageId;
	private final String name;
	private final String descriptionMessage;

	/**
	 * @param providerId the provider id
	 * @param serviceId the service id
	 * @param nameMessageId the id of the name message
	 * @param descriptionMessageId the id of the description message
	 * @param name the name in the language read (null when read in no language)
	 * @param descriptionMessage the description in the language read (null when read in no language)
	 */
	public ServiceBMPData(Short providerId, String serviceId, Integer nameMessageId, Integer descriptionMessageId,
			String name, String descriptionMessage) {
		this.providerId = providerId;
		this.serviceId = serviceId;
		this.nameMessageId = nameMessageId;
		this.descriptionMessageId = descriptionMessageId;
		this.name = name;
		this.descriptionMessage = descriptionMessage;
	}

	/**
	 * @return the provider id
	 */
	public Short getProviderId() {
		return providerId;
	}

	/**
	 * @return the service id
	 */
	public String getServiceId() {
		return serviceId;
	}

	/**
	 * @return the id of the name message
	 */
	public Integer getNameMessageId() {
		return nameMessageId;
	}

	/**
	 * @return the id of the description message
	 */
	public Integer getDescriptionMessageId() {
		return descriptionMessageId;
	}

	/**
	 * @return the name in the language read, or null
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the description in the language read, or null
	 */
	public String getDescriptionMessage() {
		return descriptionMessage;
	}
}
