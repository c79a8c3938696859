// Stand-in for the kankan Android wheel widget (kankan.wheel.widget), written from this project's callers.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * A vertical list of five rows centred on the current item, which has a light background. The
 * wheel takes all touches itself (onTouchEvent): a tap on the centre row tells the clicking
 * listeners; a tap on another row moves there (scrolling started, changed, scrolling finished); a
 * vertical drag moves one item per row height dragged, finger up meaning later items, with the
 * same listener calls. Moves happen at once, without animation. Rows beyond the ends of a
 * non-cyclic wheel stay empty; a cyclic wheel wraps around.
 */
public class WheelView extends LinearLayout {

    private static final int VISIBLE_ITEMS = 5;
    private static final int CURRENT_ITEM_BACKGROUND = 0x5590C8FF;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;

    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private int touchSlop;
    private float downY;
    private float dragRowHeight;
    private int dragStartItem;
    private boolean dragging;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        int count = getItemsCount();
        currentItem = count == 0 ? 0 : normalize(currentItem, count);
        render();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Moves at once whatever animated says; the index is wrapped (cyclic) or clamped. */
    public void setCurrentItem(int index, boolean animated) {
        changeCurrentItem(index);
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        render();
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The rows never get touches: the wheel handles them all in onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragRowHeight = rowHeight();
                dragStartItem = currentItem;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    notifyScrollingStarted();
                }
                if (dragging) {
                    dragTo(event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                // The drag ends on the item under the finger. The kankan wheel instead keeps
                // scrolling after a fling, at the fling's speed, before it settles on an item.
                if (dragging) {
                    dragTo(event.getY());
                    dragging = false;
                    notifyScrollingFinished();
                } else {
                    tapAt(event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    notifyScrollingFinished();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void dragTo(float y) {
        // The item moves only after a whole row height is dragged, since the cast cuts toward
        // zero: with 48-pixel rows, 100 pixels up gives 2 items on, while 40 pixels down gives 0.
        // The kankan wheel instead scrolls its rows smoothly with the finger.
        int rows = (int) ((downY - y) / dragRowHeight);
        changeCurrentItem(dragStartItem + rows);
    }

    private void tapAt(float y) {
        int row = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom()) {
                row = i;
                break;
            }
        }
        if (row < 0) {
            return;
        }
        int offset = row - VISIBLE_ITEMS / 2;
        if (offset == 0) {
            for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
                listener.onItemClicked(this, currentItem);
            }
            return;
        }
        int target = currentItem + offset;
        if (!cyclic && (target < 0 || target >= getItemsCount())) {
            return; // an empty row past the end
        }
        notifyScrollingStarted();
        changeCurrentItem(target);
        notifyScrollingFinished();
    }

    private float rowHeight() {
        View centre = getChildAt(VISIBLE_ITEMS / 2);
        if (centre != null && centre.getHeight() > 0) {
            return centre.getHeight();
        }
        return 48 * getResources().getDisplayMetrics().density;
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int normalize(int index, int count) {
        if (cyclic) {
            int wrapped = index % count;
            return wrapped < 0 ? wrapped + count : wrapped;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private void changeCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int newItem = normalize(index, count);
        if (newItem == currentItem) {
            return;
        }
        int oldItem = currentItem;
        currentItem = newItem;
        render();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldItem, newItem);
        }
    }

    private void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    /** Rebuilds the rows from the adapter around the current item. */
    private void render() {
        removeAllViews();
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int centre = VISIBLE_ITEMS / 2;
        for (int row = 0; row < VISIBLE_ITEMS; row++) {
            int index = currentItem + row - centre;
            boolean empty = false;
            if (cyclic) {
                index = normalize(index, count);
            } else if (index < 0 || index >= count) {
                // A copy of the current item keeps the row's height; it is not shown.
                empty = true;
                index = currentItem;
            }
            View view = viewAdapter.getItem(index, null, this);
            if (view == null) {
                continue;
            }
            if (empty) {
                view.setVisibility(INVISIBLE);
            } else if (row == centre) {
                view.setBackgroundColor(CURRENT_ITEM_BACKGROUND);
            }
            addView(view);
        }
    }
}
