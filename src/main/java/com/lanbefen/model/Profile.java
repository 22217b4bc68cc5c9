/*
 * A plain holder of six string fields with paired getters and setters. The setters store what they
 * receive without checks, so each field stays null until it is set, and empty or malformed values
 * pass through unchanged.
 */
package com.lanbefen.model;

/**
 * The user's profile as saved in the Profile class on the server.
 */
public class Profile {

	private String deviceId, name, state, gender, mobileNumber, email;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
