package rss.reader.core.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.cynevik.app.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import rss.reader.core.util.AppUtils;

/** Puts an AdMob banner into the screen's top or bottom banner layout and loads it. */
public class BannerLoader {

    /** With {@code fitScreen} a tablet gets a leaderboard, else a banner. */
    public static void load(Activity activity, AdView adView, String adUnitId, boolean fitScreen, boolean bottom) {
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(fitScreen && AppUtils.isTablet(activity) ? AdSize.LEADERBOARD : AdSize.BANNER);
        RelativeLayout layout = activity.findViewById(bottom ? R.id.bannerLayoutBottom : R.id.bannerLayoutTop);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
