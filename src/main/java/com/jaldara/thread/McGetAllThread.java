/*
 * Loads the stored dates through getMC_Dates on a background thread into mcDates and notifies
 * threads waiting on this object. Until then, getMCDates returns the initial empty list.
 */
package com.jaldara.thread;

import android.content.Context;

import com.jaldara.sqlite.ZodiaclDBHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class McGetAllThread extends Thread {
	Context mContext;
	ZodiaclDBHelper DB_ACCESS;
	ArrayList<Calendar> mcDates = new ArrayList<Calendar>();
	public McGetAllThread(Context context){
		super();
		mContext = context;
		DB_ACCESS = new ZodiaclDBHelper(context);
	}
	@Override
	public void run() {
		synchronized (this) {
			
			mcDates = DB_ACCESS.getMC_Dates();
			notify();
		}
	}
	public ArrayList<Calendar> getMCDates(){			
		return mcDates;
	}
}
