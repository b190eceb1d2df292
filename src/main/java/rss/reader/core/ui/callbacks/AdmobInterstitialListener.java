/*
 * Load callback for an AdMob interstitial that shows the ad over the given activity as soon as it
 * arrives. A failed load keeps the base class's behaviour.
 */
package rss.reader.core.ui.callbacks;

import androidx.annotation.NonNull;

import com.cynevik.app.ui.activities.MainActivity;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** Shows the main screen's AdMob interstitial once it has loaded. */
public class AdmobInterstitialListener extends InterstitialAdLoadCallback {

    public final MainActivity activity;

    public AdmobInterstitialListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd ad) {
        ad.show(activity);
    }
}
