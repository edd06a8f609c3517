package util;

import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String utilities.
 */
public final class StringUtil {

	private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private static final Random random = new SecureRandom();

	private StringUtil() {
	}

	/**
	 * @param length the length of the string
	 * @return a random string of letters and digits
	 */
	public static String generateRandomString(int length) {
		StringBuilder result = new StringBuilder(length);

		for (int i = 0; i < length; i++)
			result.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));

		return result.toString();
	}

	/**
	 * @param regex the regular expression, matched against the whole text
	 * @param text the text
	 * @param group the group to return
	 * @return the text of the group, or null when the text does not match
	 */
	public static String subString(String regex, String text, int group) {
		if (text == null)
			return null;

		Matcher matcher = Pattern.compile(regex).matcher(text);

		return matcher.matches() ? matcher.group(group) : null;
	}
}
