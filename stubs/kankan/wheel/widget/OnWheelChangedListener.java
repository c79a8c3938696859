// Stand-in for the kankan Android wheel widget (kankan.wheel.widget), written from this project's callers.
package kankan.wheel.widget;

/** Told each time the current item changes. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
