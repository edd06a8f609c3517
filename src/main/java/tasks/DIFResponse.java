package tasks;

import controller.exceptions.DIFException;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import util.xml.XMLUtil;

/**
 * Represents the XML Dom that holds the response information.
 */
public final class DIFResponse implements DIFResponseInterface {
	
	/**
	 * Step codes accepted by xmlDomAddResponse. Only EXECUTE_BUSINESS_LOGIC and EXECUTION_END have
	 * nodes outside debug mode.
	 */
	public final static int AUTHENTICATE = 1;
	public final static int AUTHORIZE = 2;
	public final static int EXECUTION_BEGIN = 0;
	public final static int EXECUTION_END = 7;
	public final static int EXECUTE_BUSINESS_LOGIC = 4;
	public final static int LOG_BEGIN = 3;
	public final static int LOG_END = 6;
	public final static int MESSAGE = 5;
	public final static int PUBLISH_RESULTS = 8;
	public final static String STATUS_ERROR = "ERROR";
	public final static String STATUS_OK = "OK";
	public final static String STATUS_WARNING = "WARNING";
	
	/*
	 * If is intended to process a new XML document with the response, always
	 * copy this document.
	 */
	private final static String XML_DOM_DEBUG_MODE =
			"<?xml version = \'1.0\' encoding = \'ISO-8859-1\'?>" +
			"<Digitalis xmlns:Digitalis=\"DIF\" DetailLevel=\"HIGH\" XmlOutline=\"HORIZONTAL\">" +
			"<Request>" +
				"<Params>" +
					"<Session/>" +
					"<Application/>" +
					"<Media/>" +
					"<Service/>" +
					"<Stage/>" +
					"<User/>" +
					"<Language/>" +
					"<SrvParams/>" +
				"</Params>" +
			"</Request>" +
			"<Response>" +
				"<BeginExecution>" +
					"<Status/>" +
				"</BeginExecution>" + 
				"<Authenticate>" + 
					"<Status/>" + 
				"</Authenticate>" + 
				"<Authorise>" + 
					"<Status/>" + 
				"</Authorise>" + 
				"<Log>" + 
					"<LogID/>" +
					"<Status/>" + 
				"</Log>" + 
				"<GetMessages>" +
					"<MessageList/>" +
					"<Status/>" + 
				"</GetMessages>" + 
				"<ExecBusinessLogic>" + 
					"<Status/>" + 
				"</ExecBusinessLogic>" + 
				"<EndExecution>" + 
					"<Status/>" + 
				"</EndExecution>" + 
				"<PublishResults>" + 
					"<View/>" + 
					"<Status/>" + 
				"</PublishResults>" +
			"</Response>" +
		"</Digitalis>";
	
	/*
	 * If is intended to process a new XML document with the response, always
	 * copy this document.	 
	 */
	private final static String XML_DOM_EXECUTION_MODE = 
			"<?xml version = \'1.0\' encoding = \'ISO-8859-1\'?>" +
			"<Digitalis xmlns:Digitalis=\"DIF\" DetailLevel=\"HIGH\" XmlOutline=\"HORIZONTAL\">" +
			"<Response>" + 
				"<ExecBusinessLogic>" + 
					"<Status/>" + 
				"</ExecBusinessLogic>" + 
				"<EndExecution>" + 
					"<Status/>" +
				"</EndExecution>" + 
			"</Response>" + 
		"</Digitalis>";

