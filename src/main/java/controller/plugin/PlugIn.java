/*
 * Base plug-in whose do methods all succeed without doing anything and whose has methods all
 * report false. A subclass overrides each do method it implements together with its has method, as
 * AjaxPlugIn does.
 */
package controller.plugin;

import controller.exceptions.DIFException;

import tasks.DIFContext;

public abstract class PlugIn implements PlugInInterface {

	/**
	 * Stays null until setContext is called; subclasses read it in their do methods.
	 */
	protected DIFContext ctx = null;

	public PlugIn() {

	}

	public boolean doAuthenticate() throws DIFException {
		return true;
	}

	public boolean doExecuteBussinessLogic() throws DIFException {
		return true;
	}

	public boolean doMessage() throws DIFException {
		return true;
	}

	public boolean doPublishResults() throws DIFException {
		return true;
	}

	public boolean hasAuthenticate() {
		return false;
	}

	public boolean hasExecuteBussinessLogic() {
		return false;
	}

	public boolean hasMessage() {
		return false;
	}

	public boolean hasPublishResults() {
		return false;
	}

	public void setContext(DIFContext _ctx) {
		ctx = _ctx;
	}

}
