package rss.reader.core.data;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The one factory of the app's HTTP clients. */
public class FeedHttpClient {

    /** A client that follows redirects, with the given connect and read timeouts in seconds. */
    public static OkHttpClient create(boolean retryOnFailure, long connectTimeout, long readTimeout) {
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(retryOnFailure)
                .followRedirects(true)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
    }
}
