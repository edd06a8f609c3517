package model.ejb.session;

import javax.ejb.CreateException;

/**
 * Local home of the ServiceSession bean. No EJB container runs here: the home creates the bean
 * itself.
 */
public class ServiceSessionLocalHome {

	/**
	 * @return a new bean
	 * @throws CreateException never here (part of the home's contract)
	 */
	public ServiceSessionLocal create() throws CreateException {
		return new ServiceSessionBean();
	}
}
