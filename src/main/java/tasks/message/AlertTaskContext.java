package tasks.message;

import tasks.BaseTaskContext;
import tasks.output.TaskOutputHandler;

/**
 * The task context of an alert task.
 */
public class AlertTaskContext extends BaseTaskContext<AlertRequest> {

	/**
	 * @param ctx
	 *          the alert context
	 */
	public AlertTaskContext(AlertContext ctx) {
		super.setDIFContext(ctx);
	}

	/**
	 * @return the request
	 */
	public AlertRequest getDIFRequest() {
		return getDIFContext().getDIFRequest();
	}

	/**
	 * @return the output handler the task puts its output in
	 */
	public TaskOutputHandler getOutputHandler() {
		return ((AlertContext) getDIFContext()).getOutputHandler();
	}

}