	/**
	 * Appends a node (child) to the start node specified.
	 * 
	 * @param startNode
	 *            Start node where to search for the searchSubNode to add the
	 *            node child
	 * @param nameChildNodeToAppend
	 *            Name of the child node to add in the searchSubNode
	 * @param searchSubNode
	 *            XQL to the sub node where to add the node child
	 * @return Node of the node added
	 * @throws Exception
	 */
	private final static Node appendNode(Node startNode,
			String nameChildNodeToAppend, String searchSubNode) throws Exception {
		// selectSingleNode returns null when the path matches nothing, and appendChild then
		// throws. Callers either wrap that in a DIFException or ignore it.
		Node searchNode = XPathAPI.selectSingleNode(startNode, searchSubNode);
		Document doc = startNode.getOwnerDocument();
		Element newElement = doc.createElement(nameChildNodeToAppend);
		searchNode.appendChild(newElement);
		return newElement;
	}
	
	
	/**
	 * Appends a node (child) to the start node specified and sets the passed id to the
	 * nodes identifier.
	 * 
	 * @param startNode
	 *            Start node where to search for the searchSubNode to add the
	 *            node child
	 * @param nameChildNodeToAppend
	 *            Name of the child node to add in the searchSubNode
	 * @param searchSubNode
	 *            XQL to the sub node where to add the node child
	 * @return Node of the node added
	 * @throws Exception
	 */
	public static Node appendNode(Node startNode, String nameChildNodeToAppend, String searchSubNode, int id) throws Exception {
		Node searchNode = XPathAPI.selectSingleNode(startNode, searchSubNode);
		Document doc = startNode.getOwnerDocument();
		Element newElement = doc.createElement(nameChildNodeToAppend);
		searchNode.appendChild(newElement);
		// The id is stored as decimal text; for example, 42 becomes "42".
		newElement.setAttribute("id", Integer.toString(id));
		return newElement;
	}

	
	/**
	 * Sets the text value <var>textNodeValue</var> in the node identified by
	 * the <var>xqlNodeToSet</var>, where this node is located in an
	 * specified <var>startNode</var>. In case there are other nodes under this
	 * node identified by the <var>xqlNodeToSet</var> they will be deleted.
	 * 
	 * @param startNode
	 *            Start node where to search for the node identified by
	 *            xqlNodeToSet.
	 * @param textNodeValue
	 *            The text value to set in the content of the identified node.
	 * @param xqlNodeToSet
	 *            XQL identifying the node where to set the text value.
	 *            Example: "/Digitalis/Request/Params/Application".
	 * @return The Node identified by xqlNodeToSet.
	 * @throws Exception
	 *             Unable to set the value
	 */
	private final static Node setValue(Node startNode, String textNodeValue,
			String xqlNodeToSet) throws Exception {
		Node xql_parameter = XPathAPI.selectSingleNode(startNode, xqlNodeToSet);
		NodeList childNodes = xql_parameter.getChildNodes();
		int index = 0;
		int indexLength = childNodes.getLength();
		for (index = 0; index < indexLength; index++) {
			// The child list is live, so each removal shifts the rest down. Removing item(0) as
			// many times as the starting length clears every child; with three children, item(0)
			// is removed three times.
			xql_parameter.removeChild(childNodes.item(0));
		}
		Document doc = startNode.getOwnerDocument();
		// A null value leaves the node as an empty element and drops its old content.
		xql_parameter.appendChild(doc.createTextNode(textNodeValue == null ? "" : textNodeValue));
		return xql_parameter;
	}
	
	

	private boolean debugMode = false;

	/**
	 * Digitalis Response Document.
	 */
	private Document xmlDom;

	/**
	 * Creates a new instance of the <code>DIFResponse</code> class.
	 *  
	 * @param context Context of the request.
	 * @param DebugMode Debug mode.
	 * @throws DIFException
	 *             If it is not possible to create the initial XML template to
	 *             hold the response information.
	 */
	public DIFResponse(DIFContext context, Boolean DebugMode) 
	throws DIFException {
		super();
		// Debug mode must be set before xmlDomInit, which picks the template from it. The Request
		// section exists only in the debug template, so it is filled only then.
		this.setDebugMode(DebugMode);		
		this.xmlDomInit();
		if (this.isDebugMode()) {
			this.xmlDomAddRequest(context);
		}
	}
	
	

	/**
	 * For initial XML DOM template it allows adding a node value to an
	 * existing node. If the node identified by the <var>xqlNodeToSet</var>
	 * does not exists, nothing is done. This method needs to initialize the
	 * XML template before.
	 * 
	 * @param textNodeValue
	 *            The text value to set in the content of the identified node.
	 * @param xqlNodeToSet
	 *            XQL identifying the node where to set the text value.
	 *            Example: "/Digitalis/Request/Params/Application".
	 */
	private final void addNodeValue(String textNodeValue, String xqlNodeToSet) {
		try {
			// Any failure is swallowed, including a path that matches no node, so writes to nodes
			// absent from the current template do nothing.
			Element E_root = this.xmlDom.getDocumentElement();
			setValue(E_root, textNodeValue, xqlNodeToSet);
		} catch (Exception ex) {
			// Ignore errors => Do not update the value.
		}
	}

