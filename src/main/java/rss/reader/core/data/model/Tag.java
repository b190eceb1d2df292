package rss.reader.core.data.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A tag name the user follows. */
@Entity(tableName = "tags")
public class Tag {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String name;
}
