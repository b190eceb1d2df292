/* Stand-in for Google Mobile Ads' LoadAdError: the stand-in's ads never fill. */
package com.google.android.gms.ads;

public class LoadAdError {
    public String getMessage() {
        return "No fill";
    }
}
