package com.cynevik.app;

import d.r.h_2;
import d.r.k_2;
import d.r.u;

public class AppLifecycleObserver implements k_2 {

    public static boolean isForeground = false;

    @u(h_2.a.ON_START)
    public void onEnterForeground() {
        isForeground = true;
    }

    @u(h_2.a.ON_STOP)
    public void onEnterBackground() {
        isForeground = false;
    }
}
