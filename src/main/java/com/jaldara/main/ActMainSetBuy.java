package com.jaldara.main;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.Spreeeed.zodiac.R;
import com.jaldara.app.BaseFragmentActivity;
import com.jaldara.fragment.ActMainSetBuyFragment;

/**
 * Shows the buy screen. ActMainSetBuyFragment casts its activity to BaseFragmentActivity, so
 * this host is one.
 */
public class ActMainSetBuy extends BaseFragmentActivity {

	private static final String KEY_CONTAINER_ID = "containerId";
	private int containerId;

	public ActMainSetBuy() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity reuses the saved id, so the restored fragment finds its container.
		containerId = savedInstanceState == null ? View.generateViewId()
				: savedInstanceState.getInt(KEY_CONTAINER_ID);
		FrameLayout container = new FrameLayout(this);
		container.setId(containerId);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(containerId, ActMainSetBuyFragment.newInstance()).commit();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTAINER_ID, containerId);
	}
}
