/*
 * Callback for a MoPub interstitial that shows the ad as soon as it loads and only logs an
 * unfilled request.
 */
package rss.reader.core.util;

import android.util.Log;

import com.cynevik.app.ui.activities.MainActivity;
import com.mopub.mobileads.MoPubInterstitial;

/** Shows the main screen's MoPub interstitial once it has loaded. */
public class MopubInterstitialListener implements MoPubInterstitial.InterstitialAdListener {

    public final MainActivity activity;

    public MopubInterstitialListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        // The ad shown is the one handed to the callback, not one read from the activity.
        interstitial.show();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial) {
        Log.d("Interstitial", "MoPub interstitial not filled");
    }
}
