/*
 * Saves the name, description and public flag of a service configuration taken from request
 * attributes, then redirects back with the outcome. init reads the attributes, loads the
 * configuration by id, and then loads the service by that configuration's provider and service
 * ids, so the second lookup depends on the first. validator rejects the request when either lookup
 * left its field null. run writes the localized messages and the public flag through the service
 * session bean, keeps the result in success, and passes it on as the sucesso redirect parameter.
 */
package tasks.businessobjects;

import controller.exceptions.TaskException;

import model.ejb.session.ServiceSessionLocal;
import model.ejb.session.ServiceSessionUtil;
import model.interfaces.ServiceBMPData;
import model.interfaces.ServiceConfigurationData;

import tasks.DIFBusinessLogic;
import tasks.DIFRedirection;
import tasks.DIFRequest;
import tasks.DIFTrace;

public class DIFBOGravarServico extends DIFBusinessLogic {
	
	private String descriptionMessage = null;
	private Short languageId = null;
	private String nameMessage = null;
	/**
	 * Set by initServiceConfiguration; it stays null when the id is missing or the lookup fails.
	 */
	ServiceConfigurationData objScData = null;
	/**
	 * Set by initService from the configuration's provider and service ids; its message ids are
	 * the ones updated on save.
	 */
	ServiceBMPData objServData = null;
	
	/**
	 * Request text that is compared to the exact string true when saved, so any other value, such
	 * as True, stores false.
	 */
	private String publico; 
	
	private Integer serviceConfigurationId = null;
	private boolean success = false;

	

	public String getDescriptionMessage() {
		return descriptionMessage;
	}

	
	public Short getLanguageId() {
		return languageId;
	}

	
	public String getNameMessage() {
		return nameMessage;
	}

	public String getPublico() {
		return publico;
	}


	public Integer getServiceConfigurationId() {
		return serviceConfigurationId;
	}

	
	
	
	/**
	 * Both init helpers catch and print their own exceptions, which never reach this catch, so
	 * init can return true with null fields that validator then rejects.
	 */
	public boolean init() {
		DIFTrace objTrace = getContext().getDIFTrace();

		try {
			
			DIFRequest request = getContext().getDIFRequest();
			setServiceConfigurationId(request.getIntegerAttribute("serviceConfigurationId",null));
									
			setNameMessage(request.getStringAttribute("nome", ""));
			setDescriptionMessage(request.getStringAttribute("descricao",""));
			setLanguageId(request.getLanguageId());
			setPublico(request.getStringAttribute("Publico","false"));
			
			initServiceConfiguration();
			// Must follow initServiceConfiguration: a null objScData makes this lookup throw,
			// which is printed and leaves objServData null.
			initService();
			
		} catch (Exception e) {
			objTrace.doTrace("...." + causeMessage(e));
			return false;
		}
		return true;
	}
	
	
	private void initService() {
		try {
			ServiceSessionLocal serviceLocal = ServiceSessionUtil.getLocalHome()
					.create();
			objServData = serviceLocal.getService(objScData.getProviderId(),
					objScData.getServiceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void initServiceConfiguration() {
		try {
			ServiceSessionLocal serviceLocal = ServiceSessionUtil.getLocalHome()
					.create();
			objScData = serviceLocal.getServiceConfiguration(getServiceConfigurationId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private boolean isNullService(){
		return objServData==null;
	}


	private boolean isNullServiceConfiguration(){
		return objScData==null;
	}


	private void redirectToAlterarServico() {
		DIFRequest request = getContext().getDIFRequest();

		DIFRedirection difRed = request.getDefaultRedirector();
		
		// Stage 2 of the default redirector; the same configuration id is sent back so that the
		// target stage receives this configuration.
		difRed.setStage(new Short((short) 2));
		
		
		difRed.addParameter("serviceConfigurationId", this.getServiceConfigurationId().toString());
		difRed.addParameter("sucesso", Boolean.toString(success));
		
		request.setRedirection(difRed);
	}

	public boolean run() {
		
		// run returns true even when the save fails; the next stage learns the outcome only
		// through success.
		this.success =  saveServiceData();

		redirectToAlterarServico();
		return true;
	}
	


	protected boolean saveServiceData() {
		
		try{
		ServiceSessionLocal serviceLocal =
			ServiceSessionUtil.getLocalHome().create();
		
		serviceLocal.updateServiceMessage(objServData.getProviderId(),
				objServData.getNameMessageId(),
				objServData.getDescriptionMessageId(), 
				getLanguageId(),
				getNameMessage(),
				getDescriptionMessage());
		
		serviceLocal.updateServiceConfigurationPublico(getServiceConfigurationId(), "true".equals(getPublico()));
		return true;
		
		}catch (Exception e) {
			e.printStackTrace();
			getContext().getDIFTrace().doTrace("...." + causeMessage(e));
			return false;
			}  
	}



	public void setDescriptionMessage(String descriptionMessage) {
		
		this.descriptionMessage =  descriptionMessage;
	}
	

	public void setLanguageId(Short languageId) {
		this.languageId = languageId;
	}

	
	public void setNameMessage(String nameMessage) {
		this.nameMessage = nameMessage;
	}
	
	public void setPublico(String publico) {
		this.publico =  publico;
	}


	public void setServiceConfigurationId(Integer serviceConfigurationId) {
		this.serviceConfigurationId = serviceConfigurationId;
	}

	public void validator() throws TaskException {

		if (this.isNullServiceConfiguration()) {
			throw new TaskException(
					"A Service Configuration com o Id "+ this.getServiceConfigurationId() +" não existe!");
		}		
		if (this.isNullService()) {
			throw new TaskException(
					"A Servico com nao esta configurado!");
		}		

	}


}
