package util.collection;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * A read-only view of a map: every change throws UnsupportedOperationException. Changes made to the
 * underlying map show through.
 * 
 * @param <K> the key type
 * @param <V> the value type
 */
public class ReadOnlyMap<K, V> implements Map<K, V> {

	private final Map<K, V> map;

	/**
	 * @param map the map to show
	 */
	public ReadOnlyMap(Map<K, V> map) {
		this.map = map;
	}

	public int size() {
		return map.size();
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return map.containsValue(value);
	}

	public V get(Object key) {
		return map.get(key);
	}

	public V put(K key, V value) {
		throw new UnsupportedOperationException("Read-only map");
	}

	public V remove(Object key) {
		throw new UnsupportedOperationException("Read-only map");
	}

	public void putAll(Map<? extends K, ? extends V> m) {
		throw new UnsupportedOperationException("Read-only map");
	}

	public void clear() {
		throw new UnsupportedOperationException("Read-only map");
	}

	public Set<K> keySet() {
		return Collections.unmodifiableSet(map.keySet());
	}

	public Collection<V> values() {
		return Collections.unmodifiableCollection(map.values());
	}

	public Set<Map.Entry<K, V>> entrySet() {
		return Collections.unmodifiableMap(map).entrySet();
	}

	@Override
	public boolean equals(Object o) {
		return o == this || map.equals(o);
	}

	@Override
	public int hashCode() {
		return map.hashCode();
	}

	@Override
	public String toString() {
		return map.toString();
	}
}
