/*
 * Represents one conference paper as an ORMLite row linked to a session, a speaker, a timing and a
 * list of authors. Its add methods update both sides of each link, matching the methods on Session
 * and Author, while the plain setters change only this side. Equality compares only the id.
 */
package misc.conference.miscconference.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "Paper")
public class Paper {

    @DatabaseField
    int id;
    @DatabaseField
    String title;

    /**
     * Not annotated, so ORMLite does not store it; it holds only what the constructor or setter
     * put in memory.
     */
    String springerLink;
    @DatabaseField
    String resume;
    /**
     * foreignAutoCreate lets ORMLite insert the related row when this paper is created and that
     * object has no id yet. foreignAutoRefresh loads the related row back when the paper is read.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    Session session;
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    Author speaker;
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    Timing timing;
    @ForeignCollectionField
    List<Author> authors = new ArrayList<Author>();

    int session_id;
    int speaker_id;
    int timing_id;

    public Paper() {

    }

    public Paper(int id, String title, String resume, String springerLink) {
        this();
        this.id = id;
        this.title = title;
        this.resume = resume;
        this.springerLink = springerLink;
    }

    /**
     * addSession and addSpeaker call methods on their arguments, so session, speaker and authors
     * must be non-null here; springerLink is left null.
     */
    public Paper(int id, String title, String resume, List<Author> authors, Author speaker, Timing timing, Session session) {
        this();
        this.id = id;
        this.title = title;
        this.resume = resume;
        this.addTiming(timing);
        this.addSession(session);
        this.addSpeaker(speaker);
        for (Author author : authors) {
            addAuthor(author);
        }

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Author> getAuthors() {
        return authors;
    }

    public void setAuthors(List<Author> authors) {
        this.authors = authors;
    }

    public Author getSpeaker() {
        return speaker;
    }

    public void setSpeaker(Author speaker) {
        this.speaker = speaker;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public Timing getTiming() {
        return timing;
    }

    public void setTiming(Timing timing) {
        this.timing = timing;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public String getSpringerLink() {
        return springerLink;
    }

    public void setSpringerLink(String springerLink) {
        this.springerLink = springerLink;
    }

    public void addSession(Session s) {
        // The check looks at the session's list, not at this.session, so a paper already listed
        // there keeps its current session field unchanged.
        if (!s.getPapers().contains(this)) {
            if (this.session != null) {
                this.session.removePaper(this);
            }
            this.setSession(s);
            s.getPapers().add(this);
        }
    }

    /**
     * Mirrors Author.addSpeakingPaper but checks the author's list; the old speaker loses the
     * paper directly from its list before the new one gains it.
     */
    public void addSpeaker(Author author) {
        if (!author.getSpeakingPapers().contains(this)) {
            if (this.speaker != null) {
                this.speaker.getSpeakingPapers().remove(this);
            }
            this.setSpeaker(author);
            author.getSpeakingPapers().add(this);
        }
    }

    /**
     * Guards on this paper's author list, then appends to the author's paper list as well.
     */
    public void addAuthor(Author author) {
        if (!authors.contains(author)) {
            author.getPapers().add(this);
            authors.add(author);
        }
    }

    /**
     * Unlike the other add methods, this updates only this side.
     */
    public void addTiming(Timing timing) {
            this.setTiming(timing);
    }

    public boolean equals(Object object) {
        return this.id == ((Paper) object).id;
    }
}
