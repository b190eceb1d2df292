package rss.reader.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cynevik.app.R;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * The app's configuration: the values in its config resources, and what the settings change
 * (an optional HTTP proxy, off by default; the video API's address and key).
 */
public class AppConfig {

    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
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
}
