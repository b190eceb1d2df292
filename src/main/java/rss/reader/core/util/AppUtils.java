package rss.reader.core.util;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Helpers shared by the app's screens and workers. */
public class AppUtils {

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
