package model.ejb.session;

import javax.ejb.CreateException;

/**
 * Local home of the CredentialSession bean. No EJB container runs here: the home creates the bean
 * itself.
 */
public class CredentialSessionLocalHome {

	/**
	 * @return a new bean
	 * @throws CreateException never here (part of the home's contract)
	 */
	public CredentialSessionLocal create() throws CreateException {
		return new CredentialSessionBean();
	}
}
