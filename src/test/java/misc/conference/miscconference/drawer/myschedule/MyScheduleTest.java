/*
 * Tests the my-schedule screen and its reminder task. Stored schedule rows decide which fixed
 * session cards are visible, a card click opens its session, resuming the activity picks up
 * schedule changes, and MyscheduleTask notifies about a scheduled session starting soon. Schedule
 * rows go straight through the ORMLite DAO, and session timings are rewritten in the model
 * relative to the current clock.
 */
package misc.conference.miscconference.drawer.myschedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import misc.conference.miscconference.AppTestBase;
import misc.conference.miscconference.MainActivity;
import misc.conference.miscconference.R;
import misc.conference.miscconference.Utils;
import misc.conference.miscconference.data.Model;
import misc.conference.miscconference.data.ScheduleSessions;
import misc.conference.miscconference.data.Timing;
import misc.conference.miscconference.drawer.allsession.SessionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MyScheduleTest extends AppTestBase {
    /**
     * Creates one schedule row per id, in the order given.
     */
    private void schedule(int... ids) throws Exception {
        for (int id : ids) scheduleDao().create(new ScheduleSessions(id));
    }

    /** The visible cards, of those of sessions 1, 2, 6, 7, 8, 9, 10, 11, 12. */
    private static List<Integer> shown(View v) {
        List<Integer> shown = new ArrayList<>();
        // Cards are checked in the javadoc's session order, so the result lists visible cards in
        // that order.
        for (int card : new int[]{R.id.invited_talk_merouane, R.id.session_ac1, R.id.session_ncc1, R.id.invited_talk_mathieu,
                R.id.session_sefm, R.id.session_IIs, R.id.invited_talk_rafael, R.id.session_ac2, R.id.session_ncc2}) {
            if (v.findViewById(card).getVisibility() == View.VISIBLE) shown.add(card);
        }
        return shown;
    }

    @Test
    public void myScheduleShowsTheCardsOfScheduledSessionsAndOpensThem() throws Exception {
        // Session 1 uses an invited-talk card and session 12 a session card, so both kinds of card
        // are covered.
        schedule(1, 12);
        View v = open(startMain(new Intent(app, MainActivity.class)), R.id.nav_myschedule).getView();
        assertEquals(List.of(R.id.invited_talk_merouane, R.id.session_ncc2), shown(v));
        assertEquals("Invited Talk: Reasoning about Distributed Protocols|Amphi A", text(v, R.id.invited_talk_merouane_title, R.id.invited_talk_merouane_place));
        assertEquals("Networks and Cloud Computing 2|Amphi B", text(v, R.id.session_ncc2_title, R.id.session_ncc2_place));
        v.findViewById(R.id.session_ncc2).performClick();
        assertOpens(nextStarted(), SessionActivity.class, "sessionId", 12);
    }

    @Test
    public void returningToMyScheduleShowsChangesMadeMeanwhile() throws Exception {
        schedule(12);
        // With the first run marked done and a guest name set, MainActivity can be built by a
        // plain controller whose pause and resume the test drives.
        prefs().edit().putBoolean(Utils.IS_FIRST_TIME_PREFERENCE, false).putString(Utils.GUEST_NAME_PREFERENCE, "Visitor").commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View v = open(main.get(), R.id.nav_myschedule).getView();
        main.pause(); // a session screen removes 12 and adds 2
        scheduleDao().deleteBuilder().delete();
        schedule(2);
        // Resume must reread the store, so only the card of session 2 remains.
        main.resume();
        assertEquals(List.of(R.id.session_ac1), shown(v));
    }

    @Test
    public void reminderNotifiesOnlyAScheduledSessionBeginningIn10To15Minutes() throws Exception {
        loadModel();
        long now = System.currentTimeMillis();
        // Sessions 1, 2, 6 and 7 start 12, 9, 16 and 12 minutes from now, each lasting an hour:
        // session 1 is in the window, 2 is too close, 6 is too far, and 7 is in the window but
        // unscheduled.
        for (int[] s : new int[][]{{1, 12}, {2, 9}, {6, 16}, {7, 12}}) { // session, minutes away
            Model.getSessionById(s[0]).setTiming(new Timing(0, new Date(now + s[1] * 60000L), new Date(now + (s[1] + 60) * 60000L)));
        }
        schedule(1, 2, 6); // not 7; reminders share id 0, so a wrong one after session 1's would replace its text
        new MyscheduleTask(app).run();
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("Invited Talk: Reasoning about Distributed Protocols will start in less than 15 minutes at Amphi A",
                all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertOpens(shadowOf(all.get(0).contentIntent).getSavedIntent(), SessionActivity.class, "sessionId", 1);
        // A later reminder, for session 2, opens session 2.
        Model.getSessionById(2).setTiming(Model.getSessionById(1).getTiming());
        Model.getSessionById(1).setTiming(new Timing(0, new Date(now), new Date(now)));
        new MyscheduleTask(app).run();
        // get(0) reads the one notification slot, so the new reminder must have replaced session
        // 1's.
        Notification later = shadowOf(notifications()).getAllNotifications().get(0);
        assertOpens(shadowOf(later.contentIntent).getSavedIntent(), SessionActivity.class, "sessionId", 2);
    }
}
