package model.ejb.session;

import javax.ejb.CreateException;

/**
 * Local home of the ProgramApplicationSession bean. No EJB container runs here: the home creates the bean
 * itself.
 */
public class ProgramApplicationSessionLocalHome {

	/**
	 * @return a new bean
	 * @throws CreateException never here (part of the home's contract)
	 */
	public ProgramApplicationSessionLocal create() throws CreateException {
		return new ProgramApplicationSessionBean();
	}
}
