/*
 * Unchecked task exception that can carry a redirection taken from the request's default
 * redirector. Constructors given a DIFRequest store the request and its default redirector, then
 * run inicializeRedirect, which asks the overridable inicializeRedirectParameters hook whether to
 * redirect. A subclass override fills the ids through the protected setters and addParameter, then
 * returns true. The ids and parameters are then copied onto the redirection, and hasRedirection
 * ends up as that redirection's isValid result. Constructors without a request never redirect.
 */
package controller.exceptions;

import java.util.HashMap;

import tasks.DIFRedirection;
import tasks.DIFRequest;

/**
 * QMiddleware
 * <br/><br/>
 * Excessão de task que pode definir um redirecionamento<br/>
 * 
 */
public class TaskException extends RuntimeException {

	static final long serialVersionUID = -3387516993124229948L;
	private Short applicationId = null;
	private Short providerId = null;
	private Short configId = null;
	private boolean hasRedirection;
	private Short mediaId = null;
	/**
	 * Extra redirection parameters, copied onto the redirection together with any that the hook
	 * adds through addParameter.
	 */
	private final HashMap<String, String> parameters = new HashMap<String, String>();
	private DIFRedirection redirect;
	private DIFRequest request;
	private String serviceId = null;
	private Short stageId = null;

	public TaskException() {
	}

	/**
	 * @param message
	 */
	public TaskException(String message) {
		this(message, null);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public TaskException(String message, Throwable cause) {
		super(message, cause);
		setHasRedirection(false);
	}

	/**
	 * @param message
	 * @param cause
	 * @param request
	 */
	public TaskException(String message, Throwable cause, DIFRequest request) {
		super(message, cause);
		setRequest(request);
		// A null request throws NullPointerException here; the redirector must be set before
		// inicializeRedirect writes the ids into it.
		setRedirect(request.getDefaultRedirector());
		inicializeRedirect();
	}

	/**
	 * @param message
	 * @param cause
	 * @param request
	 * @param parameters
	 */
	public TaskException(String message, Throwable cause,DIFRequest request, HashMap<String, String> parameters) {
		super(message, cause);
		// Copied before inicializeRedirect so these entries reach the redirection; a null map
		// throws NullPointerException.
		this.parameters.putAll(parameters);
		setRequest(request);
		setRedirect(request.getDefaultRedirector());

		inicializeRedirect();
	}

	/**
	 * @param cause
	 */
	public TaskException(Throwable cause) {
		this(null, cause);
	}

	/**
	 * @param chave
	 * @param valor
	 */
	protected void addParameter(String chave, String valor) {
		parameters.put(chave, valor);
	}

	protected Short getApplicationId() {
		return applicationId;
	}

	protected Short getConfigId() {
		return configId;
	}

	protected Short getMediaId() {
		return mediaId;
	}

	protected Short getProviderId() {
		return providerId;
	}

	public DIFRedirection getRedirect() {
		return redirect;
	}

	protected DIFRequest getRequest() {
		return request;
	}

	protected String getServiceId() {
		return serviceId;
	}

	protected Short getStageId() {
		return stageId;
	}

	public boolean hasRedirection() {
		return hasRedirection;
	}

	/**
	 * Preenche o redirecionamento com os identificadores definidos pela subclasse
	 */
	private void inicializeRedirect() {
		// The hook runs inside the superclass constructor, before a subclass's field initializers
		// and constructor body, so an override must not depend on its own class's fields.
		setHasRedirection(inicializeRedirectParameters());
		if (hasRedirection()) {
			getRedirect().setProvider(getProviderId());
			getRedirect().setApplication(getApplicationId());
			getRedirect().setMedia(getMediaId());
			getRedirect().setService(getServiceId());
			getRedirect().setStage(getStageId());
			getRedirect().setConfig(getConfigId());
			getRedirect().addParameters(parameters);
			// Even when the hook asks for it, the exception redirects only if the filled
			// redirection reports itself valid.
			setHasRedirection(getRedirect().isValid());
		}
	}

	/**
	 * Subclass hook: set the ids and parameters here and return true to request a redirection; the
	 * default false leaves hasRedirection false.
	 */
	protected boolean inicializeRedirectParameters() {
		return false;
	}

	/**
	 * @param applicationId
	 */
	protected void setApplicationId(Short applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * @param configId
	 */
	protected void setConfigId(Short configId) {
		this.configId = configId;
	}

	/**
	 * @param hasRedirection
	 */
	private void setHasRedirection(boolean hasRedirection) {
		this.hasRedirection = hasRedirection;
	}

	/**
	 * @param mediaId
	 */
	protected void setMediaId(Short mediaId) {
		this.mediaId = mediaId;
	}

	/**
	 * @param providerId
	 */
	protected void setProviderId(Short providerId) {
		this.providerId = providerId;
	}

	/**
	 * @param redirect
	 */
	private void setRedirect(DIFRedirection redirect) {
		this.redirect = redirect;
	}

	/**
	 * @param request
	 */
	protected void setRequest(DIFRequest request) {
		this.request = request;
	}

	/**
	 * @param serviceId
	 */
	protected void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	/**
	 * @param stageId
	 */
	protected void setStageId(Short stageId) {
		this.stageId = stageId;
	}
}
