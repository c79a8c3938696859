// Stand-in for the kankan Android wheel widget (kankan.wheel.widget), written from this project's callers.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * An adapter whose item views show getItemText(index). The item view is inflated from the item
 * resource, or is a plain TextView when that is NO_RESOURCE; the text goes into the view with the
 * item text resource id, or into the item view itself when that is NO_RESOURCE and it is a
 * TextView.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** No resource: a plain TextView item, or the item view itself as the text view. */
    public static final int NO_RESOURCE = 0;

    private final Context context;
    private final LayoutInflater inflater;
    private int itemResourceId;
    private int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, NO_RESOURCE, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    /** The text of the item at index. */
    protected abstract CharSequence getItemText(int index);

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView;
        if (view == null) {
            if (itemResourceId == NO_RESOURCE) {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
                text.setPadding(pad, pad, pad, pad);
                view = text;
            } else {
                view = inflater.inflate(itemResourceId, parent, false);
            }
        }
        TextView textView = null;
        if (itemTextResourceId != NO_RESOURCE) {
            textView = (TextView) view.findViewById(itemTextResourceId);
        } else if (view instanceof TextView) {
            textView = (TextView) view;
        }
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
        }
        return view;
    }
}
