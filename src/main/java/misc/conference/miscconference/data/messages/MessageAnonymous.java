package misc.conference.miscconference.data.messages;

import java.util.Date;

/**
 * A forum message written by a guest, under the name the guest gave.
 */
public class MessageAnonymous extends Message {
    String anonymousName;

    public MessageAnonymous(int id, String content, Date timestamp, String anonymousName) {
        super(id, content, timestamp);
        this.anonymousName = anonymousName;
    }

    public String getAnonymousName() {
        return anonymousName;
    }
}
