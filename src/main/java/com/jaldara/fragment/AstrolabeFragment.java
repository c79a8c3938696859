/*
 * Shows the user's saved birth profile and a natal chart made of a horoscope list and two chart
 * images. onCreateView fills the text fields from the "zodiac" preferences. When "isSetted" is
 * true, it either reuses the cached list and PNG files or, if the network is up, shows a progress
 * dialog and calls getAstrolabeChart. That method geocodes the birth city, looks up the time zone,
 * then runs GetAstrologicalNatalChartTask with the form fields. A CountDownLatch of 2, shared by
 * the task callback, both Picasso targets and saveImage, closes the dialog once both images are
 * handled.
 */
package com.jaldara.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Spreeeed.zodiac.R;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.jaldara.adapter.AstrolabeListAdapter;
import com.jaldara.api.APIClient;
import com.jaldara.api.ServiceGenerator;
import com.jaldara.app.BaseFragment;
import com.jaldara.asynctask.GetAstrologicalNatalChartTask;
import com.jaldara.main.DEFINE;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("NewApi")
public class AstrolabeFragment extends BaseFragment {
	public static final String TAG = AstrolabeFragment.class.getSimpleName();
	/**
	 * Base names for the saved chart PNGs; saveImage appends ".png", while onCreateView and
	 * changeImg open "position1.png" and "position2.png" by literal, so these must stay in step.
	 */
	public static final String IMAGE_1 = "position1";
	public static final String IMAGE_2 = "position2";
	private static int[] btnIds = {R.id.btn_chart1, R.id.btn_chart2, R.id.btn_chart3};
	private ActionBar actionbar;
	private View rootView;
	private FragmentActivity mainActivity;
	private SharedPreferences pref;
	private TextView mTvBirth;
	private TextView mTvBloodType;
	private TextView mTvBirthCity;
	private TextView mTvCurrentCity;
	private AstrolabeListAdapter mAstrolabeListAdapter;
	/**
	 * Built by getAstrolabeChart and handed to the task; the same list later gets the "timezone"
	 * field appended in the time zone callback, before the task executes.
	 */
	private List<BasicNameValuePair> postData;
	private List<String> mImgUrlList = new ArrayList<>();
	/**
	 * Filled by read on a cached open or by the task's result; read can set it to null, which
	 * onCreateView treats as a cache miss.
	 */
	private List<String> mHoroscopeList = new ArrayList<>();
	private File image1, image2;
	private ProgressDialog progressDialog;
	private ImageView mImageView, avatarView;
	private ListView mListView;
	private ImageButton btnChart1, btnChart2, btnChart3;
	/**
	 * Created fresh with count 2 in each getAstrolabeChart run. Each chart image counts it down
	 * once, whether its save ends or its load fails. When fewer than two URLs come back, onFinish
	 * counts it down twice itself.
	 */
	private CountDownLatch countDownLatch;

