package rss.reader.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.core.view.WindowCompat;

import org.json.JSONObject;

import rss.reader.core.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;

/** Helpers shared by the app's screens and workers. */
public class AppUtils {

    /** Lets the window draw behind the system bars; the layouts keep their content clear of them. */
    public static void setEdgeToEdge(Activity activity, boolean enabled) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), !enabled);
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens a social page; its app takes the link when installed, else the browser. */
    public static void openSocialUrl(Context context, String url) {
        openUrl(context, url);
    }

    /** What the share dialog sends. */
    public static Bundle shareBundle(String title, String text, String subject, String url, String image) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("text", text);
        bundle.putString("subject", subject);
        bundle.putString("url", url);
        bundle.putString("image", image);
        return bundle;
    }

    /** An ACTION_SEND of a share bundle's text (and link) and subject. */
    public static Intent shareIntent(Bundle bundle) {
        String url = bundle.getString("url", "");
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, bundle.getString("subject", ""))
                .putExtra(Intent.EXTRA_TEXT, bundle.getString("text", "") + (url.isEmpty() ? "" : "\n" + url));
    }

    /** Shares through the system's chooser when the share dialog can't be shown. */
    public static void shareFallback(Activity activity, Bundle bundle) {
        activity.startActivity(Intent.createChooser(shareIntent(bundle), bundle.getString("title", "")));
    }

    /** Makes a menu item's action view, when it has one, pass its clicks to the activity. */
    public static void setupMenuItem(Activity activity, MenuItem item) {
        if (item.getActionView() != null) {
            item.getActionView().setOnClickListener(view -> activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item));
        }
    }

    /** A feed's JSON search address: its template with the query in place of %s. */
    public static String buildSearchUrl(String query, String template) {
        return fillTemplate(template, query);
    }

    /** A feed's XML search address: its template with the query in place of %s. */
    public static String buildFeedUrl(String query, String template) {
        return fillTemplate(template, query);
    }

    private static String fillTemplate(String template, String query) {
        return template.replace("%s", Uri.encode(query == null ? "" : query));
    }

    /** The video API's address of an endpoint with its parameters and the key. */
    private static String videoApiUrl(String endpoint, String query) {
        return AppConfig.videoApiUrl() + endpoint + "?" + query + "&key=" + Uri.encode(AppConfig.videoApiKey());
    }

    private static String page(String token, boolean isLoadMore) {
        return isLoadMore ? "&pageToken=" + Uri.encode(token) : "";
    }

    /** The newest videos of a channel, one page. */
    public static String getChannelVideosUrl(String channelId, String token, boolean isLoadMore) {
        return videoApiUrl("search", "part=id&type=video&order=date&maxResults=20&channelId="
                + Uri.encode(channelId) + page(token, isLoadMore));
    }

    /** The videos of a playlist, one page. */
    public static String getPlaylistVideosUrl(String playlistId, String token, boolean isLoadMore) {
        return videoApiUrl("playlistItems", "part=contentDetails&maxResults=20&playlistId="
                + Uri.encode(playlistId) + page(token, isLoadMore));
    }

    /** Videos whose title matches the query, one page. */
    public static String buildSearchUrl(String query, String token, boolean isLoadMore) {
        return videoApiUrl("search", "part=id&type=video&maxResults=20&q="
                + Uri.encode(query == null ? "" : query) + page(token, isLoadMore));
    }

    /** Details (snippet, duration, views) of the videos with these comma-joined ids. */
    public static String getVideosUrl(String ids) {
        return videoApiUrl("videos", "part=snippet,contentDetails,statistics&id=" + Uri.encode(ids, ","));
    }

    public static String getChannelsUrl(String ids) {
        return videoApiUrl("channels", "part=snippet&id=" + Uri.encode(ids, ","));
    }

    public static String getPlaylistsUrl(String ids) {
        return videoApiUrl("playlists", "part=snippet&id=" + Uri.encode(ids, ","));
    }

    /** The largest thumbnail of a video's snippet, else the video's standard one. */
    public static String getThumbnailUrl(JSONObject snippet, String videoId) {
        JSONObject thumbnails = snippet.optJSONObject("thumbnails");
        for (String size : new String[]{"high", "medium", "default"}) {
            JSONObject thumbnail = thumbnails == null ? null : thumbnails.optJSONObject(size);
            if (thumbnail != null && !thumbnail.optString("url").isEmpty()) {
                return thumbnail.optString("url");
            }
        }
        return "https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg";
    }

    /** A view count with grouped digits, e.g. 1,234,567. */
    public static String formatViewCount(DecimalFormat format, String count) {
        return format.format(Long.parseLong(count.trim()));
    }

    /** Reads a whole stream as UTF-8 text and closes it. */
    public static String readStream(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
