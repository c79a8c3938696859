package com.renvonix;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FlowTextHelper {

	private static boolean mNewClassAvailable = false;

    static {
        // Build.VERSION.SDK is a string, so it is parsed here. Below level 8 the flag stays false
        // and tryFlowText does nothing.
        if( Integer.valueOf(Build.VERSION.SDK) >= 8 )
        {
            mNewClassAvailable = true; 
        }
        else
        {
            mNewClassAvailable = false; 
        }
        
    }

    /**
     *  Attempts to wrap text around the drawables
     */
    public static void tryFlowText (String tex, View myDrawableView, TextView mTextView, Display display) {
        if (mNewClassAvailable)
        {
            DisplayMetrics metrices = new DisplayMetrics();
            display.getMetrics(metrices);
            float mTextSize = mTextView.getPaint().getTextSize();
            
            // The image is a square 35% of the screen width. For a 1080 px screen with 42 px text
            // this gives 378 px, and round(378 / 42.0) - 1 = 8 indented lines.
            int theImageWidth = (int) (metrices.widthPixels * 0.35);
            /** Get an estimate of the number of lines to indent **/
            int mMinLines = Math.round(theImageWidth/mTextSize) - 1;
            Log.e("theImageWidth", metrices.widthPixels + "");
            Log.e("width", theImageWidth + "");

            /**
             *  Set up the floating image
             */
            myDrawableView.getLayoutParams().height = theImageWidth;
            // Height and width both take theImageWidth so the drawable stays square.
            myDrawableView.getLayoutParams().width = theImageWidth;

            /**
             *  Indent the text
             */
            // create our span
			SpannableString ss = new SpannableString(tex);
            // The span covers the whole string and indents the first mMinLines lines by the image
            // width.
            MyLeadingMarginSpan2 span = new MyLeadingMarginSpan2(mMinLines, theImageWidth);
			ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // set the text to what we retrived above and wrap
			mTextView.setText(ss);

			// get the current layout
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mTextView.getLayoutParams();

			// get the rules
			int[] rules = lp.getRules();

			// clear the right-of rule
			rules[RelativeLayout.RIGHT_OF] = 0;
        }
    }
}
