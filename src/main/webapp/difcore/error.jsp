<%@ page contentType="text/html; charset=ISO-8859-1" pageEncoding="ISO-8859-1" %>
<% String errorTitle = "Erro"; %>
<%@ include file="/WEB-INF/jspf/errorMessage.jspf" %>
