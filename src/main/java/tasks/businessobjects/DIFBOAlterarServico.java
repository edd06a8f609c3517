package tasks.businessobjects;

import controller.exceptions.TaskException;

import model.ejb.session.ServiceSessionLocal;
import model.ejb.session.ServiceSessionUtil;
import model.interfaces.ServiceConfigurationData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tasks.DIFBusinessLogic;
import tasks.DIFRequest;
import tasks.DIFTrace;

/**
 * Business Logic for the Service Configuration.<br>
 * It Allow to modify the passed Service Configuration.
 */
public class DIFBOAlterarServico extends DIFBusinessLogic
{

	private Short languageId = null;
	private ServiceConfigurationData objScData = null;
	private String publico;
	private Integer serviceConfigurationId = null;
	private String sucesso = null;

	/**
	 * Adds a success or error alert to the response.
	 * @param sucesso true for the success alert, false for the error alert.
	 */
	protected void addMessage(boolean sucesso)
	{		
		if(sucesso)
		{
			// MSG de sucesso
			getContext().putAlert("SUCESSO");
		}
		else
		{
			// MSG de erro
			getContext().putAlert("ERRO");
		}
	}


	public Short getLanguageId() {
		return languageId;
	}

	public ServiceConfigurationData getObjScData() {
		return objScData;
	}

	public String getPublico() {
		return publico;
	}

	public Integer getServiceConfigurationId() {
		return serviceConfigurationId;
	}

	/**
	 * This method Put the service Data into a XMLTree.
	 */
	protected void getServiceData()
	{
		Element rootElement = null;
		Element elementLine = null;
		ServiceSessionLocal serviceLocal = null;
	    try
		{	Document dom=getContext().getXMLDocument();
			rootElement = dom.createElement("Servico");
			serviceLocal = ServiceSessionUtil.getLocalHome().create();
			elementLine=dom.createElement("L");
			rootElement.appendChild(elementLine);
			// If no id was given, this throws a NullPointerException, which the catch below turns
			// into a TaskException.
			elementLine.setAttribute("serviceConfigurationId", getServiceConfigurationId().toString());
			// objScData is loaded only by validator(), so run() depends on validator having run
			// first. Name and description come from two separate getService calls with the same
			// arguments.
			elementLine.setAttribute("Nome", serviceLocal.getService(objScData.getProviderId(),objScData.getServiceId() ,getLanguageId()).getName());
			elementLine.setAttribute("Descricao", serviceLocal.getService(objScData.getProviderId(),objScData.getServiceId() ,getLanguageId()).getDescriptionMessage());
			// String concatenation turns the value into text for the attribute.
			elementLine.setAttribute("Publico", objScData.getPublico() + "");	
			// The element is attached only after all attributes are set, so if a lookup fails,
			// nothing partial reaches the document.
			dom.getDocumentElement().appendChild(rootElement);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Every failure, including a missing service, leaves the task through this
			// TaskException carrying the configuration id.
			throw new TaskException("Erro a ler o servi\u00e7o da Service Configuration " + getServiceConfigurationId(), e);
		}		
	}

	public String getSucesso() {
		return sucesso;
	}

	/**
	 * Initialize Business Method
	 */
	@Override
	public boolean init()
	{
		DIFRequest request=null;
		DIFTrace objTrace = getContext().getDIFTrace();
	    try
	    {		
			request = getContext().getDIFRequest();
			// If reading the attributes throws, init traces the cause and returns false. A missing
			// id is not rejected here.
			setServiceConfigurationId(request.getIntegerAttribute("serviceConfigurationId"));
			setSucesso(request.getStringAttribute("sucesso"));
			setLanguageId(request.getLanguageId());
			return true;
	    }
		catch(Exception e)
		{
			objTrace.doTrace("...." + causeMessage(e));
			return false;
		}
	}

	private void initServiceConfiguration() {
		ServiceSessionLocal serviceLocal =null;
		try
		{
			serviceLocal = ServiceSessionUtil.getLocalHome().create();
			objScData = serviceLocal.getServiceConfiguration(this.getServiceConfigurationId());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new TaskException("Erro a ler a Service Configuration com o Id " + this.getServiceConfigurationId(), e);
		}
	}

	private boolean isNullServiceConfiguration() {
		return objScData == null;
	}

	/**
	 * Executes the business logic of the class.<br>
	 * Never called direct by the controller, it's called 
	 * indirectly by the execute method.
	 * @return true if all gone ok, false otherwise.
	 */
	@Override
	public boolean run()
	{    
		getServiceData();
		// With no sucesso parameter, no alert is added. Boolean.valueOf is true only for "true"
		// ignoring case, so "TRUE" gives the success alert and "1" or "yes" give the error alert.
		if(sucesso != null)
	    	addMessage(Boolean.valueOf(sucesso).booleanValue());
	    return true;
	} // End of run method


	public void setLanguageId(Short languageId) {
		this.languageId = languageId;
	}

	public void setObjScData(ServiceConfigurationData objScData) {
		this.objScData = objScData;
	}

	public void setPublico(String publico) {
		this.publico = publico;
	}

	public void setServiceConfigurationId(Integer serviceConfigurationId) {
		this.serviceConfigurationId = serviceConfigurationId;
	}

	public void setSucesso(String sucesso) {
		this.sucesso = sucesso;
	}

	/**
	 * Validator of Business Logic execution.<br>
	 * Loads the Service Configuration and fails when it does not exist.
	 */
	@Override
	public void validator() throws TaskException
	{
		// A lookup failure throws a TaskException from the loader; a lookup that returns null
		// throws the "does not exist" exception below.
		initServiceConfiguration();
		if (isNullServiceConfiguration())
			throw new TaskException("A Service Configuration com o Id " + this.getServiceConfigurationId() + " n\u00e3o existe!");
	}

} // End of DIFBOAlterarServico Class
