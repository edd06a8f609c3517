<%@ page contentType="text/html; charset=ISO-8859-1" pageEncoding="ISO-8859-1" %>
<%@ page import="java.util.Enumeration, org.w3c.dom.Document, util.xml.XMLUtil" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%-- Plain view of the administration stages: the stage's XML document (request attribute XmlDom_...) --%>
<%
	Document stageDocument = null;
	Enumeration names = request.getAttributeNames();
	while (stageDocument == null && names.hasMoreElements()) {
		String name = (String) names.nextElement();
		Object value = request.getAttribute(name);
		if (name.startsWith("XmlDom_") && value instanceof Document)
			stageDocument = (Document) value;
	}
%>
<html>
<head><title>Administra&ccedil;&atilde;o DIF</title></head>
<body>
<% if (stageDocument == null) { %>
<p>Sem documento da etapa.</p>
<% } else { %>
<pre><%= escapeHtml(XMLUtil.toString(stageDocument)) %></pre>
<% } %>
</body>
</html>
