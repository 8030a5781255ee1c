package misc.conference.miscconference.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table row for the About text. The table holds a single cached row whose id is 0.
 */
@DatabaseTable(tableName = "About")
public class About {
    /**
     * Never set, so every row is stored and read back under id 0.
     */
    @DatabaseField(id = true)
    int id;
    @DatabaseField
    String image;
    @DatabaseField
    String about;

    public About() {
    }

    public About(String image, String about) {
        this();
        this.image = image;
        this.about = about;
    }

    public String getAbout() {
        return about;
    }
}
