package com.jaldara.sqlite;

import java.util.ArrayList;
import java.util.Date;

/**
 * A note: id is the row _id, and atts holds its attachments in order (never null).
 */
public class Note {
	int id;
	String name = "";
	Date date;
	ArrayList<Note_Atts> atts = new ArrayList<Note_Atts>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public ArrayList<Note_Atts> getAtts() {
		return atts;
	}

	public void setAtts(ArrayList<Note_Atts> atts) {
		this.atts = atts;
	}

	public void addAtt(Note_Atts att) {
		atts.add(att);
	}
}
