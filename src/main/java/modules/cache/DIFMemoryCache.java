package modules.cache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A {@link DIFCacheInterface} that keeps its caches in memory, safe to share
 * between threads. Nothing expires: keys are forgotten only through
 * {@link #remove(String, String)}.<br>
 * A key kept with a null value is in the cache: {@link #getCache(String, String)}
 * returns null for it.
 */
public class DIFMemoryCache implements DIFCacheInterface {

	/** Stands for a null value (the maps do not take nulls). */
	private static final Object NULL_VALUE = new Object();

	/** The caches, by name. */
	private final ConcurrentMap<String, ConcurrentMap<String, Object>> caches = new ConcurrentHashMap<String, ConcurrentMap<String, Object>>();

	/**
	 * Creates an empty cache.
	 */
	public DIFMemoryCache() {
	}

	/*
	 * (non-Javadoc)
	 * @see modules.cache.DIFCacheInterface#getCache(java.lang.String, java.lang.String)
	 */
	public Object getCache(String cache, String key) throws DIFCacheException {
		checkNames(cache, key);
		ConcurrentMap<String, Object> entries = caches.get(cache);
		Object value = (entries == null) ? null : entries.get(key);
		if (value == null) {
			throw new DIFCacheException("The key '" + key + "' is not in the cache '" + cache + "'");
		}
		return (value == NULL_VALUE) ? null : value;
	}

	/*
	 * (non-Javadoc)
	 * @see modules.cache.DIFCacheInterface#useCache(java.lang.String, java.lang.String, java.lang.Object)
	 */
	public void useCache(String cache, String key, Object value) throws DIFCacheException {
		checkNames(cache, key);
		ConcurrentMap<String, Object> entries = caches.get(cache);
		if (entries == null) {
			caches.putIfAbsent(cache, new ConcurrentHashMap<String, Object>());
			entries = caches.get(cache);
		}
		entries.put(key, (value == null) ? NULL_VALUE : value);
	}

	/*
	 * (non-Javadoc)
	 * @see modules.cache.DIFCacheInterface#remove(java.lang.String, java.lang.String)
	 */
	public void remove(String cache, String key) throws DIFCacheException {
		checkNames(cache, key);
		ConcurrentMap<String, Object> entries = caches.get(cache);
		if (entries != null) {
			entries.remove(key);
		}
	}

	/**
	 * Refuses a missing cache name or key.
	 * 
	 * @param cache
	 *            the name of the cache
	 * @param key
	 *            the key
	 * @throws DIFCacheException
	 *             when either is null
	 */
	private static void checkNames(String cache, String key) throws DIFCacheException {
		if (cache == null || key == null) {
			throw new DIFCacheException("A cache name and a key are needed (cache '" + cache + "', key '" + key + "')");
		}
	}

}
