package rss.reader.core.data.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One feed of a source. {@code group} 1 is an RSS feed, anything else Atom; {@code type} 1
 * answers a search with a JSON object. The encoded query and name are the search parameters.
 */
@Entity(tableName = "feeds")
public class Feed {
    @PrimaryKey
    public int id;
    public int sourceId;
    public String title;
    public String url;
    public int type;
    public int group;
    public String encodedQuery;
    public String encodedName;
}
