/*
 * Posts form data to a natal-chart page on a background thread, then scrapes the returned HTML
 * with Jsoup into up to two image URLs and a list of table-cell texts. Both lists go to the
 * listener from onPostExecute, so setOnTaskFinishListener must be called before the task finishes.
 */
package com.jaldara.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GetAstrologicalNatalChartTask extends AsyncTask<Void, Void, Void> {

	/**
	 * The base comes from the zodiac.server system property, with a fallback, and scraped image
	 * paths are resolved against this folder.
	 */
	private final String Host = System.getProperty("zodiac.server", "http://203.0.113.10") + "/natal_chart/";
	private final String Url = Host + "natal_form_wheel.php";

	private OnFinishedListener mOnTaskFinishListener;
	private Context mContext;
	private List<BasicNameValuePair> mPostData;

	private String imgUrl;
	private List<String> imgUrls = new ArrayList<String>();
	private List<String> horoscope = new ArrayList<String>();

	public GetAstrologicalNatalChartTask(Context context, List<BasicNameValuePair> postData) {
		mContext = context;
		mPostData = postData;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// httpPOST yields null on any non-200 status or IOException.
		String result = httpPOST(Url, mPostData);
		// A failed request leaves both lists empty for the listener.
		if (result == null) return null;

		Document xmlDoc = Jsoup.parse(result);
		Elements title = xmlDoc.select("[src]");
		// Only img elements count, each relative src is prefixed with Host, and the loop stops at
		// the second one.
		for (Element src : title) {
		    if (src.tagName().equalsIgnoreCase("img")) {
		        src.select("src");
		        imgUrls.add(Host + src.attr("src"));
		        if (imgUrls.size() == 2) break;
		    }
		}


		Elements td = xmlDoc.select("td");
		// Reads td cells 5, 8, ..., 38, twelve in all; a missing cell is caught and skipped, so a
		// shorter table gives a shorter list.
		for (int i = 5; i <= 38; i+=3) {
			try {
				horoscope.add(td.get(i).text());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	    return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		mOnTaskFinishListener.onFinish(imgUrls, horoscope);
	}

	private String httpPOST(String url, List post) {
		HttpPost request = new HttpPost(url);
		try {
			// Sends the pairs as a UTF-8 form body.
			request.setEntity(new UrlEncodedFormEntity(post, HTTP.UTF_8));
			HttpResponse response = new DefaultHttpClient().execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public interface OnFinishedListener<T> {
		void onFinish(List<String> imgUrls, List<String> horoscope);
	}

	public void setOnTaskFinishListener(
	        OnFinishedListener onTaskFinishListener) {
		mOnTaskFinishListener = onTaskFinishListener;
	}

}
