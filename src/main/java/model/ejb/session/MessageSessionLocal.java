package model.ejb.session;

import java.util.ArrayList;

import model.exceptions.DIFModelException;
import model.interfaces.LanguageData;

/**
 * Local interface of the MessageSession bean: the languages of the stages' messages.
 */
public interface MessageSessionLocal {

	/**
	 * @param provider the provider id
	 * @param application the application id
	 * @param media the media id
	 * @param service the service id
	 * @param stage the stage id
	 * @return the languages the stage has messages in (an empty list when none)
	 * @throws DIFModelException if the model cannot be read
	 */
	public ArrayList<LanguageData> getAllStageLanguages(Short provider, Short application, Short media,
			String service, Short stage) throws DIFModelException;

	/**
	 * @param provider the provider id
	 * @param application the application id
	 * @param media the media id
	 * @return the application's default language; for an application that does not exist, the default
	 *         language of the settings
	 * @throws DIFModelException if neither exists or the model cannot be read
	 */
	public LanguageData getDefaultLanguage(Short provider, Short application, Short media) throws DIFModelException;
}
