/*
 * Deletes the note with the given id through deleteNote off the caller's thread, then notifies a
 * thread waiting on this object.
 */
package com.jaldara.thread;

import android.content.Context;

import com.jaldara.sqlite.ZodiaclDBHelper;

public class NoteDeleteThread extends Thread {
	Context mContext;
	ZodiaclDBHelper DB_ACCESS;
	int noteId;
	public NoteDeleteThread(Context context,int nId){
		super();
		mContext = context;
		DB_ACCESS = new ZodiaclDBHelper(mContext);
		noteId = nId;
	}
	@Override
	public void run() {
		synchronized (this) {
			DB_ACCESS.deleteNote(noteId);
			notify();
		}		
	}
}
