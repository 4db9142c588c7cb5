/*
 * Holds the version, versionan, ipaurl and apkurl strings with plain getters and setters. No
 * parsing or comparison of versions happens here.
 */
package com.evrorex.tp005.bean;

public class VersionBean {

	private String version;
	private String versionan;
	private String ipaurl;
	private String apkurl;
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getVersionan() {
		return versionan;
	}
	public void setVersionan(String versionan) {
		this.versionan = versionan;
	}
	public String getIpaurl() {
		return ipaurl;
	}
	public void setIpaurl(String ipaurl) {
		this.ipaurl = ipaurl;
	}
	public String getApkurl() {
		return apkurl;
	}
	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}
	
	
}
