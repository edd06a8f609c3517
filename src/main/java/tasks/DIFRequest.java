package tasks;

import controller.exceptions.DIFException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import model.cache.DIFModelCache;
import model.ejb.session.MessageSessionUtil;
import model.interfaces.LanguageData;
import model.interfaces.ParameterData;

import modules.cache.DIFCacheException;
import modules.cache.DIFCacheInterface;
import modules.cache.DIFCacheKeyGen;

import tasks.secure.SecurityMapper;

import util.Filter;
import util.collection.CollectionUtil;
import util.collection.ReadOnlyMap;

/**
 * Class that encapsulates an HTTP request with important information of the client
 */
public class DIFRequest extends BaseDIFRequest{
    
    /**
     * Parameter for the application.
     */
    public static final String APPLICATION_PARAM = "_AP_";
    
    /**
     * Parameter for the component's mode.
     */
    public static final String COMPONENT_MODE_PARAM = "component_mode";
    
    /**
     * Parameter for the configuration.
     */
    public static final String CONFIG_PARAM = "_CFG_";
    
    /**
     * Parameter for the debug mode activation.
     */
    public static final String DEBUG_PARAM = "_DEBUG_";
    
    /**
     * Parameter that the context will use to turn off the debug options if present.
     */
    public static final String DISABLE_CONTEXT_DEBUG_CTRL_PARAM = "DISABLE_CONTEXT_DEBUG";
    
    /**
     * Parameter for the language.
     */
    public static final String LANGUAGE_PARAM = "_LG_";
    
    /**
     * Parameter for the media.
     */
    public static final String MEDIA_PARAM = "_MD_";
    
    /**
     * @deprecated on the use of the new debug mode.
     * This is the parameter in the URL for the output format
     */
    @Deprecated
    public static final String OUTPUT_FORMAT_CTRL_PARAM = "_OFORMAT_";
    
    /**
     * Parameter for the plug in. Used to identify if it's either the client's business logic or the infra-structure's business logic. That allows to determine if the stage chosen has to work as a plug-in or not.
     */
    public static final String PLUG_IN_PARAM = "_CPI_";
    
    /**
     * Parameter for the provider.
     */
    public static final String PROVIDER_PARAM = "_PR_";

    /**
     * Stores the parameter in the application that will detect and store the service in the request.
     */
    public static final String SERVICE_PARAM = "_SR_";
    
    /**
     * Key for the first access made to the session.
     */
    public static final String SESSION_FRIST_ACCESS_PARAM = "SE_FIRSTACCESS";
    /**
     * Key for the session inactivity.
     */
    public static final String SESSION_INACTIVITY_PARAM = "SE_INACTIVITY";
    
    /**
     * Parameter for the session.
     */
    public static final String SESSION_PARAM =  DIFSessionKeys.SESSION_IDENTIFIER.getKey();
    
    /**
     * Timeout key. stage.SE_TIMEOUT="120"
     */
    public static final String SESSION_TIMEOUT_PARAM = "SE_TIMEOUT";
    
    /**
     * Parameter for the stage.
     */
    public static final String STAGE_PARAM = "_ST_";
    
    /**
	 * Parameter for the help mode activation.
	 */
	public static final String HELP_PARAMETER = "HELP_PARAMETER";
	
	/**
	 * Parameter for the the display of debug mode button.
	 */
	public static final String DIF_DEBUG_VIEW_MODE_PARAM = "DIF_DEBUG_VIEW_MODE_PARAM";
    
    /**
     * Parameter that when present on the request, it marks that the user should be disconnected.
     */
    public static final String LOGOUT_PARAM = "difLogoutParam";
    
    /**
     * Creates a new automatic parameter iterator that won't consider automatic parameters (does not consider DIF related parameters).
     * @param iter The iterator to encapsulate.
     */
    public static Iterator<String> getDifRequestIterator(Iterator<String> iter){
        return new RequestIterator(iter);
    }
    
    /**
     * This flag allows DIF to accept connections from browsers which aren't supported yet.
     */
    public static final String BROWSER_NOT_SUPPORTED_CONTINUE_ANYWAY = "BROWSER_NOT_SUPPORTED_CONTINUE_ANYWAY";
    
    
    
