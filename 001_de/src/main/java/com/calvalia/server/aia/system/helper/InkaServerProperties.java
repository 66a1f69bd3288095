/*
 * Loads three property bundles once and answers typed lookups against them. init must run first:
 * it loads a bundle from the classpath, a server properties file and a second classpath bundle,
 * and ends the JVM if any of them fails. Lookups check the server file first and then the
 * classpath bundle. The typed getters turn a missing or bad value into a default or null instead
 * of throwing.
 */
package com.calvalia.server.aia.system.helper;

import de.melvivan.aia.inkaserver.ejb.StTabServiceBeanSEI;
import de.melvivan.aia.inkaserver.ejb.util.EJBBeansUtil;

import java.awt.Color;
import java.io.FileInputStream;
import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import jodd.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InkaServerProperties {

    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    
    public static final String INKA_HOME_ENV_VAR_NAME = "INKA_HOME";
    
    public static final String PROP_KEY_SERVER_CONFIG_FILE = "inkaserver.config.file";
    public static final String DEFAULT_SERVER_CONFIG_FILE = "C:/InkaServer/config/InkaServer.properties";
    
    private static PropertyResourceBundle gK_Web_Bundle = null;
    
    private static ResourceBundle gK_Jar_Bundle;
 
    private static ResourceBundle gK_Properties_SAPbundle ;


    /**
     * The server file path is chosen in this order: the system property named by
     * PROP_KEY_SERVER_CONFIG_FILE, then the environment variable with
     * "/config/InkaServer.properties" appended, then DEFAULT_SERVER_CONFIG_FILE.
     */
    public static void init(){
	    	try{
	    	    gK_Jar_Bundle = ResourceBundle.getBundle("com.calvalia.server.aia.ressources.Standard");
	    	    
				System.out.println("Suche den Ort der Properties anhand des JVM-Parameters '-D" + PROP_KEY_SERVER_CONFIG_FILE + "'...");
	
				String gsK_Web_Bundle_URL = System.getProperty(PROP_KEY_SERVER_CONFIG_FILE);
				
				if(gsK_Web_Bundle_URL != null){
					System.out.println("... erfolgreich: '" + gsK_Web_Bundle_URL + "'");
				}
				else{
					System.out.println("nicht erfolgreich => Suche den Ort der Properties anhand der Umgebungsvariablen '" + INKA_HOME_ENV_VAR_NAME + "'...");
					
					gsK_Web_Bundle_URL = System.getenv(INKA_HOME_ENV_VAR_NAME);
					
					if(gsK_Web_Bundle_URL != null){
						gsK_Web_Bundle_URL += "/config/InkaServer.properties";
						System.out.println("... erfolgreich: '" + gsK_Web_Bundle_URL + "'");
					}
					else{
						System.out.println("nicht erfolgreich => Verwende '" + DEFAULT_SERVER_CONFIG_FILE + "' als Default-Wert...");
						gsK_Web_Bundle_URL = DEFAULT_SERVER_CONFIG_FILE;
		    		}
				}
				
		    	// The stream is handed to PropertyResourceBundle, which reads the file fully while
		    	// it is built.
		    	FileInputStream fileInputStreamBundle = new FileInputStream(gsK_Web_Bundle_URL);
		    	gK_Web_Bundle = new PropertyResourceBundle(fileInputStreamBundle);
		    	
		    	gK_Properties_SAPbundle = ResourceBundle.getBundle("com.calvalia.server.aia.ressources.SAP");
	    	 }
	    	 catch(Exception e){
	    		 String errorMess = "SYSTEM-ERROR! Einige Properties konnten nicht geladen werden! InkaServer wird beendet... ";
	    		 System.out.println(errorMess);
	    		 e.printStackTrace(System.out);
	    		 System.err.println(errorMess);
	    		 e.printStackTrace();
	    		 // Any failure to load a bundle, such as a missing file, ends the process with
	    		 // exit code -1, so no lookup ever runs on a half-built set.
	    		 System.exit(-1);
	    	 }
    	 }
    
    /**
     * Looks in the server file first, then the classpath bundle, then falls back to the first
     * default. For example, a key found in neither, with no default, gives null. Calls before init
     * fall through the same way, because the exceptions are caught.
     */
    public static String getString(String rsKey, String... defaultValue){
		String lsValue = null;
		
		try{
		    lsValue = gK_Web_Bundle.getString( rsKey );
		}
		catch(Exception e1){
		    try{
			lsValue = gK_Jar_Bundle.getString( rsKey );
		    }
		    catch(Exception e2){
			return defaultValue.length == 0 ? null : defaultValue[0];}
		}
		return lsValue;
    }

    public static int getInt(String key)
    {
	return getInt(key, -1);
    }
    
    /** Hiermit soll eine Int Property aus dem Resource File gelesen werden	 */
    public static int getInt(String key, int defaultValue)
    {
	try {
		return Integer.parseInt(getString(key));
	}
	catch (Exception e) {
		LOGGER.error("Properties Int (" + key + ") Fehler: " + e.getMessage(), e);
		return defaultValue;
	}
    }

    /** Hiermit soll eine Property mit Farbwerten als Resource aus dem Resource File gelesen werden	 */
    public static Color getColor(String key)
    {
	try {
	    // Color.decode accepts decimal, "#RRGGBB" or "0x" hex, so "#FF0000" gives red; anything
	    // else, or a missing key, gives null.
	    Color color = Color.decode(getString(key) );
	    return color;
	}
	catch (Exception e) {
	    LOGGER.error("Konnte Farbe (" + key + ") Resource nicht laden...", (Object) null);
	}
	return null;
    }

    /** 
     * Lese ein Bild
     *
     * @param key : Property-Key mit dem Pfad des Bildes
     *
     * @return class : ImageIcon
     */
    public static ImageIcon getImage(String key)
    {
    	LOGGER.debug("Lade Bild: " + key);
	    
    	ImageIcon icon = null;
	    try {
	    	// The property value is resolved as a classpath resource relative to this class; a
	    	// missing key or resource leaves the icon null.
	    	icon = new ImageIcon(InkaServerProperties.class.getResource(getString(key)));
	    }
	    catch (Exception e) {
		    LOGGER.error("Konnte Bild (" + key + ") Resource nicht laden...", (Object) null);
	    }
	    return icon;
	}
    
    public static boolean exist(String rsKey)
    {
	String lsValue = getString(rsKey);	
	// A value made only of whitespace counts as absent.
	if (lsValue== null || lsValue.trim().length() == 0)
	    return false;
	else
	    return true;
    }
    
    public static String getSAPString(String rsKey)
    {
    	// This reads only the third bundle loaded by init, with no fallback; ResourceBundle throws
    	// MissingResourceException for an unknown key.
    	return gK_Properties_SAPbundle.getString( rsKey );
    }    

    public static boolean getBoolean(String rsString){
		
		String lsValue = getString(rsString);	
		// The check ignores case, so "ja", "YES" and "1" give true, while "on", "nein" or a
		// missing key give false.
		if (lsValue != null	&&	
			(lsValue.equalsIgnoreCase("J")  ||  lsValue.equalsIgnoreCase("JA")  ||		lsValue.equalsIgnoreCase("Y")  ||  lsValue.equalsIgnoreCase("Yes") ||
					lsValue.equalsIgnoreCase("true")  ||  lsValue.equalsIgnoreCase("1")   )
			)
		    return true;
		else
		    return false;
    }
    
    public static String getServerString(String key){
	try{
	    // The value comes from a remote bean call, not from the local bundles; any failure in
	    // resolving or calling it gives null.
	    StTabServiceBeanSEI lBean = EJBBeansUtil.resolveStTabServiceBeanSEI();
	    return lBean.getServerProperty(key);
	}
	catch(Exception le)	{
	    LOGGER.error("Konnte Serverproperty nicht holen: " + key, le);
	    return null;
	}
    }
    
    public static List<String> getListWithSeparator(String key, String separator){
	String tmp = getString(key);
	// A missing key gives an empty list, not null; for example, "a;b;c" with ";" gives a list of
	// three items.
	if (tmp == null) {
	    return Collections.emptyList();
	}
	// Arrays.asList returns a fixed-size list, so callers cannot add or remove items.
	return Arrays.asList(StringUtil.split(tmp, separator));
    }

    public static Properties getServerProperties(){
	return resolveProperties(gK_Web_Bundle);
    }
    
    public static Properties getJarProperties(){
	return resolveProperties(gK_Jar_Bundle);
    }
    
    public static Properties getSAPProperties(){
	return resolveProperties(gK_Properties_SAPbundle);
    }
    
    /**
     * The copy includes every key that getKeys reports, including keys from parent bundles.
     */
    private static Properties resolveProperties(ResourceBundle resourceBundle){
	Properties props = new Properties();
	Enumeration<String> keys = resourceBundle.getKeys();
	while(keys.hasMoreElements()){
	    String key= keys.nextElement();
	    props.put(key, resourceBundle.getObject(key));
	}
	return props;
    }
    
    /**
     * Falls back to "EUR" when neither bundle has the key.
     */
    public static String getHausWaehrung()
    {
    	return getString("hauswaehrung", "EUR");
    }
    
    public static String getVersion(){
    	return getString("server.version", "unbekannt");
    }
}
