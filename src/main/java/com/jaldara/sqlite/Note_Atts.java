package com.jaldara.sqlite;

/**
 * One attachment of a note: type is "text" or "img", and byteArray holds the UTF-8 text or the
 * image bytes. noteId is the owning note's _id as text, and seq its position in the note.
 */
public class Note_Atts {
	String noteId = "";
	int seq;
	String type = "";
	byte[] byteArray;

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setType(String type) {
		this.type = type;
	}

	public byte[] getByteArray() {
		return byteArray;
	}

	public void setByteArray(byte[] byteArray) {
		this.byteArray = byteArray;
	}
}
