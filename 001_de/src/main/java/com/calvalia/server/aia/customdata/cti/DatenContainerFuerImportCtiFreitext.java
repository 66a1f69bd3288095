/*
 * Value object of fifteen String fields, built through the nested Builder: callers chain
 * with-methods on the Builder, then build() copies every builder field into a new container
 * through its public setters. Values are stored as given, with no trimming, parsing or null
 * checks, so even the two creation-date fields stay plain strings. equals and hashCode cover all
 * fifteen fields, so two containers holding the same strings are equal; because the setters stay
 * public, a container can still change after build().
 */
package com.calvalia.server.aia.customdata.cti;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DatenContainerFuerImportCtiFreitext implements Serializable {
	private static final long serialVersionUID = -6513545486570572373L;
	
	private String mtgClz;
	
	private String verschlagwortungBeschriftung;
	
	private String isnr;
	
	private String mtgNummer;
	
	private String thema;
	
	private String text;

	private String wiedervorlageBeschriftung;
	
	private String ctiDateiname;
	
	private String ctiAktennummer;
	
	private String ctiAuftragsId;
	
	private String ctiAuftragsIdExport;
	
	private String ctiClz;
	
	private String ctiSchuldnerindex;
	
	private String ctiErstellungsdatum;
	
	/**
	 * A second string form of the creation date, kept apart from ctiErstellungsdatum; nothing here
	 * derives one from the other or checks that they agree.
	 */
	private String ctiErstellungsdatumAsTimestamp;
	
	/**
	 * Private, so instances come only from Builder.build(); copies each of the fifteen builder
	 * fields one-to-one, so a field left unset on the builder ends up null here.
	 */
	private DatenContainerFuerImportCtiFreitext(Builder builder) {
		setMtgClz(builder.mtgClz);
		setVerschlagwortungBeschriftung(builder.verschlagwortungBeschriftung);
		setIsnr(builder.isnr);
		setMtgNummer(builder.mtgNummer);
		setThema(builder.thema);
		setText(builder.text);
		setWiedervorlageBeschriftung(builder.wiedervorlageBeschriftung);
		setCtiDateiname(builder.ctiDateiname);
		setCtiAktennummer(builder.ctiAktennummer);
		setCtiAuftragsId(builder.ctiAuftragsId);
		setCtiAuftragsIdExport(builder.ctiAuftragsIdExport);
		setCtiClz(builder.ctiClz);
		setCtiSchuldnerindex(builder.ctiSchuldnerindex);
		setCtiErstellungsdatum(builder.ctiErstellungsdatum);
		setCtiErstellungsdatumAsTimestamp(builder.ctiErstellungsdatumAsTimestamp);
	}

	/**
	 * Each call returns a fresh Builder with all fields null.
	 */
	public static Builder newBuilder() {
		return new Builder();
	}

	public String getMtgClz() {
		return mtgClz;
	}

	public void setMtgClz(String mtgClz) {
		this.mtgClz = mtgClz;
	}

	public String getVerschlagwortungBeschriftung() {
		return verschlagwortungBeschriftung;
	}

	public void setVerschlagwortungBeschriftung(String verschlagwortungBeschriftung) {
		this.verschlagwortungBeschriftung = verschlagwortungBeschriftung;
	}

	public String getIsnr() {
		return isnr;
	}

	public void setIsnr(String isnr) {
		this.isnr = isnr;
	}

	public String getMtgNummer() {
		return mtgNummer;
	}

	public void setMtgNummer(String mtgNummer) {
		this.mtgNummer = mtgNummer;
	}

	public String getThema() {
		return thema;
	}

	public void setThema(String thema) {
		this.thema = thema;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getWiedervorlageBeschriftung() {
		return wiedervorlageBeschriftung;
	}

	public void setWiedervorlageBeschriftung(String wiedervorlageBeschriftung) {
		this.wiedervorlageBeschriftung = wiedervorlageBeschriftung;
	}

	public String getCtiDateiname() {
		return ctiDateiname;
	}

	public void setCtiDateiname(String ctiDateiname) {
		this.ctiDateiname = ctiDateiname;
	}

	public String getCtiAktennummer() {
		return ctiAktennummer;
	}

	public void setCtiAktennummer(String ctiAktennummer) {
		this.ctiAktennummer = ctiAktennummer;
	}

	public String getCtiAuftragsId() {
		return ctiAuftragsId;
	}

	public void setCtiAuftragsId(String ctiAuftragsId) {
		this.ctiAuftragsId = ctiAuftragsId;
	}

	public String getCtiAuftragsIdExport() {
		return ctiAuftragsIdExport;
	}

	public void setCtiAuftragsIdExport(String ctiAuftragsIdExport) {
		this.ctiAuftragsIdExport = ctiAuftragsIdExport;
	}

	public String getCtiClz() {
		return ctiClz;
	}

	public void setCtiClz(String ctiClz) {
		this.ctiClz = ctiClz;
	}

	public String getCtiSchuldnerindex() {
		return ctiSchuldnerindex;
	}

	public void setCtiSchuldnerindex(String ctiSchuldnerindex) {
		this.ctiSchuldnerindex = ctiSchuldnerindex;
	}

	public String getCtiErstellungsdatum() {
		return ctiErstellungsdatum;
	}

	public void setCtiErstellungsdatum(String ctiErstellungsdatum) {
		this.ctiErstellungsdatum = ctiErstellungsdatum;
	}

	public String getCtiErstellungsdatumAsTimestamp() {
		return ctiErstellungsdatumAsTimestamp;
	}

	public void setCtiErstellungsdatumAsTimestamp(String ctiErstellungsdatumAsTimestamp) {
		this.ctiErstellungsdatumAsTimestamp = ctiErstellungsdatumAsTimestamp;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		// Exact class comparison rather than instanceof, so an instance of a subclass is never
		// equal to an instance of this class, which keeps equals symmetric.
		if (obj.getClass() != getClass()) {
			return false;
		}
		DatenContainerFuerImportCtiFreitext rhs = (DatenContainerFuerImportCtiFreitext) obj;
		// EqualsBuilder compares the fields pairwise with null-safe equals, so two containers with
		// nulls in the same places and equal strings elsewhere are equal. A new field has to be
		// appended both here and in hashCode.
		return new EqualsBuilder()
				.append(this.mtgClz, rhs.mtgClz)
				.append(this.verschlagwortungBeschriftung, rhs.verschlagwortungBeschriftung)
				.append(this.isnr, rhs.isnr)
				.append(this.mtgNummer, rhs.mtgNummer)
				.append(this.thema, rhs.thema)
				.append(this.text, rhs.text)
				.append(this.wiedervorlageBeschriftung, rhs.wiedervorlageBeschriftung)
				.append(this.ctiDateiname, rhs.ctiDateiname)
				.append(this.ctiAktennummer, rhs.ctiAktennummer)
				.append(this.ctiAuftragsId, rhs.ctiAuftragsId)
				.append(this.ctiAuftragsIdExport, rhs.ctiAuftragsIdExport)
				.append(this.ctiClz, rhs.ctiClz)
				.append(this.ctiSchuldnerindex, rhs.ctiSchuldnerindex)
				.append(this.ctiErstellungsdatum, rhs.ctiErstellungsdatum)
				.append(this.ctiErstellungsdatumAsTimestamp, rhs.ctiErstellungsdatumAsTimestamp)
				.isEquals();
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields equals compares, in the same order, so equal containers get
		// equal hash codes. Because setters can change these fields, a container changed while
		// held in a HashSet or used as a HashMap key hashes differently and is no longer found
		// there.
		return new HashCodeBuilder()
				.append(mtgClz)
				.append(verschlagwortungBeschriftung)
				.append(isnr)
				.append(mtgNummer)
				.append(thema)
				.append(text)
				.append(wiedervorlageBeschriftung)
				.append(ctiDateiname)
				.append(ctiAktennummer)
				.append(ctiAuftragsId)
				.append(ctiAuftragsIdExport)
				.append(ctiClz)
				.append(ctiSchuldnerindex)
				.append(ctiErstellungsdatum)
				.append(ctiErstellungsdatumAsTimestamp)
				.toHashCode();
	}

	/**
	 * Mutable staging object with one field per container field; each with-method stores its
	 * argument, overwriting any earlier value, and returns this for chaining, e.g.
	 * newBuilder().withIsnr("A").withIsnr("B").build() yields isnr "B".
	 */
	public static final class Builder {
		private String mtgClz;
		private String verschlagwortungBeschriftung;
		private String isnr;
		private String mtgNummer;
		private String thema;
		private String text;
		private String wiedervorlageBeschriftung;
		private String ctiDateiname;
		private String ctiAktennummer;
		private String ctiAuftragsId;
		private String ctiAuftragsIdExport;
		private String ctiClz;
		private String ctiSchuldnerindex;
		private String ctiErstellungsdatum;
		private String ctiErstellungsdatumAsTimestamp;
		
		/**
		 * Private; a builder is obtained through DatenContainerFuerImportCtiFreitext.newBuilder().
		 */
		private Builder() {
		}

		/**
		 * Passing null clears a value set earlier; no with-method rejects null.
		 */
		public Builder withMtgClz(String val) {
			mtgClz = val;
			return this;
		}

		public Builder withVerschlagwortungBeschriftung(String val) {
			verschlagwortungBeschriftung = val;
			return this;
		}

		public Builder withIsnr(String val) {
			isnr = val;
			return this;
		}

		public Builder withMtgNummer(String val) {
			mtgNummer = val;
			return this;
		}

		public Builder withThema(String val) {
			thema = val;
			return this;
		}

		public Builder withText(String val) {
			text = val;
			return this;
		}

		public Builder withWiedervorlageBeschriftung(String val) {
			wiedervorlageBeschriftung = val;
			return this;
		}

		public Builder withCtiDateiname(String val) {
			ctiDateiname = val;
			return this;
		}

		public Builder withCtiAktennummer(String val) {
			ctiAktennummer = val;
			return this;
		}

		public Builder withCtiAuftragsId(String val) {
			ctiAuftragsId = val;
			return this;
		}

		public Builder withCtiAuftragsIdExport(String val) {
			ctiAuftragsIdExport = val;
			return this;
		}

		public Builder withCtiClz(String val) {
			ctiClz = val;
			return this;
		}

		public Builder withCtiSchuldnerindex(String val) {
			ctiSchuldnerindex = val;
			return this;
		}

		public Builder withCtiErstellungsdatum(String val) {
			ctiErstellungsdatum = val;
			return this;
		}

		public Builder withCtiErstellungsdatumAsTimestamp(String val) {
			ctiErstellungsdatumAsTimestamp = val;
			return this;
		}

		/**
		 * May be called repeatedly: each call makes a new container from the builder's current
		 * values, and later with-calls do not change containers already built, since each
		 * container holds its own field references.
		 */
		public DatenContainerFuerImportCtiFreitext build() {
			return new DatenContainerFuerImportCtiFreitext(this);
		}		
	}
}
