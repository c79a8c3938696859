/*
 * Removes the calendar's date through deleteMC_Date on a background thread, then calls notify
 * under this object's lock so a waiting caller learns that the deletion returned.
 */
package com.jaldara.thread;

import android.content.Context;

import com.jaldara.sqlite.ZodiaclDBHelper;

import java.util.Calendar;

public class McDeleteThread extends Thread {
	Context mContext;
	ZodiaclDBHelper DB_ACCESS;
	Calendar caldar;
	public McDeleteThread(Context context,Calendar cal){
		super();
		mContext = context;
		DB_ACCESS = new ZodiaclDBHelper(context);
		caldar = cal;
	}
	@Override
	public void run() {
		synchronized (this) {
			DB_ACCESS.deleteMC_Date(caldar.getTime());
			notify();
		}		
	}
}
