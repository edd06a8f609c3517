/*
 * Gathers what an error page shows about a failed request by wrapping a DIFException and the
 * request's DIFContext. At construction it copies the request attributes and the full URL. It then
 * exposes the message and cause text, stack traces, the ids and names of the application, service,
 * stage, media and user, and URL parameters. getErrorPage picks the JSP to render from the
 * exception context, the stage or program error view, the media id and the DIFMENU attribute. Name
 * lookups that go through the stage return an empty string when anything fails.
 */
package controller;

import controller.exceptions.DIFException;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import model.ejb.session.ProgramApplicationSessionLocal;
import model.ejb.session.ProgramApplicationSessionUtil;
import model.interfaces.ProgramData;

import tasks.BaseDIFRequest;
import tasks.DIFContext;

import util.StringUtil;

public class DIFExceptionDataHandler {
	public final static String EXCEPTION_HANDLER_KEY = "EXCEPTION_HANDLER";
	
    private final HashMap<String, String> atributes = new HashMap<String, String>();

    private final DIFContext difContext;

    private DIFException exception = null;

    private String fullUrl = null;

    /**
     * Both fields are assigned before the prepare calls because each of those calls reads the
     * context. prepareAtributes uses the request without a null check, so the context and its
     * request must be present.
     */
    public DIFExceptionDataHandler(DIFException _exception, DIFContext difCtx) {
        exception = _exception;
        difContext = difCtx;
        prepareRetryUrl();
        prepareAtributes();
    }

    public Short getApplicationId() {
        return getContext().getDIFRequest().getApplication();
    }

    public String getApplicationName() {
    	 try { return getContext().getStage().getApplicationName(); } catch(Exception e) { return ""; }
    }
    
    public String getAtributeValue(String name) {
        return atributes.get(name);
    }

    public DIFContext getContext() {
        return difContext;
    }


    /**
     * For EXECUTE_BUSINESS_LOGIC it first tries the stage's error view. Failing that, and only
     * when the provider's application has exactly one program, it uses that program's error view;
     * any Throwable there is swallowed and leaves the page unset. If no page was found, the
     * exception context decides. For example, a default-context error with no media (treated as id
     * 1) and DIFMENU absent ends at difcore/error.jsp.
     */
    public String getErrorPage() throws DIFException {
    	String errorPage = null;

    	if (exception.getContext() == DIFException.EXECUTE_BUSINESS_LOGIC)
    	{
    		try {
    		String errorView = getContext().getStage().getStageData().getErrorView();

    		if (errorView != null && errorView.length() > 0)
    				errorPage = errorView;
    		else {

    			ProgramApplicationSessionLocal programLocal = ProgramApplicationSessionUtil.getLocalHome().create();
    	        ArrayList<ProgramData> programs = programLocal.getProgramsOfApplication(getProvider(), getApplicationId());
    	 
    	        if (programs != null) {

     			   if (programs.size() == 1) {
     		    	      ProgramData program = programs.get(0);
     		    	      
     		    	      if (program.getErrorView() != null && program.getErrorView().length() > 0)
     		    	       errorPage = program.getErrorView();
     		    	 }
     			}
    		}
    	    			    	
    	    	} catch (Throwable ex) {}
    	}
    	
    if (errorPage == null) {
        switch (exception.getContext()) {
            case DIFException.AUTHENTICATE:
                if (getMediaId().equals(new Short((short) (3)))) {
                    errorPage = "difcore/loginError_pda.jsp";
                } else
                    errorPage = "difcore/loginError.jsp";
                break;
            case DIFException.AUTHORIZE:
                // With media id 3 an authorisation failure reuses the login error page rather than
                // the authorize one.
                if (getMediaId().equals(new Short((short) (3)))) {
                    errorPage = "difcore/loginError.jsp";
                } else
                    errorPage = "difcore/authorizeError.jsp";
                break;
            case DIFException.USER_PREFERENCES:
                errorPage = "difcore/userPreferencesError.jsp";
                break;
            default:
            	
            	   	try {
            	      if (getMediaId().equals(new Short((short) (3)))) {
                        errorPage = "difcore/error_pda.jsp";
                    }
            	    }  catch (Exception e) {}
           
            	
            	// Reached when the media is not 3 or reading it failed; a DIFMENU attribute of
            	// exactly "true" chooses the menu variant.
            	if (errorPage == null) {
            		if ("true".equals(difContext.getDIFRequest().getAttribute("DIFMENU")))                    errorPage = "difcore/menuerror.jsp";
                else
                    errorPage = "difcore/error.jsp";
            	}
            	
                break;
        	}
        }

        return errorPage;
    }