    private Short application = null;
    private Short config = null;
    private boolean debug = false;
    private boolean disableContextDebug = false;
    private HttpServletRequest httpRequest = null;
    private boolean ignoreHttpRequestParameters = false;
    private boolean invalidConfig = false;
    private LanguageData language = null;
    private Short media = null;
    private String plugIn = null;
    private Short provider = null;
    private DIFRedirection redirect = null;
    private SecurityMapper securityMapper = null;
    private String service = null;
    private Short stage = null;
    
    private String password = null;
    private String userName = null;
    
    /**
     * Constructor.
     * Reads the basic parameters, the language, the debug flags and the user credentials from the request.
     * @param req Received request.
     * @param ignoreHttpParameters Flag for ignoring HTTP parameters (not used by this constructor).
     * @throws DIFException Error while trying to get the default language.
     */
    public DIFRequest(HttpServletRequest req, boolean ignoreHttpParameters) throws DIFException{
        super();
        
        httpRequest = req;
        
        //retrieve the basic parameters
        try{ setProvider(new Short(req.getParameter(PROVIDER_PARAM))); } catch(NumberFormatException nfe){ }
        try{ setApplication(new Short(req.getParameter(APPLICATION_PARAM))); } catch(NumberFormatException nfe){ }
        try{ setMedia(new Short(req.getParameter(MEDIA_PARAM))); } catch(NumberFormatException nfe){ }
        try{ setService(req.getParameter(SERVICE_PARAM)); } catch(NumberFormatException nfe){ }
        
        try{ setStage(new Short(req.getParameter(STAGE_PARAM))); } catch(NumberFormatException nfe){ }
        try{ setConfig(new Short(req.getParameter(CONFIG_PARAM))); } catch(NumberFormatException nfe){ }
        
        // The cache key and the stage language lookup use provider, application, media, service
        // and stage, so those must be set before this call.
        setLanguage(selectLanguage());
        
        setDebug(req.getParameter(DEBUG_PARAM) != null);
        setDisableContextDebug(req.getParameter(DISABLE_CONTEXT_DEBUG_CTRL_PARAM) != null);
        
        // Credentials come from request parameters when the user name parameter is present;
        // otherwise both are read from the session. The setters turn empty strings into null.
        String aux = req.getParameter(DIFSessionKeys.USER_NAME_PARAM.getKey());
        
        if (aux == null) {
			// getSession() creates a session when none exists, so this branch never gets a null
			// session.
			HttpSession ses = req.getSession();
			setUserName((String) ses.getAttribute(DIFSessionKeys.USER_NAME_PARAM.getKey()));
			setPassword((String) ses.getAttribute(DIFSessionKeys.PASSWORD_PARAM.getKey()));
		} else {
			setUserName(req.getParameter(DIFSessionKeys.USER_NAME_PARAM.getKey()));
			setPassword(req.getParameter(DIFSessionKeys.PASSWORD_PARAM.getKey()));
		}
        
        setPlugIn(req.getParameter(PLUG_IN_PARAM));
        
        // Starts with an empty map; HTTP, stage and user parameters are only added by
        // initializeParameters.
        parameters = new HashMap<String, String>();
    }
    
    /**
     * Adds a request parameter to the list of parameters.
     * @param name
     * @param value
     */
    protected void addParameter(String name, String value){
        if(parameters == null) parameters = new HashMap<String, String>();
        // The warning does not stop the put: the new value replaces the earlier one.
        if(parameters.containsKey(name))System.out.println(" #%# WARNING #%# O parâmetro  "+name+" encontra-se definido como um parâmetro da stage!");
        parameters.put(name, value);
    }
    
    /**
     * Adds the stage parameters to the request to be used by the pages.<br/>
     * Will put all the elements on the HTTPrequest.
     * @param stgParams
     */
    protected void addStageParametersToRequest(ArrayList<ParameterData> stgParams){
        for(int i=0; i<stgParams.size(); i++){
            ParameterData param = stgParams.get(i);
            getHTTPRequest().setAttribute(param.getKey(), param.getValue());
        }
    }
    
    /**
     * Method used to save the user details in the request for later use in the application.
     * @param details User details.
     */
    protected void addUserDetailToRequest(HashMap<String, String> details)
    {
    	Iterator<String> keys = details.keySet().iterator();
    	while (keys.hasNext()){
    		String key = keys.next();
    		getHTTPRequest().setAttribute(key, details.get(key));
    	}
    }
    
    /**
     * Retrieves the application.
     * @return application Application.
     */    
    public Short getApplication(){
        return application;
    }
    
