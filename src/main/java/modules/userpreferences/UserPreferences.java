package modules.userpreferences;

import java.util.HashMap;

/**
 * The Class UserPreferences.
 */
public class UserPreferences {

	private final static String PROFILE_KEY = "ProfileId";
	private final static String USER_KEY = "UserId";

	/** The Attributes. */
	private HashMap<String, String> attributes = new HashMap<String, String>();
	/** The Group id. */
	private Short profileId;
	/** The User. */
	private String user;

	/**
	 * Creates a new object
	 * 
	 * @param _attributes
	 *            The attributes to configure this object
	 */
	public UserPreferences(HashMap<String, String> _attributes) {

		attributes.clear();

		if (_attributes != null) {
			attributes.putAll(_attributes);

			// UserId and ProfileId are moved from the map into fields, so attributes keeps only
			// the remaining preferences.
			user = attributes.get(USER_KEY);
			attributes.remove(USER_KEY);

			try {
				// A missing, non-numeric or out-of-short-range ProfileId leaves profileId null.
				profileId = new Short(attributes.get(PROFILE_KEY));
			} catch (Exception e) {
			}
			attributes.remove(PROFILE_KEY);
		}
	}

	/**
	 * Constructor
	 * 
	 * @param _user
	 *            user identification
	 */
	public UserPreferences(String _user) {
		this.user = _user;
	}

	/**
	 * Constructor
	 * 
	 * @param user
	 *            user identification
	 * @param groupId
	 *            profile identification
	 * @param attributes
	 *            map of userPreferences
	 */
	public UserPreferences(String user, Short groupId, HashMap<String, String> attributes) {
		// Keeps the given map itself, so setAttribute also changes the caller's map; a null map
		// makes setAttribute throw.
		this.attributes = attributes;
		this.profileId = groupId;
		this.user = user;
	}

	/** Get user Preferences
	 * @return user attributes
	 */
	public HashMap<String, String> getAttributes() {
		// Returns the live map, not a copy.
		return attributes;
	}

	/** Get group Identification
	 * @return the groupId
	 */
	public Short getGroupId() {
		return profileId;
	}

	/** Get user Identification
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/** 
	 * Set a key with a specific value
	 * @param key the key
	 * @param value the value for that key
	 * 
	 */
	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	/** Set group Identification for this user
	 * @param groupID the groupId to set
	 */
	public void setGroupId(Short groupID) {
		this.profileId = groupID;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		HashMap<String, String> all = new HashMap<String, String>(attributes);
		// User and profile are added back only for display; a null user shows as "null" and a null
		// profile is left out.
		all.put(USER_KEY, user + "");
		if (profileId != null) {
			all.put(PROFILE_KEY, profileId + "");
		}
		return all.toString();
	}
}
