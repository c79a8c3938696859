package com.jaldara.main.event;

/**
 * A sliding-menu pick; tag is the picked item's label.
 */
public class SelectMenuItemEvent {
	private final String tag;

	public SelectMenuItemEvent(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

}
