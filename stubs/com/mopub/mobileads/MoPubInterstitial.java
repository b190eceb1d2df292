/* Stand-in for MoPub's interstitial (an ad service, not rebuilt here): a load never fills. */
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {

    private InterstitialAdListener listener;

    /**
     * Both arguments are dropped here; the real class keeps them for loading.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public boolean isReady() {
        return false;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setKeywords(String keywords) {
    }

    public void setUserDataKeywords(String keywords) {
    }

    public void load() {
        if (listener != null) {
            listener.onInterstitialFailed(this);
        }
    }

    public void show() {
    }

    public void destroy() {
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial);
    }
}
