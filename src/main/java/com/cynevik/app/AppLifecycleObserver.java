/*
 * Tracks app visibility in a static flag that is set on lifecycle start and cleared on stop.
 */
package com.cynevik.app;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class AppLifecycleObserver implements LifecycleObserver {

    /**
     * Shared by all instances; stays false until the first ON_START arrives.
     */
    public static boolean isForeground = false;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        isForeground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        isForeground = false;
    }
}
