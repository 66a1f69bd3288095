package de.melvivan.aia.inkaserver.cti.service.remote.rest;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

/**
 * Mit Hilfe der Application-Klasse kann man die zu berücksichtigenden Klassen/Packages steuern.
 */
@ApplicationPath("cti")
public class CtiApplication extends Application {
	@Override
	public Set<Class<?>> getClasses() {
		// Only these two resources are registered under the "cti" path; a new resource class must
		// be added here to be reachable.
		return Stream.of(ImportResource.class,
				StatusResource.class
				)
				.collect(Collectors.toSet());
	}
}
