/*
 * Holds one news item as an ORMLite row: id, title, details text and timestamp. The fields are
 * filled through the four-argument constructor and read back by getters.
 */
package misc.conference.miscconference.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite table row for one news item.
 */
@DatabaseTable(tableName = "News")
public class News {
    @DatabaseField
    int id;
    @DatabaseField
    String title;
    @DatabaseField
    String details;
    @DatabaseField
    Date timestamp;

    /**
     * ORMLite builds the rows it reads from the table through this no-argument constructor.
     */
    public News() {
    }

    public News(int id, String title, String details, Date timestamp) {
        this();
        this.id = id;
        this.title = title;
        this.details = details;
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
