/*
 * Stand-in for Facebook Audience Network's banner AdView (an ad service, not rebuilt here): an
 * empty view of the banner's height that loads nothing (no fill).
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    public final String placementId;
    public final AdSize size;
    public boolean loadRequested;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        this.size = size;
    }

    public void loadAd() {
        loadRequested = true;
    }

    @Override
    public void destroy() {
    }
}
