/*
 * Hosts the conference screens in a navigation drawer after login. onCreate forces an English
 * locale and loads the bundled model if the static session list is empty. It then reads the role
 * saved by LoginActivity to greet the author or guest, and starts a timer that posts the news,
 * schedule and forum tasks to the main thread every Utils.CHECKING_PERIOD. The first screen is
 * news when the launching intent carries a non-empty fragment_class extra, and all sessions
 * otherwise. Drawer choices swap fragments in the GlobalFrame container, and the timer is
 * cancelled in onDestroy.
 */
package misc.conference.miscconference;

import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import misc.conference.miscconference.data.Model;
import misc.conference.miscconference.drawer.about.AboutFragment;
import misc.conference.miscconference.drawer.allsession.AllSessionsFragment;
import misc.conference.miscconference.drawer.forum.AllForumsFragment;
import misc.conference.miscconference.drawer.forum.ForumTask;
import misc.conference.miscconference.drawer.image.ImageFragment;
import misc.conference.miscconference.drawer.information.AboutConstantine;
import misc.conference.miscconference.drawer.information.AboutMiscFragment;
import misc.conference.miscconference.drawer.information.GeneralFragment;
import misc.conference.miscconference.drawer.information.SightSeeingFragment;
import misc.conference.miscconference.drawer.myschedule.MyScheduleFragment;
import misc.conference.miscconference.drawer.myschedule.MyscheduleTask;
import misc.conference.miscconference.drawer.news.NewsFragment;
import misc.conference.miscconference.drawer.news.NewsTask;
import misc.conference.miscconference.drawer.sponsors.SponsorsFragment;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    NavigationView navigationView;
    /**
     * Menu id of the last drawer item chosen.
     */
    public int selectedFragment;

    public static boolean notificationClicked = false;

    ConnectionDetector detector;

    /**
     * Runs the periodic refresh; onDestroy cancels it.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //initialize language
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        // updateConfiguration applies the locale to this context's resources before
        // setContentView, so the layout inflates with English strings.
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());


        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);

        detector = new ConnectionDetector(this);

        // The model is static, so one already filled by LoginActivity is reused; it is rebuilt
        // only when the session list is null or empty, as on a launch that skipped the login
        // screen.
        if (Model.sessions == null || Model.sessions.size() == 0) {
            Model.createModel(Utils.getLocalJson(this, R.raw.raw_local_model));
        }

        //get data from shared preference
        SharedPreferences sharedPreferences = getSharedPreferences(Utils.MY_PREFERENCES, MODE_PRIVATE);
        // Defaults to false, so with no saved role the user is treated as a guest.
        Utils.isAuthor = sharedPreferences.getBoolean(Utils.IS_AUTHOR_PREFERENCE, false);
        if (Utils.isAuthor) {
            // Falls back to id -1 when no author id was saved.
            Utils.currentAuthor = Model.getAuthorById(sharedPreferences.getInt(Utils.AUTHOR_ID_PREFERENCE, -1));
        } else {
            // Gives an empty string when no guest name was saved, and the greeting is then just
            // Welcome followed by a space.
            Utils.guestName = sharedPreferences.getString(Utils.GUEST_NAME_PREFERENCE, "");
        }
        String message = "Welcome " + ((Utils.isAuthor) ? Utils.getFullNameWithGrade(Utils.currentAuthor) : Utils.guestName);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();

        //start periodic news, schedule and forum tasks
        Handler handler = new Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new NewsTask(MainActivity.this));
                handler.post(new MyscheduleTask(MainActivity.this));
                handler.post(new ForumTask(MainActivity.this));
            }
        };
        // A zero delay runs the first refresh at once, and later ones follow every CHECKING_PERIOD
        // milliseconds, which is five minutes.
        timer.schedule(doAsynchronousTask, 0, Utils.CHECKING_PERIOD);


        //starting the first drawer
        String fragment_class;
        // The extra only decides between the two start screens by being present and non-empty; its
        // value is not used otherwise.
        fragment_class = getIntent().getStringExtra("fragment_class");
        if (!TextUtils.isEmpty(fragment_class)) {
            setTitle("News");
            startNewsFragment();
        } else {
            startAllSessionFragment();
        }
    }

    @Override
    protected void onDestroy() {
        // The periodic tasks hold this activity, so they stop with it.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does the activity
        // handle back as usual.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        boolean result = true;

        // The About item opens as a dialog fragment over the current screen instead of replacing
        // it.
        if (id == R.id.menu_about) {
            FragmentManager fm = getFragmentManager();
            AboutFragment dialog = new AboutFragment();
            dialog.show(fm, "About Fragment");
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // This is the framework FragmentManager, so every fragment placed below must be an
        // android.app.Fragment.
        FragmentManager manager = getFragmentManager();


        int id = item.getItemId();

        if (id == R.id.nav_news) {
            manager.beginTransaction()
                    .replace(R.id.GlobalFrame, new NewsFragment())
                    .commit();
        } else if (id == R.id.nav_forum) {
            manager.beginTransaction()
                    .replace(R.id.GlobalFrame, new AllForumsFragment())
                    .commit();
        } else if (id == R.id.nav_venue) {
            manager.beginTransaction()
                    .replace(R.id.GlobalFrame, new GeneralFragment())
                    .commit();
        } else if (id == R.id.nav_gallery) {
            manager.beginTransaction()
                    .replace(R.id.GlobalFrame, new ImageFragment())
                    .commit();
        } else if (id == R.id.nav_sponsors) {
            manager.beginTransaction()
                    .replace(R.id.GlobalFrame, new SponsorsFragment())
                    .commit();
        }
        if (id == R.id.nav_all_session) {
            manager.beginTransaction()
                    .replace(R.id.GlobalFrame, new AllSessionsFragment())
                    .commit();
        } else if (id == R.id.nav_myschedule) {
            manager.beginTransaction()
                    .replace(R.id.GlobalFrame, new MyScheduleFragment())
                    .commit();
        }

        if (id == R.id.nav_about_misc) {
            manager.beginTransaction()
                    .replace(R.id.GlobalFrame, new AboutMiscFragment())
                    .commit();
        }
        if (id == R.id.nav_about_constantine) {
            manager.beginTransaction()
                    .replace(R.id.GlobalFrame, new AboutConstantine())
                    .commit();
        }
        if (id == R.id.nav_sightseeing) {
            manager.beginTransaction()
                    .replace(R.id.GlobalFrame, new SightSeeingFragment())
                    .commit();
        }
        // Reached for every id; an id that matches none of the branches above keeps the current
        // fragment but is still recorded, closes the drawer and becomes the title.
        selectedFragment = id;
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        setTitle(item.getTitle());
        return true;
    }

    /**
     * The listener is registered here, before performIdentifierAction, which passes the item to
     * onNavigationItemSelected as if it had been tapped; this is how the first fragment and title
     * get set.
     */
    public void startAllSessionFragment() {
        navigationView.setNavigationItemSelectedListener(MainActivity.this);
        navigationView.getMenu().performIdentifierAction(R.id.nav_all_session, 1);
    }

    /**
     * Same as startAllSessionFragment, but opens the news item.
     */
    public void startNewsFragment() {
        navigationView.setNavigationItemSelectedListener(MainActivity.this);
        navigationView.getMenu().performIdentifierAction(R.id.nav_news, 0);
    }

}
