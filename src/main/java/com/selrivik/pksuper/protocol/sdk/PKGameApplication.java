/*
 * Hands each process-level lifecycle event (base context attach, create, configuration change,
 * terminate) to the PKGameSDK singleton, always after the superclass handling has run.
 */
package com.selrivik.pksuper.protocol.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class PKGameApplication extends Application {
    public PKGameApplication() {
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        PKGameSDK.getInstance().onAppOnCreate(this);
    }

    @Override // android.content.ContextWrapper
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android calls attachBaseContext before onCreate, so the SDK receives the base context
        // first.
        PKGameSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override // android.app.Application
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PKGameSDK.getInstance().onAppOnConfigurationChanged(this, newConfig);
    }

    @Override // android.app.Application
    public void onTerminate() {
        super.onTerminate();
        PKGameSDK.getInstance().onAppOnTerminate(this);
    }

    /**
     * Takes an int that is ignored and does nothing more than the no-argument constructor.
     */
    public PKGameApplication(int i) {
    }
}
