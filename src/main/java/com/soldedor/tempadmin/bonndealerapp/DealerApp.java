package com.soldedor.tempadmin.bonndealerapp;

import android.app.Application;

/**
 * Keeps the application context for ConnectivityReceiver.isConnected().
 */
public class DealerApp extends Application {
    private static DealerApp mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized DealerApp getInstance() {
        return mInstance;
    }
}
