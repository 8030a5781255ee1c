/*
 * Drives the session, paper and author screens and the all-sessions fragment under Robolectric,
 * checking the texts, images and visibility they bind and the intents that taps and buttons start.
 * Helpers read list rows by asking each adapter for a newly bound view, and the expected strings
 * are the texts of the listed views joined by '|'. Schedule tests click the floating button, read
 * the stored ids, then build the next screen from the intent the click started.
 */
package misc.conference.miscconference.drawer.allsession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import misc.conference.miscconference.AppTestBase;
import misc.conference.miscconference.MainActivity;
import misc.conference.miscconference.R;
import misc.conference.miscconference.data.Model;
import misc.conference.miscconference.data.ScheduleSessions;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SessionScreensTest extends AppTestBase {
    /**
     * Loads the model only when it has no sessions, so edits a test made before a second start
     * survive; then starts the screen with id under key.
     */
    private View start(Class<? extends Activity> screen, String key, int id) {
        if (Model.sessions.isEmpty()) loadModel();
        return start(screen, new Intent(app, screen).putExtra(key, id));
    }

    /**
     * setup() runs the activity through create, start and resume; the decor view is the root for
     * every later lookup.
     */
    private static View start(Class<? extends Activity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get().getWindow().getDecorView();
    }

    /**
     * A null convertView makes the adapter inflate and bind a new row for pos.
     */
    private static View row(View root, int listId, int pos) {
        AbsListView list = root.findViewById(listId);
        return list.getAdapter().getView(pos, null, list);
    }

    /**
     * Gives one entry per adapter item; when called with no ids only the number of entries
     * matters, as in the reopening test.
     */
    private static List<String> rows(View root, int listId, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ((AbsListView) root.findViewById(listId)).getCount(); i++) rows.add(text(row(root, listId, i), ids));
        return rows;
    }

    private static String title(View root, int id) {
        return ((CollapsingToolbarLayout) root.findViewById(id)).getTitle().toString();
    }

    /**
     * Robolectric's drawable shadow records the resource the image was created from, so icons
     * compare as resource ids.
     */
    private static int image(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void gone(View root, int... ids) {
        for (int id : ids) assertEquals(View.GONE, root.findViewById(id).getVisibility());
    }

    /**
     * Clicks through the list so its item listener receives the bound row, with pos as both
     * position and id.
     */
    private static void tap(View root, int listId, int pos) {
        ((AbsListView) root.findViewById(listId)).performItemClick(row(root, listId, pos), pos, pos);
    }

    @Test
    public void allSessionsShowsEachDayInItsGridAndOpensTheTappedSession() {
        // On start MainActivity puts the all-sessions fragment into GlobalFrame; gridView holds
        // one day's sessions and gridView_8 the other's.
        View v = startMain(new Intent(app, MainActivity.class)).getFragmentManager().findFragmentById(R.id.GlobalFrame).getView();
        assertEquals(List.of("Session IT1", "Session AC1", "Session NCC1", "Session IT2", "Session SEFM", "Session IIS"), rows(v, R.id.gridView, R.id.code));
        assertEquals(List.of("Session IT3", "Session AC2", "Session NCC2"), rows(v, R.id.gridView_8, R.id.code));
        int[] cell = {R.id.room, R.id.code, R.id.title, R.id.date_date};
        assertEquals("Amphi B|Session NCC1|Networks and Cloud Computing 1|10.30 - 12.00", rows(v, R.id.gridView, cell).get(2));
        assertEquals("Amphi A|Session IT3|Invited Talk: Verified Software at Scale|09.00 - 10.00", rows(v, R.id.gridView_8, cell).get(0));
        // The image follows the room: these two rows sit in different rooms and show different
        // drawables.
        assertEquals(R.drawable.img_amphi4, image(row(v, R.id.gridView, 2), R.id.imageView2));
        assertEquals(R.drawable.img_amphi3, image(row(v, R.id.gridView_8, 0), R.id.imageView2));
        // Row 2 of the first grid is session 6 and row 0 of the second is session 10, so each tap
        // must open that id.
        tap(v, R.id.gridView, 2);
        assertOpens(nextStarted(), SessionActivity.class, "sessionId", 6);
        tap(v, R.id.gridView_8, 0);
        assertOpens(nextStarted(), SessionActivity.class, "sessionId", 10);
    }

    @Test
    public void reopeningAllSessionsListsEachSessionOnce() {
        // Opening the same drawer item again must not add repeated entries; the grids keep 6 and 3
        // rows.
        View v = open(startMain(new Intent(app, MainActivity.class)), R.id.nav_all_session).getView();
        assertEquals(List.of(6, 3), List.of(rows(v, R.id.gridView).size(), rows(v, R.id.gridView_8).size()));
    }

    @Test
    public void sessionShowsItsDetailsAndTheFabAddsAndRemovesIt() throws Exception {
        View v = start(SessionActivity.class, "sessionId", 2);
        assertEquals("Saturday  10.30-12.00", title(v, R.id.collapsing_toolbar));
        assertEquals("Amphi A|Session AC1|Algorithms and Complexity 1", text(v, R.id.Room, R.id.session_code, R.id.session_title));
        assertEquals(List.of("Faster Approximation for Graph Partitioning|Mrs. C. Ventis", "Lower Bounds for Streaming Set Cover|Mr. D. Orlan"),
                rows(v, R.id.list_session_paper, R.id.row_paper_title, R.id.row_paper_speaker));
        assertEquals(List.of("Prof. Grace Holloway"), rows(v, R.id.session_chairmen_list_view, R.id.row_author_name));
        // The plus icon shows session 2 is not yet scheduled; the click stores it and starts a new
        // session screen.
        assertEquals(R.drawable.btn_plus, image(v, R.id.fab));
        v.findViewById(R.id.fab).performClick();
        assertEquals("Session added to your schedule.", toast());
        assertEquals(List.of(2), scheduledIds());
        // Built from the started intent, the new screen must show the check icon, and its click
        // removes the session again.
        View again = start(SessionActivity.class, nextStarted());
        assertEquals(R.drawable.btn_check_v2, image(again, R.id.fab));
        again.findViewById(R.id.fab).performClick();
        assertEquals("Session removed from your schedule.", toast());
        assertEquals(List.of(), scheduledIds());
    }

    @Test
    public void addingThenRemovingASessionKeepsTheOtherScheduledOne() throws Exception {
        // Session 9 is stored first, so adding and removing session 2 must leave it untouched and
        // in first place.
        scheduleDao().create(new ScheduleSessions(9));
        start(SessionActivity.class, "sessionId", 2).findViewById(R.id.fab).performClick();
        assertEquals(List.of(9, 2), scheduledIds());
        start(SessionActivity.class, nextStarted()).findViewById(R.id.fab).performClick();
        assertEquals(List.of(9), scheduledIds());
    }

    @Test
    public void paperShowsItsOwnTimeAbstractAndAuthorsAndOpensLinkAndAuthor() {
        View v = start(PaperActivity.class, "paperId", 3);
        // The toolbar shows the paper's own slot, 11.15-12.00, which lies inside its session's
        // 10.30-12.00.
        assertEquals("Saturday  11.15-12.00", title(v, R.id.collapsing_toolbar_paper));
        assertEquals("Lower Bounds for Streaming Set Cover", text(v, R.id.paper_paper));
        assertTrue(shadowOf((WebView) v.findViewById(R.id.absracts)).getLastLoadDataWithBaseURL().data
                .contains("Memory lower bounds for set cover in the streaming model."));
        assertEquals(List.of("Mrs. Clara Ventis", "Mr. David Orlan", "Prof. Alice Norwood"), rows(v, R.id.list_paper_authors, R.id.row_author_name));
        // Only the second author row, the speaker, shows the speaker marker.
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row(v, R.id.list_paper_authors, i).findViewById(R.id.row_author_speaker).getVisibility());
        }
        assertEquals(View.VISIBLE, v.findViewById(R.id.paper_fab).getVisibility());
        v.findViewById(R.id.paper_fab).performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW + " http://papers.example/p/3", link.getAction() + " " + link.getDataString());
        // The third author row is author 1, whose screen the tap must open.
        tap(v, R.id.list_paper_authors, 2);
        assertOpens(nextStarted(), AuthorActivity.class, "authorId", 1);
    }

    @Test
    public void paperWithoutLinkHidesItsFab() {
        // Paper 4 is expected to have no link from the feed; clearing paper 3's link then checks
        // the same for a null value.
        gone(start(PaperActivity.class, "paperId", 4), R.id.paper_fab);
        Model.getPaperById(3).setSpringerLink(null); // no link at all, not the text "null"
        gone(start(PaperActivity.class, "paperId", 3), R.id.paper_fab);
    }

    @Test
    public void authorShowsShortenedNameContactsAndPapers() {
        View v = start(AuthorActivity.class, "authorId", 1);
        // Author 1's full titled name has 19 characters, so the abbreviated titled form, 16
        // characters, is shown.
        assertEquals("Prof. A. Norwood", title(v, R.id.collapsing_toolbar_auhtors));
        assertEquals("alice@a.example|Univ. A", text(v, R.id.author_email_value_text_view, R.id.author_affiliation_value_text_view));
        assertEquals(List.of("Reasoning about Distributed Protocols", "Lower Bounds for Streaming Set Cover"), rows(v, R.id.author_written_list_view, R.id.row_paper_title));
        v.findViewById(R.id.author_email_value_text_view).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_VIEW + " mailto:alice@a.example", mail.getAction() + " " + mail.getDataString());
    }

    @Test
    public void authorTitleFallsBackByLengthUnder19Characters() {
        // Author 2's full titled name has 16 characters and shows whole; with the longer last
        // name, both the full and the abbreviated titled forms reach at least 19, so the title is
        // dropped too.
        assertEquals("Dr. Bruno Keller", title(start(AuthorActivity.class, "authorId", 2), R.id.collapsing_toolbar_auhtors));
        Model.getAuthorById(2).setLastName("Featherstone"); // "Dr. B. Featherstone" has 19
        assertEquals("B. Featherstone", title(start(AuthorActivity.class, "authorId", 2), R.id.collapsing_toolbar_auhtors));
    }

    @Test
    public void missingEmailAffiliationOrPapersHideTheirViews() {
        // Author 10 is expected to have neither email nor affiliation, so every label, value and
        // divider line of both is gone.
        gone(start(AuthorActivity.class, "authorId", 10), R.id.author_email_text_view, R.id.author_email_value_text_view, R.id.author_email_line_view,
                R.id.author_affiliation_text_view, R.id.author_affiliation_value_text_view, R.id.author_affiliation_line_view);
        gone(start(AuthorActivity.class, "authorId", 91), R.id.author_written_text_view, R.id.author_written_list_view); // 91 has no papers
    }
}
