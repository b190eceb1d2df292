/* Stand-in for the MoPub SDK (an ad service, not rebuilt here): the app never starts it. */
package com.mopub.common;

public class MoPub {
    public static boolean isSdkInitialized() {
        return false;
    }
}
