package tasks;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * An iterator over parameter names that skips the DIF control parameters (provider, application, media, service,
 * stage, configuration, debug, language, plug-in and output format).
 */
public class RequestIterator implements Iterator<String> {

	/** The DIF control parameters */
	private static final Set<String> CONTROL_PARAMETERS = new HashSet<String>(Arrays.asList(
			DIFRequest.PROVIDER_PARAM, DIFRequest.APPLICATION_PARAM, DIFRequest.MEDIA_PARAM,
			DIFRequest.SERVICE_PARAM, DIFRequest.STAGE_PARAM, DIFRequest.CONFIG_PARAM, DIFRequest.DEBUG_PARAM,
			DIFRequest.LANGUAGE_PARAM, DIFRequest.PLUG_IN_PARAM, DIFContext.OUTPUT_FORMAT_CTRL_PARAM));

	/** The encapsulated iterator */
	private final Iterator<String> iterator;

	/** The next name to return, or null */
	private String next = null;

	/**
	 * @param iterator
	 *            the iterator to encapsulate
	 */
	public RequestIterator(Iterator<String> iterator) {
		this.iterator = iterator;
	}

	/**
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		while (next == null && iterator.hasNext()) {
			String name = iterator.next();

			if (name != null && !CONTROL_PARAMETERS.contains(name))
				next = name;
		}
		return next != null;
	}

	/**
	 * @see java.util.Iterator#next()
	 */
	public String next() {
		if (!hasNext())
			throw new NoSuchElementException();

		String result = next;
		next = null;
		return result;
	}

	/**
	 * Not supported.
	 * 
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
