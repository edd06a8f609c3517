package tasks;

/**
 * Base class of all the task contexts (template-enabled).<br>
 * A task context is the view a task has of the DIF context it runs in.
 * 
 * @param <R>
 *            the request type of the context
 */
public abstract class BaseTaskContext<R extends BaseDIFRequest> {

	/** The DIF context */
	private BaseDIFContextInterface<R> difContext = null;

	/**
	 * Returns the DIF context.
	 * 
	 * @return the DIF context
	 */
	public BaseDIFContextInterface<R> getDIFContext() {
		return difContext;
	}

	/**
	 * Returns the trace of the DIF context.
	 * 
	 * @return the trace
	 */
	public DIFTrace getDIFTrace() {
		return (difContext == null) ? null : difContext.getDIFTrace();
	}

	/**
	 * Sets the DIF context.
	 * 
	 * @param ctx
	 *            the DIF context
	 */
	public void setDIFContext(BaseDIFContextInterface<R> ctx) {
		this.difContext = ctx;
	}
}
