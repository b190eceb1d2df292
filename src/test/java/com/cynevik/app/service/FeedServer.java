/*
 * Serves test-written feed bodies over a local MockWebServer, with the class itself as the
 * dispatcher that looks up each request path in a shared map. Tests put a body under a path and
 * hand url(path) to the code under test. The map is read again on every request, so a body can be
 * changed or removed between runs. The static builders produce RSS and Atom documents of two items
 * each, dated from a day number so that their order by date is known in advance.
 */
package com.cynevik.app.service;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A local server for feeds the tests write: each path answers the body set for it. */
public class FeedServer extends Dispatcher {

    /**
     * The constructor starts it; callers must call shutdown() themselves when a test ends.
     */
    public final MockWebServer server = new MockWebServer();
    /**
     * Keyed by the encoded path without its query, such as "/rss1". A concurrent map is used
     * because requests are served on the server's own threads while the test thread edits the
     * bodies.
     */
    public final Map<String, String> bodies = new ConcurrentHashMap<>();

    public FeedServer() throws Exception {
        // The dispatcher is set before start() so that every request, even the first, is answered
        // from the map.
        server.setDispatcher(this);
        server.start();
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    @NonNull
    @Override
    public MockResponse dispatch(@NonNull RecordedRequest request) {
        // Only the path is matched, so a request to "/json?q=big%20cats" gets the body stored
        // under "/json".
        String body = bodies.get(request.getRequestUrl().encodedPath());
        if (body == null) {
            // A path with no body gets a 404, which the code under test sees as a failed fetch.
            return new MockResponse().setResponseCode(404);
        }
        // A leading { or [ marks the body as JSON. Anything else is labelled RSS XML, Atom bodies
        // included.
        String type = body.startsWith("{") || body.startsWith("[") ? "application/json" : "application/rss+xml";
        return new MockResponse().setHeader("Content-Type", type).setBody(body);
    }

    /** An RSS feed of two items, the second a day older. */
    public static String rss(String name, int day, String title) {
        // The first item is dated on the given day of January and the second on the day before.
        // For example, day 10 gives the 10th and the 9th, so day must be at least 2 for both dates
        // to be valid.
        return "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel>"
                + item(name + "-1", day, title, "cat-" + name) + item(name + "-2", day - 1, title, "cat-" + name)
                + "</channel></rss>";
    }

    private static String item(String guid, int day, String title, String category) {
        // Each title is the given title, a space, then the guid, as in "A a-1". This is the form
        // the tests compare against stored titles.
        return "<item><title>" + title + " " + guid + "</title><link>http://example.com/" + guid + "</link>"
                + "<description>About " + guid + "</description><guid>" + guid + "</guid>"
                + String.format("<pubDate>Tue, %02d Jan 2024 10:00:00 GMT</pubDate>", day)
                + "<dc:creator>Ann</dc:creator><category>" + category + "</category>"
                + "<enclosure url=\"http://example.com/" + guid + ".jpg\" type=\"image/jpeg\"/></item>";
    }

    /** An Atom feed of two entries. */
    public static String atom(String name, int day) {
        return "<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\">"
                + entry(name + "-1", day) + entry(name + "-2", day - 1) + "</feed>";
    }

    private static String entry(String id, int day) {
        // Every entry has the author Bo and the single category term "atom", and is dated in ISO
        // form from the same day number.
        return "<entry><title>Entry " + id + "</title><id>" + id + "</id>"
                + "<link rel=\"alternate\" href=\"http://example.com/" + id + "\"/>"
                + String.format("<updated>2024-01-%02dT10:00:00Z</updated>", day)
                + "<summary>About " + id + "</summary><author><name>Bo</name></author>"
                + "<category term=\"atom\"/></entry>";
    }
}
