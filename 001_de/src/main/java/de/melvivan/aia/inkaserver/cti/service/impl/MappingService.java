/*
 * Translates CTI-side keys into InkA values using mapping rows fetched through the injected
 * IMappingDao, always with direction Richtungstyp.IMPORT. The single-value lookups (Anrede and
 * both Sprache variants) treat zero matches as a soft miss and return null or the caller's
 * default. The list lookups instead skip entries that cannot be converted. Several methods then
 * check the mapped output against reference data read on DbUtils.get().getConnection(), so they
 * need an open session on the current thread.
 */
package de.melvivan.aia.inkaserver.cti.service.impl;

import com.calvalia.server.aia.communication.StandardschreibenDataCommunication;
import com.calvalia.server.aia.customdata.StTabData;
import com.calvalia.server.aia.data.StTabRow;

import de.melvivan.aia.cti.model.Richtungstyp;
import de.melvivan.aia.cti.model.mapping.ForderungMapping;
import de.melvivan.aia.cti.model.mapping.Mapping;
import de.melvivan.aia.cti.model.mapping.MappingSchluessel;
import de.melvivan.aia.inka.core.Anrede;
import de.melvivan.aia.inka.core.utils.Helfer;
import de.melvivan.aia.inkaserver.cti.dao.IMappingDao;
import de.melvivan.aia.inkaserver.cti.service.IMappingService;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.StTabDataUtils;
import de.melvivan.inka.cti.model.aiaexport.Umsatzart;

import java.lang.invoke.MethodHandles;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jodd.petite.meta.PetiteBean;
import jodd.petite.meta.PetiteInject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.RecursiveToStringStyle;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered with the Petite container as "MappingService"; mappingDao is injected by name and
 * stays null if the class is created with new.
 */
@PetiteBean("MappingService")
public class MappingService implements IMappingService {

    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    @PetiteInject("MappingDao")
    private IMappingDao mappingDao;

    @Override
    public Anrede mapTo(final String pInput) throws MappingException {
        if (StringUtils.isBlank(pInput)) {
            return null;
        }

        List<Mapping> mappings = mappingDao.findByAttributes(MappingSchluessel.ANREDE, Richtungstyp.IMPORT, pInput);
        if (mappings.isEmpty()) {
            logger.warn("Es wurde kein Mapping für eine CTI-Anrede gefunden. Return null! Input war: " + pInput);
            return null;
        }

        // Ambiguity is treated as a configuration error, not a miss, and the message dumps all
        // matching rows recursively so the duplicates can be found.
        if (mappings.size() != 1) {
            throw new MappingException(
                    "Es gibt mehr als ein Mapping für die Anrede. Rückgabedaten sind: " + new ToStringBuilder(mappings, new RecursiveToStringStyle()).toString());
        }

        Mapping result = mappings.get(0);
        if (result == null || result.getOutput() == null) {
            logger.warn("Kein Output-Mapping vorhanden! Return null! Input war: " + pInput);
            return null;
        }

        // Keeps text outputs such as "abc" away from Integer.valueOf, which would otherwise throw
        // NumberFormatException.
        if (!NumberUtils.isNumber(result.getOutput())) {
            logger.warn("Wert Output " + result.getOutput() + " ist nicht numerisch! Return null! Input war: " + pInput);
            return null;
        }

        return Anrede.findById(Integer.valueOf(result.getOutput()));
    }

    @Override
    public List<Umsatzart> resolveForMahnkosten() throws MappingException {
        List<Mapping> mappings = mappingDao.findByAttributes(MappingSchluessel.MAHNKOSTEN, Richtungstyp.IMPORT, null);
        if (mappings.isEmpty()) {
            return Collections.emptyList();
        }

        List<Umsatzart> result = new ArrayList<>();
        for (Mapping mapping : mappings) {
            // A bad output only costs that one entry: the exception is logged and the loop
            // continues, so the list can be shorter than the mappings, or empty.
            try {
                result.add(Umsatzart.valueOf(mapping.getOutput()));
            } catch (Exception e) {
                logger.warn("[Mahnkosten]: Wert " + mapping.getOutput() + " ist kein gültiger Wert einer Umsatzart.");
            }
        }

        return result;
    }

    @Override
    public List<Umsatzart> resolveForNebenkosten() throws MappingException {
        List<Mapping> mappings = mappingDao.findByAttributes(MappingSchluessel.NEBENKOSTEN, Richtungstyp.IMPORT, null);
        if (mappings.isEmpty()) {
            return Collections.emptyList();
        }

        List<Umsatzart> result = new ArrayList<>();
        for (Mapping mapping : mappings) {
            try {
                result.add(Umsatzart.fromValue(mapping.getOutput()));
            } catch (Exception e) {
                logger.warn("[Nebenkosten]: Wert " + mapping.getOutput() + " ist kein gültiger Wert einer Umsatzart.");
            }
        }

        return result;
    }

