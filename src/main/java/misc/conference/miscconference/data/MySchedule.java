/*
 * Holds a personal schedule as an ORMLite row with a list of sessions, and keeps each session's
 * back reference in step. addSession removes the session from any other schedule before taking it.
 * Equality compares ids only.
 */
package misc.conference.miscconference.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "MySchedule")
public class MySchedule {
    @DatabaseField
    int id;
    @ForeignCollectionField
    List<Session> sessions = new ArrayList<>();

    public MySchedule() {

    }

    public MySchedule(int id) {
        this();
        this.id = id;
    }

    public MySchedule(int id, List<Session> sessions) {
        this();
        this.id = id;
        for (Session session : sessions) {
            this.addSession(session);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Session> getSessions() {
        return sessions;
    }

    public void setSessions(List<Session> sessions) {
        this.sessions = sessions;
    }

    /**
     * A session already here, judged by id, is ignored; otherwise it moves, so it sits in just one
     * schedule's list when moved through this method.
     */
    public void addSession(Session session) {
        if (!sessions.contains(session)) {
            if (session.getMySchedule() != null) {
                session.getMySchedule().removeSession(session);
            }
            session.setMySchedule(this);
            sessions.add(session);
        }
    }

    public void removeSession(Session session) {
        this.sessions.remove(session);
    }

    public boolean equals(Object object) {
        return this.id == ((MySchedule) object).id;
    }

}
