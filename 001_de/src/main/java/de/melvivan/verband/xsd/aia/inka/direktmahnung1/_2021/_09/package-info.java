/**
 * Puts every class of this package in the direktmahnung1 namespace, with qualified local elements.
 */
@XmlSchema(namespace = "http://verband.melvivan.de/xsd/aia/inka/direktmahnung1/2021/09", elementFormDefault = XmlNsForm.QUALIFIED)
package de.melvivan.verband.xsd.aia.inka.direktmahnung1._2021._09;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