    /**
     * Retrieves a read-only view of the request parameters.
     * @return The parameters of this request.
     */
    public Map<String, String> getAttributes() {
        return new ReadOnlyMap<String, String>(parameters);
    }
    
    /**
     * Retrieves the configuration.<br/>
     * It will return null if an invalid configuration was selected.
     * @return config Configuration.
     */
    public Short getConfig(){
        // While the configuration is flagged invalid it reads as null; setConfig clears the flag,
        // so assigning a configuration again makes it visible.
        if (isInvalidConfig()) return null;
        else return config;
    }
    
    /**
     * This method creates and returns a new DIFRedirecton that will reference the current stage record built in this request.<br>
     * The returned {@link DIFRedirection} will reference the <i>current stage</i> of this request and will return a reference 
     * for the provider, application, media, service, stage and configuration that are retrieved from this request.
     * @return A new {@link DIFRedirection} referencing the current stage.
     * @see #isRedirection()
     * @see #performRedirection()
     * @see DIFRedirection
     */
    public DIFRedirection getDefaultRedirector() {
        return new DIFRedirection(this.getProvider(), this.getApplication(), this.getMedia(), this.getService(), this.getStage(), this.getConfig());
    }
    
    /**
     * Retrieves the request.
     * @return request Request instance.
     */    
    public HttpServletRequest getHTTPRequest(){
        return httpRequest;
    }
    
    /**
     * This method retrieves the language name. If the DIFLanguage object is not available, it returns an empty string.
     * @return The name of the language or an empty string if it's not available.
     */
    public String getLanguage() {
        String result = "";
        if ( this.language != null )
            result = this.language.getName();
        return result;
    }

    /**
     * This method retrieves the language id. If the DIFLanguage object is not available, it returns null.
     * @return The id of the language or null if it's not available.
     */
    public Short getLanguageId() {
        Short result = null;
        if ( this.language != null )
            result = this.language.getLanguageId();
        return result;
    }
    
    /**
     * Retrieves the media.
     * @return media Media.
     */    
    public Short getMedia(){
        return media;
    }
    
    /**
     * Gets the password in this request
     * @return the password to get.
     */
    public String getPassword() {
		return password;
	}
    
    /**
     * Used to check if the plug in is activated or not.
     * @return The id of the plug-in state (if active) or null if is not in plug in.
     */
    public String getPlugIn(){
        return plugIn;
    }
    
    /**
     * Retrieves the provider.
     * @return provider Provider.
     */    
    public Short getProvider(){
        // A missing provider defaults to 1, and the default is stored, so every later caller and
        // the language cache key see the same value.
        if(provider==null)provider = new Short((short)1);
        return provider;
    }
    
    /**
     * Simply the reference of the redirection object.
     * @return Reference of the redirector. It can be <code>null</code>.
     * @see #isRedirection()
     * @see #performRedirection()
     */
    protected DIFRedirection getRedirector() {
        return redirect;
    }
    
    /**
     * Retrieves the service.
     * @return service Service.
     */
    public String getService(){
        return service;
    }
    
    /**
     * Retrieves the stage.
     * @return stage Stage.
     */    
    public Short getStage(){
        return stage;
    }
    
    /**
     * Gets the user name in this request.
     * @return the user name to get.
     */
    public String getUserName() {
		return userName;
	}
    
    /**
     * This method is used to initialize the parameters of the {@link BaseDIFRequest}. 
     * It reads the validated request parameters and adds the stage parameters and the user details to them and to the request.
     * @param stageParameters Parameters from the stage.
     * @param userDetails User details.
     * @param mapper SecurityMapper to be used to retrieve and validate user generated parameters and values. If null, the request parameters are not read.
     * @throws DIFException If the parameters cannot be initialized.
     */
    protected void initializeParameters(ArrayList stageParameters, HashMap<String, String> userDetails, SecurityMapper mapper) throws DIFException{
        
        // The mapper must be set before setParameters(), which reads the HTTP parameters only when
        // a mapper is present.
        this.securityMapper = mapper;
        setParameters();
        
        //sets the stage parameters
        for (int i = 0; i < stageParameters.size(); i++) {
            ParameterData parameterData = (ParameterData)stageParameters.get(i);
            // Stage parameters go in after the HTTP parameters, so a stage value replaces a
            // request value with the same name.
            this.parameters.put( parameterData.getKey(), parameterData.getValue() );
        }
        
        // User details go in last and replace both request and stage values with the same key.
        parameters.putAll(userDetails);
        
        // The same order applies to request attributes: user details overwrite stage parameters
        // with the same key.
        addStageParametersToRequest( stageParameters );
        addUserDetailToRequest( userDetails );
    }
    
