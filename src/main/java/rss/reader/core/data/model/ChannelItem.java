/*
 * A Room row of the channels table. Room uses the empty constructor and fills the public fields,
 * while the five-argument constructor, marked @Ignore, is for building channels by hand.
 */
package rss.reader.core.data.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/** A video channel ({@code type} 1) or playlist ({@code type} 0) of the app. */
@Entity(tableName = "channels")
public class ChannelItem {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String uniqueId;
    public String title;
    public int type;
    public int status;

    public ChannelItem() {
    }

    @Ignore
    public ChannelItem(int id, String uniqueId, String title, int type, int status) {
        this.id = id;
        this.uniqueId = uniqueId;
        this.title = title;
        this.type = type;
        this.status = status;
    }
}
