/*
 * JAXB factory for the direktmahnung1 schema package: each method returns a new, empty instance of
 * one bound class. These are Direktmahnung1, its nested types down to
 * TextTranslations.KeyValuePair and Forderungen.Forderung, and Betrag.
 */
package de.melvivan.verband.xsd.aia.inka.direktmahnung1._2021._09;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public Direktmahnung1 createDirektmahnung1() {
        return new Direktmahnung1();
    }

    public Direktmahnung1 .TextTranslations createDirektmahnung1TextTranslations() {
        return new Direktmahnung1 .TextTranslations();
    }

    public Direktmahnung1 .Forderungen createDirektmahnung1Forderungen() {
        return new Direktmahnung1 .Forderungen();
    }

    public Direktmahnung1 .Glaeubiger createDirektmahnung1Glaeubiger() {
        return new Direktmahnung1 .Glaeubiger();
    }

    public Direktmahnung1 .Schuldner createDirektmahnung1Schuldner() {
        return new Direktmahnung1 .Schuldner();
    }

    public Betrag createBetrag() {
        return new Betrag();
    }

    public Direktmahnung1 .TextTranslations.KeyValuePair createDirektmahnung1TextTranslationsKeyValuePair() {
        return new Direktmahnung1 .TextTranslations.KeyValuePair();
    }

    public Direktmahnung1 .Forderungen.Forderung createDirektmahnung1ForderungenForderung() {
        return new Direktmahnung1 .Forderungen.Forderung();
    }

}
