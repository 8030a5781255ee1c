/*
 * Holds one paper's forum summary: paper id, message count and time of the latest message, either
 * parsed from the server or created with count 0 for a paper the server did not list.
 */
package misc.conference.miscconference.drawer.forum;

import java.util.Date;

public class InfoForum {
    int paperId;
    int nbrMessage;
    Date latestTimestamp;
    int nbrOtherMessage;

    public InfoForum(int paperId, int nbrMessage, Date latestTimestamp) {
        this.paperId = paperId;
        this.nbrMessage = nbrMessage;
        this.latestTimestamp = latestTimestamp;
    }
    public int getPaperId() {
        return paperId;
    }
    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }
    public int getNbrMessage() {
        return nbrMessage;
    }
    public void setNbrMessage(int nbrMessage) {
        this.nbrMessage = nbrMessage;
    }

    public Date getLatestTimestamp() {
        return latestTimestamp;
    }
    public void setLatestTimestamp(Date latestTimestamp) {
        this.latestTimestamp = latestTimestamp;
    }
    /**
     * Equality uses the paper id alone, which lets mergeForums drop local entries for papers the
     * server already returned; other must be an InfoForum.
     */
    @Override
    public boolean equals(Object other){
        return this.getPaperId() == ((InfoForum)other).getPaperId();
    }
}
