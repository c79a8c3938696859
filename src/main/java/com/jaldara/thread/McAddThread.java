/*
 * Stores the date of the given calendar through addMC_Date on a background thread, then notifies
 * any thread waiting on this object.
 */
package com.jaldara.thread;

import android.content.Context;

import com.jaldara.sqlite.ZodiaclDBHelper;

import java.util.Calendar;

public class McAddThread extends Thread {
	Context mContext;
	ZodiaclDBHelper DB_ACCESS;
	Calendar caldar;
	public McAddThread(Context context,Calendar cal){
		super();
		mContext = context;
		DB_ACCESS = new ZodiaclDBHelper(mContext);
		caldar = cal;
	}
	@Override
	public void run() {
		synchronized (this) {
			DB_ACCESS.addMC_Date(caldar.getTime());
			notify();
		}		
	}
}
