/*
 * Inserts the given Note through addNote on a background thread, then notifies any thread waiting
 * on this object that the insert has returned.
 */
package com.jaldara.thread;

import android.content.Context;

import com.jaldara.sqlite.Note;
import com.jaldara.sqlite.ZodiaclDBHelper;

public class NoteAddThread extends Thread {
	Context mContext;
	ZodiaclDBHelper DB_ACCESS;
	Note theNote;
	public NoteAddThread(Context context,Note note){
		super();
		mContext = context;
		DB_ACCESS = new ZodiaclDBHelper(mContext);
		theNote = note;
	}
	@Override
	public void run() {
		synchronized (this) {
			DB_ACCESS.addNote(theNote);
			notify();
		}		
	}
}
