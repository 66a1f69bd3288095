/*
 * Holds the result of the config replacement check, plus four string maps of properties grouped by
 * source, which Jodd writes under snake_case keys. The result starts as NO_CHECK and every map
 * starts empty. Each map setter turns null into an empty map, so the map getters never return
 * null.
 */
package de.melvivan.aia.inka.core.system.model;

import de.melvivan.aia.inka.core.system.SystemStatusResult;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

import jodd.json.meta.JSON;

/**
 * There is no class-level strict mode here, unlike the other models, so Jodd would also include an
 * unannotated property under its Java name.
 */
public class SystemReplaceMeConfigCheckModel implements Serializable {

    private static final long serialVersionUID = -6370139742928931322L;

    /**
     * A model that is never filled in reports the check as not run, not as failed or passed.
     */
    @JSON(name = "result")
    private SystemStatusResult result = SystemStatusResult.NO_CHECK;

    @JSON(name = "inkaserver_properties")
    private Map<String, String> inkaserverProperties = Collections.emptyMap();

    @JSON(name = "sap_properties")
    private Map<String, String> sapProperties = Collections.emptyMap();

    @JSON(name = "jar_properties")
    private Map<String, String> jarProperties = Collections.emptyMap();

    @JSON(name = "system_properties")
    private Map<String, String> systemProperties = Collections.emptyMap();

    public SystemStatusResult getResult() {
        return result;
    }

    /**
     * Unlike the map setters, this one accepts null and stores it.
     */
    public void setResult(SystemStatusResult result) {
        this.result = result;
    }

    public Map<String, String> getInkaserverProperties() {
        return inkaserverProperties;
    }

    public void setInkaserverProperties(Map<String, String> inkaserverProperties) {
        this.inkaserverProperties = nullsafe(inkaserverProperties);
    }

    public Map<String, String> getSapProperties() {
        return sapProperties;
    }

    public void setSapProperties(Map<String, String> sapProperties) {
        this.sapProperties = nullsafe(sapProperties);
    }

    public Map<String, String> getJarProperties() {
        return jarProperties;
    }

    public void setJarProperties(Map<String, String> jarProperties) {
        this.jarProperties = nullsafe(jarProperties);
    }

    public Map<String, String> getSystemProperties() {
        return systemProperties;
    }

    public void setSystemProperties(Map<String, String> systemProperties) {
        this.systemProperties = nullsafe(systemProperties);
    }

    /**
     * Returns the given map itself, not a copy, so later changes by the caller show up in this
     * model; only null is replaced.
     */
    private <K, V> Map<K, V> nullsafe(Map<K, V> map) {
        return map == null ? Collections.emptyMap() : map;
    }

}
