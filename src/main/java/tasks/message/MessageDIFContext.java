/*
 * Gives message tasks a context built from a QueryMessage and a user id. The query message is
 * stored in the inherited props map under QUERY_MESSAGE. The user, log, trace, output handler and
 * request are created on first use and cached in the same map. The request is built from the query
 * message and the loaded user. dispose clears the whole map, including the query message, so
 * getQueryMessage returns null afterwards.
 */
package tasks.message;

import controller.exceptions.DIFException;

import java.util.HashMap;

import modules.exceptions.ModuleException;

import tasks.BaseDIFContext;
import tasks.DIFContext;
import tasks.DIFTrace;
import tasks.DIFUserInterface;
import tasks.output.MapOutputHandler;
import tasks.output.TaskOutputHandler;

public class MessageDIFContext extends BaseDIFContext<MessageDIFRequest, MessageTaskContext> {

	public static final String OUTPUT_HANDLER = "OUT_HANDLER";
	public static final String QUERY_MESSAGE = "QUERY_MESSAGE";

	private Long userId;

	/**
	 * The user id is not checked here; it is only used when getDIFUser first loads the user.
	 */
	public MessageDIFContext(QueryMessage qMessage, Long userId) {
		super();

		props = new HashMap<String, Object>();

		// Needs the map created on the line above.
		setQueryMessage(qMessage);

		this.userId = userId;

	}

	@Override
	public void addProperty(String name, String value) {
		// Any of the four reserved keys is ignored without an error; other names are stored as
		// plain strings.
		if (name.equals(DIF_REQUEST) || name.equals(DIF_USER) || name.equals(DIF_TRACE) || name.equals(DIF_LOG)) {
			// All property names predefined to be avoided...
			// Except OUT_HANDLER, which needs in order to
			// share the output handlers between contexts

			if (!name.equals(OUTPUT_HANDLER))
				return;
		}
		props.put(name, value);
	}

	@Override
	public void changeUserPassword(String oldPassword, String newPassword) throws DIFException {
		throw new DIFException("This method is not implemented!", null, DIFException.OTHER);
	}

	@Override
	public MessageTaskContext createTaskContext() {
		return new MessageTaskContext(this);
	}

	@Override
	public void dispose() {

		props.clear();

	}

	@Override
	public MessageDIFLog getDIFLog() throws DIFException {
		MessageDIFLog difLog = null;
		if (!props.containsKey(DIF_LOG)) {
			// The log is named after the user's login; if the user cannot be loaded, a
			// DIFException with BEGIN_LOG is thrown.
			DIFUserInterface user = getDIFUser();
			if (user == null)
				throw new DIFException("The user of the message could not be read", null, DIFException.BEGIN_LOG);
			difLog = new MessageDIFLog(user.getLogin());
			props.put(DIF_LOG, difLog);
		} else {
			difLog = (MessageDIFLog) props.get(DIF_LOG);
		}
		return difLog;
	}

	@Override
	public MessageDIFRequest getDIFRequest() {
		MessageDIFRequest difReq = null;
		if (!props.containsKey(DIFContext.DIF_REQUEST)) {
			// Built on the first call from the stored query message and the user. If the user
			// could not be loaded, it is built with a null user.
			difReq = new MessageDIFRequest(getQueryMessage(), (MessageDIFUser) getDIFUser());
			props.put(DIF_REQUEST, difReq);
		} else {
			difReq = (MessageDIFRequest) props.get(DIFContext.DIF_REQUEST);
		}
		return difReq;
	}

	@Override
	public DIFTrace getDIFTrace() {
		DIFTrace difTrace = null;
		if (!props.containsKey(DIF_TRACE)) {
			// Created with level 1 and the directory from the "trace.dir" configuration property.
			difTrace = new DIFTrace(1, null, getDIFConfiguration().getProperty("trace.dir"));
			props.put(DIF_TRACE, difTrace);
		} else {
			difTrace = (DIFTrace) props.get(DIF_TRACE);
		}
		return difTrace;
	}

	@Override
	public DIFUserInterface getDIFUser() {
		MessageDIFUser user = null;

		if (!props.containsKey(DIF_USER)) {

			try {
				// The user id comes from the constructor argument; the query message passed here
				// is not consulted.
				user = new MessageDIFUser(getUserId(getQueryMessage()));

				props.put(DIF_USER, user);

			} catch (ModuleException e) {
				// Both exceptions are printed and null is returned without caching, so the next
				// call retries.
				e.printStackTrace();
			} catch (DIFException e) {
				e.printStackTrace();
			}

		} else {
			user = (MessageDIFUser) props.get(DIF_USER);
		}
		return user;
	}

	@Override
	public TaskOutputHandler getOutputHandler() {
		MapOutputHandler outputHandler = null;
		if (!props.containsKey(OUTPUT_HANDLER)) {
			outputHandler = new MapOutputHandler();
			props.put(OUTPUT_HANDLER, outputHandler);
		} else {
			outputHandler = (MapOutputHandler) props.get(OUTPUT_HANDLER);
		}
		return outputHandler;
	}

	public QueryMessage getQueryMessage() {

		return (QueryMessage) props.get(QUERY_MESSAGE);
	}

	@Override
	public MessageTaskContext getTaskContext() {
		// A new task context is returned on every call, without caching.
		return new MessageTaskContext(this);
	}

	private Long getUserId(QueryMessage message) throws DIFException {
		return userId;
	}

	@Override
	public String getUserPassword() {
		return null;
	}

	private void setQueryMessage(QueryMessage qMessage) {
		props.put(QUERY_MESSAGE, qMessage);
	}

}
