package model.ejb.session;

import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.RemoveException;

import model.exceptions.DIFModelException;
import model.interfaces.MediaData;
import model.interfaces.ParameterData;
import model.interfaces.StageConfigData;
import model.interfaces.StageData;

/**
 * Local interface of the StageDataSession bean: the data of the stage that a request runs.<br>
 * The bean keeps the stage given to {@link #initialize}; the other methods read it.
 */
public interface StageDataSessionLocal {

	/**
	 * Finds the stage and keeps its data.
	 * 
	 * @param provider the provider id
	 * @param application the application id
	 * @param media the media id
	 * @param service the service id
	 * @param stage the stage id
	 * @param config the stage configuration id (_CFG_), or null
	 * @param language the language name (for instance "pt"); an unknown one stands for the application's
	 *            default language
	 * @throws DIFModelException if the stage does not exist or cannot be read
	 */
	public void initialize(Short provider, Short application, Short media, String service, Short stage,
			Short config, String language) throws DIFModelException;

	/**
	 * @return the stage's data
	 * @throws DIFModelException if the bean holds no stage
	 */
	public StageData getStageData() throws DIFModelException;

	/**
	 * @return true if the requested stage configuration exists
	 */
	public boolean hasConfig();

	/**
	 * @return the requested stage configuration, or null when it does not exist
	 */
	public StageConfigData getStageConfigData();

	/**
	 * @return the name of the stage's application
	 */
	public String getApplicationName();

	/**
	 * @return the stage's media
	 */
	public MediaData getMedia();

	/**
	 * @return the name of the stage's service in the stage's language (the service id when it has none)
	 */
	public String getServiceName();

	/**
	 * @return the stage's parameters
	 * @throws DIFModelException if the bean holds no stage
	 */
	public ArrayList<ParameterData> getParameters() throws DIFModelException;

	/**
	 * @return the view shown on the stage's errors, or null
	 */
	public String getStageErrorView();

	/**
	 * @return true if the stage may show its XML document (_DEBUG_)
	 */
	public boolean isDebug();

	/**
	 * @param reload true to read the messages again from the model
	 * @return the stage's messages (key, text) in the stage's language
	 */
	public HashMap<String, String> getStageMessages(boolean reload);

	/**
	 * Releases the stage.
	 * 
	 * @throws RemoveException never here (part of the bean's contract)
	 */
	public void remove() throws RemoveException;
}
