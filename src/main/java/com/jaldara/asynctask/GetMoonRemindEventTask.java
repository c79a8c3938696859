/*
 * Loads moon reminders for a date from the local database on a background thread and folds them
 * into one MoonRemindObj for the listener. The name comes from the last row's title, while time,
 * content and title come from the last row whose day of month equals the requested one.
 */
package com.jaldara.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldara.sqlite.MoonRemindObj;
import com.jaldara.sqlite.ZodiaclDBHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class GetMoonRemindEventTask extends AsyncTask<Void, Void, Void> {

	private Context mContext;
	private Calendar mCalendar;

	private OnTaskFinishListener mOnTaskFinishListener;

	private MoonRemindObj mMoonRemindObj;
	public GetMoonRemindEventTask(Context context, Calendar cal) {
		mContext = context;
		mCalendar = cal;
	}

	protected Void doInBackground(Void... params) {

		try {
			ZodiaclDBHelper dbHelper = new ZodiaclDBHelper(
					mContext);
			ArrayList<MoonRemindObj> moonRemindObjs = dbHelper.queryMOON_REMIND(mCalendar);
			int _date = mCalendar.get(Calendar.DAY_OF_MONTH);

			mMoonRemindObj = new MoonRemindObj();
			for (int i = 0; i < moonRemindObjs.size(); i++) {
				MoonRemindObj tempObj = moonRemindObjs.get(i);

				// Drops the first three characters of the title; a shorter title throws, and the
				// catch logs it and keeps the fields set so far.
				String _name = tempObj.getTitle().substring(3);
				mMoonRemindObj.setName(_name);

				Calendar tempDate = Calendar.getInstance();
				tempDate.setTime(tempObj.getPosted_at());
				int _tempDate = tempDate.get(Calendar.DAY_OF_MONTH);

				if(_date == _tempDate) {
					mMoonRemindObj.setPosted_at(tempObj.getPosted_at());
					mMoonRemindObj.setContent(tempObj.getContent());
					mMoonRemindObj.setTitle(tempObj.getTitle());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		mOnTaskFinishListener.onFinish(mMoonRemindObj);
	}

	public void setOnTaskFinishListener(
	        OnTaskFinishListener onTaskFinishListener) {
		mOnTaskFinishListener = onTaskFinishListener;
	}

}
