/*
 * Builds the app-wide services once in onCreate, before any activity runs; activities reach them
 * through the getters on this Application. The location client stays null until a caller stores
 * one with setGoogleApiLocationClient.
 */
package com.zalvora.inigoandroid.application;

import android.app.Application;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvora.inigoandroid.common.observer.Subject;
import com.zalvora.inigoandroid.constants.InigoConstants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: sets up the process-wide context and settings, and holds the one Retrofit
 * client, the analytics instance, the shared location client and the location subject.
 */
public class InigoApplication extends Application {
    private Retrofit mRetrofit;
    private FirebaseAnalytics mFirebaseAnalytics;
    private GoogleApiClient mGoogleApiLocationClient;
    private final Subject mObserver = new Subject();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set up first, so that they are ready for anything below and for every activity.
        InigoContext.init(this);
        InigoSettings.init(this);
        // The base URL can be overridden through the system property inigo.api.url, falling back
        // to InigoConstants.API_URL; Retrofit rejects a base URL that does not end in a slash.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("inigo.api.url", InigoConstants.API_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    public GoogleApiClient getGoogleApiLocationClient() {
        return mGoogleApiLocationClient;
    }

    public void setGoogleApiLocationClient(GoogleApiClient client) {
        mGoogleApiLocationClient = client;
    }

    public Subject getObserver() {
        return mObserver;
    }
}
