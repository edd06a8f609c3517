package util;

/**
 * Decides which objects are accepted.
 * 
 * @param <T> the type of the objects
 */
public interface Filter<T> {

	/**
	 * @param object the object to check
	 * @return true when the object is accepted
	 */
	public boolean accept(T object);
}
