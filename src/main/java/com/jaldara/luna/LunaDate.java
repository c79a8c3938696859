package com.jaldara.luna;

/**
 * A day of the lunar month: date 1 is the day of the new moon.
 */
public class LunaDate {

	private final int date;

	LunaDate(int date) {
		this.date = date;
	}

	public int getDate() {
		return date;
	}
}
