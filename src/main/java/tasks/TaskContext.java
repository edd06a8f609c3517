package tasks;

import controller.exceptions.DIFException;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import model.ejb.session.StageDataSessionLocal;

import org.w3c.dom.Document;

import tasks.secure.SecurityMapper;

/**
 * The general context of a task execution.<BR>
 * It acts only as a facade the provides access to several subcontexts (request, stage, user, session, database, ...
 * hiding the implementation classes that implement those contexts.
 */
public final class TaskContext extends BaseTaskContext<DIFRequest> 
{
	/**
	 * Protected when the context is created by controller 
	 */
	protected TaskContext(DIFContext ctx)
	{
		// Every accessor below delegates to this context, so it must be set before any other
		// method is called.
		super.setDIFContext(ctx);
	}
	
	/**
	 * Changes the user password on the Identity Manager.
	 * @param oldPassword the old password of the user
	 * @param newPassword the new password.
	 * @throws DIFException an exception occurred in the Identity Manager.
	 */
	public void changeUserPassword(String oldPassword, String newPassword) throws DIFException
	{
		// The change is passed straight to the underlying context, and its DIFException propagates
		// unchanged.
		super.getDIFContext().changeUserPassword(oldPassword, newPassword);
	}
	
	/**
	 * Returns the request context.
	 * @return the request context.
	 */
	public DIFRequest getDIFRequest()
	{
	  return super.getDIFContext().getDIFRequest();
	}
	
	/**
	 * Returns the session context.
	 * @return the session context.
	 */
	public DIFSession getDIFSession()
	{
	  // The base class hands the context back under a wider type; the cast works because the
	  // constructor only ever stores a DIFContext.
	  return ((DIFContext)super.getDIFContext()).getDIFSession();
	}
	
	/**
	 * Returns the trace context.
	 * @return the trace context.
	 */
	@Override
	public DIFTrace getDIFTrace()
	{
	  return ((DIFContext)super.getDIFContext()).getDIFTrace();
	}
	
	/**
	 * Returns the user context.
	 * @return the user context.
	 */
	public DIFUser getDIFUser()
	{
	  // The base class returns a more general user type, so this cast narrows it to DIFUser.
	  return (DIFUser)super.getDIFContext().getDIFUser();
	}

	/**
	 * Returns the HTTP request.
	 * @return the HTTP request.
	 */
	public HttpServletRequest getHTTPRequest()
	{
		return ((DIFContext)super.getDIFContext()).getHTTPRequest();
	}

	/**
	 * Returns the HTTP response.
	 * @return the HTTP response.
	 */
	public HttpServletResponse getHTTPResponse()
	{
		return ((DIFContext)super.getDIFContext()).getHTTPResponse();
	}
	
	/**
	 * Returns the security mapper for the session.
	 * @return the security mapper for the session.
	 */
	public SecurityMapper getSecurityMapper()
	{
		return ((DIFContext)super.getDIFContext()).getSecurityMapper();
	}
	
	/**
	 * Returns the stage data.
	 * @return the stage data.
	 * @throws DIFException an exception occurred accessing the stage data.  
	 */
	public StageDataSessionLocal getStage() throws DIFException
	{
		return ((DIFContext)super.getDIFContext()).getStage();	
	}
	
	/**
	 * Returns the current password of the user.
	 * @return the current password of the user.
	 */
	public String getUserPassword()
	{
		return super.getDIFContext().getUserPassword();
	}

	/**
	 * Returns the XML builder context.
	 * @return the XML builder context.
	 */
	public Document getXMLDocument()
	{
		// This is the document that business logic writes its task output into, under its document
		// element.
		return ((DIFContext)super.getDIFContext()).getTaskXMLDocument();
	}

	/**
	 * Adds an inform message to the task response.
	 * @param objAlert string representing the inform message.
	 */
	public void putAlert(String objAlert)
	{
		((DIFContext)super.getDIFContext()).putAlertObject(objAlert);
	}

	/**
	 * Adds a response stream to the task response.
	 * @param objResponse the stream containing the response to display to client.
	 */
	public void putResponse(InputStream objResponse) 
	{
		((DIFContext)super.getDIFContext()).putInputStreamResponse(objResponse);
	}

	/**
	 * Adds a response object to the task response.<br> 
	 * @param objKey the id to use for the response object.
	 * @param objResponse the response object to be sent.
	 */
	public void putResponse(String objKey, Object objResponse) 
	{
		((DIFContext)super.getDIFContext()).putResponseObject(objKey, objResponse);
	}
	
} // End of TaskContext Class
