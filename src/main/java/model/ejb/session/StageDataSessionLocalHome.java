package model.ejb.session;

import javax.ejb.CreateException;

/**
 * Local home of the StageDataSession bean. No EJB container runs here: the home creates the bean
 * itself.
 */
public class StageDataSessionLocalHome {

	/**
	 * @return a new bean
	 * @throws CreateException never here (part of the home's contract)
	 */
	public StageDataSessionLocal create() throws CreateException {
		return new StageDataSessionBean();
	}
}
