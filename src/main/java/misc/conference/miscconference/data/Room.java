/*
 * Holds one room as an ORMLite row with its name, level, coordinates kept as text, and the list of
 * sessions held in it.
 */
package misc.conference.miscconference.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * ORMLite table row for one room. Sessions join it through Session.addRoom.
 */
@DatabaseTable(tableName = "Room")
public class Room {
    @DatabaseField
    int id;
    @DatabaseField
    String name;
    @DatabaseField
    String level;
    @DatabaseField
    String latitude;
    @DatabaseField
    String longitude;
    @ForeignCollectionField
    List<Session> sessions = new ArrayList<Session>();

    public Room() {
    }

    public Room(int id, String name, String level, String latitude, String longitude) {
        this();
        this.id = id;
        this.name = name;
        this.level = level;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the list itself, not a copy, so a caller that changes it changes the room.
     */
    public List<Session> getSessions() {
        return sessions;
    }

    /**
     * Matched by session id.
     */
    public void removeSession(Session session) {
        // List.remove drops only the first equal entry and leaves the list as it is when none
        // matches.
        sessions.remove(session);
    }
}
