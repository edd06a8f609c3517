package model.transferobjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Iterates over the ids of the users of the identity manager, as they were when
 * the iterator was created.<br>
 * {@link #remove()} forgets the current id from the iterator only (not the
 * user), so {@link #count()} tells how many ids are still held.
 */
public class IMUserIterator implements Iterator<Long> {

	/** The user ids held. */
	private final ArrayList<Long> userIds;
	/** Walks over the ids held. */
	private final Iterator<Long> iterator;

	/**
	 * Creates an iterator over a copy of the given user ids.
	 * 
	 * @param userIds
	 *            the user ids
	 */
	public IMUserIterator(Collection<Long> userIds) {
		this.userIds = new ArrayList<Long>(userIds);
		this.iterator = this.userIds.iterator();
	}

	/**
	 * @return how many user ids the iterator holds (those it was created with,
	 *         less the ones removed)
	 */
	public Long count() {
		return Long.valueOf(userIds.size());
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		return iterator.hasNext();
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.Iterator#next()
	 */
	public Long next() {
		return iterator.next();
	}

	/**
	 * Forgets the id last returned by {@link #next()}. The user itself is not
	 * removed.
	 */
	public void remove() {
		iterator.remove();
	}

}