	/**
	 * @return the xmlDom
	 */
	public Document getXmlDom() {
		return this.xmlDom;
	}
	
	
	/**
	 * @return the debugMode
	 */
	private boolean isDebugMode() {
		return this.debugMode;
	}
	
	
	/**
	 * @param DebugMode the debugMode to set.
	 */
	private void setDebugMode(boolean DebugMode) {
		this.debugMode = DebugMode;
	}
	
	/**
	 * @param xmlDom
	 *            the xmlDom to set
	 */
	public void setXmlDom(Document xmlDom) {
		this.xmlDom = xmlDom;
	}
	
	
	
	
	
	
	/**
	 * Adds the content of the result <code>Document</code> object to the
	 * instance of the XML internal Dom.
	 * 
	 * @param Obj_DOM_XML_To_Add
	 *            Document to insert in the Dom XML.
	 * @throws DIFException
	 */
	public void xmlDomAddBO(Document Obj_DOM_XML_To_Add) throws DIFException {
		try {
			// Append the output element.
			Element E_root_Dom = this.xmlDom.getDocumentElement();
			Element E_root_Obj_DOM_XML_To_Add = Obj_DOM_XML_To_Add.getDocumentElement();
			Node searchNode = XPathAPI.selectSingleNode(E_root_Dom, "/Digitalis/Response/ExecBusinessLogic");
			Node searchNodeToAdd = XPathAPI.selectSingleNode(E_root_Obj_DOM_XML_To_Add, "/Output");
			// Nodes from another document cannot be appended directly, so the Output subtree is
			// deep-imported into this document first. If the given document's root is not Output,
			// the selection is null, this call fails and a DIFException is thrown.
			Node importedNode = this.xmlDom.importNode(searchNodeToAdd, true);
			searchNode.appendChild(importedNode);
		} catch (Exception ex) {
			throw new DIFException("Error adding the output element to the result XML.", ex, DIFException.OTHER);
		}
	}
	
	

	/**
	 * Adds the request information into the instance of the XML internal Dom.
	 * 
	 * @param context
	 *            Original request.
	 * @throws DIFException
	 */
	protected void xmlDomAddRequest(DIFContext context) throws DIFException {
		DIFRequest Obj_Request = context.getDIFRequest();
		try {
			// Append general DIF parameters.
			addNodeValue(Obj_Request.getApplication()+"", "/Digitalis/Request/Params/Application");
			addNodeValue(Obj_Request.getMedia()+"", "/Digitalis/Request/Params/Media");
			addNodeValue(Obj_Request.getService()+"", "/Digitalis/Request/Params/Service");
			addNodeValue(Obj_Request.getStage()+"", "/Digitalis/Request/Params/Stage");
			addNodeValue(Obj_Request.getUserName(), "/Digitalis/Request/Params/User");
			addNodeValue(Obj_Request.getLanguage(), "/Digitalis/Request/Params/Language");

			// Append attribute list.
			Element E_root = this.xmlDom.getDocumentElement();
			Iterator<String> it_list = Obj_Request.getAttributeNames();
			while (it_list.hasNext()) {
				String attributeName = it_list.next();
				String attributeValue = Obj_Request.getStringAttribute(attributeName);
				// The attribute name becomes an element name. A name that is not a valid XML name
				// makes createElement fail, and the whole Request section raises a DIFException.
				DIFResponse.appendNode(E_root,
						attributeName, "/Digitalis/Request/Params/SrvParams");
				// The name is also used as an XPath step; if that path does not resolve, the new
				// element stays empty.
				addNodeValue(attributeValue, "/Digitalis/Request/Params/SrvParams/" + attributeName);
			}
		} catch (Exception ex) {
			throw new DIFException("Error preparing XML with the attributes listing.", ex, DIFException.OTHER);
		}
	}
	
