/*
 * STAND-IN. This class stands in for the browser information of DIF 2, another product of the same maker,
 * which cannot be had. It is written from its callers in this project only.
 */
package pt.digitalis.dif.controller.http;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * What the User-Agent header tells of the browser. Current versions of Chrome, Edge, Firefox and Safari are
 * supported; no header, an older version or another browser is not.
 */
public class WebBrowserInfo {

	/** Browsers that name Chrome or Safari in their User-Agent but are others */
	private static final Pattern OTHER_BROWSERS = Pattern.compile("OPR/|Opera|SamsungBrowser/|YaBrowser/|UCBrowser/|MSIE |Trident/");

	private static final Pattern EDGE = Pattern.compile("(?:Edg|EdgA|EdgiOS)/(\\d+)");

	private static final Pattern FIREFOX = Pattern.compile("(?:Firefox|FxiOS)/(\\d+)");

	private static final Pattern CHROME = Pattern.compile("(?:Chrome|CriOS)/(\\d+)");

	private static final Pattern SAFARI = Pattern.compile("Version/(\\d+)[^ ]* (?:Mobile/[^ ]+ )?Safari/");

	/** The oldest supported major versions */
	private static final int MIN_EDGE = 100;
	private static final int MIN_FIREFOX = 100;
	private static final int MIN_CHROME = 100;
	private static final int MIN_SAFARI = 15;

	private final String userAgent;

	/**
	 * @param request the HTTP request whose User-Agent header is read
	 */
	public WebBrowserInfo(HttpServletRequest request) {
		this.userAgent = request.getHeader("User-Agent");
	}

	/**
	 * @return true when the browser is a current Chrome, Edge, Firefox or Safari
	 */
	public boolean isSupportedBrowser() {
		if (userAgent == null || userAgent.trim().length() == 0)
			return false;
		if (OTHER_BROWSERS.matcher(userAgent).find())
			return false;

		Integer version = majorVersion(EDGE);
		if (version != null)
			return version >= MIN_EDGE;

		version = majorVersion(FIREFOX);
		if (version != null)
			return version >= MIN_FIREFOX;

		version = majorVersion(CHROME);
		if (version != null)
			return version >= MIN_CHROME;

		if (userAgent.contains("Chromium"))
			return false;

		version = majorVersion(SAFARI);
		if (version != null)
			return version >= MIN_SAFARI;

		return false;
	}

	private Integer majorVersion(Pattern pattern) {
		Matcher matcher = pattern.matcher(userAgent);
		if (!matcher.find())
			return null;
		try {
			return Integer.valueOf(matcher.group(1));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
