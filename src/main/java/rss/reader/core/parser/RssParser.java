/*
 * Turns a feed into unsaved Item objects for one source, either from an XML stream read as RSS or
 * from an already-parsed JSON object. parseStream only parses the bytes and hands the document to
 * parseDocument. Both parsers give each Item id 0 and the three trailing flags false, and neither
 * touches storage. Missing fields become empty strings, a missing date becomes 0, and the unique
 * key falls back to the link or url.
 */
package rss.reader.core.parser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import rss.reader.core.data.model.Item;
import rss.reader.core.util.TimeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Items of an RSS 2.0 feed, or of a JSON search answer. */
public class RssParser {

    public List<Item> parseStream(int sourceId, InputStream stream) throws IOException {
        // The XML parser keeps the feed's tags as written instead of applying HTML rules; a null
        // charset lets jsoup detect it from the stream, with UTF-8 as the default.
        return parseDocument(sourceId, Jsoup.parse(stream, null, "", Parser.xmlParser()));
    }

    public List<Item> parseDocument(int sourceId, Document document) {
        List<Item> items = new ArrayList<>();
        for (Element entry : document.select("item")) {
            String link = text(entry, "link");
            String guid = text(entry, "guid");
            String date = text(entry, "pubDate");
            // The first element with a url among enclosure, media:content and media:thumbnail
            // gives the media url, using jsoup's ns|tag syntax; with none, the field is empty.
            Element enclosure = entry.selectFirst("enclosure[url], media|content[url], media|thumbnail[url]");
            String author = text(entry, "author");
            // An item without a guid is keyed by its link, and one without an author falls back to
            // dc:creator; only the first category is kept. The date flag is false here and true in
            // parseJson.
            items.add(new Item(0, sourceId, text(entry, "title"), link, text(entry, "description"),
                    date.isEmpty() ? 0 : TimeUtils.toUnixMillis(date, false), guid.isEmpty() ? link : guid,
                    enclosure == null ? "" : enclosure.attr("url"),
                    author.isEmpty() ? text(entry, "dc|creator") : author, text(entry, "category"),
                    false, false, false));
        }
        return items;
    }

    /**
     * A JSON search answer: an object whose "items" array holds objects with "title", "url",
     * "summary" (or "content_text"), "date_published" (RFC 3339), "id", "image",
     * "author" {"name"} and "tags".
     */
    public List<Item> parseJson(int sourceId, JSONObject object) {
        List<Item> items = new ArrayList<>();
        JSONArray array = object.optJSONArray("items");
        // With no items array the loop never runs, and the result is empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            String url = entry.optString("url");
            String date = entry.optString("date_published");
            JSONObject author = entry.optJSONObject("author");
            JSONArray tags = entry.optJSONArray("tags");
            // summary falls back to content_text and id falls back to url when absent;
            // tags.optString(0) gives the first tag, or an empty string for an empty array.
            items.add(new Item(0, sourceId, entry.optString("title"), url,
                    entry.optString("summary", entry.optString("content_text")),
                    date.isEmpty() ? 0 : TimeUtils.toUnixMillis(date, true), entry.optString("id", url),
                    entry.optString("image"), author == null ? "" : author.optString("name"),
                    tags == null ? "" : tags.optString(0), false, false, false));
        }
        return items;
    }

    /**
     * Returns the trimmed text of the first match at or under entry, or an empty string when
     * nothing matches.
     */
    static String text(Element entry, String query) {
        Element element = entry.selectFirst(query);
        return element == null ? "" : element.text().trim();
    }
}