	/**
	 * Add the correspondent step response (execution status: OK, WARNING or
	 * ERROR) to the XML Response document.
	 * 
	 * @param step
	 *            Pipeline step to add information.
	 * @param status
	 *            Status of the step.
	 * @param errorCode
	 *            Error code associated to this step.
	 * @param errorDescription
	 *            Description of the error.
	 * @param context
	 *            Context of the request.
	 * @throws DIFException
	 *             If it is not possible to associate the response to the XML
	 *             Response document.
	 */
	public void xmlDomAddResponse(int step, String status, String errorCode, String errorDescription, DIFContext context) 
	throws DIFException{
		try {
			String stepNode = null;
			// Outside debug mode only steps 4 and 7 are written, because the execution template
			// holds just ExecBusinessLogic and EndExecution. Other steps are skipped without
			// error.
			if (isDebugMode() || step == EXECUTE_BUSINESS_LOGIC || step == EXECUTION_END) {
				switch (step) {
				case EXECUTION_BEGIN:
					stepNode = "BeginExecution";
					break;
				case AUTHENTICATE:
					stepNode = "Authenticate";
					break;
				case AUTHORIZE:
					stepNode = "Authorise";
					break;
				case LOG_BEGIN: case LOG_END:
					stepNode = "Log";
					// Both LOG_BEGIN and LOG_END write LogID, so the later call overwrites the
					// earlier value.
					addNodeValue(((DIFLog)context.getDIFLog()).getLogId(), "/Digitalis/Response/Log/LogID");
					break;
				case MESSAGE:
					stepNode = "GetMessages";
					HashMap<String,String> texts = new HashMap<String, String>(); 
					try {
						texts = context.getStageMessages();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Messages are appended, never replaced, so running this step twice lists each
					// message twice.
					Node node = XMLUtil.getNode(this.xmlDom, "/Digitalis/Response/GetMessages/MessageList");
					Iterator<String> keys = texts.keySet().iterator();
					while (keys.hasNext()) {
						String key = keys.next();
						Element ele = this.xmlDom.createElement("Message");
						ele.setAttribute("id",key);
						ele.setAttribute("text", texts.get(key));
						node.appendChild(ele);
					}
					break;
				case EXECUTE_BUSINESS_LOGIC:
					stepNode = "ExecBusinessLogic";
					break;
				case EXECUTION_END:
					stepNode = "EndExecution";
					break;
				case PUBLISH_RESULTS:
					stepNode = "PublishResults";
					String view = context.getStage().getStageData().getView();
					addNodeValue(view, "/Digitalis/Response/PublishResults/View");
					break;
				// With an unknown step, stepNode stays null. The Status write then matches no node
				// and is ignored, while an error code makes appendNode fail and raises a
				// DIFException.
				default:
					break;
				}
				// The status replaces any earlier status of the same step.
				addNodeValue(status,"/Digitalis/Response/" + stepNode + "/Status");
				if(errorCode!=null){
					Element root = this.xmlDom.getDocumentElement();
					appendNode(root,"Error", "/Digitalis/Response/"+stepNode);
					// Error[last()] targets the Error element just appended, so repeated errors on
					// one step accumulate as separate Error entries. Error must be appended before
					// its Code and Description children.
					appendNode(root,"Code", "/Digitalis/Response/" +stepNode+"/Error[last()]");
					appendNode(root,"Description", "/Digitalis/Response/"+stepNode+"/Error[last()]");
					addNodeValue(errorCode, "/Digitalis/Response/" +stepNode+"/Error[last()]/Code" );
					addNodeValue(errorDescription, "/Digitalis/Response/" +stepNode+"/Error[last()]/Description");
				}
			}
		} catch (Exception ex) {
			throw new DIFException("Error adding information of the step "
					+ step + " to the XML response document.",
					ex, DIFException.OTHER);
		}
	}
	
	

	/**
	 * Implements the XML DOM. If the debugmode is active it contains all the
	 * nodes, otherwise just the nodes needed for the execution mode.
	 * 
	 * @throws DIFException
	 *             If the DOM is not properly created.
	 */
	protected void xmlDomInit() throws DIFException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			if (isDebugMode()) {
				this.xmlDom = builder.parse(new InputSource(new StringReader(XML_DOM_DEBUG_MODE)));
			} else {
				// Each instance parses its own copy of the template, so responses never share a
				// document.
				this.xmlDom = builder.parse(new InputSource(new StringReader(XML_DOM_EXECUTION_MODE)));
			}
		} catch (Exception e) {
			throw new DIFException("Error preparing XML document.", e, DIFException.OTHER);
		}
	}
}
