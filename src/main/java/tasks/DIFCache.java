package tasks;

import modules.cache.DIFCacheInterface;
import modules.cache.DIFMemoryCache;

/**
 * The cache of the DIF tasks (users, their details and groups, and the operations on service configurations).
 */
public final class DIFCache {

	/** The cache of the user details */
	public static final String DETAIL_CACHE_NAME = "DIF_DETAIL_CACHE";
	/** The cache of the operations of the service configurations */
	public static final String SERVICECONFIGURATION_OPERATION_CACHE_NAME = "DIF_SERVICECONFIGURATION_OPERATION_CACHE";
	/** The cache of the users */
	public static final String USER_CACHE_NAME = "DIF_USER_CACHE";
	/** The cache of the groups of the users */
	public static final String USER_GROUP_CACHE_NAME = "DIF_USER_GROUP_CACHE";

	/** The cache */
	private static final DIFCacheInterface instance = new DIFMemoryCache();

	/**
	 * @return the cache of the DIF tasks
	 */
	public static DIFCacheInterface getInstance() {
		return instance;
	}

	/**
	 * Not to be instantiated.
	 */
	private DIFCache() {
	}
}
