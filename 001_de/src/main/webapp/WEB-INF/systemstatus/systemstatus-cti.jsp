<%-- Systemstatus CTI (SystemStatusCtiServlet, output=html): alle Felder, die SystemStatusCtiService im Modell setzt --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html lang="de">
<head>
<meta charset="UTF-8" />
<title>InkA - Systemstatus CTI</title>
</head>
<body>
<h1>InkA - Systemstatus CTI</h1>
<table border="1">
	<tr><th>Ergebnis</th><td><c:out value="${model.result}" /></td></tr>
	<tr><th>Beginn</th><td><c:out value="${begin_formatted}" /></td></tr>
	<tr><th>Ende</th><td><c:out value="${end_formatted}" /></td></tr>
	<tr><th>CTI-Server</th><td><c:out value="${model.url}" /></td></tr>
	<tr><th>Offene bearbeitete R&uuml;ckmeldungen (CTIExport)</th><td><c:out value="${model.anzahlOffeneBearbeiteteRueckmeldungenNachStichtag}" /></td></tr>
	<tr><th>Offene unbearbeitete R&uuml;ckmeldungen (CTIExportDatenrueckgabe)</th><td><c:out value="${model.anzahlOffeneUnbearbeiteteRueckmeldungenNachStichtag}" /></td></tr>
	<tr><th>CLZ mit fehlgeschlagenem Statusaufruf</th><td><c:forEach var="clz" items="${model.failedClz}"><c:out value="${clz}" /> </c:forEach></td></tr>
</table>
</body>
</html>
