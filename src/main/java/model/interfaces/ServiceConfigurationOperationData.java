package model.interfaces;

import java.io.Serializable;

/**
 * An operation of a service configuration, held by a user or a group.
 */
public class ServiceConfigurationOperationData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	/**
	 * @param name the operation name
	 */
	public ServiceConfigurationOperationData(String name) {
		this.name = name;
	}

	/**
	 * @return the operation name
	 */
	public String getName() {
		return name;
	}
}
