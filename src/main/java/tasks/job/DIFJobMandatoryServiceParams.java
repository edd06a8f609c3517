package tasks.job;

/**
 * The service a job reports to, on success or on failure.
 */
public class DIFJobMandatoryServiceParams {

	private final Short application;
	private final Short media;
	private final Short provider;
	private final String service;
	private final Short stage;

	/**
	 * @param provider
	 *          the provider
	 * @param application
	 *          the application
	 * @param media
	 *          the media
	 * @param service
	 *          the service
	 * @param stage
	 *          the stage
	 */
	public DIFJobMandatoryServiceParams(Short provider, Short application, Short media, String service, Short stage) {
		this.provider = provider;
		this.application = application;
		this.media = media;
		this.service = service;
		this.stage = stage;
	}

	/**
	 * @return the application
	 */
	public Short getApplication() {
		return application;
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

}
