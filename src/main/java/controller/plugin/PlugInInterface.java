/*
 * Contract for controller plug-ins: each of four steps pairs a has method, telling whether the
 * plug-in takes part, with a do method that runs it once setContext has supplied the request
 * context.
 */
package controller.plugin;

import controller.exceptions.DIFException;

import tasks.DIFContext;

public interface PlugInInterface {

	public boolean doAuthenticate() throws DIFException;

	public boolean doExecuteBussinessLogic() throws DIFException;

	public boolean doMessage() throws DIFException;

	public boolean doPublishResults() throws DIFException;

	public boolean hasAuthenticate();

	public boolean hasExecuteBussinessLogic();

	public boolean hasMessage();

	public boolean hasPublishResults();

	public void setContext(DIFContext ctx);

}
