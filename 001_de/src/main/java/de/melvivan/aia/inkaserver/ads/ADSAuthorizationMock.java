/*
 * Stands in for the directory lookup with a fixed list of test users, each holding one right, and
 * returns ADSUserData in the same shape as the real query. Users are found by exact user name
 * only; the password argument is not checked.
 */
package de.melvivan.aia.inkaserver.ads;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.NamingException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mock to test the authorisation.
 */
public class ADSAuthorizationMock {
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final List<MockUserData> mockUserDataList = new ArrayList<>();

    static {
        mockUserDataList.add(new MockUserData("aia-tst-r",    "DO100A\\aia-tst-r",  new InkaBerechtigung[] {InkaBerechtigung.AIA_ABRECHNUNG}));
        mockUserDataList.add(new MockUserData("aia-tst-a",    "DO100A\\aia-tst-a",  new InkaBerechtigung[] {InkaBerechtigung.AIA_ADMIN}));
        mockUserDataList.add(new MockUserData("aia-tst-b",     "DO100A\\aia-tst-b",  new InkaBerechtigung[] {InkaBerechtigung.AIA_AUFTRAGSBEARBEITUNG}));
        mockUserDataList.add(new MockUserData("aia-tst-z",    "DO100A\\aia-tst-z",  new InkaBerechtigung[] {InkaBerechtigung.AIA_AZUBI}));
        mockUserDataList.add(new MockUserData("aia-tst-d",    "DO100A\\aia-tst-d",  new InkaBerechtigung[] {InkaBerechtigung.AIA_DB_ADMIN}));
        mockUserDataList.add(new MockUserData("aia-tst-g",    "DO100A\\aia-tst-g",  new InkaBerechtigung[] {InkaBerechtigung.AIA_GAST}));
        mockUserDataList.add(new MockUserData("aia-tst-k",    "DO100A\\aia-tst-k",  new InkaBerechtigung[] {InkaBerechtigung.AIA_KORRESPONDENT}));
    }

    public static ADSAuthorization.ADSUserData queryADAUserData(String userName, String password) throws NamingException {

        // With the static entries the list is never empty, so this only guards an empty list.
        if (mockUserDataList.isEmpty()) {
            throw new NamingException("Keine Mock-Daten vorhanden!");
        }

        for (MockUserData mockUserData : mockUserDataList) {
            // Case-sensitive match; StringUtils.equals returns false for a null user name, which
            // then ends in the not-found exception.
            if (StringUtils.equals(mockUserData.username, userName)) {
                ADSAuthorization.ADSUserData data = new ADSAuthorization.ADSUserData();
                data.name = mockUserData.username;
                // Hands out the mock's own set rather than a copy, so adding rights to the
                // returned data changes what later lookups for that user return; eMail stays null.
                data.berechtigungen = mockUserData.berechtigungen;
                return data;
            }
        }

        throw new NamingException("Keinen Mock-Benutzer mit Benutzernamen '" + userName + "' gefunden!");

    }

    private static class MockUserData {
        private String username;
        private String password;
        private Set<InkaBerechtigung> berechtigungen;

        private MockUserData(String username, String password, InkaBerechtigung... berechtigungen) {
            this.username = username;
            // Copies the varargs into a new set, so duplicate rights collapse.
            this.berechtigungen = new HashSet<>(Arrays.asList(berechtigungen));
        }
    }
}
