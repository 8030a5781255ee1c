/*
 * Keeps the user's own schedule on screen and raises reminders for it. Scheduled session ids are
 * read from the ScheduleSessions table through an ORMLite helper and resolved to Session objects
 * with Model.getSessionById. refresh hides every session block in the inflated layout and shows
 * only the scheduled ones, each opening SessionActivity on tap. verifySessions runs the same
 * lookup without any view, picks sessions whose start falls in a time window ahead of now and
 * posts a notification for each. State lives in static fields, so the last inflated view and the
 * database helper are shared by every caller, including MyscheduleTask.
 */
package misc.conference.miscconference.drawer.myschedule;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import misc.conference.miscconference.R;
import misc.conference.miscconference.Utils;
import misc.conference.miscconference.data.DatabaseHelper;
import misc.conference.miscconference.data.Model;
import misc.conference.miscconference.data.ScheduleSessions;
import misc.conference.miscconference.data.Session;
import misc.conference.miscconference.drawer.allsession.SessionActivity;

/**
 * The Fragment class where is displayed all the planned events
 */

public class MyScheduleFragment extends Fragment {

    /**
     * Scratch references reused for whichever session block, title and room text refresh is
     * filling in; they hold no state between calls.
     */
    static LinearLayout layout;
    static TextView title;
    static TextView room;
    /**
     * The layout from the latest onCreateView. refresh looks up every block in it, so it must have
     * been inflated before refresh is called with a non-null context.
     */
    static View view;
    static Dao<ScheduleSessions,Integer> scheduleDao;
    /**
     * Set in onResume from the database; refresh runs its own query and does not read this list.
     */
    public static List<Session> sessions = new ArrayList<>();
    /**
     * Obtained lazily by getHelper and released in onDestroy. Because it is static, it is shared
     * with verifySessions calls made outside the fragment.
     */
    static DatabaseHelper databaseHelper = null;

