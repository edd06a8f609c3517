package modules.cache;

import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import util.system.SystemUtil;

/**
 * A {@link DIFCacheInterface} that keeps its caches in memory, safe to share
 * between threads. An entry expires after the time to live of the setting
 * <code>cache.time.to.live</code> (seconds; a system property of that name
 * takes the place of the settings file's entry), or when it is removed
 * through {@link #remove(String, String)}.<br>
 * A key kept with a null value is in the cache: {@link #getCache(String, String)}
 * returns null for it.
 */
public class DIFMemoryCache implements DIFCacheInterface {

	/** The settings file. */
	private static final String SETTINGS_FILE = "dif.properties";

	/** The setting of the seconds an entry is kept. */
	private static final String TIME_TO_LIVE_SETTING = "cache.time.to.live";

	/** The seconds an entry is kept when the settings do not say. */
	private static final String DEFAULT_TIME_TO_LIVE = "60";

	/** A value kept, with the time it expires at. */
	private static final class Entry {
		private final Object value;
		private final long expiresAt;

		private Entry(Object value, long expiresAt) {
			this.value = value;
			this.expiresAt = expiresAt;
		}
	}

	/** The caches, by name. */
	private final ConcurrentMap<String, ConcurrentMap<String, Entry>> caches = new ConcurrentHashMap<String, ConcurrentMap<String, Entry>>();

	/** The milliseconds an entry is kept. */
	private final long timeToLive;

	/**
	 * Creates an empty cache, with the time to live of the settings.
	 */
	public DIFMemoryCache() {
		Properties settings = new Properties();
		try {
			settings = SystemUtil.getResourceAsProperties(SETTINGS_FILE);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String seconds = System.getProperty(TIME_TO_LIVE_SETTING,
				settings.getProperty(TIME_TO_LIVE_SETTING, DEFAULT_TIME_TO_LIVE));
		timeToLive = Long.parseLong(seconds.trim()) * 1000L;
	}

	/*
	 * (non-Javadoc)
	 * @see modules.cache.DIFCacheInterface#getCache(java.lang.String, java.lang.String)
	 */
	public Object getCache(String cache, String key) throws DIFCacheException {
		checkNames(cache, key);
		ConcurrentMap<String, Entry> entries = caches.get(cache);
		Entry entry = (entries == null) ? null : entries.get(key);
		if (entry != null && entry.expiresAt <= System.currentTimeMillis()) {
			entries.remove(key, entry);
			entry = null;
		}
		if (entry == null) {
			throw new DIFCacheException("The key '" + key + "' is not in the cache '" + cache + "'");
		}
		return entry.value;
	}

	/*
	 * (non-Javadoc)
	 * @see modules.cache.DIFCacheInterface#useCache(java.lang.String, java.lang.String, java.lang.Object)
	 */
	public void useCache(String cache, String key, Object value) throws DIFCacheException {
		checkNames(cache, key);
		ConcurrentMap<String, Entry> entries = caches.get(cache);
		if (entries == null) {
			caches.putIfAbsent(cache, new ConcurrentHashMap<String, Entry>());
			entries = caches.get(cache);
		}
		entries.put(key, new Entry(value, System.currentTimeMillis() + timeToLive));
	}

	/*
	 * (non-Javadoc)
	 * @see modules.cache.DIFCacheInterface#remove(java.lang.String, java.lang.String)
	 */
	public void remove(String cache, String key) throws DIFCacheException {
		checkNames(cache, key);
		ConcurrentMap<String, Entry> entries = caches.get(cache);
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
