/*
 * Petite bean that runs manual-import activity operations on the injected DAO, finding each DAO
 * method by name and parameter types through reflection. Every public operation passes name, types
 * and arguments to processImportAktivitaet. That method rejects empty input, invokes the DAO
 * method and wraps any failure in ImportException. createResponse then puts either one activity or
 * a list into a ManuelleImportResponse. A null DAO result for create or complete is logged as an
 * error, and an empty response is still returned.
 */
package de.melvivan.aia.inkaserver.cti.service.impl;

import com.calvalia.server.aia.customdata.cti.ManuelleImportAktivitaet;
import com.calvalia.server.aia.customdata.cti.ManuelleImportResponse;
import com.calvalia.server.aia.customdata.cti.SchnittstelleImport;

import de.melvivan.aia.inkaserver.cti.dao.IImportAktivitaetDao;
import de.melvivan.aia.inkaserver.cti.exceptions.ImportException;
import de.melvivan.aia.inkaserver.cti.service.IImportAktivitaetService;

import java.lang.reflect.Method;
import java.util.List;

import jodd.petite.meta.PetiteBean;
import jodd.petite.meta.PetiteInject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PetiteBean("ImportAktivitaetService")
public class ImportAktivitaetService implements IImportAktivitaetService {

	/**
	 * Named after the runtime class, so subclasses log under their own name.
	 */
	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Set by Petite under this bean name, and must be present before any call.
	 */
	@PetiteInject("ImportAktivitaetDao")
	private IImportAktivitaetDao importAktivitaetDao;

	/** {@inheritDoc} */
	@Override
	public ManuelleImportResponse createImportAktivitaet(final SchnittstelleImport schnittstelleImport,
			final String sachbearbeiterLoginId) throws ImportException {
		// Built up front but logged only when the DAO returns null.
		final String message = "Unerwarteter Fehler beim Aufruf des manuellen Imports der Schnittstelle '"
				+ schnittstelleImport.name() + "': Es wurde keine ImportAktivität erstellt.";
		final Object result = processImportAktivitaet("createImportAktivitaet",
				new Class<?>[] { SchnittstelleImport.class, String.class },
				new Object[] { schnittstelleImport, sachbearbeiterLoginId });
		// A null result is not an exception: createResponse adds nothing, and the caller gets an
		// empty response.
		if (result == null) {
			logger.error(message);
		}
		return createResponse(result, ManuelleImportAktivitaet.class);
	}

	/** {@inheritDoc} */
	@Override
	public ManuelleImportResponse completeImportAktivitaet(final SchnittstelleImport schnittstelleImport)
			throws ImportException {
		final String message = "Unerwarteter Fehler beim Aufruf des manuellen Imports \"" + schnittstelleImport.name()
				+ "\": Die aktive ImportAktivität wurde nicht deaktiviert.";
		final Object result = processImportAktivitaet("completeImportAktivitaet",
				new Class<?>[] { SchnittstelleImport.class }, new Object[] { schnittstelleImport });
		if (result == null) {
			logger.error(message);
		}
		return createResponse(result, ManuelleImportAktivitaet.class);
	}

	/** {@inheritDoc} */
	@Override
	public ManuelleImportResponse findImportAktivitaetenBySchnittstelle(final SchnittstelleImport schnittstelleImport,
			final boolean isAktiv) throws ImportException {
		// isAktiv is autoboxed, so the lookup type is Boolean.class. getDeclaredMethod matches
		// exact parameter types, so the DAO method must declare Boolean, not boolean.
		final Object result = processImportAktivitaet("findImportAktivitaetenBySchnittstelle",
				new Class<?>[] { SchnittstelleImport.class, Boolean.class },
				new Object[] { schnittstelleImport, isAktiv });
		return createResponse(result, List.class);
	}

	/**
	 * Importaktivitaet über die DAO-Methode bearbeiten
	 * 
	 * @param methodName
	 *            - auszuführende Methode in der DAO
	 * @param signature
	 *            - Signatur zum Aufruf der Methode
	 * @param parameters
	 *            - Parameter für Methodenaufruf
	 * @return Ergebnis der DAO-Methode
	 * @throws ImportException
	 */
	public Object processImportAktivitaet(final String methodName, final Class<?>[] signature,
			final Object[] parameters) throws ImportException {

		/** Prüfen */
		checkPrecondition(methodName, signature, parameters);
		// Lookup failures, access errors and exceptions thrown inside the DAO (which invoke wraps
		// in InvocationTargetException) all come out as ImportException.
		try {
			return invokeMethod(methodName, signature, parameters);
		} catch (final Exception e) {
			throw new ImportException(e);
		}
	}

	protected Object invokeMethod(final String methodName, final Class<?>[] signature, final Object[] parameters)
			throws Exception {
		// getDeclaredMethod sees only methods declared on the DAO's runtime class itself, not
		// inherited ones; otherwise NoSuchMethodException is thrown.
		final Method method = importAktivitaetDao.getClass().getDeclaredMethod(methodName, signature);
		return method.invoke(importAktivitaetDao, parameters);
	}

	private ManuelleImportResponse createResponse(final Object result, final Class<?> returnType)
			throws ImportException {
		final ManuelleImportResponse manuelleImportResponse = new ManuelleImportResponse();
		// Matches when returnType is ManuelleImportAktivitaet or a supertype. A result of another
		// type fails the cast with ClassCastException.
		if (returnType.isAssignableFrom(ManuelleImportAktivitaet.class)) {
			if (result != null) {
				manuelleImportResponse.getManuelleImportAktivitaeten().add((ManuelleImportAktivitaet) result);
			}
		} else if (returnType.isAssignableFrom(List.class)) {
			// A null or empty list adds nothing, and the elements are added without a type check.
			if (CollectionUtils.isNotEmpty((List<?>) result)) {
				manuelleImportResponse.getManuelleImportAktivitaeten().addAll((List<ManuelleImportAktivitaet>) result);
			}
		} else {
			// No public operation passes another type, so this branch is reached only by a new
			// caller.
			throw new ImportException("Unerwarter RückgabeTyp: " + returnType);
		}
		return manuelleImportResponse;
	}

	private void checkPrecondition(final String methodName, final Class<?>[] signature, final Object[] parameters)
			throws ImportException {
		// A blank name or a null or empty array is rejected; the two array lengths are not
		// compared with each other.
		if (StringUtils.isBlank(methodName) || ArrayUtils.isEmpty(parameters) || ArrayUtils.isEmpty(signature)) {
			throw new ImportException("Unerwarteter Fehler beim Aufruf des manuellen Imports: Die erforderlichen "
					+ "Anfragedaten sind nicht vorhanden.");
		}
	}
}
