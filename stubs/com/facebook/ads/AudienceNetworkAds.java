/*
 * Stand-in for Facebook Audience Network's AudienceNetworkAds (an ad service, not rebuilt here):
 * start-up only. It reports that no ads are available.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        /**
         * Fixed false here, while the real InitResult reports true after a successful start-up.
         */
        public boolean isSuccess() {
            return false;
        }

        public String getMessage() {
            return "ad network stand-in: no ads";
        }
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            initialized = true;
            if (listener != null) {
                listener.onInitialized(new InitResult());
            }
        }
    }
}
