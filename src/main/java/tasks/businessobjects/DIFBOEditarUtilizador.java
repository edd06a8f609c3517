package tasks.businessobjects;

import controller.exceptions.TaskException;

import java.util.ArrayList;

import model.transferobjects.IMGroup;
import model.transferobjects.IMUser;
import model.transferobjects.IMUserDetail;

import modules.exceptions.ModuleException;
import modules.identitymanager.interfaces.IdentityManagerModule;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tasks.DIFBusinessLogic;
import tasks.DIFRedirection;
import tasks.DIFRequest;
import tasks.DIFSession;
import tasks.DIFTrace;
import tasks.cache.DIFUserCache;
import tasks.modules.DIFModules;

/**
 * Business Logic for User Management
 */
public class DIFBOEditarUtilizador extends DIFBusinessLogic {
    /**
     * Only the value 1 triggers the duplicate check, validation and saving; any other value just
     * displays the user.
     */
    private int gravar = 0;
    /**
     * Holds the selected groups. After updateGroups it holds only the groups that were newly
     * added.
     */
    private ArrayList<Short> groupsToAdd = new ArrayList<Short>();
    private Short grupo = null;
    private String grupos = null;
    private Long idUtilizador = null;
    private ArrayList<IMUserDetail> listDetail = null;
    private String nextStage = null;
    private String nome = null;
    private String nomeAcesso = null;    
    private String password1 = null;
    private String password2 = null;

    /**
     * Stays null until fillUserInformation runs. addUserDetail, getUserDetail and userDetailsSize
     * throw on null; hasDetailInfo does not.
     */
    private ArrayList<IMUserDetail> userDetailInfo = null;

    public void addUserDetail(IMUserDetail userDet) {
    	userDetailInfo.add(userDet);
    }

    /**
     * Checks if there is another user with the same login name. Note: If
     * someone is inserting a new user and try to insert a duplicated login name
     * a TRUE will be returned by this method. The same if someone is editing a
     * user and try to update the login name to one alredy existing.<br>
     * The gravar flag acts as a controller for this opperation. It is absolute
     * neccessary that this check occours only when the user has sent informa-
     * tion to be saved. In all the other ocourrences we are not carin if the
     * login name already exists or not since we are not updating or inse-
     * rting informations.
     */
    protected boolean CheckIfUserExists() throws Exception {
		// The duplicate check only runs when saving; otherwise the result is always false.
		if (getGravar() == 1) {
		    // getNomeAcesso returns the login in lower case, so the lookup is always done in lower
		    // case.
		    IMUser user = DIFModules.identityManager().user().getByLoginname(
			    getNomeAcesso());

		    // Check if inserts a new user and a user already exists with the same name
		    if ((getIdUtilizador() == null) && (user != null))
		    	return true;
		
		    // Cechk if user if different and another user exists with the same name
		    if ((getIdUtilizador() != null)
			    && (user != null)
			    && (user.getUserId().intValue() != getIdUtilizador()
				    .intValue()))
		    	return true;
		
		}
	return false;
    }

    /**
     * Verify the existence of the user Id to determine if data Should be vie-
     * wed or not.
     */
    private void displayUser() 
    {
    	// Groups are only loaded for a positive id. A new user (null or 0) shows only the request
    	// data.
    	if (getIdUtilizador() != null && getIdUtilizador()>0)
    		getGroups(); // Display associated groups
    	getUserData(); // Display user data
    }

    /**
     * When changes in user group occours we have to check the
     * groups the user should belongs to.<br>
     * This method searches through the user groups and see with were selected
     * by user. Using the check boxes in the form allows us to choose which
     * gruops the user should be added to.<br>
     * Note: Fills groupsToAdd array (a field of the class).<br>
     * Note: All the groups a user belongs to are passed to this method in an
     * &userGroups_N=GroupId& format.  
     */
    protected void fillUserGroupsFromRequest() 
    {
		ArrayList<Short> groups = new ArrayList<Short>();
	
		// A String with all the selected groups...
		String gruposUtilizador = this.getGrupos();
		String groupId; // The value of the group ID
		int leftIndex = 0; // Left limit of the substring
		int rightIndex = 0; // Right limit of the substring
	
		if (gruposUtilizador != null) {
		    while (true) {
		    	// For example, "&userGroups_1=3&userGroups_2=7&" yields [3, 7]. Each value must be
		    	// followed by "&"; otherwise rightIndex is -1, substring throws, and init returns
		    	// false.
		    	leftIndex = gruposUtilizador.indexOf("&userGroups_", 0);
				if (leftIndex < 0) 
				    break;
				leftIndex = gruposUtilizador.indexOf("=", leftIndex);
				rightIndex = gruposUtilizador.indexOf("&", leftIndex);
				groupId = gruposUtilizador.substring(leftIndex + 1, rightIndex);
				groups.add(Short.valueOf(groupId));
				// The rest is kept starting at the "&" so that the next search can find the
				// following "&userGroups_".
				gruposUtilizador = gruposUtilizador.substring(rightIndex,
					gruposUtilizador.length());
		    }
		}
		
		// Always allow replication of base group - even though this is the default group 
		if (!groups.contains(this.getGrupo()))
			groups.add(this.getGrupo());
	
	groupsToAdd = groups;
    }

