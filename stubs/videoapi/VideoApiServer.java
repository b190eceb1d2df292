/*
 * Stand-in for the video API's JSON endpoints (search, playlistItems, videos, channels,
 * playlists), which can't be reached here. A local HTTP server on 127.0.0.1 answers them from a
 * data file of channels, playlists and videos (see data.json beside this file): channel videos
 * newest first, playlist videos in their order, search by every word of the title, paging by
 * pageToken and maxResults. The app is pointed at it through its "video_api_url" setting.
 */
package videoapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoApiServer {

    private static final String PATH = "/youtube/v3/";

    private final HttpServer server;
    private final JSONObject data;

    private VideoApiServer(JSONObject data) throws Exception {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public static VideoApiServer start(File dataFile) throws Exception {
        return new VideoApiServer(new JSONObject(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)));
    }

    /** The address to give the app as "video_api_url". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) {
        try (HttpExchange ex = exchange) {
            Map<String, String> params = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            JSONObject answer = answer(ex.getRequestURI().getPath().substring(PATH.length()), params);
            byte[] body = (answer == null ? "{\"error\":{\"code\":404}}" : answer.toString())
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JSONObject answer(String endpoint, Map<String, String> params) throws Exception {
        List<String> ids = params.containsKey("id")
                ? Arrays.asList(params.get("id").split(",")) : new ArrayList<>();
        switch (endpoint) {
            case "search": {
                List<JSONObject> found = new ArrayList<>();
                String[] words = params.getOrDefault("q", "").toLowerCase(Locale.ROOT).split("\\s+");
                for (JSONObject video : list("videos")) {
                    String title = video.getString("title").toLowerCase(Locale.ROOT);
                    // When channelId is given, the query words are ignored, whereas the real
                    // search applies both filters together; the type parameter is not read either,
                    // and only videos are ever returned.
                    boolean match = params.containsKey("channelId")
                            ? video.getString("channelId").equals(params.get("channelId"))
                            : Arrays.stream(words).allMatch(title::contains);
                    if (match) {
                        found.add(video);
                    }
                }
                // Results are always newest first and any order parameter is ignored; the real
                // search defaults to relevance order.
                found.sort((a, b) -> b.optString("publishedAt").compareTo(a.optString("publishedAt")));
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject video : found) {
                    items.add(new JSONObject().put("kind", "youtube#searchResult").put("id",
                            new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("id"))));
                }
                return page(items, params);
            }
            case "playlistItems": {
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject playlist : list("playlists")) {
                    if (playlist.getString("id").equals(params.get("playlistId"))) {
                        JSONArray videoIds = playlist.getJSONArray("videoIds");
                        for (int i = 0; i < videoIds.length(); i++) {
                            items.add(new JSONObject().put("contentDetails",
                                    new JSONObject().put("videoId", videoIds.getString(i))));
                        }
                    }
                }
                // An unknown or missing playlistId gives an empty page here, where the real API
                // answers 404.
                return page(items, params);
            }
            case "videos": {
                List<JSONObject> items = new ArrayList<>();
                for (String id : ids) {
                    for (JSONObject video : list("videos")) {
                        if (!video.getString("id").equals(id)) {
                            continue;
                        }
                        // Every part is filled in whatever the part parameter asks for, while the
                        // real API returns only the parts requested.
                        items.add(new JSONObject().put("kind", "youtube#video").put("id", video.getString("id"))
                                .put("snippet", snippet(video).put("publishedAt", video.getString("publishedAt"))
                                        .put("channelTitle", channelTitle(video.getString("channelId")))
                                        .put("thumbnails", new JSONObject().put("high", new JSONObject()
                                                .put("url", "http://127.0.0.1/vi/" + video.getString("id") + ".jpg"))))
                                .put("contentDetails", new JSONObject().put("duration", video.getString("duration")))
                                .put("statistics", new JSONObject().put("viewCount", video.getString("viewCount"))));
                    }
                }
                return new JSONObject().put("items", new JSONArray(items));
            }
            case "channels":
            case "playlists": {
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject row : list(endpoint)) {
                    if (ids.contains(row.getString("id"))) {
                        items.add(new JSONObject().put("kind", "youtube#" + endpoint.replaceAll("s$", ""))
                                .put("id", row.getString("id")).put("snippet", snippet(row)));
                    }
                }
                return new JSONObject().put("items", new JSONArray(items));
            }
            default:
                return null;
        }
    }

    private static JSONObject snippet(JSONObject row) throws Exception {
        return new JSONObject().put("title", row.getString("title"));
    }

    private String channelTitle(String channelId) throws Exception {
        for (JSONObject channel : list("channels")) {
            if (channel.getString("id").equals(channelId)) {
                return channel.getString("title");
            }
        }
        return "";
    }

    private List<JSONObject> list(String name) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray array = data.getJSONArray(name);
        for (int i = 0; i < array.length(); i++) {
            rows.add(array.getJSONObject(i));
        }
        return rows;
    }

    /** One page of items: pageToken "p<offset>", maxResults items (5 when not given). */
    private static JSONObject page(List<JSONObject> items, Map<String, String> params) throws Exception {
        int size = Integer.parseInt(params.getOrDefault("maxResults", "5"));
        String token = params.getOrDefault("pageToken", "");
        // Page tokens here are plain offsets such as p5, not the opaque tokens the real API
        // issues, and maxResults has no 50-item cap.
        int from = token.startsWith("p") ? Integer.parseInt(token.substring(1)) : 0;
        int to = Math.min(items.size(), from + size);
        JSONObject answer = new JSONObject().put("items", new JSONArray(items.subList(Math.min(from, to), to)))
                .put("pageInfo", new JSONObject().put("totalResults", items.size()));
        if (to < items.size()) {
            answer.put("nextPageToken", "p" + to);
        }
        return answer;
    }
}
