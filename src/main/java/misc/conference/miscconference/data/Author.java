/*
 * Holds one conference person as an ORMLite row and keeps both paper links in step from this side.
 * addPaper puts this author into the paper's author list as well as adding the paper here.
 * addSpeakingPaper first takes the paper away from any former speaker, then makes this author its
 * speaker. Equality compares only the id, and the contains checks in both add methods rely on that
 * to skip repeats.
 */
package misc.conference.miscconference.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "Author")
public class Author {
    @DatabaseField
    int id;
    @DatabaseField
    String firstName;
    @DatabaseField
    String lastName;
    @DatabaseField
    String link;
    @DatabaseField
    String synopsis;
    @DatabaseField
    String grade;
    @DatabaseField
    String email;
    @DatabaseField
    String affiliation;
    @DatabaseField
    String phone;
    /**
     * Both lists start empty so the add methods can call contains on a freshly built author;
     * setPapers and setSpeakingPapers replace the list object itself rather than its contents.
     */
    @ForeignCollectionField
    List<Paper> papers = new ArrayList<Paper>();
    @ForeignCollectionField
    List<Paper> speakingPapers = new ArrayList<Paper>();

    public Author() {
        super();
    }

    public Author(int id, String firstName, String lastName, String link, String synopsis, String grade, String email, String affiliation, String phone) {
        this();
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.link = link;
        this.synopsis = synopsis;
        this.grade = grade;
        this.email = email;
        this.affiliation = affiliation;
        this.phone = phone;
    }

    /**
     * Unlike the nine-string constructor, this one takes no phone, so phone stays null. Each paper
     * goes through addPaper or addSpeakingPaper, so the paper side is updated too, and a repeated
     * paper id is added only once.
     */
    public Author(int id, String firstName, String lastName, String link, String synopsis, String grade, String email, String affiliation, List<Paper> papers, List<Paper> speakingPapers) {
        this();
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.link = link;
        this.synopsis = synopsis;
        this.grade = grade;
        this.email = email;
        this.affiliation = affiliation;
        for (Paper paper : papers) {
            this.addPaper(paper);
        }
        for (Paper paper : speakingPapers) {
            this.addSpeakingPaper(paper);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<Paper> getPapers() {
        return papers;
    }

    public void setPapers(List<Paper> papers) {
        this.papers = papers;
    }

    public List<Paper> getSpeakingPapers() {
        return speakingPapers;
    }

    public void setSpeakingPapers(List<Paper> speakingPapers) {
        this.speakingPapers = speakingPapers;
    }

    /**
     * contains uses equals, so a paper with the same id as one already listed is ignored.
     * Otherwise the old speaker, if any, drops it first. For example, moving paper 7 from author 3
     * to author 5 leaves it only in author 5's list, with speaker 5.
     */
    public void addSpeakingPaper(Paper paper) {
        if (!speakingPapers.contains(paper)) {
            if (paper.getSpeaker() != null) {
                paper.getSpeaker().removeSpeakingPaper(paper);
            }
            paper.setSpeaker(this);
            speakingPapers.add(paper);
        }
    }

    public void removeSpeakingPaper(Paper paper) {
        this.speakingPapers.remove(paper);
    }

    /**
     * Links both directions without calling Paper.addAuthor; the guard checks only this author's
     * list, then appends this author to the paper's author list as well.
     */
    public void addPaper(Paper paper) {
        if (!papers.contains(paper)) {
            paper.getAuthors().add(this);
            papers.add(paper);
        }
    }

    /**
     * Two authors are equal when their ids match, whatever their names or other fields hold.
     */
    public boolean equals(Object object) {
        return this.id == ((Author) object).id;
    }

    /**
     * Linear scan that returns the first author with the id, or null when none matches or the list
     * is empty.
     */
    public static Author getAuthorById(int authorId, List<Author> authors) {
        for (Author author : authors) {
            if (author.getId() == authorId) {
                return author;
            }
        }
        return null;
    }
}