    public int getExceptionContext() {
        return exception.getContext();
    }

    public String getFullURL() {
        return fullUrl;
    }
    
    /**
     * A request without a media value is treated as media 1.
     */
    public Short getMediaId() throws DIFException {
    	Short mediaId = getContext().getDIFRequest().getMedia();
    	
        return mediaId == null ? new Short((short) 1) : mediaId;
    }

    public String getMediaName() { try { return getContext().getStage().getMedia().getName(); } catch(Exception e) { return ""; }        }

    public String getMessage() {
        return exception.getMessage();
    }

    /**
     * Matches the retry URL against two patterns and passes group 2 to StringUtil.subString; name
     * is inserted into the regex unescaped. For ...?a=12&b=3, a is found by the middle pattern
     * (value 12, followed by &) and b by the end pattern (value 3). When neither pattern matches,
     * an empty string is returned.
     */
    public String getParameter(String name) {
        // Here the value must be at least two characters: one any-character followed by one or
        // more non-ampersands.
        final String PARAM_AT_MIDDLE = ".*(\\?{1}|&{1})" + name + "={1}(.[^&]{1,})(&+)(.*)$";

        final String PARAM_AT_END = ".*(\\?{1}|&{1})" + name + "={1}(.*)&{0,1}";

        if (getFullURL().matches(PARAM_AT_MIDDLE)) { return StringUtil.subString(PARAM_AT_MIDDLE, getFullURL(), 2); }

        if (getFullURL().matches(PARAM_AT_END)) { return StringUtil.subString(PARAM_AT_END, getFullURL(), 2); }

        return "";
    }

    public Short getProvider() {
        return getContext().getDIFRequest().getProvider();
    }

    public String getReasonText() {
    	//zwracam powod bledu, jesli wyjatek ma przyczyne
    	if (exception.getCause() != null) return exception.getCause().getMessage();
    	else
    	//zwracam tresc bledu dla uzytkownika, jesli nie ma przyczyny
      return exception.getMessage();
    }

    public String getServiceId() {
        return getContext().getDIFRequest().getService();
    }

    public String getServiceName() {
        try { return getContext().getStage().getServiceName(); } catch(Exception e) { return ""; }    }

    public Short getStage() throws DIFException {
        return getContext().getDIFRequest().getStage();
    }

    public String getTask() {
        try { return getContext().getStage().getStageData().getBusinessObject(); } catch(Exception e) { return ""; }    }

    public Long getUserId() {
        return getContext().getDIFUser().getId();
    }

    public String getUserName() {
        return getContext().getDIFUser().getName();
    }

    public String getView() {
        try { return getContext().getStage().getStageData().getView(); } catch(Exception e) { return ""; }    }

    /**
     * True only when the DIFINCLUDE request attribute equals the string "true".
     */
    public Boolean isStageIncluded() {
        return "true".equals(difContext.getDIFRequest().getAttribute("DIFINCLUDE"));
    }

    private void prepareAtributes() {
        BaseDIFRequest req = getContext().getDIFRequest();

        Iterator<String> en = req.getAttributeNames();

        while (en.hasNext()) {
            String name = en.next();

            // Values are captured once at construction; getAtributeValue reads this map, not the
            // live request.
            atributes.put(name, req.getStringAttribute(name));
        }
    }

    private void prepareRetryUrl() {
        if (getContext() != null) {
            HttpServletRequest req = getContext().getHTTPRequest();

            // Rebuilds the URL with its query string for a retry link; without a context fullUrl
            // stays null.
            fullUrl = req.getRequestURL() + "?" + req.getQueryString();
        }
    }

    public void writeStackTrace(OutputStream _out) {
        exception.printStackTrace(new PrintStream(_out));
    }

    public void writeStackTrace(Writer _out) {
        exception.printStackTrace(new PrintWriter(_out));
    }

}
