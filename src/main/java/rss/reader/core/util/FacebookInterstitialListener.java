/*
 * Callback for an interstitial ad tied to one MainActivity. Once the ad has loaded, it shows the
 * activity's facebookInterstitial. Load errors are only logged.
 */
package rss.reader.core.util;

import android.util.Log;

import com.cynevik.app.ui.activities.MainActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/** Shows the main screen's Facebook interstitial once it has loaded. */
public class FacebookInterstitialListener implements InterstitialAdListener {

    public final MainActivity activity;

    public FacebookInterstitialListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The activity's field is read at callback time, so the check covers the case where it has
        // since been set to null.
        if (activity.facebookInterstitial != null) {
            activity.facebookInterstitial.show();
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        Log.d("Interstitial", error.getErrorMessage());
    }
}
