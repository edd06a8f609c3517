package model.interfaces;

import java.io.Serializable;

/**
 * A stage of a service configuration: the business object that runs it, its views and the steps
 * of the request that it goes through.
 */
public class StageData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Integer serviceConfigurationId;
	private final Short stageId;
	private final String businessObject;
	private final String view;
	private final String errorView;
	private final Boolean callBack;
	private final Boolean proxyCacheInvalidation;
	private final boolean debug;
	private final boolean hasSession;
	private final boolean hasAuthenticate;
	private final boolean hasAuthorize;
	private final boolean hasLog;
	private final boolean hasPublishing;

	/**
	 * @param serviceConfigurationId the service configuration id
	 * @param stageId the stage id
	 * @param businessObject the class name of the business object (may be null)
	 * @param view the view
	 * @param errorView the view shown on errors (may be null)
	 * @param callBack true if the stage is kept in the navigation history
	 * @param proxyCacheInvalidation true if the view's address must defeat proxy caches
	 * @param debug true if the stage may show its XML document (_DEBUG_)
	 * @param hasSession true if the session timeout is checked
	 * @param hasAuthenticate true if the user is authenticated
	 * @param hasAuthorize true if the user's credentials are checked
	 * @param hasLog true if the execution is logged
	 * @param hasPublishing true if the results are published through the view
	 */
	public StageData(Integer serviceConfigurationId, Short stageId, String businessObject, String view,
			String errorView, Boolean callBack, Boolean proxyCacheInvalidation, boolean debug, boolean hasSession,
			boolean hasAuthenticate, boolean hasAuthorize, boolean hasLog, boolean hasPublishing) {
		this.serviceConfigurationId = serviceConfigurationId;
		this.stageId = stageId;
		this.businessObject = businessObject;
		this.view = view;
		this.errorView = errorView;
		this.callBack = callBack;
		this.proxyCacheInvalidation = proxyCacheInvalidation;
		this.debug = debug;
		this.hasSession = hasSession;
		this.hasAuthenticate = hasAuthenticate;
		this.hasAuthorize = hasAuthorize;
		this.hasLog = hasLog;
		this.hasPublishing = hasPublishing;
	}

	/**
	 * @return the service configuration id
	 */
	public Integer getServiceConfigurationId() {
		return serviceConfigurationId;
	}

	/**
	 * @return the stage id
	 */
	public Short getStageId() {
		return stageId;
	}

	/**
	 * @return the class name of the business object, or null
	 */
	public String getBusinessObject() {
		return businessObject;
	}

	/**
	 * @return the view
	 */
	public String getView() {
		return view;
	}

	/**
	 * @return the view shown on errors, or null
	 */
	public String getErrorView() {
		return errorView;
	}

	/**
	 * @return true if the stage is kept in the navigation history
	 */
	public Boolean getCallBack() {
		return callBack;
	}

	/**
	 * @return true if the view's address must defeat proxy caches
	 */
	public Boolean getProxyCacheInvalidation() {
		return proxyCacheInvalidation;
	}

	/**
	 * @return true if the stage may show its XML document (_DEBUG_)
	 */
	public boolean isDebug() {
		return debug;
	}

	/**
	 * @return true if the session timeout is checked
	 */
	public boolean isHasSession() {
		return hasSession;
	}

	/**
	 * @return true if the user is authenticated
	 */
	public boolean isHasAuthenticate() {
		return hasAuthenticate;
	}

	/**
	 * @return true if the user's credentials are checked
	 */
	public boolean isHasAuthorize() {
		return hasAuthorize;
	}

	/**
	 * @return true if the execution is logged
	 */
	public boolean isHasLog() {
		return hasLog;
	}

	/**
	 * @return true if the results are published through the view
	 */
	public boolean isHasPublishing() {
		return hasPublishing;
	}
}