    /**
     * Used to check if the client is in debug mode.
     * @return True if the user activated debug mode, false if not.
     */
    public boolean isDebug(){
        return debug;
    }
    
    /**
     * Used to identify if the context should be deactivated (because it's an irregular internal sub-system flow) of not.
     * To change that choice it must include the *DISABLE_CONTEXT_DEBUG* (case sensitive) string in the URL parameters
     * @return True if the context debug is disabled.
     */
    public boolean isDisableContextDebug(){
    	return disableContextDebug;
    }
    
    /**
     * Used to identify if the context should be deactivated (because it's an irregular internal sub-system flow) of not.
     * To change that choice it must include the *DISABLE_CONTEXT_DEBUG* (case sensitive) string in the URL parameters
     * @return Same as {@link #isDisableContextDebug()}.
     */
    public boolean isIncludedStage(){
    	return disableContextDebug;
    }
    
    /**
     * Returns a flag indicating if a configuration was chosen but is proved to be invalid.
     * @return Flag indicating invalidity of configuration.
     */
    public boolean isInvalidConfig() {
        return invalidConfig;
    }
    
    /**
     * To identify is the current state is a redirection.
     * @return <code>true</code> if the redirection is of a redirection and <code>false</code> otherwise.
     */
    public boolean isRedirection() {
        // A redirection is pending only while a redirector is set and reports itself valid.
        return getRedirector() != null && getRedirector().isValid();
    }
    
    /**
     * Performs the actual redirection. It will replace the current context state with the one that is marked to be the 'redirection'.
     * Take a look at the {@link #isRedirection()} method for more information.
     * @throws DIFException Throwed when a redirection was called that is not valid.
     */
    public void performRedirection() throws DIFException {
        //throws, else the redirector is not valid. The cause for that is not knowable in here.
        if (!isRedirection()) throw new DIFException("Redirection was requested though it's wasn't marked to be performed.", null, DIFException.OTHER);
        
        // setConfig also clears the invalid-configuration flag, so the redirection's configuration
        // is always visible afterwards.
        setProvider(redirect.getProvider());
        setApplication(redirect.getApplication());
        setMedia(redirect.getMedia());
        setService(redirect.getService());
        setStage(redirect.getStage());
        setConfig(redirect.getConfig());
        setDebug(redirect.isDebug());
        setPlugIn(redirect.getPlugIn());
        
        // Credentials are not carried over to the target stage.
        setUserName(null);
        setPassword(null);
        
        parameters.clear();
        // Must run before the redirector is cleared below. The redirection's parameters pass
        // through the security mapper; without a mapper the map stays empty after the clear.
        setParameters(getRedirector().getParameters());
        
        // Clearing the redirector makes a second call throw, and the flag stops setParameters()
        // from re-reading the HTTP parameters of the request that redirected.
        setRedirection(null);
        ignoreHttpRequestParameters = true;
    }
    
