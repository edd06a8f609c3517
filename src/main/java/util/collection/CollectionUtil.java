package util.collection;

import java.util.Collection;

import util.Filter;

/**
 * Collection utilities.
 */
public final class CollectionUtil {

	private CollectionUtil() {
	}

	/**
	 * @param collection the collection (null: nothing)
	 * @param filter the filter
	 * @return the first element the filter accepts, in the collection's order, or null
	 */
	public static <T> T filterFirst(Collection<T> collection, Filter<T> filter) {
		if (collection != null)
			for (T element : collection)
				if (filter.accept(element))
					return element;

		return null;
	}
}
