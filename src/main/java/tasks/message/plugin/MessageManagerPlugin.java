/*
 * Declares what a messaging channel plugin must offer: switching query services on and off,
 * creating and removing dated message services, reporting its status, sending a ChannelMessage and
 * checking a recipient identifier.
 */
package tasks.message.plugin;

import java.util.Calendar;

import tasks.message.ChannelMessage;

public interface MessageManagerPlugin {

	public static final String CHANNEL_NAME = "SMS";

	/**
	 * Integer codes for the kinds of change a caller can ask allowAction about.
	 */
	public static final class Actions {

		public static final int ALTER_END_DATE = 1;
		public static final int ALTER_START_DATE = 0;
		public static final int ALTER_STATUS = 2;
		public static final int REMOVE_WHILE_VALID = 3;
	}

	public boolean activateQueryService(String queryServiceId) throws Exception;

	/**
	 * Meant to receive one of the Actions codes and answer whether that change is permitted.
	 */
	public boolean allowAction(int action);

	public int createMessageService(String queryServiceId, String className, Calendar startDate, Calendar endDate, boolean active) throws Exception;

	public boolean deActivateQueryService(String queryServiceId) throws Exception;

	public boolean getPluginStatus();

	public int removeQueryService(String queryServiceId) throws Exception;

	public void sendMessage(ChannelMessage message) throws Exception;

	public boolean validateChannelIdentifier(String sMSNumber) throws Exception;

}
