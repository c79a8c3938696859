/*
 * Wraps the platform DatePickerDialog in a support DialogFragment that edits a caller-supplied
 * Calendar and reports back through DatePickerCallback. The Calendar gives the dialog's starting
 * year, month and day; picking a date writes those three fields into the same Calendar and passes
 * it to onDateSet, while cancelling passes it unchanged to onCancel. The Calendar is saved under
 * "calendar", but the callback is not, so a recreated fragment skips both calls until
 * setDatePickerCallback is called again.
 */
package com.jaldara.fragment.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * setCalendar must be called before the dialog is first created, because onCreateDialog reads
 * mCalendar for the starting date. A dialog the system recreates takes it from its saved state.
 */
public class DatePickerFragment extends DialogFragment {
    private Calendar mCalendar;
    private DatePickerCallback mDatePickerCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            mCalendar = (Calendar) savedInstanceState.getSerializable("calendar");
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only year, month and day change; the time-of-day fields keep their values, and
                // monthOfYear is zero-based like Calendar.MONTH.
                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, monthOfYear);
                mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (mDatePickerCallback != null)
                    mDatePickerCallback.onDateSet(mCalendar);
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (mDatePickerCallback != null)
                    mDatePickerCallback.onCancel(mCalendar);
            }
        });
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("calendar", mCalendar);
    }


    public void setDatePickerCallback(DatePickerCallback datePickerCallback) {
        mDatePickerCallback = datePickerCallback;
    }

    public void setCalendar(Calendar calendar) {
        this.mCalendar = calendar;
    }

    public static interface DatePickerCallback {
        void onDateSet(Calendar calendar);
        void onCancel(Calendar calendar);
    }
}
