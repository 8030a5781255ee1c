package misc.conference.miscconference.drawer.news;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.ListAdapter;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import misc.conference.miscconference.AppTestBase;
import misc.conference.miscconference.MainActivity;
import misc.conference.miscconference.R;
import misc.conference.miscconference.data.DatabaseHelper;
import misc.conference.miscconference.data.News;

import org.junit.Test;

public class NewsTest extends AppTestBase {
    static final String DAY = "2016-05-14 08:00:00";

    private void serveNews(String... titles) throws Exception {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            items.add("{\"id\":" + (i + 1) + ",\"title\":\"" + titles[i] + "\",\"details\":\""
                    + titles[i] + " details\",\"timestamp\":\"" + DAY + "\"}");
        }
        serve("news.json", "[" + String.join(",", items) + "]");
    }

    private Dao<News, Integer> newsDao() throws Exception {
        return OpenHelperManager.getHelper(app, DatabaseHelper.class).getNewsDao();
    }

    private static List<String> rows(NewsFragment news) {
        ListAdapter adapter = news.gridView.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(text(adapter.getView(i, null, news.gridView), R.id.news_title, R.id.news_details, R.id.news_time));
        }
        return rows;
    }

    private NewsFragment openNews() {
        return (NewsFragment) open(startMain(new Intent(app, MainActivity.class)), R.id.nav_news);
    }

    @Test
    public void newsShowsStoresAndRefreshes() throws Exception {
        serveNews("Doors open", "Room change");
        NewsFragment news = openNews();
        assertEquals(asList("Doors open|Doors open details|May 14, 2016",
                "Room change|Room change details|May 14, 2016"), rows(news));
        assertEquals(2, newsDao().countOf());

        serveNews("Doors open", "Room change", "Posters up");
        pull(news.swipeContainer);
        assertEquals("Posters up|Posters up details|May 14, 2016", rows(news).get(2));
        assertEquals("Posters up", newsDao().queryForAll().get(2).getTitle());
        assertFalse(news.swipeContainer.isRefreshing());
    }

    @Test
    public void offlineShowsStoredNewsAgainOnPull() throws Exception {
        newsDao().create(new News(1, "Doors open", "Hall A", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(DAY)));
        offline();
        NewsFragment news = openNews();
        assertEquals("Internet connection required!!!", toast());
        assertEquals(asList("Doors open|Hall A|May 14, 2016"), rows(news));
        newsDao().create(new News(2, "Room change", "Hall B", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(DAY)));
        pull(news.swipeContainer);
        assertEquals("Room change|Hall B|May 14, 2016", rows(news).get(1));
    }

    private List<Notification> runNewsTask() {
        new NewsTask(app).run();
        idle();
        return shadowOf(notifications()).getAllNotifications();
    }

    @Test
    public void moreNewsThanStoredNotifiesTheFirstAndOpensNews() throws Exception {
        prefs().edit().putInt("news_size", 1).commit();
        serveNews("Doors open", "Room change");
        List<Notification> all = runNewsTask();
        assertEquals(1, all.size());
        assertEquals("Doors open", all.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(2, prefs().getInt("news_size", 0));
        Intent opens = shadowOf(all.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(NewsFragment.class.getName(), opens.getStringExtra("fragment_class"));
        MainActivity main = startMain(opens);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.GlobalFrame) instanceof NewsFragment);
    }

    @Test
    public void noNotificationOnFirstCountOrWhenItShrinksButCountIsStored() throws Exception {
        serveNews("Doors open", "Room change", "Posters up");
        assertTrue(runNewsTask().isEmpty());
        assertEquals(3, prefs().getInt("news_size", 0));
        serveNews("Doors open");
        assertTrue(runNewsTask().isEmpty());
        assertEquals(1, prefs().getInt("news_size", 0));
    }
}
