/*
 * Application subclass that builds one NetworkManager and one SharedPreferencesManager at process
 * start, starts Flurry and configures the PushApps PushManager, then hands the two managers and a
 * token string to activities that cast getApplication() to this type.
 */
package com.sysavan.healthcity;

import android.app.Application;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.network.NetworkManager;
import com.sysavan.healthcity.preferences.SharedPreferencesManager;
import com.groboot.pushapps.PushManager;

import java.util.concurrent.atomic.AtomicReference;

public class HealthCityApplication extends Application {

    private static final String PUSHAPPS_APP_TOKEN = "YOUR_PUSHAPPS_APP_TOKEN";
    private static final String GOOGLE_API_PROJECT_NUMBER = "YOUR_GOOGLE_API_PROJECT_NUMBER";

    /**
     * Plain field with no synchronization, set and read by any code holding the application
     * object; null until setGeneratedToken is called.
     */
    private String generatedToken;

    /**
     * compareAndSet(null, ...) in onCreate fills each reference only while it is empty, so the
     * getters return null until onCreate has run.
     */
    private final AtomicReference<NetworkManager> networkReference = new AtomicReference<NetworkManager>();
    private final AtomicReference<SharedPreferencesManager> sharedPrefsReference = new AtomicReference<SharedPreferencesManager>();

    @Override
    public void onCreate() {
        super.onCreate();

        networkReference.compareAndSet(null, new NetworkManager(getApplicationContext()));
        sharedPrefsReference.compareAndSet(null, new SharedPreferencesManager(getApplicationContext()));

        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        // PushManager is configured in three steps: device ID type on the instance, then init with
        // the project number and app token, then notification stacking.
        PushManager.getInstance(getApplicationContext()).setDeviceIDType(2);
        PushManager.init(getApplicationContext(), GOOGLE_API_PROJECT_NUMBER, PUSHAPPS_APP_TOKEN);
        PushManager.getInstance(getApplicationContext()).setShouldStackNotifications(true);
    }

    public NetworkManager getNetworkManager() {
        return networkReference.get();
    }

    public SharedPreferencesManager getSharedPreferencesManager() {
        return sharedPrefsReference.get();
    }

    public String getGeneratedToken() {
        return generatedToken;
    }

    public void setGeneratedToken(String generatedToken) {
        this.generatedToken = generatedToken;
    }
}
