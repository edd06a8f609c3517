package tasks;

import controller.exceptions.DIFException;

import model.ejb.session.StageDataSessionLocal;
import model.exceptions.DIFModelException;
import model.interfaces.StageData;

/**
 * The rules of the execution of a stage: which steps of the pipeline it goes through.
 */
public class DIFRules {

	/** The data of the stage, which holds the rules */
	private final StageData stageData;

	/**
	 * Reads the rules from the stage data.
	 * 
	 * @param stage
	 *            the stage
	 * @throws DIFException
	 *             if the stage data cannot be read
	 */
	public DIFRules(StageDataSessionLocal stage) throws DIFException {
		if (stage == null)
			throw new DIFException("No stage to read the rules from.", null, DIFException.BEGIN_EXECUTION);

		try {
			this.stageData = stage.getStageData();
		} catch (DIFModelException e) {
			throw new DIFException("Error reading the rules of the stage.", e, DIFException.BEGIN_EXECUTION);
		}
	}

	/**
	 * @return <code>true</code> if the stage authenticates the user
	 */
	public boolean isHasAutenticate() {
		return stageData.isHasAuthenticate();
	}

	/**
	 * @return <code>true</code> if the stage checks the user's permissions
	 */
	public boolean isHasAuthorize() {
		return stageData.isHasAuthorize();
	}

	/**
	 * @return <code>true</code> if the execution of the stage is logged
	 */
	public boolean isHasLog() {
		return stageData.isHasLog();
	}

	/**
	 * @return <code>true</code> if the stage publishes its results to a view
	 */
	public boolean isHasPublishing() {
		return stageData.isHasPublishing();
	}

	/**
	 * @return <code>true</code> if the stage uses the session (and its timeout)
	 */
	public boolean isHasSession() {
		return stageData.isHasSession();
	}
}
