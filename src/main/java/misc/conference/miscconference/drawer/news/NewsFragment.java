/*
 * Shows the news list in a grid with pull-to-refresh. When a connection is detected it starts
 * GetNewsJsonData, which calls back into adapt and fromExToIn. Otherwise it loads rows stored
 * earlier through ORMLite. The database helper is taken lazily and released in onDestroy.
 */
package misc.conference.miscconference.drawer.news;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import misc.conference.miscconference.ConnectionDetector;
import misc.conference.miscconference.R;
import misc.conference.miscconference.data.DatabaseHelper;
import misc.conference.miscconference.data.News;

public class NewsFragment extends Fragment {

    ConnectionDetector detector;
    GridView gridView;
    NewsAdapter newsAdapter;
    /**
     * Package-private because GetNewsJsonData toggles its spinner directly.
     */
    SwipeRefreshLayout swipeContainer;

    private List<News> newsFeed = new ArrayList<News>();

    //implement database helper with lazy instantitate
    DatabaseHelper databaseHelper = null;
    Dao<News, Integer> newsDao;
    public static String jsonString;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news, container, false);
        detector = new ConnectionDetector(getActivity());
        gridView = (GridView) v.findViewById(R.id.listNews);
        swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.news_refresh);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // On this path the grid has no adapter until the task's onPostExecute calls adapt.
        if (detector.isConnectingToInternet()) {
            new GetNewsJsonData(getActivity(), this).execute();
        } else {
            Toast toast = Toast.makeText(getActivity(), "Internet connection required!!!", Toast.LENGTH_SHORT);
            toast.show();
            try {
                newsDao = getHelper(getActivity()).getNewsDao();
                // All cached rows, as written by the last fromExToIn.
                newsFeed = newsDao.queryForAll();
                newsAdapter = new NewsAdapter(this, newsFeed);
                newsAdapter.notifyDataSetChanged();
                gridView.setAdapter(newsAdapter);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    /**
     * Called from the swipe listener installed in onCreateView.
     */
    void refresh() {
        detector = new ConnectionDetector(getActivity());
        if (detector.isConnectingToInternet()) {
            new GetNewsJsonData(getActivity(), this).execute();
        } else {
            Toast toast = Toast.makeText(getActivity(), "Internet connection required!!!", Toast.LENGTH_SHORT);
            toast.show();
            try {
                newsDao = getHelper(getActivity()).getNewsDao();
                newsFeed = newsDao.queryForAll();
                // Looked up again from the fragment's current view, since refresh runs after
                // onCreateView.
                gridView = (GridView) getView().findViewById(R.id.listNews);
                gridView.setAdapter(new NewsAdapter(this, newsFeed));

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // On the online path this does not hide the spinner. execute() ran onPreExecute, which
        // posted setRefreshing(true); that runnable runs after this line, so the spinner stays
        // until onPostExecute.
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // OpenHelperManager counts references. getHelper takes at most one while the field is
        // non-null, so one release balances it.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    /**
     * A new adapter each time, so the grid shows exactly the list passed in.
     */
    void adapt(List<News> newsFeed) {
        newsAdapter = new NewsAdapter(this, newsFeed);
        newsAdapter.notifyDataSetChanged();
        gridView.setAdapter(newsAdapter);
    }

    /**
     * Clears the table, then inserts each item. It relies on getHelper setting databaseHelper
     * before clearTable reads it. An SQLException ends the loop, so the table keeps only the rows
     * inserted before it.
     */
    public void fromExToIn(Context context, List<News> newsFeed) {
        try {
            newsDao = getHelper(context).getNewsDao();
            TableUtils.clearTable(databaseHelper.getConnectionSource(), News.class);
            for (News news : newsFeed) {
                newsDao.create(news);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private DatabaseHelper getHelper(Context context) {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }

}
