/*
 * Immutable holder for the index of the selected page; set once at construction.
 */
package com.jaldara.fragment.event;

public class ActDayPageSelectedEvent {
	private final int pageIndex;

	public ActDayPageSelectedEvent(int pageIndex) {
		this.pageIndex = pageIndex;

	}

	public int getPageIndex() {
		return pageIndex;
	}

}
