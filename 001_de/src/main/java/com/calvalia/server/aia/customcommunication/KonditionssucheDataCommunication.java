package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.customdata.KonditionsGruppeContainer;
import com.calvalia.server.aia.customdata.StTabData;
import com.calvalia.server.aia.customdata.SucheKonditionenRequest;
import com.calvalia.server.aia.customdata.SucheKonditionenResponse;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.Konditionen;
import com.calvalia.server.aia.data.KonditionsGruppe;
import com.calvalia.server.aia.data.KonditionsStaffel;
import com.calvalia.server.aia.system.helper.Calc;
import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.inka.core.Sonderkonditionen;
import de.melvivan.aia.inka.core.utils.ArrayUtil;
import de.melvivan.aia.inka.core.utils.Helfer;
import de.melvivan.aia.inkaserver.util.StTabDataUtils;

import java.lang.invoke.MethodHandles;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import jodd.util.StringUtil;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KonditionssucheDataCommunication 
{	
	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
	
	/**
	* Liest die verschiedenen Verkaufskonditionen AIA / DK / GL / CLZ / GLV fuer den Glaeubiger aus der DB.
	*  Die alten Daten und aktuelle Konditionen sind dann schon ueber getCurrentKonditionen differenziert.
	*/
	public static SucheKonditionenResponse sucheVerkaufskonditionen(Connection connection,SucheKonditionenRequest request) throws SQLException
	{		
		
		Konditionen[] laKonditionenBv = null;
		Konditionen[] laKonditionenEp = null;
		Konditionen[] laKonditionenMp = null;
		
		KonditionsGruppe[] laGruppenVk = null;
		
		boolean lbIsDK = (boolean)request.getGlaeubiger().isIstDirektkunde();
		
		StTabData waehrungen =  StTabDataUtils.getWaehrungen(connection);
		StTabData laender =  StTabDataUtils.getLaender(connection);
		
		// Direct customers use only DK conditions; otherwise GL, then CLZ, then GLV are tried in
		// that order, and the first source returning any group is used for all three types, even
		// if it contains no group for one of them.
		if (lbIsDK) 
		{
			laGruppenVk = getSonderkonditionenDk(connection, request.getGlaeubiger());
			if (ArrayUtil.getLength(laGruppenVk) > 0) 
			{	
				laKonditionenBv = getCurrentKonditionen(request, waehrungen, laender, laGruppenVk, Sonderkonditionen.DIREKTKUNDE.getKennzeichen(), "BV");
				laKonditionenEp = getCurrentKonditionen(request, waehrungen, laender, laGruppenVk, Sonderkonditionen.DIREKTKUNDE.getKennzeichen(), "EP");
				laKonditionenMp = getCurrentKonditionen(request, waehrungen, laender, laGruppenVk, Sonderkonditionen.DIREKTKUNDE.getKennzeichen(), "MP");
			}
		} 
		else 
		{
			// Wenn kein DK, dann Gl Kondeintrag holen, dann CLZ, zum Schluss GLV
			laGruppenVk = getSonderkonditionenGl(connection, request.getGlaeubiger());
			if (ArrayUtil.getLength(laGruppenVk) > 0) 
			{
				laKonditionenBv = getCurrentKonditionen(request, waehrungen, laender, laGruppenVk, Sonderkonditionen.MITGLIED.getKennzeichen(), "BV");
				laKonditionenEp = getCurrentKonditionen(request, waehrungen, laender, laGruppenVk, Sonderkonditionen.MITGLIED.getKennzeichen(), "EP");
				laKonditionenMp = getCurrentKonditionen(request, waehrungen, laender, laGruppenVk, Sonderkonditionen.MITGLIED.getKennzeichen(), "MP");
			} 
			else 
			{
				laGruppenVk = getSonderkonditionenCLZ(connection, request.getGlaeubiger());
				if (ArrayUtil.getLength(laGruppenVk) > 0) {
					laKonditionenBv = getCurrentKonditionen(request, waehrungen, laender, laGruppenVk, Sonderkonditionen.CLZ.getKennzeichen(), "BV");
					laKonditionenEp = getCurrentKonditionen(request, waehrungen, laender, laGruppenVk, Sonderkonditionen.CLZ.getKennzeichen(), "EP");
					laKonditionenMp = getCurrentKonditionen(request, waehrungen, laender, laGruppenVk, Sonderkonditionen.CLZ.getKennzeichen(), "MP");
				} 
				else 
				{
					laGruppenVk = getSonderkonditionenGlv(connection, request.getGlv());
					if (ArrayUtil.getLength(laGruppenVk) > 0) 
					{
						laKonditionenBv = getCurrentKonditionen(request, waehrungen, laender, laGruppenVk, Sonderkonditionen.GLV.getKennzeichen(), "BV");
						laKonditionenEp = getCurrentKonditionen(request, waehrungen, laender, laGruppenVk, Sonderkonditionen.GLV.getKennzeichen(), "EP");
						laKonditionenMp = getCurrentKonditionen(request, waehrungen, laender, laGruppenVk, Sonderkonditionen.GLV.getKennzeichen(), "MP");
					}
				}
			}
		}

		// jetzt ggf die Basis uebernehmen, denn was nicht gefunden wurde, bekommt den Default AIA
		if (ArrayUtil.getLength(laKonditionenBv) == 0) 
		{
			laGruppenVk = getVerkaufskonditionenAIA(connection);
			laKonditionenBv = getCurrentKonditionen(request, waehrungen, laender, laGruppenVk, "", "BV");
		}
		if (ArrayUtil.getLength(laKonditionenEp) == 0) 
		{
			laGruppenVk = getVerkaufskonditionenAIA(connection);
			// hier wird auch gleich der passende Stand zu einer HF ausgesucht
			laKonditionenEp = getCurrentKonditionen(request, waehrungen, laender, laGruppenVk, "", "EP");
		}
		if (ArrayUtil.getLength(laKonditionenMp) == 0) 
		{
			laGruppenVk = getVerkaufskonditionenAIA(connection);
			// hier wird auch gleich der passende Stand zu einer HF ausgesucht
			laKonditionenMp = getCurrentKonditionen(request, waehrungen, laender, laGruppenVk, "", "MP");
		}
						
		SucheKonditionenResponse ret = new SucheKonditionenResponse();
		// The result lists BV, then EP, then MP entries; ArrayUtils.addAll treats null arrays as
		// empty.
		ret.setKonditionen((Konditionen[])ArrayUtils.addAll(ArrayUtils.addAll(laKonditionenBv, laKonditionenEp), laKonditionenMp));
		return ret;	
	}
	
	/**
	 * Purchase conditions are loaded for the correspondent without any special fallback, and only
	 * BV and EP are searched; MP is not part of the result.
	 */
	public static SucheKonditionenResponse sucheEinkaufskonditionen(Connection connection,SucheKonditionenRequest request) throws SQLException {
	
		KonditionsGruppe[] laGruppenEk = getEinkaufskonditionen(connection, request.getKorrespondent());				
		
		StTabData waehrungen =  StTabDataUtils.getWaehrungen(connection);
		StTabData laender =  StTabDataUtils.getLaender(connection);
		
		// hier wird auch gleich der passende Stand zu einer HF ausgesucht	
		Konditionen[] laKonditionenBv = getCurrentKonditionen(request, waehrungen, laender, laGruppenEk, "", "BV");
		Konditionen[] laKonditionenEp = getCurrentKonditionen(request, waehrungen, laender, laGruppenEk, "", "EP");

		SucheKonditionenResponse ret = new SucheKonditionenResponse();
		
		ret.setKonditionen((Konditionen[])ArrayUtils.addAll(laKonditionenBv, laKonditionenEp));
		return ret;	
	}
	
	/**
	*  Verwaltung der verschiedenen Konditionenmodelle
	* laKonditionenEK muss IMMER !!! gesucht werden (egal ob HeadOffice oder Partner)
	* Korrespondent !!!
	*/
	static KonditionsGruppe[] getEinkaufskonditionen(Connection connection, Beteiligter korrespondent) throws SQLException {		
		return ladeKonditionsgruppen(connection, Helfer.getPartnerIdent(korrespondent.getID()), "SLV", "E");
	}
	
	
	/**
	*  globale Sonderkonditionen
	* Medium: GLV, Art der Konditionen: V
	*/
	static KonditionsGruppe[] getSonderkonditionenGlv(Connection connection,Beteiligter glv) throws SQLException
	{		
		return ladeKonditionsgruppen(connection, Helfer.getPartnerIdent(glv.getID()), "GLV", "V");
	}
	
	
	/**
	*  Direktkunden-Konditionen
	* Medium: DK, Art der Konditionen: V
	* Vorsicht:
	* Es liegen meistens zwei unterschiedliche Konditionsmodelle vor:
	* Das der AIA und das des Mitglieds, wenn es sich um einen DK handelt.
	*/
	static KonditionsGruppe[] getSonderkonditionenDk(Connection connection,Beteiligter glaeubiger) throws SQLException {
		// Also returns null when the creditor has no Kreditoren number, which makes the caller
		// fall back to the AIA defaults.
		if (glaeubiger.isIstDirektkunde() && glaeubiger.getKreditorenNr() != null) {
			return ladeKonditionsgruppen(connection, glaeubiger.getKreditorenNr(), "DK", "V");
		}
		return null;
	}
	
	/**
	* globale Sonderkonditionen
	* Medium: GL, Art der Konditionen: V
	*/
	static KonditionsGruppe[] getSonderkonditionenGl(Connection connection,Beteiligter glaeubiger) throws SQLException
	{		
		// Returns null if MTGNR is empty; if only CLZ is empty, getBeteiligterIdent still runs
		// with MTGNR.
		if (StringUtil.isEmpty(glaeubiger.getMTGNR())) {
			return null;
		}
				
		return ladeKonditionsgruppen(connection, getBeteiligterIdent(glaeubiger.getCLZ(),glaeubiger.getMTGNR()), "GL", "V");
	}	
	
	/**
	* Gibt den technischen Schluessel zu CLZ + MTGNR so zusammengesetzt zurueck, wie er intern in den Stammdaten existiert.
	* Das ist fuer SLV und GL der CLZ + MTGNR, aber als Verkettung ohne Format.
	*/
	private static String getBeteiligterIdent(String aCLZ, String aMTGNR) 
	{
		// Parsing MTGNR as a long drops leading zeros, e.g. CLZ "12" and MTGNR "0045" give "1245";
		// a non-numeric or empty MTGNR throws NumberFormatException.
		return aCLZ + Long.parseLong(aMTGNR);
	}
	
	
	/**
	* CLZ-Konditionen
	* Medium: CLZ, Art der Konditionen: V
	*/
	static KonditionsGruppe[] getSonderkonditionenCLZ(Connection connection,Beteiligter glaeubiger) throws SQLException
	{		
		if (StringUtil.isAllEmpty(glaeubiger.getCLZ(),glaeubiger.getLand())) 
		{
			return null;
		}
		
		// The key is always prefixed "DE_", whatever country the creditor has; the country only
		// takes part in the emptiness check.
		return ladeKonditionsgruppen(connection, "DE_" + glaeubiger.getCLZ(), "CLZ", "V");
	}

	/**
	* Die normalen Verkaufskonditionen der AIA
	* Medium: AIA, Art: V
	*/
	static KonditionsGruppe[] getVerkaufskonditionenAIA(Connection connection) throws SQLException {
		return ladeKonditionsgruppen(connection, "100", "AIA", "V");
	}

	/**
	* Laedt die Konditionsgruppen zu Beteiligtem, Kennzeichen und Konditionsart.
	* Verweist die erste Gruppe auf ein Konditionenmodell, werden die Gruppen des Modells geliefert.
	*/
	static KonditionsGruppe[] ladeKonditionsgruppen(Connection connection, String beteiligterIdent,String beteiligterKz,String konditionsArt) throws SQLException {
		
		KonditionsGruppe konditionsGruppe = new KonditionsGruppe();
		konditionsGruppe.setBeteiligterIdent(beteiligterIdent);
		konditionsGruppe.setBeteiligterKZ(beteiligterKz);
		konditionsGruppe.setKonditionsArt(konditionsArt);
		
		KonditionsGruppeContainer konditionenGruppenArray = StammDatenDataCommunication.getKonditionenGruppenArray(connection, konditionsGruppe);
				
		if (konditionenGruppenArray == null) {
			return null;
		}
		
		if (ArrayUtil.getLength(konditionenGruppenArray.getGruppen()) == 0) {
			return konditionenGruppenArray.getGruppen();
		}		
		
		// Only the first group decides whether a condition model is used; if it has a model ID,
		// the model's groups replace all groups loaded for the participant.
		if(konditionenGruppenArray.getGruppen()[0].getKonditionenmodellID() != null) {
			
			KonditionsGruppe konditionsGruppe_km = new KonditionsGruppe();
			konditionsGruppe_km.setBeteiligterIdent(konditionenGruppenArray.getGruppen()[0].getKonditionenmodellID());
			konditionsGruppe_km.setBeteiligterKZ("KM");
			konditionsGruppe_km.setKonditionsArt(konditionenGruppenArray.getGruppen()[0].getKonditionsArt());
			
			KonditionsGruppeContainer konditionenGruppenArray_km = StammDatenDataCommunication.getKonditionenGruppenArray(connection, konditionsGruppe_km);
			
			// A missing model container yields null rather than falling back to the participant's
			// own groups.
			if (konditionenGruppenArray_km == null) {
				return null;
			}
			
			// The Grosskunde flag of the participant's first group is copied onto the model groups
			// only when the model has more than one group; a single model group keeps its own
			// flag.
			if (ArrayUtil.getLength(konditionenGruppenArray_km.getGruppen()) > 1) {
				Arrays.stream(konditionenGruppenArray_km.getGruppen()).forEach(gruppe -> {
					gruppe.setGrosskunde(konditionenGruppenArray.getGruppen()[0].getGrosskunde());
				});
			}
			
			return konditionenGruppenArray_km.getGruppen();
		}
		
		return konditionenGruppenArray.getGruppen();
	}

		

	/**
	* Diese Routine geht die uebergebenen Gruppen durch und entscheidet auf der Basis der Kriterien 
	* Schuldnerland, Hauptforderung, Akte gueltig von/bis, HF Alter / Zinszeit, ob diese Gruppe wirklich angewandt werden darf
	* Fuer die angefragte Konditionsart (BV, MP oder EP) wird eine Gruppe bestimmt, die bei mehreren Gruppen
	* mit Priorisierung im Hinblick auf das Forderungsalter unterschieden wird.
	* Ausserdem wird bei den zurueckgegebenen Konditionen darauf geachtet, dass zu der Konditionsgruppe fuer die HF nur
	* gueltige Ansaetze zurueckgegeben werden.
	*/
	static Konditionen[] getCurrentKonditionen(SucheKonditionenRequest request, StTabData waehrungen, StTabData laender, KonditionsGruppe[] raGruppen, String rsSonder, String rsKondArt) {
		
		boolean lbMultiGruppen = false;
		Vector<Konditionen> lvecKonditionen = null;
		KonditionsGruppe lCurrentGruppeBV = null;
		KonditionsGruppe lCurrentGruppeMP = null;
		KonditionsGruppe lCurrentGruppeEP = null;

		printKonditionsgruppen(raGruppen, rsSonder);

		double ldHF = Calc.getHauptforderung(request.getForderungen());
		int hoechsteZinszeit = Calc.bestimmeHoechsteZinszeit(request.getForderungen());

		// Without a file date the current date is used for the validity check.
		Date lAkteDatum = (request.getAkteDatum() == null?new Date():Calc.toDateObject(request.getAkteDatum()));
		String lsSchuldnerLand = request.getSchuldner().getLand();

		// Die Waehrung in der die Akte angelegt wurde. Wenn nicht in der Akte eingetragen, dann auf Hauswaehrung geschaut.
		String aktenWaehrung = (request.getAkteWaehrung() == null?InkaServerProperties.getString("hauswaehrung", "EUR"):request.getAkteWaehrung());

		if (raGruppen != null) 
		{
			/*
			 * Zunaechst die gueltigen Gruppen bestimmen; bei mehreren passenden Gruppen
			 * wird die mit dem hoechsten Forderungsalter genommen.
			 */
			for (int i = 0; i < raGruppen.length; i++) 
			{
	
				if (raGruppen[i] != null) 
				{
					//Berechnungsschema A
					long llForderungsalter = raGruppen[i].getForderungsalter_ab();
	
					// Wichtig fuer Berechnungsschema A
					Date lGueltigVon = Calc.toDateObject(raGruppen[i].getGueltig_von());
					Date lGueltigBis = Calc.toDateObject(raGruppen[i].getGueltig_bis());
					String lsBvEpKz = raGruppen[i].getBVEP_KZ();
					boolean lbIsAIA = raGruppen[i].getBeteiligterKZ().equalsIgnoreCase("AIA");
					int liLaenderGruppe = raGruppen[i].getLaendergruppe();
					String lsLand = raGruppen[i].getLand();
					boolean lbLand = false;
	
					// A country group greater than zero takes precedence over the country code; a
					// group with neither never matches because lbLand stays false.
					if (liLaenderGruppe > 0) 
					{
						// ok, ein Wert, dann muss das Land dem Schuldnerland entsprechen
						int[] laiSchuldnerLaendergruppen = resolveLaendergruppenByLaenderkuerzel(laender, lsSchuldnerLand);
						for (int j = 0; laiSchuldnerLaendergruppen != null && j < laiSchuldnerLaendergruppen.length; j++) 
						{
							// Wenn eines uebereinstimmt, dann ok, dann also Konditionsgruppe korrekt (!!!)
							if (laiSchuldnerLaendergruppen[j] == liLaenderGruppe) 
							{
								lbLand = true;
							}
						}
					} 
					else if (lsLand != null) 
					{
						//Land
						lbLand = lsLand.equalsIgnoreCase(lsSchuldnerLand);
					}
	
					if (LOGGER.isDebugEnabled())
					{
						LOGGER.debug("ZZ: {}, FA:{}, Land:{}, GV:{}, GB:{}, AD:{}", hoechsteZinszeit, llForderungsalter, lbLand, lGueltigVon ,lGueltigBis);
						LOGGER.debug("KondArt:{}, BvEpKz:{}, isNull(lCurrentGruppeEP) {}, LG:{}, AIA:{}",rsKondArt,lsBvEpKz,(lCurrentGruppeEP == null), raGruppen[i].getLaendergruppe(), lbIsAIA);
					}
					
					// A group applies only if the highest interest period reaches its
					// Forderungsalter_ab, the debtor country matches, and the file date lies
					// strictly between gueltig_von and gueltig_bis; a file dated exactly on either
					// bound does not match, and a missing bound excludes the group.
					if (hoechsteZinszeit >= llForderungsalter && lbLand && lGueltigVon != null && lAkteDatum.after(lGueltigVon) && lGueltigBis != null && lAkteDatum.before(lGueltigBis)) 
					{
						

						// nun MUESSTE aber der Typ uebereinstimmen, also rsKondArt und BV_EP_KZ in der zu vergleichenden Kondition !!!
						if (rsKondArt.equalsIgnoreCase("BV") && lsBvEpKz != null && rsKondArt.equalsIgnoreCase(lsBvEpKz)) 
						{
							// Two non-AIA groups with different country groups both matching the
							// debtor country count as a conflict: the group found first is kept
							// and only an error is logged after the loop.
							if (lCurrentGruppeBV != null && !lbIsAIA && liLaenderGruppe > 0 && lCurrentGruppeBV.getLaendergruppe() != raGruppen[i].getLaendergruppe()) 
							{
								// es bestehen 2 non-AIA-Konditionen mit unterschiedlicher Laendergruppe, beide aber fuer das gleiche Land,
								// denn alles bis hierhin hat ja gleich geklappt; die bisher gefundene Gruppe bleibt bestehen.
								lbMultiGruppen = true;
							} 
							else if (lCurrentGruppeBV == null || llForderungsalter > lCurrentGruppeBV.getForderungsalter_ab()) 
							{
								lCurrentGruppeBV = raGruppen[i];
							}
						} 
						else if (rsKondArt.equalsIgnoreCase("MP") && lsBvEpKz != null && rsKondArt.equalsIgnoreCase(lsBvEpKz)) 
						{
							if (lCurrentGruppeMP != null && !lbIsAIA && liLaenderGruppe > 0 && lCurrentGruppeMP.getLaendergruppe() != raGruppen[i].getLaendergruppe()) 
							{
								lbMultiGruppen = true;
							} 
							else if (lCurrentGruppeMP == null || llForderungsalter > lCurrentGruppeMP.getForderungsalter_ab()) 
							{
								lCurrentGruppeMP = raGruppen[i];
							}
						} 
						else if (lsBvEpKz != null && rsKondArt.equalsIgnoreCase(lsBvEpKz)) 
						{
							// hier in diesem Zweig fuer die EP (wird immer dann angesprungen, wenn nichts anderes passt (GU oder GL))
							if (lCurrentGruppeEP != null && !lbIsAIA && liLaenderGruppe > 0 && lCurrentGruppeEP.getLaendergruppe() != raGruppen[i].getLaendergruppe()) 
							{
								lbMultiGruppen = true;
							} 
							else if (lCurrentGruppeEP == null || llForderungsalter > lCurrentGruppeEP.getForderungsalter_ab()) 
							{
								lCurrentGruppeEP = raGruppen[i];
							}
						}
					} 
				} 
			} // for

			if (lbMultiGruppen) // Hier sollte ggf auch noch geschaut werden, in welchem Land wir sind !!!!!!
			{
				LOGGER.error("Das Schuldnerland {} ist mehreren L\u00e4ndergruppen zugeordnet, zu denen g\u00fcltige Konditionen gefunden wurden! " 
				+ 	"Bitte korrigieren Sie die Stammdaten. Die erste gefundene Konditionen wird als g\u00fcltig angenommen.", lsSchuldnerLand);
			}
				
			// hier pruefe ggf die BV (also als Staffelung)
			if (lCurrentGruppeBV != null) 
			{
				KonditionsStaffel[] laStaffeln = lCurrentGruppeBV.getStaffeln();
				int liCurrentStaffelIndex = -1;
				if (laStaffeln != null && laStaffeln.length > 0) 
				{
					// die HF reqnen wir in die WaehrungsEinheit der Kondition ab (kann von AKtenW unterschieden sein)				
					double ldHFkw = Calc.convert(waehrungen, new Double(ldHF), aktenWaehrung, lCurrentGruppeBV.getStaffelwaehrung());
					int i = 0;
					// Picks the tier with the largest Betrag_ab not above the claim; for example,
					// tiers from 0, 500 and 2000 with a claim of 1200 select the 500 tier. If no
					// tier fits, the index stays -1 and convertKondition returns null, so no BV
					// entry is added.
					for (i = 0; i < laStaffeln.length; i++) 
					{
						if (ldHFkw >= laStaffeln[i].getBetrag_ab()) 
						{
							if (liCurrentStaffelIndex == -1 || laStaffeln[i].getBetrag_ab() > laStaffeln[liCurrentStaffelIndex].getBetrag_ab()) 
							{
								liCurrentStaffelIndex = i;
							}
						}
					}
				}

				// jetzt wird die Staffel, also kumulative Daten, die in Gruppe und Staffel (gleiches Objekt) sind ggf zum ARRAY hinzugefuegt
				if (lvecKonditionen == null) 
				{
					lvecKonditionen = new Vector<Konditionen>();
				}
				Konditionen staffel = convertKondition(waehrungen, aktenWaehrung, lCurrentGruppeBV, liCurrentStaffelIndex, rsSonder);

				// dann habe ich hier hoechstwahrscheinlich eine kumulative Kondition stehen !!! (BV)

				if (staffel != null) 
				{
					lvecKonditionen.add(staffel);
				}
			}

			// jetzt mp
			if (lCurrentGruppeMP != null) {
				KonditionsStaffel[] laStaffeln = lCurrentGruppeMP.getStaffeln();
				int liCurrentStaffelIndex = -1;
				if (laStaffeln != null && laStaffeln.length > 0) {

					double ldHFkw = Calc.convert(waehrungen, new Double(ldHF), aktenWaehrung, lCurrentGruppeMP.getStaffelwaehrung());
					int i = 0;
					for (i = 0; i < laStaffeln.length; i++) {

						if (ldHFkw >= laStaffeln[i].getBetrag_ab()) {
							if (liCurrentStaffelIndex == -1 || laStaffeln[i].getBetrag_ab() > laStaffeln[liCurrentStaffelIndex].getBetrag_ab()) {
								liCurrentStaffelIndex = i;
							}
						}
					}
				}

				// jetzt wird die Staffel, also kumulative Daten, die in Gruppe und Staffel (gleiches Objekt) sind ggf zum ARRAY hinzugefuegt
				if (lvecKonditionen == null) 
				{
					lvecKonditionen = new Vector<Konditionen>();
				}
				Konditionen staffel = convertKondition(waehrungen, aktenWaehrung, lCurrentGruppeMP, liCurrentStaffelIndex, rsSonder);
				if (staffel != null) 
				{
					lvecKonditionen.add(staffel);
				}
			}

			printKonditionsgruppen(new KonditionsGruppe[] {lCurrentGruppeEP}, "");

			// jetzt EP
			if (lCurrentGruppeEP != null) 
			{
				Konditionen[] laKondVkEp = convertKonditionen(waehrungen, aktenWaehrung, lCurrentGruppeEP, rsSonder);
				printKonditionen(laKondVkEp);
				if (laKondVkEp != null) 
				{
					// hier kann es mehrere geben, denn hier zaehlt ja nicht die Zinszeit, sondern die konkrete HF !!
					double ldHFkw = Calc.convert(waehrungen, new Double(ldHF), aktenWaehrung, lCurrentGruppeEP.getKonditionswaehrung());
					for (int j = 0; j < laKondVkEp.length; j++) 
					{
						if (ldHFkw >= laKondVkEp[j].getForderungAb()) 
						{
							if (lvecKonditionen == null) 
							{
								lvecKonditionen = new Vector<Konditionen>();
							}
							lvecKonditionen.add(laKondVkEp[j]);
						}
					}
				}
			}
		}
		
		// Returns null rather than an empty array when nothing applies, which the caller treats as
		// "not found" via ArrayUtil.getLength.
		Konditionen[] laCurrentKonditionen = null;
		if (lvecKonditionen != null) 
		{
			laCurrentKonditionen = new Konditionen[lvecKonditionen.size()];
			for (int i = 0; i < lvecKonditionen.size(); i++) 
			{
				laCurrentKonditionen[i] = lvecKonditionen.get(i);
			}
		}
		return laCurrentKonditionen;
	}	
	
		
	/**
	*  Erzeugt zu jeder Staffel der Gruppe eine Kondition in Aktenwaehrung
	*/
	static Konditionen[] convertKonditionen(StTabData waehrungen, String aktenwaehrung, KonditionsGruppe rGruppe, String rsSonderkondition) 
	{
		
		// A null special flag is treated as empty, so the condition type is not suffixed with
		// "null".
		if (rsSonderkondition == null) 
		{
			rsSonderkondition = "";
		}
		
		if (rGruppe != null) 
		{
			
			Konditionen[] laKonditionen = null;
			
			//Waehrung der Akte
			String lsAktenW = aktenwaehrung;
			
			//Waehrung in der die Staffeln in der Stammdatenbank gespeichert wurden
			String lsStaffelW = rGruppe.getStaffelwaehrung();
			
			//Waehrung in der die Kondition in der Stammdatenbank gespeichert wurden
			String lsKoditionsW = rGruppe.getKonditionswaehrung();
			
			if (rGruppe.getStaffeln() != null) 
			{
				
				KonditionsStaffel[] staffeln = rGruppe.getStaffeln();
				laKonditionen = new Konditionen[staffeln.length];
				
				for (int i = 0; i < staffeln.length; i++) 
				{
					
					StringBuilder lKondBuffer = new StringBuilder();
					
					laKonditionen[i] = new Konditionen();
					
					laKonditionen[i].setBVEP_KZ(rGruppe.getBVEP_KZ());
					lKondBuffer.append(" - ").append(rGruppe.getBVEP_KZ());
					
					// The special flag is appended to the condition type, e.g. type "V" with flag
					// "X" gives "VX"; AIA defaults have an empty flag.
					laKonditionen[i].setKonditionsArt(rGruppe.getKonditionsArt() + rsSonderkondition);
					lKondBuffer.append(" - ").append(rGruppe.getKonditionsArt()).append(rsSonderkondition);
					
					// Throws NoSuchElementException if the file currency code has no entry in the
					// currency table; the table key becomes the numeric currency of the condition.
					long llAktenW = Long.valueOf(Arrays.stream(waehrungen.getData()).filter(predicate -> lsAktenW.equals(predicate.getTabKText())).findFirst().get().getTabKey());
					laKonditionen[i].setWaehrung((int)llAktenW);
					lKondBuffer.append(" - ").append(llAktenW);
					
					double ldForderungAbStaffelW = rGruppe.getStaffeln()[i].getBetrag_ab();
					lKondBuffer.append(" - ").append(rGruppe.getStaffeln()[i].getBetrag_ab());
					
					double ldForderungAbAktenW = Calc.convert(waehrungen, new Double(ldForderungAbStaffelW), lsStaffelW, lsAktenW);
					lKondBuffer.append(" - ").append(ldForderungAbAktenW);
					
					double ldWertKondW = rGruppe.getStaffeln()[i].getWert();
					lKondBuffer.append(" - ").append(ldWertKondW);
					
					//Nur fuer die BV und MP die Waehrung uebernehmnen
					//Die Waehrung kommt immer von der Kondition und nicht von der Staffel!
					if (rGruppe.getBVEP_KZ().equalsIgnoreCase("BV") || rGruppe.getBVEP_KZ().equalsIgnoreCase("MP")) {
						double ldWertAktenW = Calc.convert(waehrungen, new Double(ldWertKondW), lsKoditionsW, lsAktenW);
						laKonditionen[i].setWert(ldWertAktenW);
						lKondBuffer.append(" - ").append(ldWertAktenW);
					} else {
						laKonditionen[i].setWert(ldWertKondW);
						lKondBuffer.append(" - ").append(ldWertKondW);
					}
					
					laKonditionen[i].setForderungAb(ldForderungAbAktenW);
					lKondBuffer.append(" - ").append(ldForderungAbAktenW);
					
					// Missing yes/no flags of the group default to "N".
					laKonditionen[i].setGrosskunde(StringUtils.defaultString(rGruppe.getGrosskunde(), "N"));
					laKonditionen[i].setNegativpauschale(StringUtils.defaultString(rGruppe.getNegativpauschale(), "N"));
					laKonditionen[i].setMahnpauschale(StringUtils.defaultString(rGruppe.getMahnpauschale(), "N"));
					laKonditionen[i].setDirektmahnungVerschicken(StringUtils.defaultString(rGruppe.getDirektmahnungVerschicken(), "N"));
					laKonditionen[i].setDirektmahnungKundenspezifisch(StringUtils.defaultString(rGruppe.getLandMitKundenspezifischeMahnung(), "N"));
					laKonditionen[i].setLand(rGruppe.getLand());
					
					// Only groups loaded from a condition model carry the model ID in the result.
					if("KM".equals(rGruppe.getBeteiligterKZ())) 
					{
						laKonditionen[i].setKonditionenmodellId(rGruppe.getBeteiligterIdent());
					}

					LOGGER.debug("convertKonditionen: {}", lKondBuffer.toString());
				}
			}
			return laKonditionen;
		}
		return null;
	}
	
	/**
	*  Erzeugt aus der Staffel mit dem angegebenen Index eine Kondition in Aktenwaehrung
	*/
	static Konditionen convertKondition(StTabData waehrungen, String aktenwaehrung, KonditionsGruppe rGruppe, int viStaffelIndex, String rsSonderkondition) 
	{
		if (rGruppe != null) 
		{
			Konditionen lKonditionen = null;
	
			//Waehrung der Akte
			String lsAktenW = aktenwaehrung;
			//Waehrung in der die Staffeln in der Stammdatenbank gespeichert wurden
			String lsStaffelW = rGruppe.getStaffelwaehrung();
			//Waehrung in der die Kondition in der Stammdatenbank gespeichert wurden
			String lsKoditionsW = rGruppe.getKonditionswaehrung();
			KonditionsStaffel[] staffeln = rGruppe.getStaffeln();
			
			// An index out of range, including -1 for "no tier fits", yields null.
			if (viStaffelIndex >= 0 && staffeln != null && viStaffelIndex < staffeln.length) 
			{
				lKonditionen = new Konditionen();
				lKonditionen.setBVEP_KZ(rGruppe.getBVEP_KZ());
				String lsArt = rGruppe.getKonditionsArt();
				lsArt = lsArt + rsSonderkondition;
				lKonditionen.setKonditionsArt(lsArt);
				
				long llAktenW = Long.valueOf(Arrays.stream(waehrungen.getData()).filter(predicate -> lsAktenW.equals(predicate.getTabKText())).findFirst().get().getTabKey());				
				lKonditionen.setWaehrung((int)llAktenW);
				
				double ldForderungAbStaffelW = rGruppe.getStaffeln()[viStaffelIndex].getBetrag_ab();
				double ldForderungAbAktenW = Calc.convert(waehrungen, new Double(ldForderungAbStaffelW), lsStaffelW, lsAktenW);
				
				double ldWertKondW = rGruppe.getStaffeln()[viStaffelIndex].getWert();
				
				//Nur fuer die BV Gruppe die Waehrung uebernehmnen
				//Die Waehrung kommt immer von der Kondition und nicht von der Staffel!
				if (rGruppe.getBVEP_KZ().equalsIgnoreCase("BV")) {
					double ldWertAktenW = Calc.convert(waehrungen, new Double(ldWertKondW), lsKoditionsW, lsAktenW);
					lKonditionen.setWert(ldWertAktenW);
				} else {
					lKonditionen.setWert(ldWertKondW);
				}
				lKonditionen.setForderungAb(ldForderungAbAktenW);
				lKonditionen.setGrosskunde(StringUtils.defaultString(rGruppe.getGrosskunde(), "N"));
				lKonditionen.setNegativpauschale(StringUtils.defaultString(rGruppe.getNegativpauschale(), "N"));
				lKonditionen.setMahnpauschale(StringUtils.defaultString(rGruppe.getMahnpauschale(), "N"));
				lKonditionen.setDirektmahnungVerschicken(StringUtils.defaultString(rGruppe.getDirektmahnungVerschicken(), "N"));
				lKonditionen.setDirektmahnungKundenspezifisch(StringUtils.defaultString(rGruppe.getLandMitKundenspezifischeMahnung(), "N"));
				lKonditionen.setLand(rGruppe.getLand());
				if("KM".equals(rGruppe.getBeteiligterKZ())) 
				{
					lKonditionen.setKonditionenmodellId(rGruppe.getBeteiligterIdent());
				}
				return lKonditionen;
			}
		}
		return null;
	}

	/**
	*  Zum Laendercode werden die Laendergruppen ermittelt
	*/
	static int[] resolveLaendergruppenByLaenderkuerzel(StTabData laender, String laenderkuerzel) 
	{		
		int[] laiLaendergruppen = null;
		int i = 0;
		
		// A null country code gives null, and then no group with a country group can match.
		if (laenderkuerzel == null) 
		{
			return laiLaendergruppen;
		}
		
		for (i = 0; i < laender.getData().length; i++) 
		{
			if (laender.getData()[i].getTabAblText4().equalsIgnoreCase(laenderkuerzel.trim())) 
			{
				int j = 0;
				// A country without a group list is treated as group "0", which never equals a
				// positive group of a condition; a non-numeric piece throws NumberFormatException.
				String lsGruppe = laender.getData()[i].getTabLText2() != null ?laender.getData()[i].getTabLText2():"0";
				String[] lasPieces = StringUtil.split(lsGruppe, ",");
				laiLaendergruppen = new int[lasPieces.length];
				for (j = 0; j < lasPieces.length; j++) 
				{
					laiLaendergruppen[j] = Integer.parseInt(lasPieces[j]);
				}
				// Only the first table row matching the country code is used.
				break;

			}
		}

		return laiLaendergruppen;
	}

	static String printKonditionen(Konditionen[] laGruppenVk) {
		
		StringBuilder lBuffer = new StringBuilder();
		
		if (laGruppenVk != null) {
			for (int i = 0; i < laGruppenVk.length; i++) {
				lBuffer.append(i);
				lBuffer.append(" : ");
				if (laGruppenVk[i] == null) {
					lBuffer.append(" ist eine NULL Kondition!");
				} else {
					lBuffer.append(laGruppenVk[i].getKonditionsArt());
					lBuffer.append('/');
					lBuffer.append(laGruppenVk[i].getBVEP_KZ());
					lBuffer.append(" : ");
					lBuffer.append(laGruppenVk[i].getWaehrung());
					lBuffer.append(" : ");
					lBuffer.append(laGruppenVk[i].getForderungAb());
					lBuffer.append(" : ");
					lBuffer.append(laGruppenVk[i].getWert());
					lBuffer.append(" : ");
					lBuffer.append(laGruppenVk[i].getAuftragID());
				}
				lBuffer.append(" ; ").append(System.lineSeparator());
				// Like printKonditionsgruppen, each debug line contains the accumulated text of
				// all entries so far.
				if (LOGGER.isDebugEnabled())
				{
					LOGGER.debug(lBuffer.toString());
				}
			}
		}
		return lBuffer.toString();
	}	

	/**
	 * lsHasChangedVk must not be null; an empty value is printed as "AIA".
	 */
	static String printKonditionsgruppen(KonditionsGruppe[] laGruppenVk, String lsHasChangedVk) {
		
		StringBuilder lBuffer = new StringBuilder();
		
		if (laGruppenVk != null) {
			for (int i = 0; i < laGruppenVk.length; i++) {
				if (laGruppenVk[i] == null) {
					lBuffer.append("!!! Eintrag Nr.").append(i).append(" ist null");
				} else {
					lBuffer.append(lsHasChangedVk.equalsIgnoreCase("") ?"AIA": lsHasChangedVk);
					lBuffer.append(" : ");

					lBuffer.append(laGruppenVk[i].getLaendergruppe());
					lBuffer.append('/');
					lBuffer.append(laGruppenVk[i].getLand());
					
					lBuffer.append(" : ");
					lBuffer.append(laGruppenVk[i].getForderungsalter_ab());
					lBuffer.append(" : ");
					lBuffer.append(laGruppenVk[i].getGueltig_von());
					lBuffer.append(" : ");
					lBuffer.append(laGruppenVk[i].getGueltig_bis());
					lBuffer.append(" : ");
					lBuffer.append(laGruppenVk[i].getKonditionsArt());
					lBuffer.append(" ; ");
					
					KonditionsStaffel[] laStaffeln = laGruppenVk[i].getStaffeln();
					if (laStaffeln != null) 
					{
						for (int j = 0; j < laStaffeln.length; j++) 
						{
							lBuffer.append("  ");
							lBuffer.append(laStaffeln[j].getBetrag_ab());
							lBuffer.append(" : ");
							lBuffer.append(laStaffeln[j].getWert());
							lBuffer.append(';');
						}
					}
					lBuffer.append(System.lineSeparator());
				}
				// Logs the buffer after every entry, so each debug line repeats all earlier
				// entries.
				if (LOGGER.isDebugEnabled())
				{
					LOGGER.debug(lBuffer.toString());
				}
			}
		}
		return lBuffer.toString();
	}

}
