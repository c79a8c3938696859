package com.jaldara.app;

import android.app.Activity;

/**
 * Plain platform activity, so subclasses use the platform action bar.
 */
public class BaseActivity extends Activity {
}
