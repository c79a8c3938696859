/*
 * A settings form for a birth date and time, a blood type, a birth city, a current city and an
 * avatar photo, kept in the "zodiac" SharedPreferences file. onCreateView builds the form, fills
 * each field from stored values and opens the blood type wheel in a popup. The date picker hands
 * its result to a time picker, and both write the same "yyyy-MM-dd HH:mm" text. The avatar comes
 * from the camera or the gallery, is shown at 300x300 and is written back as a JPEG that the next
 * onCreateView loads. The send button checks the birth city, stores the form, calls
 * AstrolabeFragment.write and then notifies the SetFragmentCallback.
 */
package com.jaldara.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.Spreeeed.zodiac.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.jaldara.app.BaseFragment;
import com.jaldara.fragment.dialog.DatePickerFragment;
import com.jaldara.main.DEFINE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

@SuppressLint("NewApi")
public class AstrolabeSetFragment extends BaseFragment {

    public static final String TAG = AstrolabeSetFragment.class.getSimpleName();

    private ActionBar actionbar;
    private RelativeLayout birthSetLayout;
    private RelativeLayout bloodTypeLayout;
    private TextView mTvBirth;
    private TextView mTvBloodType;
    private AutoCompleteTextView mTvBirthAddress;
    private AutoCompleteTextView mTvCurrentAddress;
    private View rootView;
    private WheelView wBlood;
    /**
     * Set in onCreate so the preferences can be opened before any view exists.
     */
    private FragmentActivity mainActivity;
    /**
     * Inflated once in onCreateView and passed to each new PopupWindow in popBloodWheel, so the
     * wheel keeps its position between popups.
     */
    private View popUpView;

    /**
     * Stops a second time picker from opening after one date selection; only a time being set or a
     * cancel clears it.
     */
    private boolean datePicking = false;

    private static final int TAKE_PICTURE_RESULT_CODE = 10;
    private static final int SELECT_PICTURE_RESULT_CODE = 20;
    private ImageView avatarView;
    private FrameLayout btnSetAvatar;

    /**
     * Set to the camera's output file before the capture starts, because onActivityResult reuses
     * this value for the camera request and replaces it from the result only for the gallery
     * request.
     */
    private Uri avatarUri;
    // Picasso holds a target only weakly, so the avatar's target is kept here until it loads.
    private Target avatarTarget;
    private Button mBtnSend;

    /**
     * Suggestions shared by the birth city and current city fields through one ArrayAdapter.
     */
    String[] addresses = new String[]{"台灣台北市", "台灣新北市", "台灣台南市", "台灣新竹市", "台灣台中市", "台灣基隆市", "台灣宜蘭市", "台灣花蓮市", "台灣台東市", "台灣彰化市","台灣高雄市","台灣屏東市","台灣桃園市","台灣嘉義市",};

    public static final String IMAGE_1 = "position1";
    public static final String IMAGE_2 = "position2";

    private ArrayWheelAdapter<String> AstrolabeSettingAdapter;
    /**
     * Display copy of the chosen blood type; the send button stores the wheel index, not this
     * string.
     */
    private String AstrolabeSetBlood = "A型";
    /**
     * Set while the wheel is being dragged so the change listener leaves the commit to
     * onScrollingFinished.
     */
    boolean AstrolabeSetBloodScrolled = false;
    boolean AstrolabeSetBloodChanged = false;
    private SharedPreferences pref;
    private SetFragmentCallback mSetFragmentCallback;