    /**
     * It verifies which language is the most appropriate to be shown to the user
     * and stores it in the session.
     * @return the most appropriate language for the user
     * @throws DIFException if the default language cannot be obtained
     */
    private LanguageData selectLanguage() throws DIFException{
        
        HttpSession httpSession = getHTTPRequest().getSession();
        
        // Order of choice: an explicit _LG_ parameter, then the language kept in the session, then
        // stage languages matched by name, then browser locales, then the stage default.
        Boolean validateLanguage = true;
        
        LanguageData langSelected = null;
        //se existe na sessao uma variavel language selecionada, então esta será usada para mostrar a resposta
        
        String languageAux = null;
        
        // verifica a existência do parâmetro _LG_ com a lingua selecionada
        if(getHTTPRequest().getParameter(LANGUAGE_PARAM)!=null){
            languageAux =getHTTPRequest().getParameter(LANGUAGE_PARAM);
        }
        
        if(languageAux==null){
            // The session language is reused only when no _LG_ parameter is sent; an explicit
            // parameter always triggers a new selection.
            if(httpSession.getAttribute(LANGUAGE_PARAM)!=null){
                langSelected = (LanguageData)httpSession.getAttribute(LANGUAGE_PARAM);
            }         
            validateLanguage = (langSelected==null);
        }
        
        if(validateLanguage){
            //selecionar qual o idioma mais adequado para a mostrar a resposta
            LanguageData langSelectedData = null;
            
            ArrayList<LanguageData> langsAvail = null;
            
            
            try {
                DIFCacheInterface instance = DIFModelCache.getInstance();
                
                String key 	= DIFCacheKeyGen.genLanguageKey(this.getProvider(), this.getApplication(), this.getMedia(), this.getService(), this.getStage());
                
                try{
                    // A cache miss is signalled by DIFCacheException; the languages are then
                    // loaded and stored under the same key for later requests.
                    langsAvail = (ArrayList<LanguageData>)instance.getCache(DIFModelCache.LANGUAGES_CACHE_NAME, key);
                }catch(DIFCacheException ce){
                    langsAvail = MessageSessionUtil.getLocalHome().create().getAllStageLanguages(this.getProvider(),this.getApplication(), this.getMedia(), this.getService(), this.getStage());
                    instance.useCache(DIFModelCache.LANGUAGES_CACHE_NAME, key, langsAvail);
                }
                
            } catch (Exception e) {
            }
            
            if(langsAvail!=null){
                // An empty _LG_ value is ignored and selection falls through to the browser
                // locales.
                if (languageAux!=null && !languageAux.equals("")){
                    final String lang = languageAux;
                    // select the first match according to the specified user language
                    LanguageData langData = CollectionUtil.filterFirst(langsAvail, new Filter<LanguageData>() {
                        public boolean accept(LanguageData _objToCheck) {
                            // Matching is case-insensitive against the language name, so "EN"
                            // selects a language named "en".
                            return _objToCheck.getName().equalsIgnoreCase(lang);
                        }
                    });
                    if(langData!=null)langSelectedData = langData;
                }
                
                if(langSelectedData==null){
                    Enumeration<Locale> locales = getHTTPRequest().getLocales();
                    
                    // Locales arrive in the client's order of preference; the first one with a
                    // matching stage language wins.
                    while ( locales.hasMoreElements() && langSelectedData==null ){
                        Locale local = locales.nextElement();
                        final String lang = local.getLanguage();
                        
                        LanguageData langData = CollectionUtil.filterFirst(langsAvail, new Filter<LanguageData>() {
                            public boolean accept(LanguageData _objToCheck) {
                                return _objToCheck.getName().equalsIgnoreCase(lang);
                            }
                        });
                        if(langData!=null)langSelectedData = langData;
                    }
                }
            }else{
                Enumeration<Locale> locales = getHTTPRequest().getLocales();
                // The servlet container returns at least its default locale when no
                // Accept-Language header is sent, so nextElement has an element here. Only the
                // name is set on this language.
                Locale local = locales.nextElement();
                langSelectedData = new LanguageData();
                langSelectedData.setName(local.getLanguage());
            }
            
            // Reached when stage languages exist but neither the parameter nor any locale matches;
            // failure here is the only error the constructor throws.
            if(langSelectedData==null){
                try {
                    langSelectedData = MessageSessionUtil.getLocalHome().create().getDefaultLanguage(getProvider(), getApplication(), getMedia());
                } catch (Exception e){
                    throw new DIFException("Error getting the default language.",e, DIFException.OTHER);
                }
            }
            langSelected = langSelectedData;
            // Storing the choice lets later requests without _LG_ reuse it without another lookup.
            httpSession.setAttribute(LANGUAGE_PARAM, langSelected);
        }
        return langSelected;
    }
        
    /**
     * Sets the application.
     * @param app_id Id of the application.
     */
    protected void setApplication(Short app_id){
        this.application = app_id;
    }

    /**
     * Sets the parameters of the request in the form of array. The parameters are validated before incorporated authomatically.
     * @param parameters Parameters in the foem of array.
     */
    protected void setArrayParameters(HashMap<String, String[]> parameters){
        // Without a security mapper the given parameters are ignored. Validated values are merged,
        // replacing existing entries with the same name.
        if (securityMapper != null) {
        	Map<String, String> valParams = securityMapper.validateRequestParameters(parameters);
            if (this.parameters==null){
                this.parameters=valParams;
            }else{
                this.parameters.putAll(valParams);
            }
        }
    }
    
