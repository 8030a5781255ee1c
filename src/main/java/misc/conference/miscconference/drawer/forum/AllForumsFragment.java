/*
 * Shows the grid of paper forums and fills it through GetForumJsonData, which receives this
 * fragment and writes into its gridView and swipeContainer fields. A load starts when the view is
 * created and again on each swipe-to-refresh, so both fields must be assigned before the task's
 * callbacks run.
 */
package misc.conference.miscconference.drawer.forum;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import misc.conference.miscconference.R;

public class AllForumsFragment extends Fragment {

    GridView gridView;
    static String jsonString;
    SwipeRefreshLayout swipeContainer;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_allforums, container, false);
        swipeContainer = (SwipeRefreshLayout) myView.findViewById(R.id.forum_refresh);
        // Pulling down the grid starts a new fetch of message counts.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        gridView = (GridView) myView.findViewById(R.id.forum);
        // Passing this fragment lets the task drive the spinner and install the grid adapter.
        new GetForumJsonData(getActivity(),this).execute();
        return myView;
    }

    void refresh(){
        new GetForumJsonData(getActivity(),this).execute();
        // The task's onPreExecute has already posted a runnable that turns the spinner back on
        // after this line, and its onPostExecute turns it off when the fetch ends.
        swipeContainer.setRefreshing(false);
    }
}