    protected void fillUserInformation() {
		DIFRequest request = getContext().getDIFRequest();
		String sTemp = null;
		// The detail list is reset to empty on each request, so details never carry over between
		// calls.
		userDetailInfo = new ArrayList<IMUserDetail>();
	
		// A non-numeric baseGroup throws NumberFormatException, which makes init return false.
		setGrupo((sTemp = request.getStringAttribute("baseGroup")) == null ? null : Short.valueOf(sTemp));
		setNome(request.getStringAttribute("nomeForm"));
		setNomeAcesso(request.getStringAttribute("nomeAcessoForm"));
		setPassword1((String) request.getAttribute("password1"));
		setPassword2((String) request.getAttribute("password2"));
		setGrupos((String) request.getAttribute("urlParam"));
    }

    public int getGravar() {
	return gravar;
    }

    /**
     * Abstracted from getUserData, this method executes all operations necessary
     * to fill up current user groups information.<br>
     * Note: This method appends all information on XML as atributes in a L
     * element. So, all data will be fed thu <L groupId="..." groupName="..."/>
     * elements, that is parent by UserGroups element.
     */
    private void getGroups() {
    	Document dom = getContext().getXMLDocument();
    	Element root = dom.getDocumentElement();
		try
		{
		    Element element = dom.createElement("UserGroups");
		    root.appendChild(element);

		    ArrayList<Short> groups = DIFModules.identityManager().user().getGroups(getIdUtilizador());
		    
		    for (Short groupID : groups) 
		    {
		    	Element listElem = dom.createElement("L");
		    	element.appendChild(listElem);
				listElem.setAttribute("groupId", groupID.toString());
				
				IMGroup objGrp = DIFModules.identityManager().group().getById(groupID);
				listElem.setAttribute("groupName", objGrp.getName());
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
    }

    public Short getGrupo() {
	return grupo;
    }

    public String getGrupos() {
	return grupos;
    }

    public Long getIdUtilizador() {
	return idUtilizador;
    }

    public ArrayList<IMUserDetail> getListDetail() {
    	return this.listDetail;
    }

    public String getNextStage() {
	return nextStage;
    }

    public String getNome() {
	// Returns an empty string when unset, so the length checks in mandatoryUserData never see
	// null.
	if (nome == null)
	    return "";
	else
	    return nome.toLowerCase();
    }

    public String getNomeAcesso() {
	if (nomeAcesso == null)
	    return "";
	else
	    return nomeAcesso.toLowerCase();
    }

    public String getPassword1() {
	return password1;
    }

    public String getPassword2() {
	return password2;
    }

    /**
     * This methoid puts current user information on XML data for use by
     * stylesheet to output the information on client. Note: This method always
     * creates a child element of main root called "User". In this element the
     * others information will be attached as atributes.
     */
    public void getUserData() 
    {
    	Document dom = getContext().getXMLDocument();
    	Element root = dom.getDocumentElement();
    	try
    	{
    		IMUser objUsr = null;
	    	// Only a positive id is looked up. Otherwise the attributes come from the request
	    	// fields, and "Id" becomes the text "null" when no id is set.
	    	if(this.getIdUtilizador() != null && this.getIdUtilizador().longValue() > 0)
	    		objUsr = DIFModules.identityManager().user().getById(this.getIdUtilizador());
	    	
	    	// The element is appended before its attributes are filled. Failures are only printed,
	    	// so elements already appended stay in the document.
	    	Element rootElement = dom.createElement("User");
		    root.appendChild(rootElement);
	
		    Element elementLine = dom.createElement("L");
		    rootElement.appendChild(elementLine);

		    elementLine.setAttribute("Id", "" + this.getIdUtilizador());
		    elementLine.setAttribute("Nome", (objUsr != null ? objUsr.getUserName() : this.getNome()));
		    elementLine.setAttribute("NomeAcesso", (objUsr != null ? objUsr.getLoginName() : this.getNomeAcesso()));
		    elementLine.setAttribute("IdGrupoDefault", (objUsr != null ? (objUsr.getGroupId() + "") : this.getGrupo() + ""));

		    if(objUsr != null)
		    {
		    	// The stored group of the loaded user overrides any group taken from the request.
		    	this.setGrupo(objUsr.getGroupId());
		    	getUserDetailData(objUsr.getUserId());
		    }
    	}
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    }

    public IMUserDetail getUserDetail(int index) {
    	return userDetailInfo.get(index);
    }

    /**
     * Method to get users pre-defined detail information.
     */
    protected void getUserDetailData(Long userId) {
    	// add detail
    	Document dom = getContext().getXMLDocument();
    	Element root = dom.getDocumentElement();
	
    	try 
    	{ 
    		// listDetail holds the stored details for display; userDetailInfo holds the details to
    		// be saved.
    		this.setListDetail(DIFModules.identityManager().user().getDetails(userId));
	
		    Element rootElement = dom.createElement("UserDetail");
		    root.appendChild(rootElement);
	
		    Element elementLine = null;
		    for(IMUserDetail userDet : this.listDetail)
		    {
		    	elementLine = dom.createElement("L");
		    	rootElement.appendChild(elementLine);
		    	elementLine.setAttribute("Key", userDet.getKey());
		    	elementLine.setAttribute("Value", userDet.getValue());
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
    }
    
    public boolean hasDetailInfo() {
    	return ((this.userDetailInfo != null) && (this.userDetailInfo.size() > 0));
    }

    /**
     * Business initialization method.<br>
     * Reads the task parameters from the request.
     */
    @Override
    public boolean init() {
	    DIFTrace objTrace = getContext().getDIFTrace();
	    DIFRequest request = getContext().getDIFRequest();
    	try
		{
			String sTemp = null;
			setIdUtilizador(( sTemp = request.getStringAttribute("idUtilizador")) == null ? null : Long.valueOf(sTemp));
			// A non-numeric gravar throws, which makes init return false.
			setGravar((sTemp = request.getStringAttribute( "gravar")) == null ? 0 : Integer.parseInt(sTemp));
		
			// A new user is submitted with id 0. It passes this test, and updateUserData treats 0
			// as a create. Without an id, no form data is read.
			if(this.getIdUtilizador() != null && this.getIdUtilizador().longValue() >= 0)
			{
				fillUserInformation();
				fillUserGroupsFromRequest();
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			objTrace.doTrace("...." + causeMessage(e));
			return false;
		}
    }

	/**
	* Inserts or updates a User.<br>
	* These actions depends on whether the User already exists or not. The user
	* exists if the task is executed with a value for idUtilizador.<br>
	* <b>Note:</b> When user is updated or created, user data is tracked, and,
	* if no error messages is displayed then ok messages is also displayed.
	* @throws Exception if an error occurs checking the user.
	*/
    private void insertUpdateUser() throws Exception {
		boolean updateSuccessful = false;
		// Both checks run before the gravar test; each gives a neutral result when gravar is not
		// 1.
		boolean hasUserDuplicate = CheckIfUserExists();
		boolean mandatoryUserData = mandatoryUserData();
	
		if (getGravar() == 1)
		{
		    String errorDescription = null;
			if (!hasUserDuplicate && mandatoryUserData)
			{
				try 
				{
					updateUserData();
					updateSuccessful = true;
				}
				catch (TaskException te) 
				{
				    te.printStackTrace();
				    updateSuccessful = false;		
				    errorDescription = te.getLocalizedMessage();
				}
			}
			
			// Alerts follow a fixed precedence: success, missing data, duplicate login, then
			// error. For example, a missing name together with a duplicate login gives only
			// "OBRIGATORIO".
			if (updateSuccessful) 
			    getContext().putAlert("SUCESSO");
			else if (!mandatoryUserData) 
			    getContext().putAlert("OBRIGATORIO");
			else if (hasUserDuplicate) 
			    getContext().putAlert("24");
			else
			{
			    // display the message sent by updateUserData
			    getContext().putAlert("PROBLEMA_ADICIONAR_ALTERAR");
			    // This branch is reached only after updateUserData threw, so errorDescription
			    // holds its message.
			    getContext().putAlert(errorDescription);
			}
	    }
    }

    /**
     * Abstracties operations to check if mandatory data of a user is present.<br>
     * Operations must be inserted always that a new mandatory field is added to
     * the form.
     */
    protected boolean mandatoryUserData() 
    {
		DIFTrace objTrace = getContext().getDIFTrace();
	
		if (getGravar() == 1)
		{
		    // The group is checked first, so a request missing several fields traces only the
		    // group.
		    if (getGrupo() == null) 
		    {
				objTrace.doTrace("....'grupo' is mandatory");
				return false;
		    }
		    else if (getNome().length() == 0 || getNomeAcesso().length() == 0)
		    {
				objTrace.doTrace("....'nome' and 'nomeAcesso' are mandatory");
				return false;
		    }
		}
		return true;
    }

    /**
     * Executes logic.<br>
     * This is base logic for Edit user. It inserts/updates the user when requested and then
     * either displays the user informations or redirects to the next stage.
     */
    @Override
    public boolean run() 
    {
		DIFSession objSession = getContext().getDIFSession();
		DIFTrace objTrace = getContext().getDIFTrace();
		Document dom = getContext().getXMLDocument();
		Element root = dom.getDocumentElement();
	
		try 
		{
		    insertUpdateUser();
	
		    objTrace.doTrace("....Must allways display user data.");
		    // With a next stage set, the user is not displayed and the request is redirected
		    // instead. The value must parse as a short, or run returns false.
		    if (getNextStage() == null)
		    {
		    	// Create XML data to show current user details...
		    	DIFBOCommonTasks.getBaseGroups(dom, root);
		    	displayUser();
		    } 
		    else 
		    { 
				DIFRedirection redir = objSession.getDIFRequest().getDefaultRedirector();
				redir.setStage(new Short(getNextStage()));
				objSession.getDIFRequest().setRedirection(redir);
		    }
		} 
		catch (Exception e) 
			{
				e.printStackTrace();
				objTrace.doTrace("...." + causeMessage(e));
				return false;
			}	
		return true;
    }

	/**
	 * Sets the gravar field.<br>
	 * gravar field controls the insertion/edition of user data. When this field
	 * is <b>1</b> then it's time do insert/update user data.
	 */
    public void setGravar(int gravar) {
	this.gravar = gravar;
    }

    public void setGrupo(Short grupo) {
	this.grupo = grupo;
    }

    public void setGrupos(String grupos) {
	this.grupos = grupos;
    }

    public void setIdUtilizador(Long idUtilizador) {
	this.idUtilizador = idUtilizador;
    }
    
    private void setListDetail(ArrayList<IMUserDetail> listDetail) {
        this.listDetail = listDetail;	
    }

    public void setNextStage(String nextStage) {
	this.nextStage = nextStage;
    }

    public void setNome(String nome) {
	this.nome = nome;
    }

    public void setNomeAcesso(String nomeAcesso) {
	if (nomeAcesso != null) 
	{
	    this.nomeAcesso = nomeAcesso.toLowerCase();
	} else {
	    this.nomeAcesso = null;
	}
    }

    public void setPassword1(String password1) {
	this.password1 = password1;
    }

    public void setPassword2(String password2) {
	this.password2 = password2;
    }

    /**
     * When changes occur in user group data, the user replication groups is
     * also affected.
     */
    private void updateGroups() {
	try {  
		IdentityManagerModule identityManager = DIFModules.identityManager();
		
	    // Groups held and still selected are dropped from groupsToAdd; groups held but not
	    // selected are removed. For example, held [1,2] and selected [2,5] removes 1 and adds 5.
	    ArrayList<Short> groups = identityManager.user().getGroups(getIdUtilizador());
	    
	    // Use a replacing strategy, by removing groups that are not selected and incrementing by group selection
	    for (Short groupId : groups)
	    {
	    	// groupId is a Short, so this calls remove(Object), not remove(int index).
	    	if (groupsToAdd.contains(groupId)) 
	    		groupsToAdd.remove(groupId); // Remove the ones that we do not need to change anything...
	    	else 
	    		identityManager.user().removeGroup(groupId, getIdUtilizador());
		}
	    
	    // Update the new ones...
	    for (int i = 0; i < groupsToAdd.size(); i++)
	    {
	    	Short groupId = groupsToAdd.get(i);
	    	identityManager.user().addGroup(groupId, getIdUtilizador());
	    }
	 
	} catch (Exception e) {
	    e.printStackTrace();
	    throw new TaskException("Erro na actualiza\u00e7\u00e3o dos grupos do user", e);
	}
    }

    /**
     * Updates user, if user detail info is present also updates detail. By last
     * if changes were made in user replication groups these relathioships are 
     * updated when this method is called also.<br>
     * By calling this method, regardless inserting or editing a new user, the User Cache
     * of the user id will be cleaned.<br>
     * The password is checked to ensure mandatory passwords on a new user (in
     * user edition the user may not want change password).
     */
    protected void updateUserData() {
	try {
	    IdentityManagerModule identityManager = DIFModules.identityManager();
	    
	    // A non-null, non-zero id updates the user; null or 0 creates one. An empty password is
	    // accepted only on update.
	    if (getIdUtilizador() != null && getIdUtilizador().intValue() != 0) {
	    	if (!validatePW(true))
	    		throw new TaskException("As passwords n\u00e3o coincidem.", null);
		
	    	IMUser user = new IMUser();
		
	    	user.setUserId(getIdUtilizador());
	    	user.setGroupId(getGrupo());
	    	user.setLoginName(getNomeAcesso());
	    	user.setUserName(getNome());
		
	    	identityManager.user().update(user);
		
	    	// The password changes only when a new one is typed in.
	    	if (getPassword1() != null && getPassword1().length() > 0) 
				identityManager.user().updatePassword(getIdUtilizador(), getPassword1());
	    } else {
	    	if (!validatePW(false))
	    		throw new TaskException("A password no pode estar vazia.", null);
	    		
	    	IMUser user = new IMUser();
			user.setLoginName(getNomeAcesso());
			user.setUserName(getNome());
			user.setGroupId(getGrupo());
			user.setInternal(false);
		
			// The new id is stored so that the details, groups and cache steps below act on the
			// created user.
			user = identityManager.user().create(user, getPassword1());
			if (user != null)			  
				setIdUtilizador(user.getUserId());
	    }		
	
	    // Details are written only if the request supplied some.
	    if (this.hasDetailInfo())
	    	updateUserDetail();
	    
	    // Groups are synchronised after the user row exists, for both create and update.
	    updateGroups();
	    
		if(this.getIdUtilizador() != null)
		{
			// The cache is cleared for both inserts and edits, so later reads see the saved data.
			DIFUserCache userCache = new DIFUserCache(this.getIdUtilizador());
			userCache.cleanUserCache();
		}	        
	} catch (Exception e) {
	    e.printStackTrace();
	    // All failures, including the password checks above, are rewrapped, so the alert text
	    // carries this prefix.
	    throw new TaskException("Exception creating/updating user: " + e.getLocalizedMessage(), e);
	}
    }

	/**
	 * Updates user detail information.
	 * Detail is stored as a set of tuples <property,value>.
	 */
	protected void updateUserDetail() {
		try {
			for (int i = 0; i < userDetailsSize(); i++) {
				IMUserDetail userDet = getUserDetail(i);				
				DIFModules.identityManager().user().changeDetail(this.getIdUtilizador(), userDet.getKey(), userDet.getValue());
			}
		}
		catch (ModuleException e){
			// Only ModuleException is wrapped here; other exceptions reach the catch in
			// updateUserData.
			throw new TaskException("Erro na actualiza\ufffd\ufffdo do detaild do user", e);
		}
	}
    
    public int userDetailsSize() {
    	return userDetailInfo.size();
    }

    /**
     * Validates user passwords: both must be equal and not empty, unless
     * empty passwords are accepted.
     */
    private boolean validatePW(boolean aceitaVazia) {
    	String pw1 = getPassword1();
    	String pw2 = getPassword2();
    	// On update, two empty passwords mean "keep the current one". For example, "a"/"a" is
    	// accepted, "a"/"b" is rejected, and on create ""/"" is rejected.
    	if (aceitaVazia && (pw1 == null || pw1.length() == 0) && (pw2 == null || pw2.length() == 0))
    		return true;
    	boolean res = pw1 != null && pw1.equals(pw2);
    	// pw1 is non-null whenever res is true, so this equals call cannot throw.
    	return res && (aceitaVazia || !pw1.equals(""));
    }

} // end DIFBOEditarUtilizador class