    /**
     * Sets the configuration.
     * @param config_id Configuration id.
     */
    protected void setConfig(Short config_id){
        setInvalidConfig(false);
        this.config = config_id;
    }
    
    /**
     * Sets the debug mode.
     * @param debug Activation of debug.
     */
    protected void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Sets whether to disable or not the context debug system.
     * @param disableContextDebug true if is to disable, false if is to activate it.
     */
    protected void setDisableContextDebug(boolean disableContextDebug){
        this.disableContextDebug = disableContextDebug;
    }
    
    /**
     * Sets the validation of the configuration selected. It true is received, it means that a configuration was selected.
     * @param flag True means a configuration was selected. False means the configuration kept is no longer valid and should be used no more.
     */
    public void setInvalidConfig(boolean flag) {
        invalidConfig = flag;
    }
    
    /**
     * Sets the language.
     * @param language
     */
    protected void setLanguage(LanguageData language) {
        this.language = language;
    }
    
    /**
     * Sets the media.
     * @param media The new media.
     */
    protected void setMedia(Short media){
        this.media = media;
    }

    /**
     * Sets all parameters found in the request, validated by the security mapper.
     */
    protected void setParameters(){
        // HTTP parameters are skipped after a redirection and whenever no mapper is set.
        if (!ignoreHttpRequestParameters && securityMapper != null) {
        	Map<String, String> params = securityMapper.validateRequestParameters(getHTTPRequest().getParameterMap());
        	
            // Names pass through RequestIterator, the wrapper getDifRequestIterator returns for
            // leaving out DIF parameters.
            Iterator<String> paramNames = new RequestIterator(params.keySet().iterator());
            
            while (paramNames.hasNext()){
                String name = paramNames.next();
                String value = params.get(name);
                // A null value is kept as the empty string in the parameter map, while the
                // attribute gets the raw value; per the Servlet API a null attribute value removes
                // the attribute.
                addParameter(name, (value == null)? "" : value);
                getHTTPRequest().setAttribute(name, value);
            }
        }
    }
    
    /**
     * This method sets all the parameters received by using the {@link #setArrayParameters(HashMap)} incorporating more important security.
     * @param parameters Parameters to be incorporated.
     */
    private void setParameters(HashMap<String, String> parameters){
        
        // Each value is wrapped in a one-element array so it fits validateRequestParameters, which
        // takes the same shape as getParameterMap.
        HashMap<String, String[]> parametersAux = new HashMap<String, String[]>();
        
        Iterator<String> paraIterator = parameters.keySet().iterator();
    	while(paraIterator.hasNext()){
    		String key = paraIterator.next();
	    	String[] value = new String[1];
	    	value[0] = parameters.get(key);
	    	parametersAux.put(key, value);
    	}
        
        setArrayParameters(parametersAux);
    }
    
    /**
     * Sets the password in this request within the context.
     * @param password the password to set
     */
    protected void setPassword(String password) {
		// An empty password is stored as null, so callers only need to test for null.
		if("".equals(password))
			this.password = null;
		else	
			this.password = password;
	}

    /**
     * Sets the plug in status.
     * @param plugIn The new plug in status.
     */    
    protected void setPlugIn(String plugIn){
        this.plugIn = plugIn;
    }

    /**
     * Sets the provider.
     * @param prov_id Id of the provider.
     */
    protected void setProvider(Short prov_id){
        this.provider = prov_id;
    }
    
    /**
     * Associates this request to a {@link DIFRedirection}. To remove that property just set the redirector as <code>null</code>.
     * @param redirector The redirection to be associated with this {@link DIFRequest}.
     * @see #isRedirection()
     * @see #performRedirection()
     */
    public void setRedirection(DIFRedirection redirector) {
        redirect = redirector;
    }
    
    /**
     * Sets the service.
     * @param service_id Id of the service.
     */
    protected void setService(String service_id){
        this.service = service_id;
    }
    
    /**
     * Sets the stage.
     * @param stage_id Id of the stage.
     */
    protected void setStage(Short stage_id){
        this.stage = stage_id;
    }
    
    /**
     * Sets the user name in this request within the context.
     * @param userName the user name to set
     */
    protected void setUserName(String userName) {
		// An empty user name is stored as null, so callers only need to test for null.
		if("".equals(userName))
			this.userName = null;
		else
			this.userName = userName;
	}
}
