// Stand-in for the kankan Android wheel widget (kankan.wheel.widget), written from this project's callers.
package kankan.wheel.widget;

/** Told when a drag, or the move to a tapped item, starts and when it ends. */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
