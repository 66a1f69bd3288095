<%-- Systemstatus des InkaServers (SystemStatusServlet, output=html): alle Felder, die SystemStatusService im Modell setzt --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html lang="de">
<head>
<meta charset="UTF-8" />
<title>InkA - Systemstatus</title>
</head>
<body>
<h1>InkA - Systemstatus</h1>
<table border="1">
	<tr><th>Ergebnis</th><td><c:out value="${model.result}" /></td></tr>
	<tr><th>Beginn</th><td><c:out value="${begin_formatted}" /></td></tr>
	<tr><th>Ende</th><td><c:out value="${end_formatted}" /></td></tr>
	<tr><th>Version</th><td><c:out value="${model.version}" /></td></tr>
	<tr><th>Umgebung</th><td><c:out value="${model.umgebung}" /></td></tr>
	<tr><th>Hostname</th><td><c:out value="${model.hostname}" /></td></tr>
	<tr><th>INKA_HOME</th><td><c:out value="${model.inkaHome}" /></td></tr>
	<tr><th>TomEE Home</th><td><c:out value="${model.tomeeHome}" /></td></tr>
	<tr><th>TomEE Version</th><td><c:out value="${model.tomeeVersion}" /></td></tr>
	<tr><th>TomEE Bezeichnung</th><td><c:out value="${model.tomeeVersionLabel}" /></td></tr>
	<tr><th>Tomcat Version</th><td><c:out value="${model.tomcatVersion}" /></td></tr>
</table>

<h2>Datenbank Inka</h2>
<table border="1">
	<tr><th>Ergebnis</th><td><c:out value="${model.connectionInkaCheck.result}" /></td></tr>
	<tr><th>Name</th><td><c:out value="${model.connectionInkaCheck.shortname}" /></td></tr>
	<tr><th>SQL</th><td><c:out value="${model.connectionInkaCheck.sql}" /></td></tr>
	<tr><th>URL</th><td><c:out value="${model.connectionInkaCheck.url}" /></td></tr>
	<tr><th>Benutzer</th><td><c:out value="${model.connectionInkaCheck.username}" /></td></tr>
	<tr><th>Treiber</th><td><c:out value="${model.connectionInkaCheck.driverName}" /> <c:out value="${model.connectionInkaCheck.driverVersion}" /></td></tr>
	<tr><th>Datenbank</th><td><c:out value="${model.connectionInkaCheck.databaseProductName}" /> <c:out value="${model.connectionInkaCheck.databaseProductVersion}" /></td></tr>
</table>

<h2>ELO</h2>
<table border="1">
	<tr><th>Ergebnis</th><td><c:out value="${model.systemStatusEloCheckModel.result}" /></td></tr>
	<tr><th>Endpunkt</th><td><c:out value="${model.systemStatusEloCheckModel.endpoint}" /></td></tr>
	<tr><th>Benutzer</th><td><c:out value="${model.systemStatusEloCheckModel.user}" /></td></tr>
</table>

<h2>Quartz-Jobs</h2>
<table border="1">
	<tr><th>Ergebnis</th><td><c:out value="${model.systemStatusQuartzjobModel.result}" /></td></tr>
</table>

<h2>SMTP</h2>
<table border="1">
	<tr><th>Ergebnis</th><td><c:out value="${model.systemStatusSMTPCheckModel.result}" /></td></tr>
	<tr><th>Host</th><td><c:out value="${model.systemStatusSMTPCheckModel.host}" /></td></tr>
	<tr><th>Port</th><td><c:out value="${model.systemStatusSMTPCheckModel.port}" /></td></tr>
	<tr><th>SSL</th><td><c:out value="${model.systemStatusSMTPCheckModel.ssl}" /></td></tr>
	<tr><th>Debug</th><td><c:out value="${model.systemStatusSMTPCheckModel.debug}" /></td></tr>
</table>

<h2>LDAP</h2>
<table border="1">
	<tr><th>Host</th><td><c:out value="${model.systemStatusLdapCheckModel.host}" /></td></tr>
	<tr><th>Port</th><td><c:out value="${model.systemStatusLdapCheckModel.port}" /></td></tr>
	<tr><th>Protokoll</th><td><c:out value="${model.systemStatusLdapCheckModel.protocol}" /></td></tr>
	<tr><th>Version</th><td><c:out value="${model.systemStatusLdapCheckModel.version}" /></td></tr>
	<tr><th>Authentifizierung</th><td><c:out value="${model.systemStatusLdapCheckModel.authMethod}" /></td></tr>
	<tr><th>InitialContextFactory</th><td><c:out value="${model.systemStatusLdapCheckModel.initialContextFactory}" /></td></tr>
</table>

<h2>Java</h2>
<table border="1">
	<tr><th>Ergebnis</th><td><c:out value="${model.systemStatusJavaCheckModel.result}" /></td></tr>
	<tr><th>Version</th><td><c:out value="${model.systemStatusJavaCheckModel.javaVersion}" /></td></tr>
	<tr><th>Hersteller</th><td><c:out value="${model.systemStatusJavaCheckModel.javaVendor}" /></td></tr>
	<tr><th>java.home</th><td><c:out value="${model.systemStatusJavaCheckModel.javaHome}" /></td></tr>
	<tr><th>java.io.tmpdir</th><td><c:out value="${model.systemStatusJavaCheckModel.javaIOTmpDir}" /></td></tr>
	<tr><th>Betriebssystem</th><td><c:out value="${model.systemStatusJavaCheckModel.osName}" /> <c:out value="${model.systemStatusJavaCheckModel.osVersion}" /></td></tr>
	<tr><th>Architektur</th><td><c:out value="${model.systemStatusJavaCheckModel.osArch}" /> (<c:out value="${model.systemStatusJavaCheckModel.osArch32_64}" /> Bit)</td></tr>
</table>

<h2>Konfiguration mit replace_me</h2>
<table border="1">
	<tr><th>Ergebnis</th><td colspan="2"><c:out value="${model.systemReplaceMeConfigCheckModel.result}" /></td></tr>
	<c:forEach var="e" items="${model.systemReplaceMeConfigCheckModel.inkaserverProperties}">
	<tr><th>InkaServer.properties</th><td><c:out value="${e.key}" /></td><td><c:out value="${e.value}" /></td></tr>
	</c:forEach>
	<c:forEach var="e" items="${model.systemReplaceMeConfigCheckModel.jarProperties}">
	<tr><th>Standard.properties</th><td><c:out value="${e.key}" /></td><td><c:out value="${e.value}" /></td></tr>
	</c:forEach>
	<c:forEach var="e" items="${model.systemReplaceMeConfigCheckModel.sapProperties}">
	<tr><th>SAP.properties</th><td><c:out value="${e.key}" /></td><td><c:out value="${e.value}" /></td></tr>
	</c:forEach>
	<c:forEach var="e" items="${model.systemReplaceMeConfigCheckModel.systemProperties}">
	<tr><th>System</th><td><c:out value="${e.key}" /></td><td><c:out value="${e.value}" /></td></tr>
	</c:forEach>
</table>
</body>
</html>
