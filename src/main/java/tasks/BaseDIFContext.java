package tasks;

import controller.exceptions.DIFException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import tasks.output.TaskOutputHandler;

import util.system.SystemUtil;

/**
 * Base class of all the DIF contexts (template-enabled).<br>
 * Keeps the objects of the context in a map of properties.
 * 
 * @param <R>
 *            the request type of the context
 * @param <T>
 *            the task context type of the context
 */
public abstract class BaseDIFContext<R extends BaseDIFRequest, T extends BaseTaskContext<R>> implements
		BaseDIFContextInterface<R> {

	/** Key of the DIF log property */
	public static final String DIF_LOG = "DIF_LOG";
	/** Key of the DIF request property */
	public static final String DIF_REQUEST = "DIF_REQ";
	/** Key of the DIF trace property */
	public static final String DIF_TRACE = "DIF_TRC";
	/** Key of the DIF user property */
	public static final String DIF_USER = "DIF_USR";
	/** Key of the task context property */
	public static final String TASK_CONTEXT = "TASK_CTX";

	/** The name of the DIF settings file (class path resource) */
	private static final String CONFIGURATION_FILE_NAME = "dif.properties";

	/** The DIF settings, loaded once */
	private static Properties configuration = null;

	/**
	 * The properties of the context.
	 */
	protected HashMap<String, Object> props = new HashMap<String, Object>();

	/**
	 * Creates a new task context for this context.
	 * 
	 * @return the new task context
	 */
	public abstract T createTaskContext();

	/**
	 * Returns the task context of this context.
	 * 
	 * @return the task context
	 */
	public abstract T getTaskContext();

	/**
	 * Returns the DIF settings (the <code>dif.properties</code> class path file). They are loaded once.
	 * 
	 * @return the DIF settings (empty if the file cannot be read)
	 */
	public Properties getDIFConfiguration() {
		return loadConfiguration();
	}

	/**
	 * Returns the output handler of the context.
	 * 
	 * @return the output handler, <code>null</code> when the context has none
	 */
	public TaskOutputHandler getOutputHandler() {
		return null;
	}

	/**
	 * Returns the value of a property.
	 * 
	 * @param name
	 *            the property name
	 * @return the property value
	 * @throws DIFException
	 *             if the property cannot be obtained
	 */
	public Object getProperty(String name) throws DIFException {
		return this.props.get(name);
	}

	/**
	 * Checks if DIF is running in development mode (setting <code>development.mode</code>).
	 * 
	 * @return <code>true</code> if in development mode
	 */
	public boolean isInDevelopementMode() {
		return "true".equals(getDIFConfiguration().getProperty("development.mode"));
	}

	/**
	 * @see tasks.BaseDIFContextInterface#removeProperty(java.lang.String)
	 */
	public void removeProperty(String key) {
		this.props.remove(key);
	}

	/**
	 * Sets the log of the context.
	 * 
	 * @param log
	 *            the log
	 */
	public void setDIFLog(DIFLogInterface log) {
		this.props.put(DIF_LOG, log);
	}

	/**
	 * Loads the DIF settings on the first call.
	 * 
	 * @return the DIF settings
	 */
	private static synchronized Properties loadConfiguration() {
		if (configuration == null) {
			Properties settings = null;
			try {
				settings = SystemUtil.getResourceAsProperties(CONFIGURATION_FILE_NAME);
			} catch (IOException e) {
				e.printStackTrace();
			}
			configuration = (settings == null) ? new Properties() : settings;
		}
		return configuration;
	}
}
