package model.cache;

import modules.cache.DIFCacheInterface;
import modules.cache.DIFMemoryCache;

/**
 * The cache of the DIF model's data (for instance, the languages of each stage).
 */
public final class DIFModelCache {

	/**
	 * Cache of the languages a stage has messages in.
	 */
	public static final String LANGUAGES_CACHE_NAME = "LANGUAGES";

	private static final DIFCacheInterface instance = new DIFMemoryCache();

	private DIFModelCache() {
	}

	/**
	 * @return the model's cache
	 */
	public static DIFCacheInterface getInstance() {
		return instance;
	}
}
