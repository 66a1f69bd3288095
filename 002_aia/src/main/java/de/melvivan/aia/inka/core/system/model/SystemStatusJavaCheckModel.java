/*
 * JSON bean describing the server's runtime: Java version, vendor, home and temp directory, and
 * the operating system's name, version and architecture, next to the result of the check. All
 * values besides result are strings.
 */
package de.melvivan.aia.inka.core.system.model;

import de.melvivan.aia.inka.core.system.SystemStatusResult;

import java.io.Serializable;

import jodd.json.meta.JSON;

@JSON(strict = true)
public class SystemStatusJavaCheckModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays NO_CHECK until a check sets it.
	 */
	@JSON(name = "result")
	private SystemStatusResult result = SystemStatusResult.NO_CHECK;

	@JSON(name = "java_version")
	private String javaVersion;

	@JSON(name = "java_vendor")
	private String javaVendor;

	@JSON(name = "java_home")
	private String javaHome;

	@JSON(name = "java_i_o_tmp_dir")
	private String javaIOTmpDir;

	@JSON(name = "os_name")
	private String osName;

	@JSON(name = "os_version")
	private String osVersion;

	@JSON(name = "os_arch")
	private String osArch;

	/**
	 * Written under the key os_arch32_64, separate from os_arch.
	 */
	@JSON(name = "os_arch32_64")
	private String osArch32_64;

	public SystemStatusResult getResult() {
		return result;
	}

	public void setResult(SystemStatusResult result) {
		this.result = result;
	}

	public String getJavaVersion() {
		return javaVersion;
	}

	public void setJavaVersion(String javaVersion) {
		this.javaVersion = javaVersion;
	}

	public String getJavaVendor() {
		return javaVendor;
	}

	public void setJavaVendor(String javaVendor) {
		this.javaVendor = javaVendor;
	}

	public String getJavaHome() {
		return javaHome;
	}

	public void setJavaHome(String javaHome) {
		this.javaHome = javaHome;
	}

	public String getJavaIOTmpDir() {
		return javaIOTmpDir;
	}

	public void setJavaIOTmpDir(String javaIOTmpDir) {
		this.javaIOTmpDir = javaIOTmpDir;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getOsArch() {
		return osArch;
	}

	public void setOsArch(String osArch) {
		this.osArch = osArch;
	}

	public String getOsArch32_64() {
		return osArch32_64;
	}

	public void setOsArch32_64(String osArch32_64) {
		this.osArch32_64 = osArch32_64;
	}
}
