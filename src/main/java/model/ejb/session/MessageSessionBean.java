/*
 * Answers two language questions from the model's database, each on a connection of its own from
 * DIFDatabase that closes with its try block. getAllStageLanguages joins a service configuration
 * to its stage messages and their languages; getDefaultLanguage ranks the application's default
 * language above the one named in the general settings and returns the first. Database errors
 * become DIFModelException with the SQLException as cause.
 */
package model.ejb.session;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import model.DIFDatabase;
import model.exceptions.DIFModelException;
import model.interfaces.LanguageData;

import pt.digitalis.dif.startup.DIFGeneralConfigurationParameters;

/**
 * The MessageSession bean, over the model's database.
 */
public class MessageSessionBean implements MessageSessionLocal {

	/**
	 * Lists each language in which the stage has at least one message, once, in language id order;
	 * an unknown service configuration or stage gives an empty list, not an error.
	 */
	public ArrayList<LanguageData> getAllStageLanguages(Short provider, Short application, Short media,
			String service, Short stage) throws DIFModelException {
		ArrayList<LanguageData> languages = new ArrayList<LanguageData>();

		try (Connection con = DIFDatabase.getConnection();
				PreparedStatement ps = DIFDatabase.prepareStatement(con,
						"SELECT DISTINCT L.LANGUAGE_ID, L.NAME FROM SERVICE_CONFIGURATION SC"
								+ " JOIN STAGE_MESSAGE SM ON SM.SERVICE_CONFIGURATION_ID = SC.SERVICE_CONFIGURATION_ID"
								+ " JOIN LANGUAGE L ON L.LANGUAGE_ID = SM.LANGUAGE_ID"
								+ " WHERE SC.PROVIDER_ID = ? AND SC.APPLICATION_ID = ? AND SC.MEDIA_ID = ?"
								+ " AND SC.SERVICE_ID = ? AND SM.STAGE_ID = ? ORDER BY L.LANGUAGE_ID",
						provider, application, media, service, stage);
				ResultSet rs = ps.executeQuery()) {
			while (rs.next())
				languages.add(new LanguageData(rs.getShort(1), rs.getString(2)));
		} catch (SQLException e) {
			throw new DIFModelException("Error reading the languages of stage " + stage + " of service " + service, e);
		}
		return languages;
	}

	public LanguageData getDefaultLanguage(Short provider, Short application, Short media) throws DIFModelException {
		String defaultName = DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage();

		// The application's default language first, then the one named in the settings
		try (Connection con = DIFDatabase.getConnection();
				PreparedStatement ps = DIFDatabase.prepareStatement(con,
						"SELECT L.LANGUAGE_ID, L.NAME, 0 FROM APPLICATION A"
								+ " JOIN LANGUAGE L ON L.LANGUAGE_ID = A.DEFAULT_LANGUAGE_ID"
								+ " WHERE A.PROVIDER_ID = ? AND A.APPLICATION_ID = ?"
								+ " UNION SELECT LANGUAGE_ID, NAME, 1 FROM LANGUAGE WHERE NAME = ? ORDER BY 3",
						provider, application, defaultName);
				ResultSet rs = ps.executeQuery()) {
			// The third column ranks the rows, 0 for the application's default and 1 for the
			// settings' language, and ORDER BY 3 puts the application's first, so only the first
			// row is read. Example: an application default of 2 and a settings name matching
			// language 1 give the rows (2, name, 0) and (1, name, 1), and language 2 is returned.
			if (rs.next())
				return new LanguageData(rs.getShort(1), rs.getString(2));
		} catch (SQLException e) {
			throw new DIFModelException("Error reading the default language of application " + application, e);
		}
		// Reached when the application has no default language row and no language has the name
		// from the settings.
		throw new DIFModelException("No default language for provider " + provider + ", application " + application);
	}
}
