package util.data;

/**
 * Turns an object of one type into an object of another.
 * 
 * @param <A> the source type
 * @param <B> the result type
 */
public interface Mutation<A, B> {

	/**
	 * @param source the object to turn
	 * @return the result
	 */
	public B mutate(A source);
}
