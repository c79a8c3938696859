package com.jaldara.main;

/**
 * A background theme: its display name and its drawable resource id.
 */
public class Subject {

	String name;
	int imgIcon;

	public Subject(String name, int imgIcon) {
		this.name = name;
		this.imgIcon = imgIcon;
	}

	public String getName() {
		return name;
	}

	public int getImgIcon() {
		return imgIcon;
	}
}
