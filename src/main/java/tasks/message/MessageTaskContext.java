package tasks.message;

import tasks.BaseTaskContext;
import tasks.output.TaskOutputHandler;

/**
 * The task context of a message task.
 */
public class MessageTaskContext extends BaseTaskContext<MessageDIFRequest> {

	/**
	 * @param ctx
	 *          the message context
	 */
	public MessageTaskContext(MessageDIFContext ctx) {
		super.setDIFContext(ctx);
	}

	/**
	 * @return the request
	 */
	public MessageDIFRequest getDIFRequest() {
		return getDIFContext().getDIFRequest();
	}

	/**
	 * @return the output handler the task puts its output in
	 */
	public TaskOutputHandler getOutputHandler() {
		return ((MessageDIFContext) getDIFContext()).getOutputHandler();
	}

}
