package tasks.validator;

import model.ejb.session.StageDataSessionLocal;

/**
 * The stage of a request, as given to a {@link StageValidator}.
 */
public class StageContext {

	private final Short application;
	private final Short config;
	private final Short media;
	private final Short provider;
	private final String service;
	private final Short stage;
	private StageDataSessionLocal stageDataSession = null;

	/**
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
	 *            the stage configuration
	 * @see StageValidatorPool#createStageContext(Short, Short, Short, String, Short, Short)
	 */
	StageContext(Short provider, Short application, Short media, String service, Short stage, Short config) {
		this.provider = provider;
		this.application = application;
		this.media = media;
		this.service = service;
		this.stage = stage;
		this.config = config;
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
	 * @return the stage data
	 */
	public StageDataSessionLocal getStageDataSession() {
		return stageDataSession;
	}

	/**
	 * @param stageDataSession
	 *            the stage data
	 */
	public void setStageDataSession(StageDataSessionLocal stageDataSession) {
		this.stageDataSession = stageDataSession;
	}
}
