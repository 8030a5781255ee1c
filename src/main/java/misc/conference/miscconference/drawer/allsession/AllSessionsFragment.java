/*
 * Splits the shared Model.sessions list into two grids by the day of the month on which each
 * session begins, and opens SessionActivity with the tapped session's id. Sessions beginning on
 * day 5 or 7 go to the first grid and those on day 8 to the second; sessions on any other day are
 * not shown. Both lists are static, so every instance shares them, and they are rebuilt each time
 * the view is created.
 */
package misc.conference.miscconference.drawer.allsession;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import misc.conference.miscconference.R;
import misc.conference.miscconference.data.Model;
import misc.conference.miscconference.data.Session;
import misc.conference.miscconference.drawer.allsession.adapters.AllSessionsGridAdapter;

public class AllSessionsFragment extends Fragment {


    public static List<Session> sessions_7 = new ArrayList<>();
    public static List<Session> sessionsFeed;
    public static List<Session> sessions_8 = new ArrayList<>();

    GridView gridView;
    GridView gridView_8;

    AllSessionsGridAdapter gridAdapter_7;
    AllSessionsGridAdapter gridAdapter_8;

    @Override
    @TargetApi(21)
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cleared first because the lists are static; without this, each recreation of the view
        // would append every session again.
        sessions_7.clear();
        sessions_8.clear();
        View myview = inflater.inflate(R.layout.fragment_allsessions, container, false);

        gridView = (GridView) myview.findViewById(R.id.gridView);
        gridView_8 = (GridView) myview.findViewById(R.id.gridView_8);

        sessionsFeed = Model.sessions;
        for (Session s : sessionsFeed) {
            // getDate gives the day of the month (1 to 31), not a weekday; for example, a session
            // beginning on the 5th lands in sessions_7.
            if (s.getTiming().getBegin().getDate() == 7 || s.getTiming().getBegin().getDate() == 5) {
                sessions_7.add(s);
            } else if (s.getTiming().getBegin().getDate() == 8) {
                sessions_8.add(s);
            }
        }
        gridAdapter_7 = new AllSessionsGridAdapter(this, sessions_7);
        gridAdapter_7.notifyDataSetChanged();
        gridView.setAdapter(gridAdapter_7);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Move to Session
                Intent index = new Intent(getActivity(), SessionActivity.class);
                // position indexes sessions_7 directly, so the adapter must show that list in the
                // same order.
                index.putExtra("sessionId", sessions_7.get(position).getId());
                startActivity(index);
            }
        });

        gridAdapter_8 = new AllSessionsGridAdapter(this, sessions_8);
        gridAdapter_8.notifyDataSetChanged();
        gridView_8.setAdapter(gridAdapter_8);
        gridView_8.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Move to Session
                Intent index = new Intent(getActivity(), SessionActivity.class);
                // Same lookup as the first grid, but indexing sessions_8, the list that
                // gridAdapter_8 shows.
                index.putExtra("sessionId", sessions_8.get(position).getId());
                startActivity(index);
            }
        });

        return myview;
    }
}
