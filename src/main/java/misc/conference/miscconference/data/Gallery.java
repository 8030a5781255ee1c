/*
 * Describes one stored gallery photo as an ORMLite row with an id, a photo path and a date. Two
 * instances are equal when their ids match, regardless of path or date.
 */
package misc.conference.miscconference.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite table row for one gallery photo.
 */
@DatabaseTable(tableName = "Gallery")
public class Gallery {
    @DatabaseField
    int id;
    @DatabaseField
    String photoPath;
    @DatabaseField
    Date date;

    public Gallery() {
    }

    @Override
    public boolean equals(Object object) {
        return this.id == ((Gallery) object).id;
    }

    /**
     * Leaves id at 0, so any two galleries built this way compare equal until an id is set.
     */
    public Gallery(String photoPath, Date date) {
        this.photoPath = photoPath;
        this.date = date;
    }

    public Gallery(int id, String photoPath, Date date) {
        this.id = id;
        this.photoPath = photoPath;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
