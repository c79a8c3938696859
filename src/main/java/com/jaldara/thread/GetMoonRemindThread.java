/*
 * Downloads new-moon reminder entries for a month or a year from the remind URL and maps each one
 * to a MoonRemindObj. run fetches the data through Http, parses it with parseMoonEphemero and
 * stores the list in mObjs. It then notifies threads waiting on this object. A small timing helper
 * logs the millisecond gap between two dates.
 */
package com.jaldara.thread;

import android.util.Log;

import com.jaldara.http.Http;
import com.jaldara.main.DEFINE;
import com.jaldara.sqlite.MoonRemindObj;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMoonRemindThread extends Thread {
	Calendar cal;
	char type;
	ArrayList<MoonRemindObj> mObjs = new ArrayList<MoonRemindObj>();

	public GetMoonRemindThread(Calendar calendar, char theType) {
		super();
		
		this.cal = calendar;
		this.type = theType;
	}
	
	@Override
	public void run() {
		synchronized (this) {
			
			Http theHttp = new Http();
			JSONArray jarray = new JSONArray();
			
			// Only 'm' and 'y' send a request; any other type leaves the empty array and gives an
			// empty result.
			if(type == 'm')
				jarray = theHttp.getMonthJSON(DEFINE.URL_REMINDMOON,cal);
			else if(type =='y')
				jarray = theHttp.getYearJSON(DEFINE.URL_REMINDMOON,cal); 
			mObjs = parseMoonEphemero(jarray);
			
			notify();
		}
	}
	/**
	 * Logs eTime minus sTime in milliseconds under the given title; for example, times 1000 and
	 * 1250 log 250 followed by the unit suffix.
	 */
	private void getCalTime(String title, Date sTime, Date eTime){
		long ms = eTime.getTime() - sTime.getTime();

		String _result = ms + "豪秒";
		Log.e("Cost TIME ", title + " cost " + _result);
	}
	public ArrayList<MoonRemindObj> getmObjs(){
		return mObjs;
	}
	
	/**
	 * Each element must wrap a new_moon_remind object holding title, posted_at and content; a
	 * JSONException drops only that element.
	 */
	private ArrayList<MoonRemindObj> parseMoonEphemero(JSONArray jarray) {
		ArrayList<MoonRemindObj> mObjs = new ArrayList<MoonRemindObj>();
		// 取得每一層的JSON物件
		JSONObject jObject = new JSONObject();
		for (int i = 0; i < jarray.length(); i++) {
			MoonRemindObj mObj = new MoonRemindObj();
			try {
				jObject = jarray.getJSONObject(i);
				JSONObject tempJ = jObject.getJSONObject("new_moon_remind");
				jObject = tempJ;
				mObj.setTitle(jObject.getString("title"));
				String strPosted_at = jObject.getString("posted_at");
				strPosted_at = DEFINE.parseDateTimeStr(strPosted_at);
				Date _Posted_at = new Date();
				try {
					_Posted_at = DEFINE.SDF_DATE_TIME.parse(strPosted_at);

				} catch (ParseException e) {
					e.printStackTrace();
				}

				mObj.setPosted_at(_Posted_at);
				
				mObj.setContent(jObject.getString("content"));
				
				mObjs.add(mObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			

		}

		return mObjs;
	}
}
