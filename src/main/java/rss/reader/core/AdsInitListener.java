package rss.reader.core;

import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;

/** Logs the result of the ad network's start-up. */
public class AdsInitListener implements AudienceNetworkAds.InitListener {
    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        Log.d("AdsInitListener", result.getMessage());
    }
}
