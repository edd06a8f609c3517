package tasks.secure;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The security mapper of a session (storage id): keeps the details of the user and validates the parameters of the
 * requests, so that a request parameter cannot stand for a user detail.<br>
 * There is one mapper per storage id while a request uses it; it is forgotten when the request is done with it
 * ({@link #processFinished(boolean)}).
 */
public class SecurityMapper {

	/** The mappers in use, by storage id */
	private static final HashMap<String, SecurityMapper> mappers = new HashMap<String, SecurityMapper>();

	/**
	 * Returns the security mapper of a storage id, creating it if there is none.
	 * 
	 * @param storageId
	 *            the storage id (the HTTP session id)
	 * @param provider
	 *            the provider of the request
	 * @param application
	 *            the application of the request
	 * @param service
	 *            the service of the request
	 * @param userDetails
	 *            the details of the user (for a new mapper)
	 * @return the security mapper
	 */
	public static SecurityMapper getSecurityMapper(String storageId, Short provider, Short application,
			String service, HashMap<String, String> userDetails) {
		synchronized (mappers) {
			SecurityMapper mapper = mappers.get(storageId);

			if (mapper == null) {
				mapper = new SecurityMapper(storageId);
				mapper.setUserDetails(userDetails);
				mappers.put(storageId, mapper);
			}
			return mapper;
		}
	}

	/** The storage id */
	private final String storageId;
	/** The details of the user */
	private final HashMap<String, String> userDetails = new HashMap<String, String>();

	/**
	 * @param storageId
	 *            the storage id
	 */
	private SecurityMapper(String storageId) {
		this.storageId = storageId;
	}

	/**
	 * Returns the details of the user.
	 * 
	 * @return a copy of the details of the user
	 */
	public synchronized Map<String, String> getAllStringParameters() {
		return new HashMap<String, String>(userDetails);
	}

	/**
	 * The request is done with this mapper: it is forgotten.
	 * 
	 * @param status
	 *            the status of the request
	 */
	public void processFinished(boolean status) {
		synchronized (mappers) {
			if (mappers.get(storageId) == this)
				mappers.remove(storageId);
		}
	}

	/**
	 * Forgets the details of the user.
	 */
	public synchronized void resetUserStorage() {
		userDetails.clear();
	}

	/**
	 * Sets the details of the user.
	 * 
	 * @param details
	 *            the details of the user (null: none)
	 */
	public synchronized void setUserDetails(HashMap<String, String> details) {
		userDetails.clear();

		if (details != null)
			userDetails.putAll(details);
	}

	/**
	 * Validates the parameters of a request: keeps the first value of each one and leaves out those whose name is a
	 * user detail (a request parameter cannot stand for a user detail).
	 * 
	 * @param requestParameters
	 *            the parameters of the request
	 * @return the valid parameters (a new, changeable map)
	 */
	public synchronized Map<String, String> validateRequestParameters(Map<String, String[]> requestParameters) {
		HashMap<String, String> result = new HashMap<String, String>();

		if (requestParameters == null)
			return result;

		Iterator<Map.Entry<String, String[]>> entries = requestParameters.entrySet().iterator();

		while (entries.hasNext()) {
			Map.Entry<String, String[]> entry = entries.next();
			String name = entry.getKey();

			if (name == null || userDetails.containsKey(name))
				continue;

			String[] values = entry.getValue();
			String value = (values == null || values.length == 0 || values[0] == null) ? "" : values[0];
			result.put(name, value);
		}
		return result;
	}
}
