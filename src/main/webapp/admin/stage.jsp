<%@ page contentType="text/html; charset=ISO-8859-1" pageEncoding="ISO-8859-1" %>
<%@ page import="java.util.Enumeration, org.w3c.dom.Document, tasks.DIFContext, util.xml.XMLUtil" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%-- Plain view of the administration stages: the alerts of the stage's context and the stage's XML document (request attribute XmlDom_...) --%>
<%
	Document stageDocument = null;
	DIFContext stageContext = null;
	Enumeration names = request.getAttributeNames();
	while (names.hasMoreElements()) {
		String name = (String) names.nextElement();
		Object value = request.getAttribute(name);
		if (name.startsWith("XmlDom_") && value instanceof Document)
			stageDocument = (Document) value;
		else if (name.startsWith(DIFContext.CONTEXT_KEY_PREFIX) && value instanceof DIFContext)
			stageContext = (DIFContext) value;
	}
%>
<html>
<head><title>Administra&ccedil;&atilde;o DIF</title></head>
<body>
<% if (stageContext != null) for (String alert : stageContext.getAlertList()) {
	String text = stageContext.getStageMessages().get(alert); %>
<p class="alert"><%= escapeHtml(text == null ? alert : text) %></p>
<% } %>
<% if (stageDocument == null) { %>
<p>Sem documento da etapa.</p>
<% } else { %>
<pre><%= escapeHtml(XMLUtil.toString(stageDocument)) %></pre>
<% } %>
</body>
</html>
