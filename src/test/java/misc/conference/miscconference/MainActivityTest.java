/*
 * Starts MainActivity as a signed-in guest and checks its navigation and screens. Each drawer item
 * must show its fragment and title, and a launch extra selects the first screen. Destroying the
 * activity must stop its timer, and the About dialog must fall back to cached text. The sponsors
 * grid must open its links, and the information pages must load their strings into web views as
 * HTML.
 */
package misc.conference.miscconference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import misc.conference.miscconference.data.DatabaseHelper;
import misc.conference.miscconference.drawer.about.AboutFragment;
import misc.conference.miscconference.drawer.allsession.AllSessionsFragment;
import misc.conference.miscconference.drawer.forum.AllForumsFragment;
import misc.conference.miscconference.drawer.image.ImageFragment;
import misc.conference.miscconference.drawer.information.AboutConstantine;
import misc.conference.miscconference.drawer.information.AboutMiscFragment;
import misc.conference.miscconference.drawer.information.GeneralFragment;
import misc.conference.miscconference.drawer.information.SightSeeingFragment;
import misc.conference.miscconference.drawer.myschedule.MyScheduleFragment;
import misc.conference.miscconference.drawer.news.NewsFragment;
import misc.conference.miscconference.drawer.sponsors.SponsorsFragment;

