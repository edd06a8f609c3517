package util.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Data transformation utilities.
 */
public final class DataTransform {

	private DataTransform() {
	}

	/**
	 * @param list the list (null: an empty list is returned)
	 * @param mutation the mutation applied to each element
	 * @return a new list with the mutation of each element, in the same order
	 */
	public static <A, B> List<B> mutateListData(List<A> list, Mutation<A, B> mutation) {
		List<B> result = new ArrayList<B>();

		if (list != null)
			for (A element : list)
				result.add(mutation.mutate(element));

		return result;
	}
}
