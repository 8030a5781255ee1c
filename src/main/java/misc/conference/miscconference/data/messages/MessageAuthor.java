package misc.conference.miscconference.data.messages;

import java.util.Date;

/**
 * A forum message written by a signed-in author.
 */
public class MessageAuthor extends Message {
    int authorId;

    public MessageAuthor(int id, String content, Date timestamp, int authorId) {
        super(id, content, timestamp);
        this.authorId = authorId;
    }

    public int getAuthorId() {
        return authorId;
    }
}
