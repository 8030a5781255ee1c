/*
 * Gives the Robolectric tests their shared setup and helpers. Before each test it clears the
 * static state of Model, Utils, AboutFragment, OpenHelperManager and MyScheduleFragment. It makes
 * AsyncTask work run inline and points Utils.host at a fresh ConferenceServer that serves files
 * from a temporary folder; after the test it stops that server. The helpers then drive the app as
 * a user would, through drawer taps, pulls and sign-in preferences. They read the effects back
 * from preferences, toasts, started intents and the schedule table.
 */
package misc.conference.miscconference;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.StringJoiner;

import misc.conference.miscconference.data.DatabaseHelper;
import misc.conference.miscconference.data.Model;
import misc.conference.miscconference.data.ScheduleSessions;
import misc.conference.miscconference.drawer.about.AboutFragment;
import misc.conference.miscconference.drawer.myschedule.MyScheduleFragment;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.ConferenceServer;

/**
 * Resets the app's static state, runs AsyncTasks in place and starts the conference server
 * stand-in of stubs/ on a free port, with data that each test writes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * JUnit deletes this folder after each test, so served files never carry over to the next one.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected File data;
    protected ConferenceServer server;
    protected Application app;

    @Before
    public void resetAndStartServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Model.sessions.clear();
        Model.authors.clear();
        Model.papers.clear();
        Utils.currentAuthor = null;
        Utils.isAuthor = false;
        Utils.guestName = null;
        AboutFragment.json_string = null;
        // These fields are static and outlive a test in the same JVM; clearing them keeps a helper
        // from an earlier test from being handed out again.
        for (String name : new String[]{"helper", "helperClass"}) {
            setStatic(OpenHelperManager.class, name, null);
        }
        setStatic(OpenHelperManager.class, "instanceCount", 0);
        setStatic(OpenHelperManager.class, "wasClosed", false);
        setStatic(MyScheduleFragment.class, "databaseHelper", null);
        // Background work then runs at once on the calling thread; results posted to the main
        // looper still wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        data = folder.newFolder("data");
        server = new ConferenceServer(0, data);
        server.start();
        // Built from the port the server reports after start, because that port is only chosen
        // when the server starts.
        Utils.host = "http://localhost:" + server.getPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * getDeclaredField finds only fields the class itself declares. setAccessible opens private
     * ones, and the null target works because each field is static. A primitive field takes a
     * boxed value, such as 0 for an int.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Overwrites any earlier content of the file, so a test can change what the server returns
     * between calls.
     */
    protected void serve(String file, String json) throws Exception {
        Files.writeString(new File(data, file).toPath(), json);
    }

    /**
     * With no active network info, ConnectionDetector.isConnectingToInternet answers false.
     */
    protected void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(Utils.MY_PREFERENCES, Context.MODE_PRIVATE);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Takes the intent off Robolectric's queue, so each started activity is seen once; returns
     * null when none is left.
     */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    protected void loadModel() {
        Model.createModel(Utils.getLocalJson(app, R.raw.raw_local_model));
    }

    /**
     * Reads the same database the app writes, through the shared helper.
     */
    protected Dao<ScheduleSessions, Integer> scheduleDao() throws Exception {
        return OpenHelperManager.getHelper(app, DatabaseHelper.class).getScheduleSessionsDao();
    }

    protected List<Integer> scheduledIds() throws Exception {
        List<Integer> ids = new java.util.ArrayList<>();
        for (ScheduleSessions s : scheduleDao().queryForAll()) {
            ids.add(s.getSession_id());
        }
        return ids;
    }

    /** MainActivity as a signed-in guest reaches it. */
    protected MainActivity startMain(Intent intent) {
        // commit writes synchronously, so MainActivity sees these values when it is built.
        prefs().edit().putBoolean(Utils.IS_FIRST_TIME_PREFERENCE, false)
                .putString(Utils.GUEST_NAME_PREFERENCE, "Visitor").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Picks a drawer item as a tap on it does, and returns the screen it shows. */
    protected Fragment open(MainActivity activity, int navId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(navId, 0);
        // Lets the fragment transaction that the tap started complete before the frame is read.
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.GlobalFrame);
    }

    /** The texts of the given views, joined by "|". */
    protected static String text(View root, int... ids) {
        StringJoiner texts = new StringJoiner("|");
        // Each id must name a TextView; views showing "A" and "B" give "A|B".
        for (int id : ids) texts.add(((TextView) root.findViewById(id)).getText());
        return texts.toString();
    }

    /** The intent starts the given screen with the given int extra. */
    protected static void assertOpens(Intent intent, Class<?> screen, String key, int id) {
        Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check unless -1 is the expected id.
        Assert.assertEquals(id, intent.getIntExtra(key, -1));
    }

    /** The stand-in's answer to index.php?query (the app's own calls go to Utils.host, which tests may move). */
    protected String call(String query) throws Exception {
        java.net.URL url = new java.net.URL("http://localhost:" + server.getPort() + "/conference/index.php?" + query);
        // The stream is closed by try-with-resources, and the whole body is decoded as UTF-8.
        try (java.io.InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Posts a forum message as InsertMessageAsyncTask does: by author authorId, or by the guest when authorId is -1. */
    protected void postMessage(int paperId, int authorId, String guest, String content) throws Exception {
        java.nio.charset.Charset utf8 = java.nio.charset.StandardCharsets.UTF_8;
        // URLEncoder turns a space into + and ! into %21, so guest "A B" with content "hi!" sends
        // anonymous_name=A+B&content=hi%21. A null guest is sent as empty, and the answer is
        // ignored.
        call("control=message&action=insertMessage&paper_id=" + paperId + "&author_id=" + authorId
                + "&message_type=" + (authorId == -1 ? "anonymous" : "author")
                + "&anonymous_name=" + java.net.URLEncoder.encode(guest == null ? "" : guest, utf8)
                + "&content=" + java.net.URLEncoder.encode(content, utf8));
    }

    /** Pulls a SwipeRefreshLayout down as a finger does: runs the listener the app installed. */
    protected static void pull(android.support.v4.widget.SwipeRefreshLayout swipe) throws Exception {
        // The listener is private, so it is read by reflection; if the screen set none, the
        // onRefresh call throws NullPointerException.
        Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
    }
}
