package tasks;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A redirection asked by a task: either to another stage of DIF (provider, application, media, service, stage and
 * configuration, with parameters) or to an outer URL.
 */
public class DIFRedirection {

	private Short application;
	private Short config;
	private final boolean debug = false;
	private Short media;
	/**
	 * A HashMap, so the query lists pairs in hash order, not in the order they were added.
	 * getParameters hands out this same map, so changes a caller makes to it show up in the query.
	 */
	private final HashMap<String, String> parameters = new HashMap<String, String>();
	private final String plugIn = null;
	private boolean postMethod = false;
	private Short provider;
	private String service;
	private Short stage;
	private String url = null;

	/**
	 * Creates a redirection to a stage.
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
	 * @param config
	 *            the stage configuration (may be null)
	 */
	public DIFRedirection(Short provider, Short application, Short media, String service, Short stage, Short config) {
		this.provider = provider;
		this.application = application;
		this.media = media;
		this.service = service;
		this.stage = stage;
		this.config = config;
	}

	/**
	 * Adds a parameter to the redirection.
	 * 
	 * @param name
	 *            the parameter name
	 * @param value
	 *            the parameter value
	 */
	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	/**
	 * Adds parameters to the redirection.
	 * 
	 * @param params
	 *            the parameters (may be null)
	 */
	public void addParameters(HashMap<String, String> params) {
		if (params != null)
			parameters.putAll(params);
	}

	/**
	 * @return the application
	 */
	public Short getApplication() {
		return application;
	}

	/**
	 * @return the stage configuration
	 */
	public Short getConfig() {
		return config;
	}

	/**
	 * @return the media
	 */
	public Short getMedia() {
		return media;
	}

	/**
	 * Returns the parameters as a URL encoded query (<code>a=b&amp;c=d</code>).
	 * 
	 * @return the query
	 */
	public String getParameterQuery() {
		StringBuffer query = new StringBuffer();
		Iterator<Map.Entry<String, String>> entries = parameters.entrySet().iterator();

		while (entries.hasNext()) {
			Map.Entry<String, String> entry = entries.next();

			// The '&' goes only between pairs: no parameters give "", one gives "a=b".
			if (query.length() > 0)
				query.append('&');
			// Key and value are encoded separately, so an '=' or '&' inside them cannot split a
			// pair. A null value gives "name=".
			query.append(encode(entry.getKey()));
			query.append('=');
			query.append(encode(entry.getValue()));
		}
		return query.toString();
	}

	/**
	 * @return the parameters of the redirection
	 */
	public HashMap<String, String> getParameters() {
		return parameters;
	}

	/**
	 * @return the controller plug-in id for the redirection, or null
	 */
	public String getPlugIn() {
		return plugIn;
	}

	/**
	 * @return the provider
	 */
	public Short getProvider() {
		return provider;
	}

	/**
	 * @return the service
	 */
	public String getService() {
		return service;
	}

	/**
	 * @return the stage
	 */
	public Short getStage() {
		return stage;
	}

	/**
	 * @return the outer URL, or null
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return <code>true</code> if the redirection is in debug mode
	 */
	public boolean isDebug() {
		return debug;
	}

	/**
	 * @return <code>true</code> if the redirection goes to an outer URL
	 */
	public boolean isOutterURL() {
		// An empty URL counts as none, so setUrl("") leaves the redirection going to a stage.
		return url != null && !"".equals(url);
	}

	/**
	 * @return <code>true</code> if the parameters are to be posted to the outer URL
	 */
	public boolean isPostMethod() {
		return postMethod;
	}

	/**
	 * A redirection is valid when it goes to an outer URL, or when the application, media, service and stage are all
	 * set.
	 * 
	 * @return <code>true</code> if the redirection is valid
	 */
	public boolean isValid() {
		// An outer URL wins over the stage fields. Provider and config are not required here, and
		// the service must not be empty.
		return isOutterURL()
				|| (application != null && media != null && service != null && !"".equals(service) && stage != null);
	}

	/**
	 * @param application
	 *            the application
	 */
	public void setApplication(Short application) {
		this.application = application;
	}

	/**
	 * @param config
	 *            the stage configuration
	 */
	public void setConfig(Short config) {
		this.config = config;
	}

	/**
	 * @param media
	 *            the media
	 */
	public void setMedia(Short media) {
		this.media = media;
	}

	/**
	 * @param postMethod
	 *            <code>true</code> to post the parameters to the outer URL
	 */
	public void setPostMethod(boolean postMethod) {
		this.postMethod = postMethod;
	}

	/**
	 * @param provider
	 *            the provider
	 */
	public void setProvider(Short provider) {
		this.provider = provider;
	}

	/**
	 * @param service
	 *            the service
	 */
	public void setService(String service) {
		this.service = service;
	}

	/**
	 * @param stage
	 *            the stage
	 */
	public void setStage(Short stage) {
		this.stage = stage;
	}

	/**
	 * @param url
	 *            the outer URL to redirect to
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * URL encodes a text (UTF-8).
	 * 
	 * @param text
	 *            the text (null gives an empty text)
	 * @return the encoded text
	 */
	public static String encode(String text) {
		if (text == null)
			return "";
		try {
			// HTML form encoding: a space becomes '+', so "a b&c" gives "a+b%26c".
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so in practice this fallback to the raw text is
			// not reached.
			return text;
		}
	}
}
