/*
 * Carries the settings for an ELO login. An instance is built either by the constructor or by the
 * nested builder, which collects values step by step and passes them to the constructor in build.
 * Instances cannot change once created.
 */
package de.melvivan.aia.elo.client.model.config.impl;

import de.melvivan.aia.elo.client.model.config.IELOConfigData;

public class ELOConfigData implements IELOConfigData {

	private final String endpointAdress;
	private final String username;
	private final String password;
	private final String archiveBase;
	private final String runAsUser;

	/**
	 * All five arguments are Strings, so callers must keep their order exactly as listed.
	 */
	public ELOConfigData(final String endpointAdress, final String username, final String password, final String archiveBase, final String runAsUser) {
		this.endpointAdress = endpointAdress;
		this.username = username;
		this.password = password;
		this.archiveBase = archiveBase;
		this.runAsUser = runAsUser;
	}
	
	@Override
	public String getEndpointAdress() {
		return endpointAdress;
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public String getArchiveBase() {
		return archiveBase;
	}

	@Override
	public String getRunAsUser() {
		return runAsUser;
	}
	
	
	public static final class ELOConfigDataBuilder {
		private String endpointAdress;
		private String username;
		private String password;
		private String archiveBase;
		private String runAsUser;
		
		/**
		 * The constructor is private, so instances come only from builder().
		 */
		private ELOConfigDataBuilder() {
		}
	
		public static ELOConfigDataBuilder builder() {
			return new ELOConfigDataBuilder();
		}
	
		/**
		 * Each with-method returns the same builder, so calls can be chained.
		 */
		public ELOConfigDataBuilder withEndpointAdress(final String endpointAdress) {
			this.endpointAdress = endpointAdress;
			return this;
		}
	
		public ELOConfigDataBuilder withUsername(final String username) {
			this.username = username;
			return this;
		}
	
		public ELOConfigDataBuilder withPassword(final String password) {
			this.password = password;
			return this;
		}
	
		public ELOConfigDataBuilder withArchiveBase(final String archiveBase) {
			this.archiveBase = archiveBase;
			return this;
		}

		public ELOConfigDataBuilder withRunAsUser(final String runAsUser) {
			this.runAsUser = runAsUser;
			return this;
		}

		/**
		 * Values that were never set stay null, since nothing is checked. The builder keeps its
		 * values, so later calls return new instances with the same settings.
		 */
		public ELOConfigData build() {
			return new ELOConfigData(endpointAdress, username, password, archiveBase, runAsUser);
		}
	}
}
