package model.ejb.session;

import javax.ejb.CreateException;

/**
 * Local home of the MessageSession bean. No EJB container runs here: the home creates the bean
 * itself.
 */
public class MessageSessionLocalHome {

	/**
	 * @return a new bean
	 * @throws CreateException never here (part of the home's contract)
	 */
	public MessageSessionLocal create() throws CreateException {
		return new MessageSessionBean();
	}
}
