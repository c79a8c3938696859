package com.jaldara.sqlite;

import java.util.Date;

/**
 * The moon entering a sign: name is the sign entered at meetDate, fromName the sign before it.
 * Both stay "" until set.
 */
public class MoonEphemeroObj {
	String name = "";
	String fromName = "";
	Date meetDate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public Date getMeetDate() {
		return meetDate;
	}

	public void setMeetDate(Date meetDate) {
		this.meetDate = meetDate;
	}
}
