<%@ page contentType="text/html; charset=ISO-8859-1" pageEncoding="ISO-8859-1" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<html>
<head><title>Aplica&ccedil;&atilde;o n&atilde;o registada</title></head>
<body>
<h1>Aplica&ccedil;&atilde;o n&atilde;o registada</h1>
<p>A aplica&ccedil;&atilde;o <b><%= escapeHtml(request.getAttribute("appName")) %></b> n&atilde;o est&aacute; registada.</p>
</body>
</html>
