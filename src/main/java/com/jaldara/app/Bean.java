/*
 * Holds the app-wide Otto event bus and a main-thread Handler, and lets hosts register, unregister
 * and post events through them.
 */
package com.jaldara.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class Bean {

    //subscriber
    public final Bus bus = new Bus();
    
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    final Application context;
    
    public Bean(Application application) {
        context = application;
    }
    
    public void terminate() {
    }
    
    //EventBus it.
    public void postBusEvent(final Object event) {
        // Otto's default Bus accepts calls only on the main thread. Queuing the post through
        // mainHandler lets any thread post, with delivery happening later on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                bus.post(event);
            }
        });
    }
    
    //EventBus it.
    public void registerInEventBus(Object host) {
        bus.register(host);
    }
    
    //EventBus it.
    public void unregisterFromEventBus(Object host) {
        bus.unregister(host);
    }
}
