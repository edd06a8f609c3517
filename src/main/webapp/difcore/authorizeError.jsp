<%@ page contentType="text/html; charset=ISO-8859-1" pageEncoding="ISO-8859-1" %>
<% String errorTitle = "Acesso n&atilde;o autorizado"; %>
<%@ include file="/WEB-INF/jspf/errorMessage.jspf" %>
