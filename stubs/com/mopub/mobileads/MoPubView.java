/* Stand-in for MoPub's banner view (an ad service, not rebuilt here): loads nothing. */
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

public class MoPubView extends View {

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setKeywords(String keywords) {
    }

    public void setUserDataKeywords(String keywords) {
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
