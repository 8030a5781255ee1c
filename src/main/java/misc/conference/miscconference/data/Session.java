/*
 * Represents one conference session as an ORMLite row that owns papers, chairmen, a room, a timing
 * and possibly a personal schedule. addPaper, addRoom and addMySchedule each move the related
 * object away from its previous owner before linking it, so both sides agree. addChairman and
 * addTiming update only this side. Equality compares only the id, and every contains check depends
 * on that.
 */
package misc.conference.miscconference.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "Session")
public class Session {
    @DatabaseField
    int id;
    @DatabaseField
    String code;
    @DatabaseField
    String title;
    /**
     * These foreign fields lack foreignAutoCreate, so the timing, room and schedule are stored by
     * id and not inserted along with the session.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    Timing timing;
    @DatabaseField
    String image;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    Room room;
    @ForeignCollectionField
    List<Author> chairmans = new ArrayList<Author>();
    @ForeignCollectionField
    List<Paper> papers = new ArrayList<Paper>();
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    MySchedule mySchedule;

    public Session() {
    }

    public Session(int id, String code, String title, String image) {
        this();
        this.id = id;
        this.code = code;
        this.title = title;
        this.image = image;
    }

    @Override
    public boolean equals(Object object) {
        return this.id == ((Session) object).id;
    }


    /**
     * Assigns timing, room and mySchedule directly rather than through the add methods, so the
     * room and schedule lists do not gain this session. Chairmen and papers go through their add
     * methods.
     */
    public Session(int id, String code, String title, Timing timing, List<Author> chairmans, String image, Room room, List<Paper> papers, MySchedule mySchedule) {
        this();
        this.id = id;
        this.code = code;
        this.title = title;
        this.timing = timing;
        this.image = image;
        this.room = room;
        this.mySchedule=mySchedule;
        for (Author author : chairmans) {
            this.addChairman(author);
        }
        for (Paper paper : papers) {
            this.addPaper(paper);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Timing getTiming() {
        return timing;
    }

    public void setTiming(Timing sessionTiming) {
        this.timing = sessionTiming;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Author> getChairmans() {
        return chairmans;
    }

    public void setChairmans(List<Author> chairmans) {
        this.chairmans = chairmans;
    }

    public List<Paper> getPapers() {
        return papers;
    }

    public void setPapers(List<Paper> papers) {
        this.papers = papers;
    }

    public void addTiming(Timing timing) {
            this.setTiming(timing);
    }

    public MySchedule getMySchedule() {
        return mySchedule;
    }

    public void setMySchedule(MySchedule mySchedule) {
        this.mySchedule = mySchedule;
    }

    /**
     * A paper with the same id already here is ignored; otherwise it leaves its old session first.
     * For example, moving paper 4 from session 1 to session 2 removes it from session 1's list.
     */
    public void addPaper(Paper paper) {
        if (!papers.contains(paper)) {
            if (paper.getSession() != null) {
                paper.getSession().removePaper(paper);
            }
            paper.setSession(this);
            papers.add(paper);
        }
    }

    public void removePaper(Paper paper) {
        papers.remove(paper);
    }
    /**
     * One-sided: the author records nothing about chairing, and an author whose id is already
     * listed is skipped.
     */
    public void addChairman(Author c) {
        if (!chairmans.contains(c)) {
            chairmans.add(c);
        }
    }

    /**
     * Checks the schedule's list rather than this.mySchedule. When the session is new there, it
     * leaves the old schedule and then links both ways, like MySchedule.addSession from the other
     * side.
     */
    public void addMySchedule(MySchedule myS) {
        if (!myS.getSessions().contains(this)) {
            if (this.mySchedule != null) {
                this.mySchedule.removeSession(this);
            }
            this.setMySchedule(myS);
            myS.getSessions().add(this);
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Same pattern for rooms: the session leaves its previous room's list before joining r's, so
     * it appears in one room list when moved through this method.
     */
    public void addRoom(Room r) {
        if (!r.getSessions().contains(this)) {
            if (this.room != null) {
                this.room.removeSession(this);
            }
            this.setRoom(r);
            r.getSessions().add(this);
        }
    }
}
