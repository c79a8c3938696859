/*
 * Runs an import through MoonPray on a background thread for the given context and calendar,
 * always in non-day-view mode, and logs any exception instead of propagating it.
 */
package com.jaldara.thread;

import android.content.Context;

import com.jaldara.sqlite.MoonPray;

import java.util.Calendar;

public class CheckNewThread extends Thread {
	Context subContext = null;
	Calendar cal;
	public CheckNewThread(Context theContext, Calendar _cal){
		super();
		subContext = theContext;
		cal = _cal;
	}
	@Override
	public void run() {
		super.run();
		boolean isDayView = false;
		try{
			MoonPray _MoonPray = new MoonPray();
			_MoonPray.importObjs(subContext, cal, isDayView);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