	public static AstrolabeFragment newInstance() {
		Log.d(TAG, "newInstance:");
		AstrolabeFragment fragment = new AstrolabeFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = getActivity();
		// Preferences must be loaded here, before onCreateView reads the profile values from them.
		pref = mainActivity.getSharedPreferences("zodiac", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_astrolabe, container, false);
		mTvBirth = (TextView) rootView.findViewById(R.id.txtmBirthdate);
		mTvBloodType = (TextView) rootView.findViewById(R.id.txtmBloodtype);
		mTvBirthCity = (TextView) rootView.findViewById(R.id.tv_address);
		mTvCurrentCity = (TextView) rootView.findViewById(R.id.tv_current_address);
		mImageView = (ImageView) rootView.findViewById(R.id.imageView);
		avatarView = (ImageView) rootView.findViewById(R.id.img_p_icon);
		mListView = (ListView) rootView.findViewById(R.id.list_astrolabe);
		btnChart1 = (ImageButton) rootView.findViewById(R.id.btn_chart1);
		btnChart2 = (ImageButton) rootView.findViewById(R.id.btn_chart2);
		btnChart3 = (ImageButton) rootView.findViewById(R.id.btn_chart3);
		mAstrolabeListAdapter = new AstrolabeListAdapter(getActivity());
		mListView.setAdapter(mAstrolabeListAdapter);
		// The first button shows the horoscope list and hides the chart image; the other two do
		// the reverse through changeImg.
		btnChart1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnChart1.setBackground(getResources().getDrawable(R.drawable.chart1_press));
				btnChart2.setBackground(getResources().getDrawable(R.drawable.chart2));
				btnChart3.setBackground(getResources().getDrawable(R.drawable.chart3));

				mImageView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);

			}
		});
		btnChart2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnChart2.setBackground(getResources().getDrawable(R.drawable.chart2_press));
				btnChart1.setBackground(getResources().getDrawable(R.drawable.chart1));
				btnChart3.setBackground(getResources().getDrawable(R.drawable.chart3));

				changeImg(0);
			}
		});
		btnChart3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnChart3.setBackground(getResources().getDrawable(R.drawable.chart3_press));
				btnChart2.setBackground(getResources().getDrawable(R.drawable.chart2));
				btnChart1.setBackground(getResources().getDrawable(R.drawable.chart1));
				changeImg(1);
			}
		});
		String birth = pref.getString("birthDay", null);
		if (birth != null)
			mTvBirth.setText(birth);
		// -1 marks an unset blood type; any other value is used as an index into
		// DEFINE.BLOOD_TYPE.
		int bloodType = pref.getInt("bloodType", -1);
		if (bloodType != -1)
			mTvBloodType.setText(DEFINE.BLOOD_TYPE[bloodType]);
		String address = pref.getString("birthCity", null);
		if (address != null)
			mTvBirthCity.setText(address);
		String currentAddress = pref.getString("currentCity", null);
		if (currentAddress != null)
			mTvCurrentCity.setText(currentAddress);
		// Without this flag only the text fields are filled: no list, chart or avatar is loaded.
		if (pref.getBoolean("isSetted", false)) {
			mHoroscopeList = read(getContext());
			String path = Environment.getExternalStorageDirectory().toString();
			image1 = new File(path, "position1.png");
			image2 = new File(path, "position2.png");
			// The cache is used only if the list was deserialized and both PNGs exist; any one
			// missing forces a full refetch, or a toast when offline.
			if (mHoroscopeList != null && image1.exists() && image2.exists()) {
				mAstrolabeListAdapter.updateList(mHoroscopeList);
				mListView.setVisibility(View.VISIBLE);

			} else if (isNetworkAvailable(getActivity())) {
				showProgress("載入中 ...");
				// showProgress runs first because getAstrolabeChart later dismisses
				// progressDialog; the chart request starts 300 ms later on the main thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getAstrolabeChart();
					}
				}, 300);
			} else {
				Toast.makeText(getActivity(), "請開啟網路後重試", Toast.LENGTH_LONG).show();
			}
			File avatarFile = new File(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
					+ "avatar_photo.jpg");
			// skipMemoryCache makes Picasso read the file again rather than reuse an earlier
			// decoded copy, so a replaced avatar shows up.
			if (avatarFile.exists()) {
				Uri avatarUri = Uri.fromFile(avatarFile);
				Picasso.with(getActivity())
						.load(avatarUri)
						.skipMemoryCache()
						.resize(300, 300)
						.into(avatarView);
			}

		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Returns true only when ACCESS_NETWORK_STATE is granted, an active network exists, its type
	 * is Wi-Fi, mobile or Ethernet, and it is connected; every other case returns false.
	 */
	private boolean isNetworkAvailable(Context context) {
		int perm = context.checkCallingOrSelfPermission(
				"android.permission.ACCESS_NETWORK_STATE");
		if (perm == PackageManager.PERMISSION_GRANTED) {

			ConnectivityManager mConnectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = mConnectivity.getActiveNetworkInfo();
			if (info == null)
				return false;
			int netType = info.getType();
			Log.i("DayViewPagerAdapter", "Network type: " + netType);
			if (netType == ConnectivityManager.TYPE_WIFI
					|| netType == ConnectivityManager.TYPE_MOBILE
					|| netType == ConnectivityManager.TYPE_ETHERNET)
				return info.isConnected();
			else
				return false;

		} else {
			Log.e("DayViewPagerAdapter", "Network permission is not granted!");
			return false;
		}
	}

	/**
	 * Expects showProgress to have run, since both the error branch and the latch waiter dismiss
	 * progressDialog. Order: geocode, build the form, register onFinish, create the latch and its
	 * waiter, then enqueue the time zone call, whose callback starts the task.
	 */
	public void getAstrolabeChart() {
		// For example, "1990-05-17 08:30" gives month 5, day 17, year 1990, hour 8 and minute 30.
		// If parsing fails, the calendar keeps the current time.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendar = Calendar.getInstance();
		try {
			Date date = df.parse(mTvBirth.getText().toString());
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If the geocoder finds no match, both stay 0, so the form sends 0 degrees with ew and ns
		// both -1; only an IOException sets hasError.
		double latitude = 0, longitude = 0;
		boolean hasError = false;
		Geocoder geoCoder = new Geocoder(
				getActivity(), Locale.getDefault());

		try {
			List<Address> addressLocation = geoCoder.getFromLocationName(mTvBirthCity.getText()
					.toString(), 1);
			if (addressLocation.size() > 0) {
				// The time zone request takes the place as found. The chart form takes whole
				// degrees, truncated toward zero, and its minute fields are always sent as 0.
				// For example, 25.03 becomes 25 and -122.42 becomes -122.
				latitude = addressLocation.get(0).getLatitude();
				longitude = addressLocation.get(0).getLongitude();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			hasError = true;
		}
		if (!hasError) {
			postData = new ArrayList<>();
			postData.add(new BasicNameValuePair("submitted", 1 + ""));
			postData.add(new BasicNameValuePair("h_sys", "p"));
			postData.add(new BasicNameValuePair("name", "no name"));
			// Calendar.MONTH counts from 0, so May (4) is sent as 5.
			postData.add(new BasicNameValuePair("month", (calendar.get(Calendar.MONTH) + 1) + ""));
			postData.add(new BasicNameValuePair("day", (calendar.get(Calendar.DAY_OF_MONTH) + "")));
			postData.add(new BasicNameValuePair("year", (calendar.get(Calendar.YEAR) + "")));
			postData.add(new BasicNameValuePair("hour", (calendar.get(Calendar.HOUR_OF_DAY) + "")));
			postData.add(new BasicNameValuePair("minute", (calendar.get(Calendar.MINUTE) + "")));
			postData.add(new BasicNameValuePair("long_deg", (int) longitude + ""));
			postData.add(new BasicNameValuePair("long_min", 0 + ""));
			// A longitude of 0 or less is sent as -1. The latitude sign below follows the same
			// rule.
			if (longitude > 0)
				postData.add(new BasicNameValuePair("ew", 1 + ""));
			else
				postData.add(new BasicNameValuePair("ew", -1 + ""));
			postData.add(new BasicNameValuePair("lat_deg", (int) latitude + ""));
			postData.add(new BasicNameValuePair("lat_min", 0 + ""));
			if (latitude > 0)
				postData.add(new BasicNameValuePair("ns", 1 + ""));
			else
				postData.add(new BasicNameValuePair("ns", -1 + ""));
			// Created here but executed only from the time zone callback, so the timezone field,
			// when found, is already in postData.
			final GetAstrologicalNatalChartTask getAstrologicalNatalChartTask = new
					GetAstrologicalNatalChartTask(getActivity(), postData);
			getAstrologicalNatalChartTask.setOnTaskFinishListener(new GetAstrologicalNatalChartTask
					.OnFinishedListener() {
				@Override
				public void onFinish(List imgUrls, List horoscope) {
					mImgUrlList = imgUrls;
					mHoroscopeList = horoscope;

					mAstrolabeListAdapter.updateList(mHoroscopeList);
					// With two or more URLs, the first goes to mTarget1 and the second to
					// mTarget2, with spaces encoded as %20; any further URLs are ignored.
					if (mImgUrlList.size() > 1) {
						Picasso.with(mainActivity)
								.load(mImgUrlList.get(0).replace(" ", "%20"))
								.into(mTarget1);
						Picasso.with(mainActivity)
								.load(mImgUrlList.get(1).replace(" ", "%20"))
								.into(mTarget2);
					} else {
						// No chart images to load: both count as handled, so the dialog closes.
						countDownLatch.countDown();
						countDownLatch.countDown();
					}
					// Persisting the list, together with the two saved PNGs, lets the next
					// onCreateView take the cached path.
					write(mainActivity, mHoroscopeList);
					mListView.setVisibility(View.VISIBLE);
				}
			});
			// Dismiss the progress dialog once both chart images have been handled
			countDownLatch = new CountDownLatch(2);
			// The wait blocks a background thread rather than the UI thread; dismissing goes
			// through runOnUiThread because the dialog belongs to the UI.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						countDownLatch.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});
				}
			}).start();
			Call<Object> timeZoneCall = ServiceGenerator.getInstance()
					.createService(APIClient.class).getTimeZone(latitude, longitude, "YOUR_API_USERNAME");
			timeZoneCall.enqueue(new Callback<Object>() {
				@Override
				public void onResponse(Call<Object> call, Response<Object> response) {
					// The untyped body is turned back into JSON to read "gmtOffset". If that key
					// is missing, JSONException skips the timezone field, but the task still runs.
					String jsonString = new
							Gson().toJson(response.body());
					try {
						String timezone = new JSONObject(jsonString).getString("gmtOffset");
						postData.add(new BasicNameValuePair("timezone", timezone));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					getAstrologicalNatalChartTask.execute();
				}

				@Override
				public void onFailure(Call<Object> call, Throwable t) {
					// Without the time zone the chart is still asked for, as with no gmtOffset.
					getAstrologicalNatalChartTask.execute();
				}
			});
		} else {
			// A geocoder IOException ends the run here: no request is sent and the dialog closes.
			Toast.makeText(getActivity(), "Address Error!", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}

	}

	/**
	 * Integer division truncates toward zero before the sign is split off. For example, -19800000
	 * ms gives -330 minutes, then "GMT-05:30"; 3600000 ms gives "GMT+01:00".
	 */
	public static String getGmtOffsetString(int offsetMillis) {
		int offsetMinutes = offsetMillis / 60000;
		char sign = '+';
		if (offsetMinutes < 0) {
			sign = '-';
			offsetMinutes = -offsetMinutes;
		}
		return String.format("GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
	}

	/**
	 * Position 0 shows position1.png and any other value shows position2.png; skipMemoryCache
	 * makes a newly saved chart replace a stale cached one.
	 */
	private void changeImg(int position) {
		mImageView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		if (position == 0) {
			String path = Environment.getExternalStorageDirectory().toString();
			image1 = new File(path, "position1.png");
			Picasso.with(getContext())
					.load(image1)
					.skipMemoryCache()
					.into(mImageView);
		} else {
			String path = Environment.getExternalStorageDirectory().toString();
			image2 = new File(path, "position2.png");
			Picasso.with(getContext())
					.load(image2)
					.skipMemoryCache()
					.into(mImageView);
		}
	}

	/**
	 * Kept in fields because Picasso holds targets only weakly; a target created inline could be
	 * collected before its download ends.
	 */
	private Target mTarget1 = new Target() {
		@Override
		public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
			Log.e("countDownLatch", "onBitmapLoaded1");
			// On success, the countdown comes from saveImage after the write; on failure it
			// happens directly, so each target counts down exactly once.
			saveImage(bitmap, IMAGE_1);
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			countDownLatch.countDown();
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}
	};
	private Target mTarget2 = new Target() {
		@Override
		public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
			Log.e("countDownLatch", "onBitmapLoaded2");
			// Crop the second chart to its square area
			Bitmap newBitmap = Bitmap.createBitmap(bitmap, 20, 4, 428, 428);
			saveImage(newBitmap, IMAGE_2);
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			countDownLatch.countDown();
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}
	};

	/**
	 * Writes off the UI thread to the external storage root as name + ".png", replacing any
	 * earlier file. The countdown runs even after a caught write error, so the dialog still
	 * closes.
	 */
	private void saveImage(final Bitmap bitmap, final String name) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.e("countDownLatch", "try save Image");
				try {
					String path = Environment.getExternalStorageDirectory().toString();
					File file = new File(path, name + ".png");
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.e("countDownLatch", "error:" + e.toString());
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("countDownLatch", "error:" + e.toString());
				}
				Log.e("countDownLatch", "countDown");
				countDownLatch.countDown();
			}
		}).start();
	}

	/**
	 * Not cancelable, so the dialog stays until the latch waiter or the address error branch
	 * dismisses it.
	 */
	private void showProgress(String msg) {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle("載入中");
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Serializes the object to filesDir/serlization/HoroscopeList.srl, creating the directory if
	 * needed and overwriting the previous file; errors are only printed.
	 */
	public static void write(Context context, Object objectToWrite) {
		File directory = new File(context.getFilesDir().getAbsolutePath() + File.separator + "serlization");
		if (!directory.exists())
			directory.mkdirs();
		String filename = "HoroscopeList.srl";
		try {
			ObjectOutput out = new ObjectOutputStream(new FileOutputStream(directory + File.separator +
					filename));
			out.writeObject(objectToWrite);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Reads the file written by write. It returns null when the file is missing, corrupt or of an
	 * unknown class, and the cast is unchecked, so any other stored type fails only later, where
	 * an element is used.
	 */
	public ArrayList<String> read(Context context) {
		ArrayList<String> ReturnClass = null;
		String filename = "HoroscopeList.srl";
		File directory = new File(context.getFilesDir().getAbsolutePath() + File.separator + "serlization");
		try {
			ObjectInputStream input = new ObjectInputStream(
					new FileInputStream(directory + File.separator + filename));
			ReturnClass = (ArrayList<String>) input.readObject();
			input.close();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return ReturnClass;
	}
}