import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {

    /**
     * A plain launch intent with no extras, so the default first screen is shown.
     */
    private MainActivity startMain() {
        return startMain(new Intent(app, MainActivity.class));
    }

    @Test
    public void opensOnAllSessionsAndEachDrawerItemShowsItsScreenAndTitle() {
        MainActivity main = startMain();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.GlobalFrame) instanceof AllSessionsFragment);
        assertEquals("All Sessions", main.getTitle().toString());
        // Each pair is a drawer item and the fragment it must show. The list ends on All Sessions,
        // so switching back from another screen is checked as well.
        Object[][] screens = {{R.id.nav_myschedule, MyScheduleFragment.class}, {R.id.nav_news, NewsFragment.class},
                {R.id.nav_forum, AllForumsFragment.class}, {R.id.nav_gallery, ImageFragment.class},
                {R.id.nav_venue, GeneralFragment.class}, {R.id.nav_about_misc, AboutMiscFragment.class},
                {R.id.nav_about_constantine, AboutConstantine.class}, {R.id.nav_sightseeing, SightSeeingFragment.class},
                {R.id.nav_sponsors, SponsorsFragment.class}, {R.id.nav_all_session, AllSessionsFragment.class}};
        NavigationView nav = main.findViewById(R.id.nav_view);
        for (Object[] screen : screens) {
            assertEquals(screen[1], open(main, (int) screen[0]).getClass());
            // The activity title must match the menu item's own title, not a fixed string.
            assertEquals(nav.getMenu().findItem((int) screen[0]).getTitle().toString(), main.getTitle().toString());
        }
    }

    @Test
    public void closingMainStopsItsPeriodicChecks() {
        // Built without startMain, so no guest preferences are set; only setup and destroy matter
        // here.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.destroy();
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
        // the throw shows that destroying the activity cancelled it.
        assertThrows(IllegalStateException.class, () -> main.get().timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void newsNotificationOpensOnNews() {
        // The fragment_class extra carries the fragment's class name, and MainActivity opens on
        // that screen instead of All Sessions.
        MainActivity main = startMain(new Intent(app, MainActivity.class)
                .putExtra("fragment_class", NewsFragment.class.getName()));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.GlobalFrame) instanceof NewsFragment);
        assertEquals("News", main.getTitle().toString());
    }

    private String aboutText(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_about);
        idle();
        // Looked up by tag, so the dialog must be added under "About Fragment".
        DialogFragment about = (DialogFragment) main.getFragmentManager().findFragmentByTag("About Fragment");
        assertTrue(about instanceof AboutFragment && about.getDialog().isShowing());
        String text = ((TextView) about.getDialog().findViewById(R.id.text_about)).getText().toString();
        // Dismissing and idling removes the fragment, so the next call finds the new dialog rather
        // than this one.
        about.dismiss();
        idle();
        return text;
    }

    @Test
    public void aboutDialogShowsServerTextAndCachedTextOffline() throws Exception {
        serve("about.json", "[{\"image\":1,\"about\":\"A lab that studies distributed systems.\"}]");
        MainActivity main = startMain();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after offline() clears it.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A base path the server does not answer under makes the fetch fail while the device still
        // counts as online. Nothing is cached yet, so the text is empty.
        Utils.host = "http://localhost:" + server.getPort() + "/gone";
        assertEquals("", aboutText(main));
        Utils.host = "http://localhost:" + server.getPort();
        offline();
        // Being offline with an empty cache also gives empty text.
        assertEquals("", aboutText(main));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertEquals("A lab that studies distributed systems.", aboutText(main));
        // The fetched text is stored in the single About row, id 0.
        assertEquals("A lab that studies distributed systems.",
                OpenHelperManager.getHelper(app, DatabaseHelper.class).getAboutDao().queryForId(0).getAbout());
        offline();
        // Emptying the served list while offline ensures the shown text can only come from the
        // cache.
        serve("about.json", "[]");
        assertEquals("A lab that studies distributed systems.", aboutText(main));
    }

    @Test
    public void sponsorsShowFifteenLogosThatOpenTheirLinks() {
        GridView grid = open(startMain(), R.id.nav_sponsors).getView().findViewById(R.id.sponsors_list);
        assertEquals(15, grid.getAdapter().getCount());
        // getView with a null convertView builds a fresh row for the position without the grid
        // laying it out.
        View springer = grid.getAdapter().getView(2, null, grid);
        assertEquals("Springer", ((TextView) springer.findViewById(R.id.sponsor_name)).getText().toString());
        springer.findViewById(R.id.sponsor_logo).performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The logo click opens the sponsor's url through ACTION_VIEW.
        assertEquals("http://www.springer.com/gp/", link.getDataString());
        grid.getAdapter().getView(12, null, grid).findViewById(R.id.sponsor_logo).performClick();
        // The sponsor at position 12 has no link, so its click starts nothing and the queue stays
        // empty.
        assertNull(nextStarted());
    }

    @Test
    public void informationPagesShowTheirTextsAsHtml() {
        MainActivity main = startMain();
        // Each row is a drawer item followed by pairs of a WebView id and the string it must show;
        // a row of nine entries holds four pairs.
        int[][] pages = {
                {R.id.nav_venue, R.id.general_badge, R.string.general_badge, R.id.general_insurance, R.string.general_insurance,
                        R.id.general_bank, R.string.general_bank, R.id.general_internet, R.string.general_internet},
                {R.id.nav_about_misc, R.id.misc_lab, R.string.misc_lab, R.id.misc_contact, R.string.misc_contact,
                        R.id.misc_presentation, R.string.misc_presentation, R.id.misc_human, R.string.misc_human,
                        R.id.misc_formation, R.string.misc_formation, R.id.misc_events, R.string.misc_events},
                {R.id.nav_about_constantine, R.id.about_constantine, R.string.about_constantine, R.id.reach, R.string.reach,
                        R.id.climate, R.string.climate},
                {R.id.nav_sightseeing, R.id.sight_intro, R.string.sigh_introduction, R.id.sight_first, R.string.second_step,
                        R.id.sight_second, R.string.third_step, R.id.sight_third, R.string.fouth_step, R.id.sight_last, R.string.last_step}};
        for (int[] page : pages) {
            Fragment fragment = open(main, page[0]);
            // Steps by two from index 1, so page[i] is a view and page[i + 1] is its string; for
            // nine entries, i runs 1, 3, 5, 7.
            for (int i = 1; i < page.length; i += 2) {
                WebView view = fragment.getView().findViewById(page[i]);
                // The data of the WebView's last loadData call must equal the string after
                // Utils.fromStringToHtml.
                assertEquals(Utils.fromStringToHtml(app.getString(page[i + 1])), shadowOf(view).getLastLoadData().data);
            }
        }
    }
}
