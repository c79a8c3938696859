package com.jaldara.app;

import android.app.Application;

/**
 * The application: creates the app's one Bean and hands it out.
 */
public class ActApplication extends Application {

    private static Bean bean;

    @Override
    public void onCreate() {
        super.onCreate();
        bean = new Bean(this);
    }

    @Override
    public void onTerminate() {
        bean.terminate();
        super.onTerminate();
    }

    public static Bean getBean() {
        return bean;
    }
}
