/*
 * A Room row of the items table, with read, favorite and hidden flags. Room uses the empty
 * constructor, while parsers such as AtomParser use the full one and pass id 0 so the insert
 * generates a key.
 */
package rss.reader.core.data.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/** A feed entry; {@code published} is in epoch milliseconds. */
@Entity(tableName = "items")
public class Item {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int sourceId;
    public String title;
    public String link;
    public String summary;
    /**
     * AtomParser stores 0 here when an entry has neither a published nor an updated date.
     */
    public long published;
    /**
     * ItemDao's guid lookups compare this within sourceId; AtomParser fills it from the entry's id
     * element.
     */
    public String guid;
    public String imageUrl;
    public String author;
    public String category;
    public boolean isRead;
    public boolean isFavorite;
    /**
     * Hidden rows are skipped by the listing queries and deleted by cleanupItems.
     */
    public boolean isHidden;

    public Item() {
    }

    @Ignore
    public Item(int id, int sourceId, String title, String link, String summary, long published,
                String guid, String imageUrl, String author, String category, boolean isRead,
                boolean isFavorite, boolean isHidden) {
        this.id = id;
        this.sourceId = sourceId;
        this.title = title;
        this.link = link;
        this.summary = summary;
        this.published = published;
        this.guid = guid;
        this.imageUrl = imageUrl;
        this.author = author;
        this.category = category;
        this.isRead = isRead;
        this.isFavorite = isFavorite;
        this.isHidden = isHidden;
    }
}
