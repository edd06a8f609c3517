package modules.cache;

/**
 * A set of named caches, each one a map of keys to objects.<br>
 * Callers ask for a key with {@link #getCache(String, String)} and, when it is
 * not there (a {@link DIFCacheException}), load the object and keep it with
 * {@link #useCache(String, String, Object)}.
 */
public interface DIFCacheInterface {

	/**
	 * Returns the object kept under a key.
	 * 
	 * @param cache
	 *            the name of the cache
	 * @param key
	 *            the key
	 * @return the object kept (may be null, when null was kept)
	 * @throws DIFCacheException
	 *             when the key is not in the cache
	 */
	Object getCache(String cache, String key) throws DIFCacheException;

	/**
	 * Keeps an object under a key, replacing what was kept before.
	 * 
	 * @param cache
	 *            the name of the cache
	 * @param key
	 *            the key
	 * @param value
	 *            the object to keep (may be null)
	 * @throws DIFCacheException
	 *             when the cache cannot be used
	 */
	void useCache(String cache, String key, Object value) throws DIFCacheException;

	/**
	 * Forgets a key. Nothing happens when the key is not in the cache.
	 * 
	 * @param cache
	 *            the name of the cache
	 * @param key
	 *            the key
	 * @throws DIFCacheException
	 *             when the cache cannot be used
	 */
	void remove(String cache, String key) throws DIFCacheException;

}
