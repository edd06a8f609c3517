/*
 * Template servlet that streams a data source to the client. Each request gets a subclass-built
 * Context and stops silently if init returns false. Otherwise the subclass stream is opened, the
 * content type is set and the bytes are copied to the response output stream. Any exception,
 * checked or not, is rethrown wrapped in a ServletException.
 */
package controller;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import util.io.StreamUtil;

public abstract class FileLoader extends HttpServlet {

	/**
	 * Inner non-static class, so each Context instance belongs to an enclosing FileLoader.
	 */
	public abstract class Context {
		
	}
	
	private static final long serialVersionUID = 1L;

	public abstract Context createContext(HttpServletRequest req, HttpServletResponse res); 
			
	public abstract String getContentType(Context ctx);
	
	public abstract InputStream getDataStream(HttpServletRequest req, Context ctx) throws IOException;

	public boolean init(HttpServletRequest req, HttpServletResponse res, Context ctx) {
		return true;
	}
	
	public void prepareResponse(HttpServletResponse httpServletResponse, Context ctx) {
		httpServletResponse.setContentType( getContentType(ctx) );
	}
	
	@Override
	protected void service(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
			throws ServletException, IOException {
    
	try {
		   Context ctx = createContext(httpServletRequest, httpServletResponse);
		   
		   if(false == init(httpServletRequest, httpServletResponse, ctx ) ) return;
		
           InputStream from = getDataStream( httpServletRequest, ctx);

           // Runs after getDataStream so the content type can depend on what the stream lookup
           // stored in ctx. It runs before the output stream is fetched so the header precedes the
           // body.
           prepareResponse(httpServletResponse, ctx);
			
           OutputStream to = httpServletResponse.getOutputStream();
        
           // Copy the contents of the file to the output stream
           StreamUtil.copy(from, to, true); 
        
           to.close();
           if (from != null) from.close();
        
          } catch (Exception e) {
           throw new ServletException(e);
         }

	}
	
}
