package de.melvivan.aia.inkaserver.ejb;

import de.melvivan.aia.inkaserver.ejb.util.stateless.TraceUtil;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

/**
 * Basisklasse der Stateless-EJBs. Jede Bean-Instanz meldet sich nach ihrer Erzeugung und vor ihrer
 * Zerstörung bei {@link TraceUtil} an, damit die Lebensdauer der Instanzen nachvollziehbar ist
 * (siehe SystemServiceBeanRemote.clearEjbStatelessTraceData).
 * <p>
 * Die Callbacks sind protected, damit sie nicht als Web-Service-Operationen erscheinen.
 */
public abstract class BaseStatelessEJB {

	@PostConstruct
	protected void postConstruct() {
		// The container calls this once per instance after injection and before the first business
		// method.
		TraceUtil.postConstruct(this);
	}

	@PreDestroy
	protected void preDestroy() {
		TraceUtil.preDestroy(this);
	}
}
