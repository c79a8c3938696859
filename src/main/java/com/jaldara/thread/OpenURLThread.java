/*
 * Fetches daily zodiac entries for a window from three days before to three days after cal and
 * keeps them as ZodicObj items for lookup. run builds the from and to dates, downloads the data
 * through Http and appends the parsed entries to zOBJs with importZodic. It then notifies threads
 * waiting on this object. getTheZodic searches zOBJs by name and date, while getZodic searches a
 * raw JSONArray directly.
 */
package com.jaldara.thread;

import com.jaldara.http.Http;
import com.jaldara.main.DEFINE;
import com.jaldara.sqlite.ZodicObj;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenURLThread extends Thread {
	Calendar cal;
	ArrayList<ZodicObj> zOBJs = new ArrayList<ZodicObj>();
	public OpenURLThread(Calendar calendar) {
		super();
		
		this.cal = calendar;
	}
	@Override
	public void run() {
		synchronized (this) {
			// The shifts are made on copies, so cal itself is not changed. For cal on the 10th the
			// range runs from the 7th to the 13th, and Calendar.add rolls across month ends.
			Calendar bCal = Calendar.getInstance();
			bCal.setTime(cal.getTime());
			bCal.add(Calendar.DAY_OF_MONTH, -3);
			Calendar eCal = Calendar.getInstance();
			eCal.setTime(cal.getTime());
			eCal.add(Calendar.DAY_OF_MONTH, 3);
			
			String fromDate = DEFINE.getSDFDateStr(bCal);
			String toDate = DEFINE.getSDFDateStr(eCal);
			Http theHttp = new Http();
			JSONArray jarray = theHttp.getJSON(DEFINE.URL_DAILY_ZODIAC,fromDate,toDate);

			importZodic(jarray);
			notify();
		}
	}
	public  String gbEncoding(final String gbString) { 
		  char[] utfBytes = gbString.toCharArray(); 
		  String unicodeBytes = ""; 
		  for (int byteIndex = 0; byteIndex < utfBytes.length; byteIndex++) { 
		    String hexB = Integer.toHexString(utfBytes[byteIndex]); 
		    // pad to the four hex digits of a \\u escape
		    while (hexB.length() < 4) { 
		      hexB = "0" + hexB; 
		    } 
		    unicodeBytes = unicodeBytes + "\\u" + hexB; 
		  } 
		  System.out.println("unicodeBytes is: " + unicodeBytes); 
		  return unicodeBytes; 
		} 
	/**
	 * Appends to zOBJs rather than replacing it, so calling it again adds the same entries a
	 * second time.
	 */
	public void importZodic(JSONArray jarray){
		JSONObject jObject = new JSONObject();
		for (int i = 0; i < jarray.length(); i++) {
			ZodicObj zObj = new ZodicObj();
			try {
				jObject = jarray.getJSONObject(i);
				JSONObject tempJ = jObject.getJSONObject("zodiac");
				jObject = tempJ;
				
				zObj.setName(jObject.getString("name"));

				zObj.setFate_desc(jObject.getString("fate_desc"));
				zObj.setFate_date(jObject.getString("fate_date"));
				zObj.setState(jObject.getString("state"));
				zOBJs.add(zObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * Returns the first entry whose name equals zName, or an empty ZodicObj when none matches;
	 * elements that fail to parse are logged and passed over.
	 */
	public ZodicObj getZodic(String zName, JSONArray jarray){
		ZodicObj zObj = new ZodicObj();
		JSONObject jObject = new JSONObject();
		for (int i = 0; i < jarray.length(); i++) {
			try {
				jObject = jarray.getJSONObject(i);
				JSONObject tempJ = jObject.getJSONObject("zodiac");
				String tempName = tempJ.getString("name");
				if(tempName.equals(zName)){
					jObject = tempJ;
					zObj.setName(jObject.getString("name"));
					zObj.setFate_desc(jObject.getString("fate_desc"));
					zObj.setFate_date(jObject.getString("fate_date"));
					zObj.setState(jObject.getString("state"));
					
					return zObj;
				}
					
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return zObj;
	}
	
	/**
	 * Both the name and fate_date must match exactly; if no entry matches, an empty ZodicObj is
	 * returned.
	 */
	public ZodicObj getTheZodic(String zName,String datStr){
		ZodicObj zObj = new ZodicObj();
		for(int i =0; i<zOBJs.size();i++){
			ZodicObj tempZObj = zOBJs.get(i);
			String tempName = tempZObj.getName();
			String tempDate = tempZObj.getFate_date();
			if(tempName.equals(zName)&&tempDate.equals(datStr)){
				zObj = tempZObj;
				return zObj;
			}
		}
			
		return zObj;
	}
}
