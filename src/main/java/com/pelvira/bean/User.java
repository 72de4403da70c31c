/*
 * Plain data for one account, read and written through accessors that do no checks and no
 * conversions. The primitive fields id and premium default to 0 and false when they are never set,
 * and every String field stays null until it is set.
 */
package com.pelvira.bean;

import java.io.Serializable;

/**
 * The account returned by register, checkOTP and google-register, and the form data sent to
 * them. mobileId holds the ANDROID_ID and deviceId the FCM token.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private String email;
	private String mobile;
	private String mobileId;
	private String deviceId;
	private String district;
	private String taluka;
	private String password;
	/**
	 * Left null unless a reply or a caller sets it; nothing here rejects a null or empty token.
	 */
	private String sessionToken;
	private boolean premium;

	/**
	 * The public no-arg constructor lets reflection-based mappers create an empty instance and
	 * then fill its fields.
	 */
	public User() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobileId() {
		return mobileId;
	}

	public void setMobileId(String mobileId) {
		this.mobileId = mobileId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getTaluka() {
		return taluka;
	}

	public void setTaluka(String taluka) {
		this.taluka = taluka;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public boolean isPremium() {
		return premium;
	}

	public void setPremium(boolean premium) {
		this.premium = premium;
	}
}
