/*
 * Stand-in for Facebook Audience Network's InterstitialAd (an ad service, not rebuilt here): a
 * load is answered with a no-fill error.
 */
package com.facebook.ads;

import android.content.Context;

import java.util.EnumSet;

public class InterstitialAd implements Ad {

    public final String placementId;
    public int loadRequests;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        loadRequests++;
        if (config.listener != null) {
            config.listener.onError(this, AdError.NO_FILL);
        }
    }

    /**
     * Does nothing here; the real call shows a loaded ad.
     */
    public void show() {
    }

    @Override
    public void destroy() {
    }

    public static class InterstitialLoadAdConfig {
        InterstitialAdListener listener;
    }

    public static class InterstitialAdLoadConfigBuilder {
        private final InterstitialLoadAdConfig config = new InterstitialLoadAdConfig();

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            config.listener = listener;
            return this;
        }

        /**
         * Ignores the flags, which the real builder passes on to the load.
         */
        public InterstitialAdLoadConfigBuilder withCacheFlags(EnumSet<CacheFlag> flags) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return config;
        }
    }
}
