package rss.reader.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cynevik.app.R;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * The app's configuration: the values in its config resources, the remote config's defaults,
 * and what the settings change (an optional HTTP proxy, off by default; the video API's
 * address and key).
 */
public class AppConfig {

    private static Context context;

    /** Keeps the context, sets the remote config's defaults and starts a fetch of its values; runs off the main thread. */
    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
        try {
            Tasks.await(FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults));
            FirebaseRemoteConfig.getInstance().fetchAndActivate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String setting(String key, int defaultRes) {
        return prefs().getString(key, context.getString(defaultRes));
    }

    public static boolean isProxyEnabled() {
        return context != null && prefs().getBoolean("proxy_enabled", false)
                && !TextUtils.isEmpty(prefs().getString("proxy_host", ""));
    }

    public static Proxy getProxy() {
        int port = Integer.parseInt(prefs().getString("proxy_port", "8080"));
        return new Proxy(Proxy.Type.HTTP,
                InetSocketAddress.createUnresolved(prefs().getString("proxy_host", ""), port));
    }

    public static String videoApiUrl() {
        return setting("video_api_url", R.string.video_api_url);
    }

    public static String videoApiKey() {
        return setting("video_api_key", R.string.video_api_key);
    }

    public static String appTitle() {
        return context.getString(R.string.config_app_title);
    }

    public static String webUrl() {
        return context.getString(R.string.config_web_url);
    }

    public static String youtubeUrl() {
        return context.getString(R.string.config_youtube_url);
    }

    /** The contact addresses, separated by ";". */
    public static String email() {
        return context.getString(R.string.config_email);
    }

    public static String shareText() {
        return context.getString(R.string.config_share_text);
    }

    public static boolean isAdsEnabled() {
        return context.getResources().getBoolean(R.bool.config_ads_enabled);
    }

    public static String facebookBannerId() {
        return context.getString(R.string.config_facebook_banner_id);
    }

    public static String admobBannerId(Context context) {
        return context.getString(R.string.config_admob_banner_id);
    }
}
