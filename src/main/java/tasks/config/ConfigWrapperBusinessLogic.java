package tasks.config;

import controller.exceptions.TaskException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tasks.DIFBusinessLogic;

import util.reflection.ClassUtil;

/**
 * Business logic of a stage configuration: hands the work to the {@link ConfigWrapper} of the configuration chosen
 * with the <code>_CFG_</code> parameter, and adds its output to the task document.
 */
public class ConfigWrapperBusinessLogic extends DIFBusinessLogic {

	/** The config wrapper of the stage configuration */
	private ConfigWrapper configWrapper = null;

	/**
	 * @see tasks.DIFBusinessLogic#init()
	 */
	@Override
	public boolean init() {
		return true;
	}

	/**
	 * Hands the task context to the config wrapper, runs it and appends its output to the task document.
	 * 
	 * @see tasks.DIFBusinessLogic#run()
	 */
	@Override
	public boolean run() {
		if (configWrapper == null)
			throw new TaskException("No config wrapper was set for the stage configuration.");

		try {
			configWrapper.setContext(getContext());
			configWrapper.process();

			if (configWrapper.getOutput() != null) {
				Element output = configWrapper.getOutput().getXML();

				if (output != null) {
					Document taskDoc = getContext().getXMLDocument();
					taskDoc.getDocumentElement().appendChild(taskDoc.importNode(output, true));
				}
			}
		} catch (ConfigWrapperException e) {
			throw new TaskException("Erro no config wrapper " + configWrapper.getClass().getName() + ": "
					+ e.getMessage(), e);
		}
		return true;
	}

	/**
	 * Creates the config wrapper of the stage configuration.
	 * 
	 * @param className
	 *            the class name of the {@link ConfigWrapper}
	 * @throws ConfigWrapperException
	 *             if the class cannot be created or is not a {@link ConfigWrapper}
	 */
	public void setConfigClass(String className) throws ConfigWrapperException {
		Object wrapper;
		try {
			wrapper = ClassUtil.createNewInstance(className);
		} catch (Exception e) {
			throw new ConfigWrapperException("Config wrapper " + className + " cannot be created.", e);
		}
		if (!(wrapper instanceof ConfigWrapper))
			throw new ConfigWrapperException("Class " + className + " is not a config wrapper.");

		configWrapper = (ConfigWrapper) wrapper;
	}
}
