package rss.reader.core.data.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A shortcut name; {@code type} 0 holds tags, 1 item categories (labels). */
@Entity(tableName = "categories")
public class Category {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int type;
    public String name;
}