    /**
     * In Android's pattern format: wait 500 ms, vibrate 1000 ms, then stop.
     */
    static long[] vibratePattern = {500,1000};
    /**
     * Default notification sound, passed to setSound for each reminder.
     */
    static Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored statically so that refresh, a static method, can reach the views.
        view = inflater.inflate(R.layout.fragment_myschedule, container, false);
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reread on each resume so sessions added or removed elsewhere show up when the user
        // returns.
        sessions = getScheduledSessions(getActivity());
        refresh(getActivity(),getActivity());
    }

    /**
     * Builds the list of scheduled sessions in table order: each ScheduleSessions row gives a
     * session id, which Model.getSessionById turns into a Session. On SQLException the trace is
     * printed and whatever was collected so far is returned. That list is empty when the DAO
     * lookup or the query fails, and the method itself never returns null.
     */
    public static List<Session> getScheduledSessions(Context context){
        List<Session> sessionsInSchedule = new ArrayList<>();
        try {
            scheduleDao = getHelper(context).getScheduleSessionsDao();
            List<ScheduleSessions> list = scheduleDao.queryForAll();
            for(ScheduleSessions s:list){
                // Two rows with the same id add the same session twice. refresh then fills the
                // same block twice, and verifySessions posts its reminder twice under the same
                // notification id.
                sessionsInSchedule.add(Model.getSessionById(s.getSession_id()));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sessionsInSchedule;
    }

    /**
     * Creates the helper on first use with the given context and reuses it afterwards; after
     * onDestroy clears it, the next call obtains a fresh one.
     */
    private static DatabaseHelper getHelper(Context context) {
        if (databaseHelper == null) {
            databaseHelper =
                    OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper only if one was obtained, then clears the field so getHelper will
        // obtain a new one later.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    /**
     * Redraws the schedule blocks. context is used for the null check and to start SessionActivity
     * on tap, while context2 is used only for the database query. With a null context the query
     * still runs but the screen is left unchanged.
     */
    public static void refresh(Context context, Context context2) {
        List<Session> selectedSessions = getScheduledSessions(context2);
        if (context != null) {
            // All nine blocks are hidden first, so a session removed from the schedule since the
            // last refresh no longer shows; the loop then makes only the scheduled ones visible.
            layout = (LinearLayout) view.findViewById(R.id.invited_talk_merouane);
            layout.setVisibility(View.GONE);
            layout = (LinearLayout) view.findViewById(R.id.session_ac1);
            layout.setVisibility(View.GONE);
            layout = (LinearLayout) view.findViewById(R.id.session_ncc1);
            layout.setVisibility(View.GONE);
            layout = (LinearLayout) view.findViewById(R.id.session_sefm);
            layout.setVisibility(View.GONE);
            layout = (LinearLayout) view.findViewById(R.id.session_IIs);
            layout.setVisibility(View.GONE);
            layout = (LinearLayout) view.findViewById(R.id.invited_talk_mathieu);
            layout.setVisibility(View.GONE);
            layout = (LinearLayout) view.findViewById(R.id.invited_talk_rafael);
            layout.setVisibility(View.GONE);
            layout = (LinearLayout) view.findViewById(R.id.session_ac2);
            layout.setVisibility(View.GONE);
            layout = (LinearLayout) view.findViewById(R.id.session_ncc2);
            layout.setVisibility(View.GONE);
            // Each id maps to one fixed block: ids 1, 2, 6, 8, 9, 7, 10, 11 and 12 each have one,
            // and a scheduled session with any other id is shown nowhere. For example, a schedule
            // holding ids 2 and 5 shows only the session_ac1 block.
            for (final Session s : selectedSessions) {
                if (s.getId() == 1) {
                    layout = (LinearLayout) view.findViewById(R.id.invited_talk_merouane);
                    layout.setVisibility(View.VISIBLE);
                    // The listener captures s, which is final in each loop iteration, so each
                    // block opens its own session in SessionActivity through the sessionId extra.
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent index = new Intent(context, SessionActivity.class);
                            index.putExtra("sessionId", s.getId());
                            context.startActivity(index);
                        }
                    });
                    // Title and room are set from the Session on every refresh, so the block
                    // reflects the latest data; getRoom must return non-null for scheduled
                    // sessions.
                    title = (TextView) view.findViewById(R.id.invited_talk_merouane_title);
                    title.setText(s.getTitle());
                    room = (TextView) view.findViewById(R.id.invited_talk_merouane_place);
                    room.setText(s.getRoom().getName());
                } else if (s.getId() == 2) {
                    layout = (LinearLayout) view.findViewById(R.id.session_ac1);
                    layout.setVisibility(View.VISIBLE);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent index = new Intent(context, SessionActivity.class);
                            index.putExtra("sessionId", s.getId());
                            context.startActivity(index);
                        }
                    });
                    title = (TextView) view.findViewById(R.id.session_ac1_title);
                    title.setText(s.getTitle());
                    room = (TextView) view.findViewById(R.id.session_ac1_place);
                    room.setText(s.getRoom().getName());
                } else if (s.getId() == 6) {
                    layout = (LinearLayout) view.findViewById(R.id.session_ncc1);
                    layout.setVisibility(View.VISIBLE);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent index = new Intent(context, SessionActivity.class);
                            index.putExtra("sessionId", s.getId());
                            context.startActivity(index);
                        }
                    });
                    title = (TextView) view.findViewById(R.id.session_ncc1_title);
                    title.setText(s.getTitle());
                    room = (TextView) view.findViewById(R.id.session_ncc1_place);
                    room.setText(s.getRoom().getName());
                } else if (s.getId() == 8) {
                    layout = (LinearLayout) view.findViewById(R.id.session_sefm);
                    layout.setVisibility(View.VISIBLE);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent index = new Intent(context, SessionActivity.class);
                            index.putExtra("sessionId", s.getId());
                            context.startActivity(index);
                        }
                    });
                    title = (TextView) view.findViewById(R.id.session_sefm_title);
                    title.setText(s.getTitle());
                    room = (TextView) view.findViewById(R.id.session_sefm_place);
                    room.setText(s.getRoom().getName());
                } else if (s.getId() == 9) {
                    layout = (LinearLayout) view.findViewById(R.id.session_IIs);
                    layout.setVisibility(View.VISIBLE);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent index = new Intent(context, SessionActivity.class);
                            index.putExtra("sessionId", s.getId());
                            context.startActivity(index);
                        }
                    });
                    title = (TextView) view.findViewById(R.id.session_IIs_title);
                    title.setText(s.getTitle());
                    room = (TextView) view.findViewById(R.id.session_IIs_place);
                    room.setText(s.getRoom().getName());
                } else if (s.getId() == 7) {
                    layout = (LinearLayout) view.findViewById(R.id.invited_talk_mathieu);
                    layout.setVisibility(View.VISIBLE);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent index = new Intent(context, SessionActivity.class);
                            index.putExtra("sessionId", s.getId());
                            context.startActivity(index);
                        }
                    });
                    title = (TextView) view.findViewById(R.id.invited_talk_mathieu_title);
                    title.setText(s.getTitle());
                    room = (TextView) view.findViewById(R.id.invited_talk_mathieu_place);
                    room.setText(s.getRoom().getName());
                } else if (s.getId() == 10) {
                    layout = (LinearLayout) view.findViewById(R.id.invited_talk_rafael);
                    layout.setVisibility(View.VISIBLE);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent index = new Intent(context, SessionActivity.class);
                            index.putExtra("sessionId", s.getId());
                            context.startActivity(index);
                        }
                    });
                    title = (TextView) view.findViewById(R.id.invited_talk_rafael_title);
                    title.setText(s.getTitle());
                    room = (TextView) view.findViewById(R.id.invited_talk_rafael_place);
                    room.setText(s.getRoom().getName());
                } else if (s.getId() == 11) {
                    layout = (LinearLayout) view.findViewById(R.id.session_ac2);
                    layout.setVisibility(View.VISIBLE);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent index = new Intent(context, SessionActivity.class);
                            index.putExtra("sessionId", s.getId());
                            context.startActivity(index);
                        }
                    });
                    title = (TextView) view.findViewById(R.id.session_ac2_title);
                    title.setText(s.getTitle());
                    room = (TextView) view.findViewById(R.id.session_ac2_place);
                    room.setText(s.getRoom().getName());
                } else if (s.getId() == 12) {
                    layout = (LinearLayout) view.findViewById(R.id.session_ncc2);
                    layout.setVisibility(View.VISIBLE);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent index = new Intent(context, SessionActivity.class);
                            index.putExtra("sessionId", s.getId());
                            context.startActivity(index);
                        }
                    });
                    title = (TextView) view.findViewById(R.id.session_ncc2_title);
                    title.setText(s.getTitle());
                    room = (TextView) view.findViewById(R.id.session_ncc2_place);
                    room.setText(s.getRoom().getName());
                }
            }
        }
    }

    /**
     * Checks the schedule for sessions about to start and posts a notification for each one found.
     * It needs only a context, so it can run while the fragment is not on screen.
     */
    public static void verifySessions(Context context){
        List<Session> selectedSessions = getScheduledSessions(context);
        for(Session session: selectedSessions){
            // A session qualifies when its start lies strictly between now + SCHEDULE_PERIOD -
            // CHECKING_PERIOD and now + SCHEDULE_PERIOD, a window CHECKING_PERIOD wide. For
            // example, with SCHEDULE_PERIOD 15 min and CHECKING_PERIOD 1 min at 10:00, a start of
            // 10:14:30 qualifies, while starts of exactly 10:14 and 10:15 do not. If checks run
            // every CHECKING_PERIOD, consecutive windows meet end to end, so each session is
            // caught by about one check.
            if (session.getTiming().getBegin().getTime() < System.currentTimeMillis() + Utils.SCHEDULE_PERIOD &&
                    session.getTiming().getBegin().getTime() > System.currentTimeMillis() + Utils.SCHEDULE_PERIOD - Utils.CHECKING_PERIOD) {
                addNotification(session,context, vibratePattern, uri);
            }
        }
    }

    /**
     * Posts one reminder for the session; tapping it opens SessionActivity for that session and
     * dismisses it. API 16 is targeted for BigTextStyle, which shows the full message when the
     * notification is expanded.
     */
    @TargetApi(16)
    public static void addNotification(Session session, Context context, long[] vibratePattern, Uri uri) {
        Intent intent = new Intent(context, SessionActivity.class);
        PendingIntent pendingIntent;
        intent.putExtra("sessionId",session.getId());
        // Extra "sessionId" lets SessionActivity open the reminded session when the notification
        // is tapped; the session id as request code keeps each session's extra in its own
        // PendingIntent.
        pendingIntent = PendingIntent.getActivity(context, session.getId(), intent,
                0);
        // The same message serves as the collapsed text and as the expanded big text.
        Notification.Builder notificationbuilder = new Notification.Builder(context)
                .setTicker("Reminder")
                .setContentTitle("Session in your schedule starting soon")
                .setContentText(session.getTitle()+" will start in less than 15 minutes at "+session.getRoom().getName())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setSmallIcon(R.drawable.ic_menu_schedule_v2)
                .setVibrate(vibratePattern)
                .setSound(uri)
                .setStyle(new Notification.BigTextStyle().bigText(session.getTitle()+" will start in less than 15 minutes at "+session.getRoom().getName()))
                .setContentIntent(pendingIntent);
        Notification notification = notificationbuilder.getNotification();
        // The assignment replaces any other flag with FLAG_AUTO_CANCEL, so the notification is
        // removed once tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is always 0, each new reminder replaces the one before it. When several
        // sessions qualify in one check, only the last one posted stays visible.
        notificationManager.notify(0, notification);
    }
}
