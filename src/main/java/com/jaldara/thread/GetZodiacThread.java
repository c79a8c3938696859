/*
 * Downloads daily zodiac fortune entries for a span around cal and maps each one to a ZodiacObj
 * with an id, name, description, date and state. run selects the span from the type character,
 * fetches the data through Http and parses it with parseZodicObj into zOBJs. It then notifies
 * threads waiting on this object once getzObjs holds the list.
 */
package com.jaldara.thread;

import com.jaldara.http.Http;
import com.jaldara.main.DEFINE;
import com.jaldara.sqlite.ZodiacObj;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetZodiacThread extends Thread {
	Calendar cal;
	char type;
	ArrayList<ZodiacObj> zOBJs = new ArrayList<ZodiacObj>();
	

	public GetZodiacThread(Calendar calendar, char theType) {
		super();
		
		this.cal = calendar;
		this.type = theType;
	}
	@Override
	public void run() {
		synchronized (this) {
			
			Http theHttp = new Http();
			JSONArray jarray = new JSONArray();
			
			// 'b' uses getWeekBeforeJSON, 'a' uses getWeekAfterJSON and 'm' uses getMonthJSON; any
			// other type yields an empty list.
			if(type == 'b')
				jarray = theHttp.getWeekBeforeJSON(DEFINE.URL_DAILY_ZODIAC,cal);
			else if(type =='a')
				jarray = theHttp.getWeekAfterJSON(DEFINE.URL_DAILY_ZODIAC,cal);
			else if(type =='m')
				jarray = theHttp.getMonthJSON(DEFINE.URL_DAILY_ZODIAC,cal); 

			zOBJs = parseZodicObj(jarray);
			
			notify();
		}
	}
	public ArrayList<ZodiacObj> getzObjs(){
		return zOBJs;
	}
	
	/**
	 * Every field is read as a string. An element missing the zodiac wrapper or any of the five
	 * fields is logged and left out.
	 */
	private ArrayList<ZodiacObj> parseZodicObj(JSONArray jarray) {
		ArrayList<ZodiacObj> zObjs = new ArrayList<ZodiacObj>();
		// 取得每一層的JSON物件
		JSONObject jObject = new JSONObject();
		for (int i = 0; i < jarray.length(); i++) {
			ZodiacObj zObj = new ZodiacObj();
			try {
				jObject = jarray.getJSONObject(i);
				JSONObject tempJ = jObject.getJSONObject("zodiac");
				jObject = tempJ;
				zObj.setId(jObject.getString("id"));
				zObj.setName(jObject.getString("name"));
				zObj.setFate_desc(jObject.getString("fate_desc"));
				zObj.setFate_date(jObject.getString("fate_date"));
				zObj.setState(jObject.getString("state"));
				
				zObjs.add(zObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			

		}

		return zObjs;
	}
	
}
