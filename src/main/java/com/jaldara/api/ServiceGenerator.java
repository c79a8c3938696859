/*
 * Lazily creates one shared ServiceGenerator whose Retrofit builder holds the base URL,
 * main-thread callbacks and the Gson converter. Calling createService with an interface such as
 * APIClient returns a client for it.
 */
package com.jaldara.api;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    private static ServiceGenerator sServiceGenerator;
    private String authToken = null;
    private OkHttpClient.Builder unAuthHttpClient = new OkHttpClient.Builder();
    private Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl("http://service-host.example/")
            // Callbacks run on the main thread, as Retrofit's Android platform does.
            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
            .addConverterFactory(GsonConverterFactory.create());

    public static ServiceGenerator getInstance() {
        if (sServiceGenerator == null) {
            sServiceGenerator = new ServiceGenerator();
        }
        return sServiceGenerator;
    }

    public <S> S createService(Class<S> serviceClass) {
        // Every call builds a new OkHttpClient and Retrofit from the shared builders rather than
        // reusing earlier ones.
        Retrofit retrofit = builder.client(unAuthHttpClient.build()).build();
        return retrofit.create(serviceClass);
    }

}