    public static AstrolabeSetFragment newInstance() {
        Log.d(TAG, "newInstance:");
        AstrolabeSetFragment f = new AstrolabeSetFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken here rather than in onCreateView so pref is ready before the views read from it.
        mainActivity = getActivity();
        // The "zodiac" preference file holds birthDay, bloodType, birthCity, currentCity and isSetted.
        pref = mainActivity.getSharedPreferences("zodiac", Context.MODE_PRIVATE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_astrolabe_set, container, false);
        birthSetLayout = (RelativeLayout) rootView.findViewById(R.id.rmSettingBirthdate);
        birthSetLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 設定生日日期
                showDatePickerDialog();
            }
        });

        avatarView = (ImageView) rootView.findViewById(R.id.img_p_icon);
        btnSetAvatar = (FrameLayout)rootView.findViewById(R.id.fram_p_message);
        btnSetAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buildAddAvatarDialog();

            }
        });


        mTvBirth = (TextView) rootView.findViewById(R.id.txtmBirthdate);

        bloodTypeLayout = (RelativeLayout) rootView.findViewById(R.id.rmSettingBloodtype);
        bloodTypeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popBloodWheel();
            }
        });
        mTvBloodType = (TextView) rootView.findViewById(R.id.tv_blood_type);

        ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, addresses);

        mTvBirthAddress = (AutoCompleteTextView) rootView.findViewById(R.id.txtmBirthcity);
        mTvBirthAddress.setAdapter(aa);

        mTvCurrentAddress = (AutoCompleteTextView) rootView.findViewById(R.id.txtmLivecity);
        mTvCurrentAddress.setAdapter(aa);

        mBtnSend = (Button) rootView.findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the birth city is required; the date and current city are saved even when
                // empty.
                if (mTvBirthAddress.getText().toString().length() <= 0) {
                    mTvBirthAddress.setError("必須填寫此欄位");
                } else {
                    // bloodType is stored as an index into DEFINE.BLOOD_TYPE, the same index
                    // onCreateView gives back to the wheel.
                    pref.edit()
                            .putString("birthDay", mTvBirth.getText().toString())
                            .putInt("bloodType", wBlood.getCurrentItem())
                            .putString("birthCity", mTvBirthAddress.getText().toString())
                            .putString("currentCity", mTvCurrentAddress.getText().toString())
                            .putBoolean("isSetted", true)
                            .apply();
                    // apply() updates the in-memory preferences at once, so reads made during this
                    // call already see the new values.
                    AstrolabeFragment.write(getContext(), null);
                    if (mSetFragmentCallback != null) {
                        mSetFragmentCallback.onFinish();
                    }
                }
            }
        });

        // 血型滾輪選單
        popUpView = getActivity().getLayoutInflater().inflate(R.layout.default_set_pop, null); // inflating popup layout
        // The wheel is built here rather than in popBloodWheel, so the send button can read its
        // index even if the popup was never opened.
        wBlood = (WheelView) popUpView.findViewById(R.id.zodic_wheel);
        AstrolabeSettingAdapter = new ArrayWheelAdapter<String>(getActivity(), DEFINE.BLOOD_TYPE);
        AstrolabeSettingAdapter.setItemResource(R.layout.wheel_text_item);
        AstrolabeSettingAdapter.setItemTextResource(R.id.text);
        wBlood.setViewAdapter(AstrolabeSettingAdapter);
        wBlood.setCurrentItem(0);


        String birth = pref.getString("birthDay", null);
        if (birth != null) {
            mTvBirth.setText(birth);

        }
        // -1 marks a blood type that was never saved; the wheel then stays on item 0 and the label
        // keeps its layout text.
        int bloodType = pref.getInt("bloodType", -1);
        if (bloodType != -1) {
            mTvBloodType.setText(DEFINE.BLOOD_TYPE[bloodType]);
            wBlood.setCurrentItem(bloodType);
        }
        String birthAddress = pref.getString("birthCity", null);
        if (birthAddress != null) {
            mTvBirthAddress.setText(birthAddress);
        }
        String currentAddress = pref.getString("currentCity", null);
        if (currentAddress != null) {
            mTvCurrentAddress.setText(currentAddress);
        }


        // The same path saveAvatar writes, so a saved avatar appears the next time the view is
        // created.
        File avatarFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "avatar_photo.jpg");

        if (avatarFile.exists()) {
            Uri  avatarUri = Uri.fromFile(avatarFile);
            // skipMemoryCache keeps Picasso from showing an older cached bitmap for this unchanged
            // file URI after the file was overwritten.
            Picasso.with(getActivity()).load(avatarUri).skipMemoryCache().resize(300,300).into(avatarView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery screen returns another result code and changes nothing.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == SELECT_PICTURE_RESULT_CODE || requestCode == TAKE_PICTURE_RESULT_CODE) {
                if (requestCode == SELECT_PICTURE_RESULT_CODE) avatarUri = data.getData();
                // Saving and display are two separate Picasso loads of the same URI, both resized
                // to 300x300.
                saveAvatar(avatarUri);
                Picasso.with(getActivity()).load(avatarUri).resize(300,300).into(avatarView);
            }
        }
    }

    private void saveAvatar(Uri avatarUri) {
        avatarTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                final File someFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "avatar_photo.jpg");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(someFile);
                    // The bitmap is already 300x300 from the load request and is written at JPEG
                    // quality 90, replacing any earlier file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // If loading fails, nothing is written and any earlier avatar file stays.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        Picasso.with(getActivity()).load(avatarUri).resize(300,300).into(avatarTarget);

    }

    private void buildAddAvatarDialog() {
        // The item index picks the source: 0 starts the camera and 1 opens the gallery chooser.
        final String[] list = {"拍照", "選擇照片"};

        new AlertDialog.Builder(getActivity())
                .setTitle("設定個人照片")
                .setItems(list, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // An old file is removed first so the camera writes a new one at the
                            // URI it is given.
                            File imageFile = new File(Environment.getExternalStorageDirectory(), "avatar_photo.jpg");
                            if (imageFile.exists()) imageFile.delete();
                            avatarUri = Uri.fromFile(imageFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
                            startActivityForResult(takePictureIntent, TAKE_PICTURE_RESULT_CODE);
                        } else {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);

                            startActivityForResult(Intent.createChooser(intent, "Select picture"), SELECT_PICTURE_RESULT_CODE);
                        }
                    }
                }).show();
    }

    private void showDatePickerDialog() {
        final Calendar cal = Calendar.getInstance();
        // The pattern matches the text written by both pickers, e.g. "1990-05-17 08:30". On first
        // use the field holds no such text, parsing throws, and the picker opens at the current
        // time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = df.parse(mTvBirth.getText().toString());
            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setCalendar(cal);
        datePickerFragment.setDatePickerCallback(new DatePickerFragment.DatePickerCallback() {
            @Override
            public void onDateSet(Calendar calendar) {
                // A second onDateSet before the time is chosen or cancelled is ignored.
                if (!datePicking) {
                    datePicking = true;
                    // 選完日期再選時間
                    showTimePickerDialog(calendar);
                }
            }

            @Override
            public void onCancel(Calendar calendar) {
                // Writes whatever calendar the date dialog hands back and clears the guard so the
                // next date choice can open the time picker again.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String date = df.format(calendar.getTime());
                mTvBirth.setText(date);

                datePicking = false;
            }
        });
        datePickerFragment.show(getFragmentManager(), null);
    }

    private void showTimePickerDialog(final Calendar calendar) {
        // The time picker starts at the hour and minute of the calendar, so an earlier saved time
        // is kept as the default.
        final int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int mMinute = calendar.get(Calendar.MINUTE);
        TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String date = df.format(calendar.getTime());
                mTvBirth.setText(date);
                datePicking = false;
            }
        }, mHour, mMinute, false);

        // Cancelling the time still saves the chosen date, with the hour and minute it already
        // had.
        tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String date = df.format(calendar.getTime());
                mTvBirth.setText(date);

                datePicking = false;
            }
        });
        tpd.show();
    }

    private void popBloodWheel() {
        // Created as focusable, so it takes input while open; each call builds a new popup around
        // the shared popUpView.
        final PopupWindow AstrolabeSettingPopup = new PopupWindow(popUpView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true); // Creation of popup
        AstrolabeSettingPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        AstrolabeSettingPopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0); // Displaying popup
        OnWheelClickedListener click = new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // Animates to the tapped row, reads the wheel's current index, updates the label
                // and closes the popup.
                wheel.setCurrentItem(itemIndex, true);
                AstrolabeSetBlood = DEFINE.BLOOD_TYPE[wBlood.getCurrentItem()];
                mTvBloodType.setText(AstrolabeSetBlood);
                AstrolabeSettingPopup.dismiss();
            }
        };
        // Sets the scrolling flag on a drag and commits the landing item once the drag stops, then
        // closes the popup.
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                AstrolabeSetBloodScrolled = true;
            }

            public void onScrollingFinished(WheelView wheel) {
                AstrolabeSetBloodScrolled = false;
                AstrolabeSetBloodChanged = true;
                AstrolabeSetBlood = DEFINE.BLOOD_TYPE[wBlood.getCurrentItem()];
                mTvBloodType.setText(AstrolabeSetBlood);
                AstrolabeSetBloodScrolled = false;
                AstrolabeSettingPopup.dismiss();
            }
        };

        // Acts only on changes made outside a drag, e.g. the animated move after a click, so a
        // drag does not close the popup halfway through.
        OnWheelChangedListener change = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!AstrolabeSetBloodScrolled) {
                    AstrolabeSetBloodChanged = true;
                    AstrolabeSetBlood = DEFINE.BLOOD_TYPE[wBlood.getCurrentItem()];
                    mTvBloodType.setText(AstrolabeSetBlood);
                    AstrolabeSetBloodChanged = false;
                    AstrolabeSettingPopup.dismiss();
                }
            }
        };

        // The listeners close over this call's popup, which is how each one can dismiss it.
        wBlood.addClickingListener(click);
        wBlood.addScrollingListener(scrollListener);
        wBlood.addChangingListener(change);
    }

    /**
     * The callback is optional; the send button skips it when it is null.
     */
    public void setSetFragmentCallback(SetFragmentCallback setFragmentCallback) {
        mSetFragmentCallback = setFragmentCallback;
    }

    /**
     * onFinish runs only after a save that passed the birth city check.
     */
    public interface SetFragmentCallback {
        void onFinish();
    }
}
