<%@ page contentType="text/html; charset=ISO-8859-1" pageEncoding="ISO-8859-1" %>
<% String errorTitle = "Erro nas prefer&ecirc;ncias do utilizador"; %>
<%@ include file="/WEB-INF/jspf/errorMessage.jspf" %>
