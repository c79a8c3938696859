/*
 * Downloads planetary position records for a month or a year and maps each one to a SwephsObj. run
 * chooses the request from the type character, fetches a JSONArray through Http and parses it with
 * parseSwephs into sObjs. It then calls notify while holding this object's lock, so a thread
 * waiting on this object can read getsObjs. Each record carries a time and, for the Sun, the Moon
 * and eight planets, a sign, an angle string and a retrograde flag.
 */
package com.jaldara.thread;

import com.jaldara.http.Http;
import com.jaldara.main.DEFINE;
import com.jaldara.sqlite.SwephsObj;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSwephsThread extends Thread {
	Calendar cal;
	char type;
	ArrayList<SwephsObj> sObjs = new ArrayList<SwephsObj>();

	public GetSwephsThread(Calendar calendar, char theType) {
		super();
		
		this.cal = calendar;
		this.type = theType;
	}
	
	@Override
	public void run() {
		synchronized (this) {
			
			Http theHttp = new Http();
			JSONArray jarray = new JSONArray();
			// 'm' requests by month and 'y' by year; other characters keep the empty array, which
			// gives an empty sObjs.
			if(type == 'm')
				jarray = theHttp.getMonthJSON(DEFINE.URL_SWEPHS,cal);
			else if(type =='y'){
				jarray = theHttp.getYearJSON(DEFINE.URL_SWEPHS,cal); 
			}
			sObjs = parseSwephs(jarray);
			
			notify();
		}
	}
	public ArrayList<SwephsObj> getsObjs(){
		return sObjs;
	}
	
	/**
	 * The whole record sits under a sweph key. If any required field is missing or has the wrong
	 * type, the JSONException skips the entire record, not just that field.
	 */
	private ArrayList<SwephsObj> parseSwephs(JSONArray jarray) {
		ArrayList<SwephsObj> sObjs = new ArrayList<SwephsObj>();
		// 取得每一層的JSON物件
		JSONObject jObject = new JSONObject();
		for (int i = 0; i < jarray.length(); i++) {
			SwephsObj sObj = new SwephsObj();

			try {
				jObject = jarray.getJSONObject(i);
				jObject = jObject.getJSONObject("sweph");

				String strTime_at = jObject.getString("time_at");
				strTime_at = DEFINE.parseDateTimeStr(strTime_at);
				Date _Time_at = new Date();
				try {
					// If time_at cannot be parsed after normalising, the error is logged and the
					// record keeps the current time.
					_Time_at = DEFINE.SDF_DATE_TIME.parse(strTime_at);

				} catch (ParseException e) {
					e.printStackTrace();
				}

				sObj.setTime_at(_Time_at);
				// Sign and angle are stored as the raw JSON strings, with no numeric conversion.
				sObj.setSun_stellation(jObject.getString("sun_stellation"));
				sObj.setSun_angle(jObject.getString("sun_angle"));
				// The reverse flag is set only when the value is true; a false value leaves the
				// field as SwephsObj initialises it. The same pattern repeats for every body
				// below.
				if (jObject.getBoolean("sun_reverse"))
					sObj.setSun_reverse(1); // 1：逆行
				sObj.setMoon_stellation(jObject.getString("moon_stellation"));
				sObj.setMoon_angle(jObject.getString("moon_angle"));
				if (jObject.getBoolean("moon_reverse"))
					sObj.setMoon_reverse(1);
				sObj.setMercury_stellation(jObject.getString("mercury_stellation"));
				sObj.setMercury_angle(jObject.getString("mercury_angle"));
				if (jObject.getBoolean("mercury_reverse"))
					sObj.setMercury_reverse(1);
				sObj.setVenus_stellation(jObject.getString("venus_stellation"));
				sObj.setVenus_angle(jObject.getString("venus_angle"));
				if (jObject.getBoolean("venus_reverse"))
					sObj.setVenus_reverse(1);
				sObj.setMars_stellation(jObject.getString("mars_stellation"));
				sObj.setMars_angle(jObject.getString("mars_angle"));
				if (jObject.getBoolean("mars_reverse"))
					sObj.setMars_reverse(1);
				sObj.setJupiter_stellation(jObject.getString("jupiter_stellation"));
				sObj.setJupiter_angle(jObject.getString("jupiter_angle"));
				if (jObject.getBoolean("jupiter_reverse"))
					sObj.setJupiter_reverse(1);
				sObj.setSaturn_stellation(jObject.getString("saturn_stellation"));
				sObj.setSaturn_angle(jObject.getString("saturn_angle"));
				if (jObject.getBoolean("saturn_reverse"))
					sObj.setSaturn_reverse(1);
				sObj.setUranus_stellation(jObject.getString("uranus_stellation"));
				sObj.setUranus_angle(jObject.getString("uranus_angle"));
				if (jObject.getBoolean("uranus_reverse"))
					sObj.setUranus_reverse(1);
				sObj.setNeptune_stellation(jObject.getString("neptune_stellation"));
				sObj.setNeptune_angle(jObject.getString("neptune_angle"));
				if (jObject.getBoolean("neptune_reverse"))
					sObj.setNeptune_reverse(1);
				sObj.setPluto_stellation(jObject.getString("pluto_stellation"));
				sObj.setPluto_angle(jObject.getString("pluto_angle"));
				if (jObject.getBoolean("pluto_reverse"))
					sObj.setPluto_reverse(1);

				sObjs.add(sObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			

		}

		return sObjs;
	}
}
