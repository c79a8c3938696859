/*
 * Lets the user choose a subject from DEFINE.getDefaultSubject() in a list. The stored subject is
 * marked by comparing image ids. Tapping a row moves the visible check mark and records that
 * subject's name and image in two fields; nothing is saved yet. The confirm button in the custom
 * action bar writes both fields to the "zodiac" preferences, returns RESULT_OK and finishes.
 * Cancel goes back without writing. The adapter's getView compares each item against the same
 * _subjectImg field, so rows rebuilt after a tap show the new choice.
 */
package com.jaldara.main;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.app.BaseActivity;

import java.util.ArrayList;

public class ActMainSetSubject extends BaseActivity {

	/**
	 * Holds the pending selection. It is seeded from preferences in onCreate and replaced on each
	 * row tap.
	 */
	private String _subjectName;
	private int _subjectImg;

	SharedPreferences thePrefs;

	public void btn_main_set_back() {

		onBackPressed();
	}

	/**
	 * If no row was tapped, the stored name and image are written back unchanged. commit() writes
	 * synchronously before finish, so the caller sees the new values when the result arrives.
	 */
	public void btn_main_set_subject() {
		SharedPreferences.Editor prefEdit = thePrefs.edit();
		prefEdit.putString("subjectName", _subjectName);
		prefEdit.putInt("subjectImg", _subjectImg);
		prefEdit.commit();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_set_subject);
		thePrefs = getSharedPreferences("zodiac", Context.MODE_PRIVATE);
		// Defaults are 0 and null when nothing is stored. Resource ids are never 0, so no row
		// starts marked.
		_subjectImg = thePrefs.getInt("subjectImg", 0);
		_subjectName = thePrefs.getString("subjectName", null);

		ListView subjectList = (ListView) findViewById(R.id.list_view_shuject);
		SubjectAdapter adapter = new SubjectAdapter(this);

		// Items are added in list order, so a row position from the click listener indexes
		// _subjects directly.
		final ArrayList<Subject> _subjects = DEFINE.getDefaultSubject();
		for (Subject s : _subjects) {
			adapter.add(s);
		}
		subjectList.setAdapter(adapter);
		subjectList.setTextFilterEnabled(true);

		subjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only the attached child views can be reached here. Rows scrolled out of view are
				// redrawn later by getView, which reads the updated fields instead.
				for (int i = 0; i < parent.getChildCount(); i++) {
					View _tempSubject = parent.getChildAt(i);
					ImageView subjectSelect = (ImageView) _tempSubject
							.findViewById(R.id.subject_select);
					subjectSelect.setVisibility(View.INVISIBLE);
				}

				ImageView _tempSubjectSelect = (ImageView) view
						.findViewById(R.id.subject_select);
				_tempSubjectSelect.setVisibility(View.VISIBLE);
				// Setting the fields after the mark keeps getView's comparison consistent with the
				// row just marked.
				_subjectImg = _subjects.get(position).imgIcon;
				_subjectName = _subjects.get(position).name;
			}
		});

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setCustomView(R.layout.actionbar_layout_edit_subject);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.cz_top_bar_edit));
		actionBar.setDisplayShowCustomEnabled(true);

		View v = actionBar.getCustomView();
		final TextView btnCancel = (TextView) v
				.findViewById(R.id.btn_main_set_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The button switches to its pressed background before it acts.
				btnCancel.setBackgroundResource(R.drawable.cz_top_base_btn2);
				btn_main_set_back();
			}
		});

		final TextView btnSetSubject = (TextView) v
				.findViewById(R.id.btn_main_set_subject);
		btnSetSubject.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				btnSetSubject.setBackgroundResource(R.drawable.cz_top_base_btn2);
				btn_main_set_subject();
			}
		});

	}

	/**
	 * A new row is inflated on every call and convertView is not reused. A row is marked when its
	 * image id equals _subjectImg, so two subjects that share an icon would both appear selected.
	 */
	public class SubjectAdapter extends ArrayAdapter<Subject> {

		private final Context context;
		private int selectItem = -1;

		public SubjectAdapter(Context context) {
			super(context, R.layout.subject_item);
			this.context = context;
		}

		@Override
		public View getView(final int position, final View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View subjectView = inflater.inflate(R.layout.subject_item, parent,
					false);
			ImageView img = (ImageView) subjectView
					.findViewById(R.id.img_subject);
			// The icon is applied as the ImageView background, not as its image.
			img.setBackgroundResource(getItem(position).imgIcon);

			TextView subjectName = (TextView) subjectView
					.findViewById(R.id.txtsubjectName);
			subjectName.setText(getItem(position).name);

			ImageView imSelect = (ImageView) subjectView
					.findViewById(R.id.subject_select);

			if (getItem(position).imgIcon == _subjectImg) {
				imSelect.setVisibility(View.VISIBLE);
			} else {
				imSelect.setVisibility(View.INVISIBLE);
			}
			return subjectView;
		}

		public void setSelectItem(int position) {
			selectItem = position;
		}

	}

}
