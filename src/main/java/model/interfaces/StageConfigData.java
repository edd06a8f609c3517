package model.interfaces;

import java.io.Serializable;

/**
 * An alternative configuration of a stage (request parameter _CFG_).
 */
public class StageConfigData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String view;
	private final String configObject;

	/**
	 * @param view the view of the configuration (null: the stage's view)
	 * @param configObject the class name of the configuration's ConfigWrapper
	 */
	public StageConfigData(String view, String configObject) {
		this.view = view;
		this.configObject = configObject;
	}

	/**
	 * @return the view of the configuration, or null for the stage's view
	 */
	public String getView() {
		return view;
	}

	/**
	 * @return the class name of the configuration's ConfigWrapper
	 */
	public String getConfigObject() {
		return configObject;
	}
}
