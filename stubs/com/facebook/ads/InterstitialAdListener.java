/* Stand-in for Facebook Audience Network's InterstitialAdListener. */
package com.facebook.ads;

public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);
}
