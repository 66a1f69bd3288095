/*
 * Carries the settings one e-mail action run needs, copied field by field from a
 * ServiceJobRequestParam by buildBy. Values are set once in the constructor and only read
 * afterwards; the lists are stored as the references passed in, so later changes to them by the
 * caller stay visible here.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.aktion.model;

import de.melvivan.aia.inka.core.Aktenstatus;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.Empfaenger;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.Rolle;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.ServiceJobRequestParam;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.StandardschreibenConfig;

import java.util.List;

public class AktionEmailVersandData {

    /**
     * Fields are package-private as well as final, so classes in this package can read them
     * without the getters.
     */
    final Aktenstatus aktenstatus;

    /**
     * Primitive int, like maximaleAnzahlAkten, so it always holds a value, whereas the object
     * fields may be null.
     */
    final int letzteStatusaenderung;

    final Empfaenger empfaengerEmail;

    final List<Rolle> historieSchriftwechselEmpfaengerRollen;

    final int maximaleAnzahlAkten;

    final List<StandardschreibenConfig> standardschreibenConfigs;

    public AktionEmailVersandData(Aktenstatus aktenstatus, int letzteStatusaenderung, Empfaenger empfaengerEmail,
                                  List<Rolle> historieSchriftwechselEmpfaengerRollen, int maximaleAnzahlAkten,
                                  List<StandardschreibenConfig> standardschreibenConfigs) {
        this.aktenstatus = aktenstatus;
        this.letzteStatusaenderung = letzteStatusaenderung;
        this.empfaengerEmail = empfaengerEmail;
        this.historieSchriftwechselEmpfaengerRollen = historieSchriftwechselEmpfaengerRollen;
        this.maximaleAnzahlAkten = maximaleAnzahlAkten;
        this.standardschreibenConfigs = standardschreibenConfigs;
    }

    public Aktenstatus getAktenstatus() {
        return aktenstatus;
    }

    public int getLetzteStatusaenderung() {
        return letzteStatusaenderung;
    }

    public Empfaenger getEmpfaengerEmail() {
        return empfaengerEmail;
    }

    public List<Rolle> getHistorieSchriftwechselEmpfaengerRollen() {
        return historieSchriftwechselEmpfaengerRollen;
    }

    public int getMaximaleAnzahlAkten() {
        return maximaleAnzahlAkten;
    }

    public List<StandardschreibenConfig> getStandardschreibenConfigs() {
        return standardschreibenConfigs;
    }

    /**
     * Maps each getter of the request parameter to the constructor argument in the same order; a
     * null serviceJobRequestParam causes a NullPointerException.
     */
    public static AktionEmailVersandData buildBy(ServiceJobRequestParam serviceJobRequestParam) {
        return new AktionEmailVersandData(serviceJobRequestParam.getAktenstatus(),
                serviceJobRequestParam.getLetzteStatusaenderung(),
                serviceJobRequestParam.getEmpfaengerEmail(),
                serviceJobRequestParam.getHistorieSchriftwechselEmpfaengerRollen(),
                serviceJobRequestParam.getMaximaleAnzahlAkten(),
                serviceJobRequestParam.getStandardschreibenConfigs()
        );
    }

}
