/*
 * Saves changes to the given Note through updateNote on a background thread, then notifies any
 * thread waiting on this object that the update has returned.
 */
package com.jaldara.thread;

import android.content.Context;

import com.jaldara.sqlite.Note;
import com.jaldara.sqlite.ZodiaclDBHelper;

public class NoteUpdateThread extends Thread {
	Context mContext;
	ZodiaclDBHelper DB_ACCESS;
	Note theNote;
	public NoteUpdateThread(Context context,Note note){
		super();
		mContext = context;
		DB_ACCESS = new ZodiaclDBHelper(mContext);
		theNote = note;
	}
	@Override
	public void run() {
		synchronized (this) {
			DB_ACCESS.updateNote(theNote);
			notify();
		}		
	}
}
