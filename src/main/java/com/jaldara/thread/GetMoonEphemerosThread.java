/*
 * Downloads moon ephemeris entries for a month or a year and turns them into MoonEphemeroObj
 * items. run picks the request span from the type character, fetches a JSONArray through Http and
 * parses it with parseMoonEphemero. It stores the list in mObjs and then calls notify while still
 * holding this object's lock, so a thread waiting on this object can read getmObjs after it wakes.
 */
package com.jaldara.thread;

import com.jaldara.http.Http;
import com.jaldara.main.DEFINE;
import com.jaldara.sqlite.MoonEphemeroObj;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMoonEphemerosThread extends Thread {
	Calendar cal;
	char type;
	ArrayList<MoonEphemeroObj> mObjs = new ArrayList<MoonEphemeroObj>();

	public GetMoonEphemerosThread(Calendar calendar, char theType) {
		super();
		
		this.cal = calendar;
		this.type = theType;
	}
	
	@Override
	public void run() {
		synchronized (this) {
			
			Http theHttp = new Http();
			JSONArray jarray = new JSONArray();
			// 'm' uses getMonthJSON and 'y' uses getYearJSON; any other character keeps the empty
			// array, so mObjs ends up empty.
			if(type == 'm')
				jarray = theHttp.getMonthJSON(DEFINE.URL_EPHEMEROSMOON,cal);
			else if(type =='y'){
				jarray = theHttp.getYearJSON(DEFINE.URL_EPHEMEROSMOON,cal); 
			}
			mObjs = parseMoonEphemero(jarray);
			
			notify();
		}
	}
	public ArrayList<MoonEphemeroObj> getmObjs(){
		return mObjs;
	}
	
	/**
	 * An element that lacks the ephemero wrapper or any needed field is logged and skipped, so the
	 * result can be shorter than the input array.
	 */
	private ArrayList<MoonEphemeroObj> parseMoonEphemero(JSONArray jarray) {
		ArrayList<MoonEphemeroObj> mObjs = new ArrayList<MoonEphemeroObj>();
		// 取得每一層的JSON物件
		JSONObject jObject = new JSONObject();
		for (int i = 0; i < jarray.length(); i++) {
			MoonEphemeroObj mObj = new MoonEphemeroObj();
			try {
				jObject = jarray.getJSONObject(i);
				jObject = jObject.getJSONObject("ephemero");

				mObj.setName(jObject.getString("constellation"));

				String strMeetDate = jObject.getString("meet_at");
				strMeetDate = DEFINE.parseDateTimeStr(strMeetDate);
				Date _meetDate = new Date();
				// If meet_at cannot be parsed after normalising, the error is logged and the entry
				// keeps the current time from new Date().
				try {
					_meetDate = DEFINE.SDF_DATE_TIME.parse(strMeetDate);

				} catch (ParseException e) {
					e.printStackTrace();
				}
				mObj.setMeetDate(_meetDate);
				
				mObjs.add(mObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			

		}

		return mObjs;
	}
	
}
