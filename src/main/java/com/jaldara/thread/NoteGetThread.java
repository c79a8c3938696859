/*
 * Reads the notes for the given calendar through getNote on a background thread and notifies
 * threads waiting on this object. getTheNotes returns null until run has stored the result.
 */
package com.jaldara.thread;

import android.content.Context;

import com.jaldara.sqlite.Note;
import com.jaldara.sqlite.ZodiaclDBHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class NoteGetThread extends Thread {
	Context mContext;
	ZodiaclDBHelper DB_ACCESS;
	Calendar cal;
	ArrayList<Note> theNotes;
	public NoteGetThread(Context context, Calendar calendar){
		super();
		mContext = context;
		DB_ACCESS = new ZodiaclDBHelper(mContext);
		cal = calendar;
	}
	@Override
	public void run() {
		synchronized (this) {
			theNotes = DB_ACCESS.getNote(cal);
			notify();
		}		
	}
	public ArrayList<Note> getTheNotes(){
		return theNotes;
	}
}