    @Override
    public List<ForderungMapping> resolveMappingForderung() throws MappingException {
        List<Mapping> mappings = mappingDao.findByAttributes(MappingSchluessel.FORDERUNG, Richtungstyp.IMPORT, null);

        StTabData data = null;
        try {
            data = StTabDataUtils.getForderungsgruende(DbUtils.get().getConnection());
        } catch (SQLException e) {
            throw new MappingException("Fehler beim Ermitteln der InkA-Forderungsgründe aus der DB!", e);
        }

        // Nur die verwenden, die auch in der DB enthalten sind!
        List<ForderungMapping> result = new ArrayList<>();
        for (Mapping mapping : mappings) {
            String grund = null;
            // Linear scan per mapping, so the cost is mappings times rows; null rows are skipped
            // and the first equal row ends the scan.
            for (StTabRow row : data.getData()) {
                if (row != null && StringUtils.equals(mapping.getOutput(), row.getTabKText())) {
                    grund = row.getTabKText();
                    break;
                }
            }
            // Blank outputs are dropped even when a row with blank text exists, because isNotBlank
            // rejects them.
            if (StringUtils.isNotBlank(grund)) {
                result.add(new ForderungMapping(mapping.getInput(), grund));
            }
        }

        return result;
    }

    @Override
    public String resolveSpracheAnsprechpartner(final String iso, final String defaultSprache) throws MappingException {
        List<Mapping> mappings = mappingDao.findByAttributes(MappingSchluessel.ANSPRECHPARTNER_SPRACHE, Richtungstyp.IMPORT, iso);
        if (mappings.isEmpty()) {
            logger.warn("[Ansprechpartner - Sprache] Es gibt kein Mapping für iso = " + iso + ". Es wird die übermittelte Default-Sprache " + defaultSprache
                    + " zurückgegeben.");
            return defaultSprache;
        }

        if (mappings.size() > 1) {
            logger.warn("[Ansprechpartner - Sprache] Es gibt mehr als ein Mapping für iso = " + iso + ". Es wird die übermittelte Default-Sprache " + defaultSprache
                    + " zurückgegeben.");
            return defaultSprache;
        }

        final Mapping mapping = mappings.get(0);
        String[] data = null;
        try {
            data = StandardschreibenDataCommunication.getStandardschreibenSprachen(DbUtils.get().getConnection());
        } catch (SQLException e) {
            throw new MappingException("Fehler beim Ermitteln der verschiedenen möglichen Sprachen für den Ansprechpartner!", e);
        }

        if (data == null) {
            logger.warn("Es gibt keine Sprachen für den Ansprechpartner! Es wird die übermittelte Default-Sprache " + defaultSprache + " zurückgegeben.");
            return defaultSprache;
        }

        // CollectionUtils.find below returns the first case-insensitive match in the order data
        // has after Helfer.sortByCaseInsensitive.
        Helfer.sortByCaseInsensitive(data);
        String result = defaultSprache;

        String sprache = (String) CollectionUtils.find(Arrays.asList(data), new Predicate() {

            @Override
            public boolean evaluate(final Object pCandidate) {
                return StringUtils.equalsIgnoreCase(mapping.getOutput(), (String) pCandidate);
            }

        });
        // A null from find means no list entry matched, so the default stays.
        result = sprache == null ? result : sprache;

        return result;
    }

    @Override
    public String resolveLand(final String iso) throws MappingException {
        if (StringUtils.isBlank(iso)) {
            throw new MappingException("Parameter iso ist null oder leer!");
        }

        StTabData data = null;
        try {
            data = StTabDataUtils.getLaender(DbUtils.get().getConnection());
        } catch (SQLException e) {
            throw new MappingException("Fehler beim Ermitteln der existierenden Länder!", e);
        }

        if (data == null || data.getData() == null || data.getData().length == 0) {
            throw new MappingException("Es sind keine Länderdaten im allgemeinen gefunden worden!");
        }

        StTabRow[] rows = data.getData();
        for (StTabRow row : rows) {
            if (row != null && StringUtils.equals(row.getTabAblText4(), iso)) {
                return iso;
            }
        }

        throw new MappingException("Land mit Isocode " + iso + " ist nicht gepflegt!");
    }

    @Override
    public String resolveSpracheDirektmahnungVerschicken(String iso, String defaultSprache) throws MappingException {
        List<Mapping> mappings = mappingDao.findByAttributes(MappingSchluessel.DIREKTMAHNUNG_VERSCHICKEN_SPRACHE, Richtungstyp.IMPORT, iso);
        if (mappings.isEmpty()) {
            logger.warn("[Direktmahnung verschicken - Sprache] Es gibt kein Mapping für iso = " + iso + ". Es wird die übermittelte Default-Sprache "
                    + defaultSprache + " zurückgegeben.");
            return defaultSprache;
        }

        if (mappings.size() > 1) {
            logger.warn("[Direktmahnung verschicken - Sprache] Es gibt mehr als ein Mapping für iso = " + iso + ". Es wird die übermittelte Default-Sprache "
                    + defaultSprache + " zurückgegeben.");
            return defaultSprache;
        }

        return mappings.get(0).getOutput();
    }

}
