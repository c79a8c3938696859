/*
 * Clears the table through clearMC_Table on a background thread, then notifies any thread waiting
 * on this object so it can continue.
 */
package com.jaldara.thread;

import android.content.Context;

import com.jaldara.sqlite.ZodiaclDBHelper;

public class McCleanThread extends Thread {
	Context mContext;
	ZodiaclDBHelper DB_ACCESS;
	public McCleanThread(Context context){
		super();
		mContext = context;
		DB_ACCESS = new ZodiaclDBHelper(context);
	}
	@Override
	public void run() {
		synchronized (this) {
			DB_ACCESS.clearMC_Table();
			notify();
		}		
	}
}
