package model.ejb.session;

import java.util.ArrayList;

import model.exceptions.DIFModelException;
import model.interfaces.ProgramData;

/**
 * Local interface of the ProgramApplicationSession bean: the programs of the applications.
 */
public interface ProgramApplicationSessionLocal {

	/**
	 * @param provider the provider id
	 * @param application the application id
	 * @return the application's programs (an empty list when none)
	 * @throws DIFModelException if the model cannot be read
	 */
	public ArrayList<ProgramData> getProgramsOfApplication(Short provider, Short application)
			throws DIFModelException;
}
