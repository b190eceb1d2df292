/*
 * Checks the feed parsers and time helpers on small inline inputs: RSS and JSON Feed through
 * RssParser, Atom through AtomParser on a Jsoup XML document, then date parsing and duration
 * formatting in TimeUtils. The second test expects malformed dates and durations to raise
 * exceptions.
 */
package rss.reader.core.parser;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;
import org.junit.Test;

import rss.reader.core.data.model.Item;
import rss.reader.core.util.TimeUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ParsersTest {

    private static ByteArrayInputStream stream(String text) {
        // Encodes as UTF-8 so the parser sees the same bytes whatever the platform's default
        // charset.
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void parsersFollowTheirFormatsRules() throws Exception {
        // RSS: a missing guid falls back to the link, a missing date is 0, author from <author>
        List<Item> rss = new RssParser().parseStream(7, stream("<rss><channel><item><title> T </title>"
                + "<link>http://e.com/1</link><author>a@e.com</author></item></channel></rss>"));
        // The title's surrounding spaces are trimmed.
        assertEquals("T", rss.get(0).title);
        assertEquals("http://e.com/1", rss.get(0).guid);
        assertEquals(0, rss.get(0).published);
        assertEquals("a@e.com", rss.get(0).author);

        // Atom: published wins over updated, content stands in for a missing summary
        List<Item> atom = new AtomParser().parseDocument(3, Jsoup.parse("<feed><entry><id>e</id>"
                + "<link rel=\"self\" href=\"http://e.com/self\"/><link href=\"http://e.com/e\"/>"
                + "<published>2024-01-02T00:00:00Z</published><updated>2024-05-01T00:00:00Z</updated>"
                + "<content>C</content></entry></feed>", "", Parser.xmlParser()));
        // The link marked rel="self" is skipped in favour of the plain one.
        assertEquals("http://e.com/e", atom.get(0).link);
        // The true flag is used with ISO 8601 timestamps here and false with RFC 822 dates below.
        assertEquals(TimeUtils.toUnixMillis("2024-01-02T00:00:00Z", true), atom.get(0).published);
        assertEquals("C", atom.get(0).summary);

        // JSON: content_text stands in for summary; no "items" gives nothing
        List<Item> json = new RssParser().parseJson(1, new JSONObject("{\"items\":[{\"title\":\"J\","
                + "\"url\":\"http://e.com/j\",\"content_text\":\"body\",\"author\":{\"name\":\"N\"}}]}"));
        assertEquals("body", json.get(0).summary);
        // With no id in the JSON item, the guid comes from its url.
        assertEquals("http://e.com/j", json.get(0).guid);
        assertTrue(new RssParser().parseJson(1, new JSONObject("{}")).isEmpty());

        // dates and durations
        assertEquals(1704103200000L, TimeUtils.toUnixMillis("Mon, 01 Jan 2024 10:00:00 GMT", false));
        // Both name the same instant: 12:00 at +0200 is 10:00 GMT, and the single-digit day parses
        // like "01".
        assertEquals(1704103200000L, TimeUtils.toUnixMillis("Mon, 1 Jan 2024 12:00:00 +0200", false));
        assertEquals("1:02:03", TimeUtils.formatDuration("PT1H2M3S"));
        assertEquals("05:30", TimeUtils.formatDuration("PT5M30S"));
        // A day counts as 24 hours and hours are not capped, so P1DT1H gives 25:00:00; with no
        // hours the output is just padded minutes and seconds.
        assertEquals("25:00:00", TimeUtils.formatDuration("P1DT1H"));
    }

    @Test
    public void badInputThrows() {
        // An unreadable pubDate throws out of parseStream rather than giving a published value of
        // 0.
        assertThrows(IllegalArgumentException.class, () -> new RssParser().parseStream(1,
                stream("<rss><channel><item><pubDate>yesterday</pubDate></item></channel></rss>")));
        assertThrows(IllegalArgumentException.class, () -> TimeUtils.formatDuration("5 minutes"));
        // Month 13 is rejected with a runtime exception.
        assertThrows(RuntimeException.class, () -> TimeUtils.toUnixMillis("2024-13-01", true));
    }
}
