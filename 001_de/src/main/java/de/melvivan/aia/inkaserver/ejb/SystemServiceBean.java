/*
 * Exposes SQL execution, queries, property sets and trace clearing as a stateless bean with a
 * remote and a local view. It delegates every call except trace clearing to the injected
 * ISystemServiceService. The remote methods take a CallerContext that their bodies never read, so
 * anything done with it happens in the interceptor chain listed on the class. Only the remote view
 * offers executeStoredProcedure and clearEjbStatelessTraceData, and the latter goes to TraceUtil
 * instead of the service.
 */
package de.melvivan.aia.inkaserver.ejb;

import de.melvivan.aia.inkaserver.ejb.util.stateless.TraceUtil;
import de.melvivan.aia.inkaserver.system.systemservice.service.ISystemServiceService;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.jodd.JoddDbInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.jodd.JoddPetiteInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.sessioninfo.SessionInfoInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.system.SystemServiceBeanRemoteInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.trace.LoggedInterceptor;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.interceptor.Interceptors;

import jodd.petite.meta.PetiteInject;

/**
 * <p><strong>Stateless-EJB</strong> für <strong>SystemService-Operationen</strong>.
 * <dl>
 * Implementierte Schnittstellen von diesem Bean:
 * <dd>- {@link de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote}</dd>
 * <dd>- {@link SystemServiceBeanLocal}</dd>
 * </dl>
 */
@Stateless(
        description = "Stateless-EJB für SystemService-Operationen"
)
@Interceptors(value = {
        SessionInfoInterceptor.class,
        LoggedInterceptor.class,
        JoddPetiteInterceptor.class,
        JoddDbInterceptor.class,
        SystemServiceBeanRemoteInterceptor.class
})
@Remote(de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote.class)
@Local({de.melvivan.aia.inkaserver.ejb.SystemServiceBeanLocal.class})
public class SystemServiceBean extends BaseStatelessEJB implements de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote, de.melvivan.aia.inkaserver.ejb.SystemServiceBeanLocal {

    // Set through Jodd Petite's @PetiteInject rather than an EJB container annotation, and used by
    // every method except clearEjbStatelessTraceData, so it must be wired before any of those
    // calls.
    @PetiteInject
    private ISystemServiceService systemServiceService;

    // Remote variant: callerContext is accepted but not passed on, so the remote and local views
    // reach the same service call.
    @Override
    public int execute(String sqlString, de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote.CallerContext callerContext) {
        return systemServiceService.execute(sqlString);
    }

    @Override
    public int execute(List<String> sqlStrings, de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote.CallerContext callerContext) {
        return systemServiceService.execute(sqlStrings);
    }

    @Override
    public List<Map<String, Object>> select(String sqlString, de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote.CallerContext callerContext) {
        return systemServiceService.select(sqlString);
    }

    @Override
    public Properties getServerProperties(de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote.CallerContext callerContext) {
        return systemServiceService.getServerProperties();
    }

    @Override
    public Properties getSystemProperties(de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote.CallerContext callerContext) {
        return systemServiceService.getSystemProperties();
    }

    @Override
    public Properties getJarProperties(de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote.CallerContext callerContext) {
        return systemServiceService.getJarProperties();
    }

    @Override
    public Properties getSAPProperties(de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote.CallerContext callerContext) {
        return systemServiceService.getSAPProperties();
    }

    // Remote-only operation; the local interface has no counterpart.
    @Override
    public void executeStoredProcedure(String filename, de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote.CallerContext callerContext) {
        systemServiceService.executeStoredProcedure(filename);
    }

    // Clears the stored EJB trace data through the static TraceUtil, without involving the
    // service.
    @Override
    public void clearEjbStatelessTraceData(de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote.CallerContext callerContext) {
        TraceUtil.clear();
    }




    // From here on the local-view methods take no CallerContext and otherwise match their remote
    // counterparts.
    @Override
    public int execute(String sqlString) {
        return systemServiceService.execute(sqlString);
    }

    @Override
    public int execute(List<String> sqlStrings) {
        return systemServiceService.execute(sqlStrings);
    }

    @Override
    public List<Map<String, Object>> select(String sqlString) {
        return systemServiceService.select(sqlString);
    }

    @Override
    public Properties getServerProperties() {
        return systemServiceService.getServerProperties();
    }

    @Override
    public Properties getSystemProperties() {
        return systemServiceService.getSystemProperties();
    }

    @Override
    public Properties getJarProperties() {
        return systemServiceService.getJarProperties();
    }

    @Override
    public Properties getSAPProperties() {
        return systemServiceService.getSAPProperties();
    }
}
