package misc.conference.miscconference.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite table row for the begin and end of a session or paper.
 */
@DatabaseTable(tableName = "Timing")
public class Timing {
    @DatabaseField
    int id;
    @DatabaseField
    Date begin;
    @DatabaseField
    Date end;

    public Timing() {
    }

    public Timing(int id, Date begin, Date end) {
        this();
        this.id = id;
        this.begin = begin;
        this.end = end;
    }

    public Date getBegin() {
        return begin;
    }

    public Date getEnd() {
        return end;
    }
}
