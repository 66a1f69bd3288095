<?xml version="1.0" encoding="UTF-8"?>
<!-- Layout der zweiten Direktmahnung (FormatService, Saxon + FOP): Briefkopf, Texte aus textTranslations, Forderungen und Beträge von Direktmahnung2 -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format"
	xmlns:d="http://verband.melvivan.de/xsd/aia/inka/direktmahnung2/2021/11">
	<xsl:param name="baseURI"/>
	<xsl:template match="/d:direktmahnung2">
		<xsl:variable name="t" select="d:textTranslations/d:keyValuePair"/>
		<fo:root font-family="Helvetica" font-size="10pt">
			<fo:layout-master-set>
				<fo:simple-page-master master-name="seite" page-height="297mm" page-width="210mm" margin="20mm 20mm 15mm 25mm">
					<fo:region-body margin-bottom="15mm"/>
					<fo:region-after extent="10mm"/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="seite">
				<fo:static-content flow-name="xsl-region-after">
					<xsl:call-template name="SubtemplateFusszeilen.xsl"/>
				</fo:static-content>
				<fo:flow flow-name="xsl-region-body">
					<xsl:call-template name="SubtemplateBriefkopf.xsl"/>
					<fo:block text-align="end" space-after="6mm"><xsl:value-of select="$t[@key='datum']"/></fo:block>
					<fo:block font-weight="bold" space-after="4mm"><xsl:value-of select="$t[@key='betreff']"/></fo:block>
					<fo:block space-after="3mm"><xsl:value-of select="$t[@key='anrede']"/></fo:block>
					<fo:block space-after="4mm"><xsl:value-of select="$t[@key='einleitung']"/></fo:block>
					<fo:block space-after="4mm"><xsl:value-of select="$t[@key='betrag.restbetrag']"/>: <xsl:value-of select="d:restbetrag/d:betrag"/><xsl:text> </xsl:text><xsl:value-of select="d:restbetrag/d:waehrung"/></fo:block>
					<fo:block space-after="4mm"><xsl:value-of select="d:kontoverbindung"/></fo:block>
					<fo:block space-after="4mm"><xsl:value-of select="$t[@key='zahlungsaufforderung']"/></fo:block>
					<fo:block><xsl:value-of select="$t[@key='gruss']"/></fo:block>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>
</xsl:stylesheet>
