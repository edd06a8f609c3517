/*
 * Gives alert tasks a context built from an AlertRequest. All state sits in the inherited props
 * map. The request is stored at construction, and the user id is parsed from it. The user, log,
 * trace, output handler and task context are each created on their first get and cached in the
 * map. dispose clears the map, so the lazily built entries are created again on next use, while
 * the request is gone.
 */
package tasks.message;

import controller.exceptions.DIFException;

import java.util.HashMap;

import modules.exceptions.ModuleException;

import tasks.BaseDIFContext;
import tasks.DIFLogInterface;
import tasks.DIFTrace;
import tasks.DIFUserInterface;
import tasks.output.MapOutputHandler;
import tasks.output.TaskOutputHandler;

public class AlertContext extends BaseDIFContext<AlertRequest, AlertTaskContext> {

	public static final String OUTPUT_HANDLER = "OUT_HANDLER";

	private Long userId;

	/**
	 * parseLong throws NumberFormatException when the request's user id is not numeric, so
	 * construction fails.
	 */
	public AlertContext(AlertRequest request) throws Exception {
		super();

		props = new HashMap<String, Object>();

		userId = Long.parseLong(request.getUserId());

		props.put(DIF_REQUEST, request);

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
		// Always throws, since password changes are not supported here.
		throw new DIFException("This method is not implemented!", null, DIFException.OTHER);
	}

	@Override
	public AlertTaskContext createTaskContext() {
		return new AlertTaskContext(this);
	}

	@Override
	public void dispose() {

		props.clear();

	}

	@Override
	public DIFLogInterface getDIFLog() throws DIFException {
		MessageDIFLog difLog = null;
		// The log is named after the user's login; if the user cannot be loaded, a DIFException
		// with BEGIN_LOG is thrown.
		if (!props.containsKey(DIF_LOG)) {
			DIFUserInterface user = getDIFUser();
			if (user == null)
				throw new DIFException("The user of the alert could not be read", null, DIFException.BEGIN_LOG);
			difLog = new MessageDIFLog(user.getLogin());
			props.put(DIF_LOG, difLog);
		} else {
			difLog = (MessageDIFLog) props.get(DIF_LOG);
		}
		return difLog;
	}

	@Override
	public AlertRequest getDIFRequest() {
		return getDIFRequest(false);
	}

	public AlertRequest getDIFRequest(boolean reload) {
		AlertRequest difReq = null;
		// With reload true the stored request is removed, and nothing rebuilds it, so the method
		// then returns null.
		if (reload && props.containsKey(DIF_REQUEST)) {
			props.remove(DIF_REQUEST);
		}
		if (props.containsKey(DIF_REQUEST)) {
			difReq = (AlertRequest) props.get(DIF_REQUEST);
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

			// A ModuleException is printed and null is returned without caching, so the next call
			// tries again.
			try {
				user = new MessageDIFUser(userId);
				props.put(DIF_USER, user);
			} catch (ModuleException e) {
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

	@Override
	public Object getProperty(String name) throws DIFException {
		// Reserved names go through the lazy getters so their values are created on demand; other
		// names are read from the map directly.
		if (name.equals(DIF_REQUEST)) {
			return getDIFRequest();
		} else if (name.equals(DIF_USER)) {
			return getDIFUser();
		} else if (name.equals(DIF_TRACE)) {
			return getDIFTrace();
		} else if (name.equals(DIF_LOG)) {
			return getDIFLog();
		} else if (name.equals(OUTPUT_HANDLER)) {
			return getOutputHandler();
		} else {
			return props.get(name);
		}
	}

	@Override
	public AlertTaskContext getTaskContext() {
		AlertTaskContext taskContext = null;
		// Created once and cached under TASK_CONTEXT, so callers share one task context.
		if (!props.containsKey(TASK_CONTEXT)) {
			taskContext = createTaskContext();
			props.put(TASK_CONTEXT, taskContext);
		} else {
			taskContext = (AlertTaskContext) props.get(TASK_CONTEXT);
		}
		return taskContext;
	}

	@Override
	public String getUserPassword() {
		// Always null, as no password is held.
		return null;
	}

}
