package rss.reader.core.data.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A group of feeds, shown as one page of the all-items list. */
@Entity(tableName = "sources")
public class Source {
    @PrimaryKey
    public int id;
    public String name;
}
