/*
 * Exercises the forum list fragment, one paper's forum screen and ForumTask against the test
 * server. Messages are posted there first, then the screens' adapters are called directly to read
 * what they bind. The static Utils fields set by signIn decide whether a post goes out as an
 * author or as a guest. Tests that point Utils.host at a dead path check the connection toasts,
 * and the notification test compares per-paper message counts kept in shared preferences.
 */
package misc.conference.miscconference.drawer.forum;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import misc.conference.miscconference.AppTestBase;
import misc.conference.miscconference.MainActivity;
import misc.conference.miscconference.R;
import misc.conference.miscconference.Utils;
import misc.conference.miscconference.data.Model;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForumTest extends AppTestBase {

    private AllForumsFragment openForums() {
        return (AllForumsFragment) open(startMain(new Intent(app, MainActivity.class)), R.id.nav_forum);
    }

    /** "title|speaker|count|time shown?" per row. */
    private static List<String> rows(GridView grid) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            rows.add(text(row, R.id.row_forum_title, R.id.row_forum_speaker, R.id.row_forum_nbr_messages)
                    + "|" + !text(row, R.id.row_forum_latest_timestamp).isEmpty());
        }
        return rows;
    }

    @Test
    public void forumsListEveryPaperBusiestFirstAndOpenOnTap() throws Exception {
        // Paper 7 gets one message from author 10 and one from a guest, sent with id -1 and a
        // name; paper 3 gets one.
        postMessage(7, 10, null, "Which data set?");
        postMessage(7, -1, "Visitor", "Slides?");
        postMessage(3, 4, null, "Welcome");
        GridView grid = openForums().gridView;
        List<String> rows = rows(grid);
        assertEquals(Model.getPaperById(3).getTitle() + "|Speaker: Mr. D. Orlan|1 message|true", rows.get(0));
        assertEquals(Model.getPaperById(7).getTitle() + "|Speaker: Mr. J. Feld|2 messages|true", rows.get(1));
        // Twelve rows with twelve distinct titles mean each paper has exactly one forum row.
        assertEquals(12, rows.size());
        assertEquals(12, rows.stream().map(row -> row.substring(0, row.indexOf('|'))).distinct().count());
        // Position 1 holds paper 7 in the expected order, so the tap must open its forum.
        grid.performItemClick(null, 1, 1);
        assertOpens(nextStarted(), ForumActivity.class, "paperId", 7);
    }

    @Test
    public void forumWithoutMessagesSaysZeroMessagesAndNoTime() {
        List<String> rows = rows(openForums().gridView);
        // Paper 2 has no messages in this test, so its row reads 0 and the timestamp view is
        // empty.
        String paper2 = Model.getPaperById(2).getTitle() + "|";
        assertEquals(paper2 + "Speaker: Mrs. C. Ventis|0 messages|false",
                rows.stream().filter(row -> row.startsWith(paper2)).findFirst().get());
    }

    @Test
    public void tapAfterThePeriodicCheckOpensTheRowShown() throws Exception {
        postMessage(7, 10, null, "Which data set?");
        AllForumsFragment forums = openForums();
        // The message for paper 3 arrives after the grid is bound; the task run by hand can then
        // change the rows, and position 0 must still open paper 7.
        postMessage(3, 4, null, "Welcome");
        new ForumTask(forums.getActivity()).run(); // MainActivity's timer
        idle();
        forums.gridView.performItemClick(null, 0, 0);
        assertOpens(nextStarted(), ForumActivity.class, "paperId", 7);
    }

    @Test
    public void forumsWithoutServerAskForConnectionAndLoadOnPullOnceItIsBack() throws Exception {
        MainActivity main = startMain(new Intent(app, MainActivity.class));
        // A missing path makes the first load fail, so the grid gets no adapter and a toast asks
        // for a connection.
        Utils.host = "http://localhost:" + server.getPort() + "/gone";
        AllForumsFragment forums = (AllForumsFragment) open(main, R.id.nav_forum);
        assertEquals("Internet connection required!!!", toast());
        assertNull(forums.gridView.getAdapter());
        Utils.host = "http://localhost:" + server.getPort();
        pull(forums.swipeContainer);
        assertEquals(12, forums.gridView.getAdapter().getCount());
    }

    /**
     * Idling after setup lets the screen's message load finish before any assertion.
     */
    private ForumActivity forum(int paperId) {
        Intent intent = new Intent(app, ForumActivity.class).putExtra("paperId", paperId);
        ForumActivity forum = Robolectric.buildActivity(ForumActivity.class, intent).setup().get();
        idle();
        return forum;
    }

    private static void send(ForumActivity forum, String message) {
        ((EditText) forum.findViewById(R.id.activity_forum_message_text_et)).setText(message);
        forum.findViewById(R.id.activity_forum_send_btn).performClick();
        idle();
    }

    /** "right|left <name>|<content>" per message, bound through the adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> bubbles(ForumActivity forum) {
        RecyclerView list = forum.findViewById(R.id.activity_forum_recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates one fresh holder per position, with view type 0, and binds it directly; a
            // row must show exactly one side visible and the other invisible, or it reads '?'.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, i);
            View v = holder.itemView;
            int r = v.findViewById(R.id.SRl).getVisibility(), l = v.findViewById(R.id.RRl).getVisibility();
            out.add(r == View.VISIBLE && l == View.INVISIBLE ? "right " + text(v, R.id.rightName, R.id.activity_forum_right_content_tv)
                    : l == View.VISIBLE && r == View.INVISIBLE ? "left " + text(v, R.id.leftName, R.id.activity_forum_left_content_tv) : "?");
        }
        return out;
    }

    /**
     * A positive id signs in that author; any other id makes the user a guest named Visitor.
     */
    private void signIn(int authorId) {
        loadModel();
        Utils.isAuthor = authorId > 0;
        Utils.currentAuthor = Model.getAuthorById(authorId);
        Utils.guestName = authorId > 0 ? null : "Visitor";
    }

    @Test
    public void forumShowsPaperAuthorsOnTheRightAndPostsAsTheAuthor() throws Exception {
        signIn(3);
        // Author 2's post shows on the right, and author 7's and the guest's on the left; author
        // 3, signed in, posts on the right under its own name.
        postMessage(2, 2, null, "Our results");
        postMessage(2, 7, null, "Which data?");
        postMessage(2, -1, "Visitor", "Slides?");
        ForumActivity forum = forum(2);
        assertEquals(asList("right Dr. B. Keller|Our results", "left Prof. G. Holloway|Which data?",
                "left Visitor|Slides?"), bubbles(forum));
        send(forum, "Thanks");
        assertEquals("right Mrs. C. Ventis|Thanks", bubbles(forum).get(3));
        assertNull(toast());
    }

    @Test
    public void guestPostsUnderTheirNameButNotBlankAndFailedPostsSayWhy() throws Exception {
        signIn(-1);
        ForumActivity forum = forum(5);
        // A blank message is not posted: the server still returns an empty list for paper 5.
        send(forum, "  \n ");
        assertEquals("[]", call("control=message&action=getmessages&paper_id=5"));
        send(forum, "Hello");
        assertEquals(asList("left Visitor|Hello"), bubbles(forum));
        // Calling onPostExecute with a FAILURE reply checks the server-problem toast without
        // needing a failing server.
        new InsertMessageAsyncTask(forum, null, null).onPostExecute("{\"query_result\":\"FAILURE\"}");
        assertEquals("Server problem!!!", toast());
        Utils.host = "http://localhost:" + server.getPort() + "/gone";
        send(forum, "Again");
        assertEquals("Internet connection required!!!", toast());
    }

    @Test
    public void moreMessagesOnAnAuthorsPapersNotifyEachOpeningItsForum() throws Exception {
        signIn(3);
        // Stored counts before the check are 1 for papers 2 and 3, 5 for paper 11, and none for
        // paper 5.
        prefs().edit().putInt("paperMessages2", 1).putInt("paperMessages3", 1).putInt("paperMessages11", 5).commit();
        // After posting, papers 2 and 3 hold two messages each, and papers 7 and 5 one each.
        for (int paper : new int[]{2, 2, 3, 3, 7, 5}) postMessage(paper, 1, null, "Question");
        // Expected result: notifications only for papers 2 and 3, whose counts rose; paper 7 is
        // recorded at 1 without one, paper 11 falls to 0, and paper 5 gets no entry.
        new ForumTask(app).run();
        idle();
        List<Integer> opened = new ArrayList<>();
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            Intent intent = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(ForumActivity.class.getName(), intent.getComponent().getClassName());
            opened.add(intent.getIntExtra("paperId", -1));
        }
        // Notification order is not fixed, so the paper ids are sorted before comparing.
        opened.sort(null);
        assertEquals(asList(2, 3), opened);
        assertEquals(2, prefs().getInt("paperMessages2", -1));
        assertEquals(1, prefs().getInt("paperMessages7", -1));
        assertEquals(0, prefs().getInt("paperMessages11", -1));
        assertFalse(prefs().contains("paperMessages5"));
    }
}
