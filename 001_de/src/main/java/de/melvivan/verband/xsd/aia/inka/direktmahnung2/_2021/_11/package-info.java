/**
 * Binds every class in this package to the direktmahnung2 namespace, with qualified local
 * elements.
 */
@XmlSchema(namespace = "http://verband.melvivan.de/xsd/aia/inka/direktmahnung2/2021/11", elementFormDefault = XmlNsForm.QUALIFIED)
package de.melvivan.verband.xsd.aia.inka.direktmahnung2._2021._11;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
