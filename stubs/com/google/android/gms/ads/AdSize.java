/* Stand-in for Google Mobile Ads' AdSize. */
package com.google.android.gms.ads;

/**
 * Two fixed ad sizes, width and height in dp.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
