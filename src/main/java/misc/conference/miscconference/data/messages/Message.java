package misc.conference.miscconference.data.messages;

import java.util.Date;

/**
 * A forum message. It is either a MessageAuthor or a MessageAnonymous.
 */
public abstract class Message {
    int id;
    String content;
    Date timestamp;

    public Message(int id, String content, Date timestamp) {
        this.id = id;
        this.content = content;
        this.timestamp = timestamp;
    }

    public String getContent() {
        return content;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
