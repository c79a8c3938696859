// Stand-in for the kankan Android wheel widget (kankan.wheel.widget), written from this project's callers.
package kankan.wheel.widget;

/** Told when the current (centre) item of a wheel is tapped. */
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
