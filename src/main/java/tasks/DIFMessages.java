package tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import util.system.SystemUtil;

/**
 * The stage messages kept in class path files: <code>messages/{provider}_{application}_{media}_{service}_{stage}_{language}.properties</code>.
 */
public final class DIFMessages {

	/** The messages already read, by file name */
	private static final HashMap<String, HashMap<String, String>> cache = new HashMap<String, HashMap<String, String>>();

	/**
	 * Returns the messages of a stage in a language, from its class path properties file.
	 * 
	 * @param provider
	 *            the provider
	 * @param application
	 *            the application
	 * @param media
	 *            the media
	 * @param service
	 *            the service
	 * @param stage
	 *            the stage
	 * @param devMode
	 *            <code>true</code> to read the file again (development mode), <code>false</code> to use the messages
	 *            read before
	 * @param language
	 *            the language
	 * @return the messages (empty when there is no file)
	 */
	public static HashMap<String, String> getStageMessagesFromFile(Short provider, Short application, Short media,
			String service, Short stage, boolean devMode, String language) {

		String fileName = "messages/" + provider + "_" + application + "_" + media + "_" + service + "_" + stage + "_"
				+ language + ".properties";

		HashMap<String, String> messages;

		synchronized (cache) {
			messages = devMode ? null : cache.get(fileName);

			if (messages == null) {
				messages = readMessages(fileName);

				if (!devMode)
					cache.put(fileName, messages);
			}
		}
		return new HashMap<String, String>(messages);
	}

	/**
	 * Reads a messages file.
	 * 
	 * @param fileName
	 *            the class path file name
	 * @return the messages (empty when there is no file)
	 */
	private static HashMap<String, String> readMessages(String fileName) {
		HashMap<String, String> messages = new HashMap<String, String>();
		try {
			Properties props = SystemUtil.getResourceAsProperties(fileName);
			for (String key : props.stringPropertyNames())
				messages.put(key, props.getProperty(key));
		} catch (IOException e) {
			// No messages file for this stage and language
		}
		return messages;
	}

	/**
	 * Not to be instantiated.
	 */
	private DIFMessages() {
	}
}
