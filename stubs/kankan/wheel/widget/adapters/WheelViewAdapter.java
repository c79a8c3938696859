// Stand-in for the kankan Android wheel widget (kankan.wheel.widget), written from this project's callers.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/** What a WheelView asks its adapter for. */
public interface WheelViewAdapter {
    int getItemsCount();

    /** The view for the item at index (0 <= index < getItemsCount()). */
    View getItem(int index, View convertView, ViewGroup parent);
}
