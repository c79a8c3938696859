package com.jaldara.event;

/**
 * A calendar the user owns: its provider id and display name.
 */
public class CalendarItem {

	long id;
	String displayName;

	public Long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
