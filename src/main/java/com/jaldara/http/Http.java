/*
 * Sends form-encoded POST requests with Apache HttpClient and returns the reply body, either
 * parsed into a JSONArray or as raw text. Each date helper copies the given Calendar and turns it
 * into a begin and end day. It formats both with DEFINE.getSDFDateStr and passes them to getJSON
 * as fields b and e. login, register and fogetpassword post account fields and return the body
 * text unparsed. Every call makes its own DefaultHttpClient, shares no state and blocks until the
 * body is read. Non-200 replies, IOExceptions and, in getJSON, JSON parse errors all give an empty
 * result instead of an exception.
 */
package com.jaldara.http;

import android.util.Log;

import com.jaldara.main.DEFINE;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class Http {
	/**
	 * The returned array is never null: it stays empty when the status is not 200, when an
	 * IOException occurs, or when the UTF-8 body is not a valid JSON array.
	 */
	public JSONArray getJSON(String Url, String bDate, String eDate) {
		String result = null;
		JSONArray jarray = new JSONArray();
		HttpPost httpRequest;
		HttpResponse httpResponse;
		httpRequest = new HttpPost(Url);
		InputStream inputStream = null;
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("b", bDate));
			nameValuePairs.add(new BasicNameValuePair("e", eDate));
			httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpClient httpClient = new DefaultHttpClient();
			httpResponse = httpClient.execute(httpRequest);
			// 取得HTTP status code
			int code = httpResponse.getStatusLine().getStatusCode();
			// Any other status leaves result null, so parsing is skipped and the empty array is
			// returned with nothing logged.
			if (code == 200) {
				// 取出回應字串

				HttpEntity httpEntity = httpResponse.getEntity();
				inputStream = httpEntity.getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				// readLine drops line terminators, so a multi-line body is joined without
				// newlines; this does not change valid JSON, whose line breaks only sit between
				// tokens.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				result = sb.toString();
			}

		} catch (IOException e) {
			e.printStackTrace();
			Log.e("ZodicalTang ", "Error getJSON ! get web error" + e);
		} finally {
			try {
				// inputStream is still null when the status was not 200 or the request failed
				// before the body was opened; the resulting NullPointerException is swallowed
				// below along with any close failure.
				inputStream.close();
			} catch (Exception squish) {}
		}
		try {
			if (result != null) {
				jarray = new JSONArray(result);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("ZodicalTang ", "Error  getJSON pare json error! " + e);
		}
		return jarray;
	}

	/**
	 * Spans the whole year of cal on a copy, leaving the caller's Calendar unchanged; any day in
	 * June gives b = January 1 and e = December 31 of that year.
	 */
	public JSONArray getYearJSON(String Url, Calendar cal) {
		Calendar bCal = Calendar.getInstance();
		bCal.setTime(cal.getTime());

		bCal.set(Calendar.MONTH, Calendar.JANUARY);
		bCal.set(Calendar.DAY_OF_MONTH, 1);
		bCal.set(Calendar.HOUR_OF_DAY, 0);
		bCal.set(Calendar.MINUTE, 0);
		bCal.set(Calendar.SECOND, 0);

		Calendar eCal = (Calendar) bCal.clone();
		eCal.set(Calendar.MONTH, Calendar.DECEMBER);
		eCal.set(Calendar.DAY_OF_MONTH, 31);

		String bDate = DEFINE.getSDFDateStr(bCal);
		String eDate = DEFINE.getSDFDateStr(eCal);

		return getJSON(Url, bDate, eDate);
	}

	/**
	 * Example: cal on March 17 gives b = March 1 and e = March 31; e is the month's last day, as
	 * the server's end date is inclusive (getDayJSON sends one day as b = e).
	 */
	public JSONArray getMonthJSON(String Url, Calendar cal) {
		Calendar bCal = Calendar.getInstance();
		bCal.setTime(cal.getTime());
		bCal.set(Calendar.DAY_OF_MONTH, 1);
		bCal.set(Calendar.HOUR_OF_DAY, 0);
		bCal.set(Calendar.MINUTE, 0);
		bCal.set(Calendar.SECOND, 0);
		Calendar eCal = Calendar.getInstance();
		eCal.setTime(bCal.getTime());
		// Adding a month to the 1st and stepping back one day reaches the last day whatever the
		// month's length: February 1 becomes March 1, then February 28, or 29 in a leap year.
		eCal.add(Calendar.MONTH, 1);
		eCal.add(Calendar.DAY_OF_MONTH, -1);

		String bDate = DEFINE.getSDFDateStr(bCal);
		String eDate = DEFINE.getSDFDateStr(eCal);

		return getJSON(Url, bDate, eDate);

	}

	/**
	 * Seven-day window ending on cal's day: the 10th gives b = the 4th and e = the 10th, and
	 * Calendar.add crosses into the previous month when needed.
	 */
	public JSONArray getWeekBeforeJSON(String Url, Calendar cal) {
		Calendar bCal = Calendar.getInstance();
		bCal.setTime(cal.getTime());
		bCal.set(Calendar.HOUR_OF_DAY, 0);
		bCal.set(Calendar.MINUTE, 0);
		bCal.set(Calendar.SECOND, 0);
		
		// The clone is taken before the subtraction so eCal keeps cal's day; cloning afterwards
		// would make b and e the same day.
		Calendar eCal = (Calendar) bCal.clone();
		
		bCal.add(Calendar.DAY_OF_MONTH, -6);

		String bDate = DEFINE.getSDFDateStr(bCal);
		String eDate = DEFINE.getSDFDateStr(eCal);

		return getJSON(Url, bDate, eDate);

	}
	
	/**
	 * Seven-day window starting on cal's day: the 28th of a 30-day month gives e = the 4th of the
	 * next month, as Calendar.add rolls the month over.
	 */
	public JSONArray getWeekAfterJSON(String Url, Calendar cal) {
		Calendar bCal = Calendar.getInstance();
		bCal.setTime(cal.getTime());
		bCal.set(Calendar.HOUR_OF_DAY, 0);
		bCal.set(Calendar.MINUTE, 0);
		bCal.set(Calendar.SECOND, 0);
		
		Calendar eCal = (Calendar) bCal.clone();
		
		eCal.add(Calendar.DAY_OF_MONTH, 6);

		String bDate = DEFINE.getSDFDateStr(bCal);
		String eDate = DEFINE.getSDFDateStr(eCal);

		return getJSON(Url, bDate, eDate);

	}
	
	/**
	 * One-day request: the same formatted day is sent as both b and e.
	 */
	public JSONArray getDayJSON(String Url, Calendar cal) {
		Calendar bCal = Calendar.getInstance();
		bCal.setTime(cal.getTime());
		bCal.set(Calendar.HOUR_OF_DAY, 0);
		bCal.set(Calendar.MINUTE, 0);
		bCal.set(Calendar.SECOND, 0);
		String bDate = DEFINE.getSDFDateStr(bCal);

		return getJSON(Url, bDate, bDate);
	}

	/**
	 * 登入
	 * **/
	public String login(String Url, String Account, String Password) {

		// Returns the body decoded as ISO-8859-1 with line breaks removed, not parsed; an empty
		// string means a non-200 status or an IOException.
		HttpPost httpRequest;
		HttpResponse httpResponse;
		String _result = "";
		httpRequest = new HttpPost(Url);
		InputStream inputStream = null;

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("login", Account));
			nameValuePairs.add(new BasicNameValuePair("password", Password));
			httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpClient httpClient = new DefaultHttpClient();
			httpResponse = httpClient.execute(httpRequest);

			// 取得HTTP status code
			int code = httpResponse.getStatusLine().getStatusCode();
			if (code == 200) {
				// 取出回應字串
				HttpEntity httpEntity = httpResponse.getEntity();
				inputStream = httpEntity.getContent();

				// ISO-8859-1 maps each byte to one char, so decoding never fails; unlike getJSON's
				// UTF-8, multi-byte characters arrive as one char per byte.
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null)

				{
					sb.append(line);
				}

				_result = sb.toString();
			}

		} catch (IOException e) {
			e.printStackTrace();
			Log.e("ZodicalTang ", "Error login ! get web error" + e);
		} finally {
			try {
				inputStream.close();
			} catch (Exception squish) {}
		}

		return _result;
	}

	/**
	 * Sends login, password and password_confirmation, plus field e when activity_id is non-empty;
	 * returns the raw body, or an empty string on a non-200 status or IOException.
	 */
	public String register(String Url, String Account, String Password, String PwConfirmation,
		String activity_id) {
		HttpPost httpRequest;
		HttpResponse httpResponse;
		String _result = "";
		httpRequest = new HttpPost(Url);
		InputStream inputStream = null;

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("login", Account));
			nameValuePairs.add(new BasicNameValuePair("password", Password));
			nameValuePairs.add(new BasicNameValuePair("password_confirmation", PwConfirmation));

			// activity_id must be non-null; an empty string leaves the e field out entirely rather
			// than sending it blank.
			if (!activity_id.equals(""))
				nameValuePairs.add(new BasicNameValuePair("e", activity_id));

			httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpClient httpClient = new DefaultHttpClient();
			httpResponse = httpClient.execute(httpRequest);
			// 取得HTTP status code
			int code = httpResponse.getStatusLine().getStatusCode();
			if (code == 200) {
				// 取出回應字串

				HttpEntity httpEntity = httpResponse.getEntity();
				inputStream = httpEntity.getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				_result = sb.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("ZodicalTang ", "Error register ! get web error" + e);
		} finally {
			try {
				inputStream.close();
			} catch (Exception squish) {}
		}

		return _result;
	}

	/**
	 * 忘記密碼
	 * **/
	public String fogetpassword(String Url, String Account) {

		// Sends only the login field and returns the reply text the same way login does:
		// ISO-8859-1, line breaks removed, empty on failure.
		HttpPost httpRequest;
		HttpResponse httpResponse;
		String _result = "";
		httpRequest = new HttpPost(Url);
		InputStream inputStream = null;

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("login", Account));
			httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpClient httpClient = new DefaultHttpClient();
			httpResponse = httpClient.execute(httpRequest);
			// 取得HTTP status code
			int code = httpResponse.getStatusLine().getStatusCode();
			if (code == 200) {
				// 取出回應字串

				HttpEntity httpEntity = httpResponse.getEntity();
				inputStream = httpEntity.getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				_result = sb.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("ZodicalTang ", "Error fogetpassword ! get web error" + e);
		} finally {
			try {
				inputStream.close();
			} catch (Exception squish) {}
		}

		return _result;
	}

}
