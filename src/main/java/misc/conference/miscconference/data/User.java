/*
 * Holds a login account as plain values set once by the constructor: its id, username, password
 * and the id of the author it stands for, all read back through getters.
 */
package misc.conference.miscconference.data;

/**
 * A login account, linked to the author it signs in as.
 */
public class User {
    int id;
    String username;
    String password;
    int authorId;

    public User(int id, String username, String password, int authorId) {
        this.id = id;
        this.username = username;
        this.password = password;
        this.authorId = authorId;
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public int getAuthorId() {
        return authorId;
    }
}
