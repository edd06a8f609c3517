package modules.userpreferences;

import javax.servlet.http.HttpServletResponse;

import tasks.DIFRequest;
import tasks.DIFSession;
import tasks.DIFUserInterface;

/**
 * The Interface UserPreferencesModule.
 * Interface to configure the access to user preferences
 * 
 */
public interface UserPreferencesModule {

	/** This method returns user preferences for the current user
	 * @param businessRequest
	 * 
	 * @param userInterface
	 * @param response to send the repsonse
	 * @param userPreferences 
	 * @return UserPreferences with user preferences
	 * @throws UserPreferencesException
	 */
	UserPreferences getUserPreferences(DIFRequest businessRequest, DIFUserInterface userInterface, HttpServletResponse response, UserPreferences userPreferences) throws UserPreferencesException;

	/**
	 * This method can be used to refresh user Preferences either the user back from simulation or the database has been updated in other Modules and this session is
	 * not able to reflect theses changes, else if you have this Preferences in sessions and in database, in this case the recommendation is get the user Preferences
	 * than making some changes on theses Preferences than call this method to refresh session. <br>
	 * <br>
	 * But remember, this changes will be available only in this session, unless you use update user preferences after.
	 * 
	 * @param request
	 * @param session
	 * @param userInterface
	 * @param response
	 * @param userPreferences
	 * @throws UserPreferencesException
	 */
	void refreshUserPreferences(DIFRequest request, DIFSession session, DIFUserInterface userInterface, HttpServletResponse response, UserPreferences userPreferences)
			throws UserPreferencesException;

}
