/*
 * DIFException for plug-in failures, adding context codes 50 and 51 for the authenticate and
 * message steps.
 */
package controller.plugin;

import controller.exceptions.DIFException;

public class DIFControllerPlugInExcetion extends DIFException {
	static final long serialVersionUID = -3387516993124229948L;

	public static final int PLUG_IN_AUTENTICATE = 50;
	public static final int PLUG_IN_MESSAGE = 51;

	public DIFControllerPlugInExcetion(String message, Throwable cause, int _ctx) {
		super(message, cause, _ctx);
	}
}
