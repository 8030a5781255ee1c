package misc.conference.miscconference.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table row for one session in the user's schedule. Only the session id is stored; the
 * Session itself comes from Model.
 */
@DatabaseTable(tableName = "ScheduleSessions")
public class ScheduleSessions {
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField
    int session_id;

    public ScheduleSessions() {
    }

    public ScheduleSessions(int sessionId) {
        this();
        this.session_id = sessionId;
    }

    public int getSession_id() {
        return session_id;
    }

    /**
     * Equality by session id only, so a new row built from a session id matches the stored row of
     * that session whatever its generated id.
     */
    @Override
    public boolean equals(Object object) {
        return this.session_id == ((ScheduleSessions) object).session_id;
    }
}
