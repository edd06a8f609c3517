package modules.cache;

/**
 * Builds the keys under which DIF keeps its objects in a
 * {@link DIFCacheInterface}.
 */
public final class DIFCacheKeyGen {

	private DIFCacheKeyGen() {
	}

	/**
	 * Key of a user found by login name and password. The length of the login
	 * name is part of the key, so that no two pairs give the same key.
	 * 
	 * @param login
	 *            the login name
	 * @param password
	 *            the password
	 * @return the key
	 */
	public static String genUserKey(String login, String password) {
		String loginName = String.valueOf(login);
		return "USER_LOGIN:" + loginName.length() + ":" + loginName + ":" + password;
	}

	/**
	 * Key of a user found by id.
	 * 
	 * @param userId
	 *            the user id
	 * @return the key
	 */
	public static String genUserKey(Long userId) {
		return "USER_ID:" + userId;
	}

	/**
	 * Key of the details of a user.
	 * 
	 * @param userId
	 *            the user id
	 * @return the key
	 */
	public static String genDetailKey(Long userId) {
		return "USER_DETAILS:" + userId;
	}

	/**
	 * Key of the groups of a user.
	 * 
	 * @param userId
	 *            the user id
	 * @return the key
	 */
	public static String genGroupKey(Long userId) {
		return "USER_GROUPS:" + userId;
	}

	/**
	 * Key of the languages of a stage.
	 * 
	 * @param provider
	 *            the provider id
	 * @param application
	 *            the application id
	 * @param media
	 *            the media id
	 * @param service
	 *            the service id
	 * @param stage
	 *            the stage id
	 * @return the key
	 */
	public static String genLanguageKey(Short provider, Short application, Short media, String service, Short stage) {
		return "LANGUAGES:" + provider + ":" + application + ":" + media + ":" + stage + ":" + service;
	}

}
