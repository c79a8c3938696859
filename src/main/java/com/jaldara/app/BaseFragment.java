package com.jaldara.app;

import android.support.v4.app.Fragment;

/**
 * Parent of the app's fragments. While resumed it is registered in the event bus, so the
 * subclasses' @Subscribe methods receive events only between onResume and onPause.
 */
public class BaseFragment extends Fragment {

    protected final Bean bean() {
        return ActApplication.getBean();
    }

    @Override
    public void onResume() {
        super.onResume();
        bean().registerInEventBus(this);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, mirroring the registration after super.onResume.
        bean().unregisterFromEventBus(this);
        super.onPause();
    }
}
