/*
 * Deletes one user through the identity manager module. init reads the "idUtilizador" request
 * attribute and returns false when it comes back null. run first rejects directories that are
 * read-only, then appends the group list to the task XML document, and only then removes the user,
 * wrapping any failure in a TaskException.
 */
package tasks.businessobjects;

import controller.exceptions.TaskException;

import org.w3c.dom.Document;

import tasks.DIFBusinessLogic;
import tasks.DIFRequest;
import tasks.modules.DIFModules;

/**
 * Deletes a user from the Identity Manager repository.<br>
 * Removes a user.
 */
public class DIFBOApagarUtilizador extends DIFBusinessLogic
{
	private Long idUtilizador = null;

	public void deleteUser()
	{
		try
		{
			DIFModules.identityManager().user().remove(this.getIdUtilizador());
		}
		catch(Exception e)
		{
			throw new TaskException("Erro no delete do user" , e);
		}
	} // end of deleteUser method

	public Long getIdUtilizador()
	{
		return idUtilizador;
	}

	/**
	 *  Initialization Business Method.<br>
	 * Retrieves its task parameter from the context.
	 */
	@Override
	public boolean init()
	{
		try
		{
		    DIFRequest request = getContext().getDIFRequest();
		    setIdUtilizador(request.getLongAttribute("idUtilizador"));
		    if (getIdUtilizador() != null)
		        return true;
			getContext().getDIFTrace().doTrace("....'idUtilizador' is absent or invalid");
			return false;
		 }
		 catch(Exception e)
		 {
			// An exception from the request accessors ends here, so init reports failure by
			// returning false instead of throwing.
			e.printStackTrace();
			return false;
		 }
	}

	@Override
	public boolean run()
	{
		try
		{  	
			// This check comes first, so a read-only directory leaves both the XML document and
			// the user untouched.
			if (DIFModules.identityManager().isReadOnly())
				throw new TaskException("N\ufffdo \ufffd permitido apagar utilizadores do direct\ufffdrio de utilizadores utilizado.");
			Document dom=getContext().getXMLDocument();
			// The group data is appended before the removal, so it stays in the document even if
			// the deletion then fails.
			DIFBOCommonTasks.getGroups(dom,dom.getDocumentElement());
			deleteUser();
        }
		catch(Exception e)
		{
			e.printStackTrace();
			throw new TaskException("Erro no delete do user" , e);
		}
		return true;
	}

	public void setIdUtilizador(Long idUtilizador) 
	{
		this.idUtilizador = idUtilizador;
	}

}//end DIFBOApagarUtilizador class
