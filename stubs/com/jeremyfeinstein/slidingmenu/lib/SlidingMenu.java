// Stand-in for Jeremy Feinstein's SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), written from this project's callers.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout holding the menu ("behind") and the content ("above"). Closed, the menu is gone
 * and the content fills the view. Open, the menu shows at the left, as wide as this view minus the
 * behind offset, and the content is shifted right by the menu's width, with the shadow drawable at
 * its left edge; a tap on the part of the content still showing closes the menu. It opens and
 * closes at once (no sliding), and only through toggle(): swiping does not open it.
 */
public class SlidingMenu extends FrameLayout {

    /** The content takes no swipe to open the menu (the only mode this stand-in has). */
    public static final int TOUCHMODE_NONE = 2;

    /** Told when the menu opens. */
    public interface OnOpenListener {
        void onOpen();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private boolean menuShowing;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private OnOpenListener openListener;
    private boolean closeTapStarted;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(GONE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Replaces the content ("above") view. */
    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, matchParentIfUnset(view));
    }

    /** Replaces the menu ("behind") view. */
    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, matchParentIfUnset(view));
    }

    private static ViewGroup.LayoutParams matchParentIfUnset(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params != null ? params
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /** Opens the menu when closed (then tells the open listener), closes it when open. */
    public void toggle() {
        if (menuShowing) {
            menuShowing = false;
            behind.setVisibility(GONE);
            above.setTranslationX(0);
            invalidate();
        } else {
            menuShowing = true;
            behind.setVisibility(VISIBLE);
            requestLayout();
            invalidate();
            if (openListener != null) {
                openListener.onOpen();
            }
        }
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    /** The width of the content left showing beside the open menu. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getContext().getResources().getDrawable(resId);
        invalidate();
    }

    /** Accepted for the callers: the fade only shows while a menu slides, and this one jumps. */
    public void setFadeDegree(float degree) {
        if (degree < 0 || degree > 1) {
            throw new IllegalArgumentException("The fade degree must be between 0.0f and 1.0f");
        }
    }

    /** Only TOUCHMODE_NONE is supported: the menu opens through toggle() alone. */
    public void setTouchModeAbove(int mode) {
        if (mode != TOUCHMODE_NONE) {
            throw new IllegalArgumentException("Only TOUCHMODE_NONE is supported: " + mode);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The menu is as wide as this view minus the behind offset.
        LayoutParams params = (LayoutParams) behind.getLayoutParams();
        params.width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        above.setTranslationX(menuShowing ? behind.getWidth() : 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuShowing && shadowDrawable != null && shadowWidth > 0) {
            int edge = (int) (above.getLeft() + above.getTranslationX());
            shadowDrawable.setBounds(edge - shadowWidth, above.getTop(), edge, above.getBottom());
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the menu is open, touches on the content close it instead of reaching it.
        return menuShowing && onContent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!menuShowing) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                closeTapStarted = onContent(event);
                return closeTapStarted;
            case MotionEvent.ACTION_UP:
                if (closeTapStarted && onContent(event)) {
                    toggle();
                }
                closeTapStarted = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                closeTapStarted = false;
                return true;
            default:
                return closeTapStarted;
        }
    }

    private boolean onContent(MotionEvent event) {
        return event.getX() >= behind.getRight();
    }
}
