/*
 * Turns an Atom document into unsaved Item rows for one source. parseStream reads the stream with
 * jsoup's XML parser and passes the document to parseDocument, which makes one Item per entry
 * element. Every item starts with id 0 and as unread, not favorite and not hidden.
 */
package rss.reader.core.parser;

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

/** Items of an Atom feed. */
public class AtomParser {

    public List<Item> parseStream(int sourceId, InputStream stream) throws IOException {
        // A null charset lets jsoup detect the encoding from the stream; the empty base URI leaves
        // relative links unresolved.
        return parseDocument(sourceId, Jsoup.parse(stream, null, "", Parser.xmlParser()));
    }

    public List<Item> parseDocument(int sourceId, Document document) {
        List<Item> items = new ArrayList<>();
        for (Element entry : document.select("entry")) {
            // Takes the first link in document order that is alternate or has no rel, so enclosure
            // and self links are skipped; with none, the link is empty.
            Element link = entry.selectFirst("link[rel=alternate], link:not([rel])");
            String date = RssParser.text(entry, "published");
            // published wins, updated is the fallback, and an entry with neither gets published 0.
            if (date.isEmpty()) {
                date = RssParser.text(entry, "updated");
            }
            String summary = RssParser.text(entry, "summary");
            // The first enclosure link with an href, or media:thumbnail with a url, gives the
            // image; the code reads href when present, else url.
            Element image = entry.selectFirst("link[rel=enclosure][href], media|thumbnail[url]");
            Element category = entry.selectFirst("category[term]");
            // The summary falls back to the content element when it is empty; the category is the
            // term of the first category that has one.
            items.add(new Item(0, sourceId, RssParser.text(entry, "title"),
                    link == null ? "" : link.attr("href"),
                    summary.isEmpty() ? RssParser.text(entry, "content") : summary,
                    date.isEmpty() ? 0 : TimeUtils.toUnixMillis(date, true), RssParser.text(entry, "id"),
                    image == null ? "" : image.hasAttr("href") ? image.attr("href") : image.attr("url"),
                    RssParser.text(entry, "author > name"),
                    category == null ? "" : category.attr("term"), false, false, false));
        }
        return items;
    }
}
