package com.jaldara.main.event;

import com.jaldara.sqlite.Note;

/**
 * Asks for the note page; note is the note to edit, or null for a new one.
 */
public class AddNewNoteEvent {
	private final Note note;

	public AddNewNoteEvent(Note note) {
		this.note = note;
	}

	public Note getNote() {
		return note;
	}

}
