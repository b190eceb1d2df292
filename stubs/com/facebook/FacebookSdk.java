/*
 * Stand-in for the Facebook SDK's FacebookSdk (a sign-in and analytics service, not rebuilt
 * here): it keeps the application context it is started with.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
