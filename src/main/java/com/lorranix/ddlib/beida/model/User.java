/*
 * Holds the current account row. pwd and phoneNum are fixed by the constructor. The other eight
 * fields also have setters, so the object can be updated in place.
 */
package com.lorranix.ddlib.beida.model;

/**
 * 当前帐号，对应表t_user
 */
public class User {
	private int unitId;
	private int userId;
	private String uid;
	private String pwd;
	private String userName;
	private String lastSendCert;
	private String authorityCode;
	private String authCode;
	private String isStarted;
	private String phoneNum;

	/**
	 * Takes ten values in field order; unitId and userId are ints and the rest are strings.
	 */
	public User(int unitId, int userId, String uid, String pwd, String userName, String lastSendCert, String authorityCode, String authCode, String isStarted, String phoneNum) {
		this.unitId = unitId;
		this.userId = userId;
		this.uid = uid;
		this.pwd = pwd;
		this.userName = userName;
		this.lastSendCert = lastSendCert;
		this.authorityCode = authorityCode;
		this.authCode = authCode;
		this.isStarted = isStarted;
		this.phoneNum = phoneNum;
	}

	public int getUnitId() {
		return unitId;
	}

	/**
	 * Copied into Common.userId as text when an activated account is found.
	 */
	public int getUserId() {
		return userId;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * No setter exists, so a changed password needs a new User.
	 */
	public String getPwd() {
		return pwd;
	}

	public String getUserName() {
		return userName;
	}

	public String getLastSendCert() {
		return lastSendCert;
	}

	/**
	 * ActivationSnavRunnable treats the account as activated only when this is exactly "true".
	 */
	public String getAuthorityCode() {
		return authorityCode;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getIsStarted() {
		return isStarted;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setLastSendCert(String lastSendCert) {
		this.lastSendCert = lastSendCert;
	}

	public void setAuthorityCode(String authorityCode) {
		this.authorityCode = authorityCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setIsStarted(String isStarted) {
		this.isStarted = isStarted;
	}
}
