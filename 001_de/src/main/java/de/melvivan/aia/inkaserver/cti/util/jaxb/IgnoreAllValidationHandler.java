/*
 * JAXB validation handler that logs each event as a warning and always lets the current
 * unmarshalling or marshalling go on.
 */
package de.melvivan.aia.inkaserver.cti.util.jaxb;

import java.lang.invoke.MethodHandles;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lässt JAXB bei jedem Validierungsereignis weiterarbeiten; das Ereignis wird nur geloggt.
 */
public class IgnoreAllValidationHandler implements ValidationEventHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	@Override
	public boolean handleEvent(ValidationEvent event) {
		// Only the event's message is logged, not its location or linked exception.
		LOGGER.warn("JAXB-Validierungsereignis wird ignoriert: {}", event.getMessage());
		// Returning true tells JAXB to continue; false would end the operation with an exception.
		return true;
	}

}
