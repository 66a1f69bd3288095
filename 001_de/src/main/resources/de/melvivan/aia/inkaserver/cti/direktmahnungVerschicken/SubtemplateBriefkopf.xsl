<!-- Briefkopf der Direktmahnungen: wird von TemplateUtil an Stelle von <xsl:call-template name="SubtemplateBriefkopf.xsl"/> eingesetzt -->
<fo:block-container xmlns:fo="http://www.w3.org/1999/XSL/Format" height="55mm">
	<fo:block font-size="8pt" space-after="4mm"><xsl:value-of select="*:glaeubiger/*:name1"/>, <xsl:value-of select="*:glaeubiger/*:strasse"/>, <xsl:value-of select="*:glaeubiger/*:postleitzahl"/><xsl:text> </xsl:text><xsl:value-of select="*:glaeubiger/*:ort"/></fo:block>
	<fo:block><xsl:value-of select="*:schuldner/*:anrede"/></fo:block>
	<fo:block><xsl:value-of select="*:schuldner/*:name1"/><xsl:text> </xsl:text><xsl:value-of select="*:schuldner/*:name2"/></fo:block>
	<fo:block><xsl:value-of select="*:schuldner/*:name3"/></fo:block>
	<fo:block><xsl:value-of select="*:schuldner/*:strasse"/></fo:block>
	<fo:block><xsl:value-of select="*:schuldner/*:postleitzahl"/><xsl:text> </xsl:text><xsl:value-of select="*:schuldner/*:ort"/></fo:block>
	<fo:block><xsl:value-of select="*:schuldner/*:land"/></fo:block>
</fo:block-container>
