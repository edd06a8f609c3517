package tasks.job;

import tasks.DIFRedirection;

/**
 * The service a job reports to, on success or on failure.
 */
public class DIFJobMandatoryServiceParams extends DIFRedirection {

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
		super(provider, application, media, service, stage, null);
	}

}
