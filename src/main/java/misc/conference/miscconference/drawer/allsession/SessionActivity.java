/*
 * Shows one conference session, found through the intent's "sessionId" extra, with its day and
 * time, room, code, title, papers and chairmen, and lets the user add it to or remove it from a
 * personal schedule stored with ORMLite. onCreate reads the stored schedule two ways: as raw
 * ScheduleSessions rows (sessionsList), which a button click edits and writes back, and as
 * resolved Session objects (scheduledSessions), which pick the button icon and the branch a click
 * takes. Each click rewrites the whole table through addToBase and then restarts the activity
 * through reload, so both lists are read again from the database. The database helper is fetched
 * lazily by getHelper and released in onDestroy.
 */
package misc.conference.miscconference.drawer.allsession;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import misc.conference.miscconference.R;
import misc.conference.miscconference.data.Author;
import misc.conference.miscconference.data.DatabaseHelper;
import misc.conference.miscconference.data.Model;
import misc.conference.miscconference.data.Paper;
import misc.conference.miscconference.data.ScheduleSessions;
import misc.conference.miscconference.data.Session;
import misc.conference.miscconference.data.Timing;
import misc.conference.miscconference.drawer.allsession.adapters.ChairmenListAdapter;
import misc.conference.miscconference.drawer.allsession.adapters.PapersListAdapter;

public class SessionActivity extends Activity {

    ImageView goBackIV;
    ImageView expandedIV;
    ListView listView_paper;
    FloatingActionButton floatingActionButton;
    List<ScheduleSessions> sessionsList = new ArrayList<>();
    List<Author> chairmen;
    List<Paper> papers;
    List<Session> scheduledSessions = new ArrayList<>();
    Session session;
    DateFormat timeFormat = new SimpleDateFormat("HH.mm");
    Dao<ScheduleSessions,Integer> scheduleDao;
    DatabaseHelper databaseHelper = null;
    ScheduleSessions se;
    /**
     * Restarts this activity with its own intent so onCreate rebuilds the screen from fresh
     * database reads. The transition is set to none before finish and again before startActivity,
     * and the NO_ANIMATION flag is added, so the restart shows no animation.
     */
    private void reload() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session);
        Intent i = getIntent();
        // The starting intent must carry an int extra named "sessionId". Model.getSessionById
        // resolves it to the session that every later line reads.
        int id = i.getExtras().getInt("sessionId");
        session = Model.getSessionById(id);
        String code = session.getCode();
        String title = session.getTitle();
        String room = session.getRoom().getName();
        Timing timing = session.getTiming();
        papers = session.getPapers();
        chairmen = session.getChairmans();
        // Raw stored rows. This is the list that the button's click handler changes and passes
        // whole to addToBase.
        sessionsList = getScheduleDb();
        // Row for this session's id. It is the object the click handler appends to or removes from
        // sessionsList.
        se = new ScheduleSessions(session.getId());
        CollapsingToolbarLayout toolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        toolbar.setCollapsedTitleTextColor(Color.parseColor("#FFFFFF"));
        toolbar.setExpandedTitleColor(Color.parseColor("#FFFFFF"));
        goBackIV = (ImageView) findViewById(R.id.go_back);
        expandedIV = (ImageView) findViewById(R.id.expandedImage);
        TextView sessionCode = (TextView) findViewById(R.id.session_code);
        TextView sessionTitle = (TextView) findViewById(R.id.session_title);

        TextView roomTV = (TextView) findViewById(R.id.Room);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        // Each stored row is resolved back to a Session. Whether this session is in the result
        // sets the first icon: a check mark if it is scheduled, a plus if it is not.
        scheduledSessions = getScheduledSessions();

        if (scheduledSessions.contains(session)){
            floatingActionButton.setImageResource(R.drawable.btn_check_v2);
        } else if (!scheduledSessions.contains(session)){
            floatingActionButton.setImageResource(R.drawable.btn_plus);
        }
        listView_paper = (ListView) findViewById(R.id.list_session_paper);
        ListView listView = (ListView) findViewById(R.id.session_chairmen_list_view);
        // The day label is "Saturday" when the begin value's getDate() is 7 and "Sunday" for any
        // other value. Begin and end follow in "HH.mm" form, so a begin on the 7th at 09:30 and an
        // end at 11:00 give "Saturday  09.30-11.00".
        String time = ((timing.getBegin().getDate() == 7) ? "Saturday  " : "Sunday  ") + timeFormat.format(timing.getBegin().getTime()) + "-" + timeFormat.format(timing.getEnd().getTime());

        toolbar.setTitle(time);
        roomTV.setText(room);
        // The room with id 2 gets the amphi4 header image and every other room gets amphi3.
        // AllSessionsGridAdapter uses the same rule.
        if(session.getRoom().getId() == 2 ){
            expandedIV.setImageResource(R.drawable.img_amphi4);
        } else{
            expandedIV.setImageResource(R.drawable.img_amphi3);
        }
        sessionCode.setText("Session " + code);
        sessionTitle.setText(title);
        listView_paper.setAdapter(new PapersListAdapter(this, papers));
        // Sets the paper list to the summed height of its rows, plus 120 per row, so that all
        // papers are laid out at once.
        setListViewHeightBasedOnItems(listView_paper);
        listView_paper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getBaseContext(), PaperActivity.class);
                // The position indexes papers directly because the adapter was built from that
                // same list in the same order.
                intent.putExtra("paperId", papers.get(position).getId());
                startActivity(intent);
            }
        });
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            Toast toast;
            @Override
            public void onClick(View v) {
               // The branch depends on scheduledSessions, which is refreshed only when reload runs
               // onCreate again. For this reason each branch ends with reload after the table is
               // rewritten.
               if (!scheduledSessions.contains(session)){
                   sessionsList.add(se);
                   addToBase(sessionsList);
                   floatingActionButton.setImageResource(R.drawable.btn_check_v2);
                   toast = Toast.makeText(getApplicationContext(), "Session added to your schedule.", Toast.LENGTH_LONG );
                   toast.show();
                   reload();
               } else if (scheduledSessions.contains(session)){
                   // Takes this session's row out of the raw list. addToBase then clears the table
                   // and inserts what is left.
                   sessionsList.remove(se);
                   addToBase(sessionsList);
                   floatingActionButton.setImageResource(R.drawable.btn_plus);
                   toast = Toast.makeText(getApplicationContext(), "Session removed from your schedule.", Toast.LENGTH_LONG );
                   toast.show();
                   reload();
              }
            }
        });

        listView.setAdapter(new ChairmenListAdapter(this, chairmen));
        // Sizes the chairmen list to its measured rows without the extra 120 per row that the
        // paper list gets.
        setListViewHeight(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getBaseContext(), AuthorActivity.class);
                intent.putExtra("authorId", chairmen.get(position).getId());
                startActivity(intent);

            }
        });
        goBackIV.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    /**
     * Queries every ScheduleSessions row and maps each session_id through Model.getSessionById,
     * keeping the stored order. On an SQLException the error is printed and the sessions collected
     * so far are returned, which can be an empty list.
     */
    public List<Session> getScheduledSessions(){
        List<Session> sessionInSchedule = new ArrayList<>();
        try {
            scheduleDao = getHelper().getScheduleSessionsDao();
            List<ScheduleSessions> list = scheduleDao.queryForAll();
            for(ScheduleSessions s:list){
                sessionInSchedule.add(Model.getSessionById(s.getSession_id()));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sessionInSchedule;
    }

    /**
     * Replaces the table's contents: it clears the ScheduleSessions table, then inserts each row
     * in list order. clearTable reads the databaseHelper field directly; the getHelper call on the
     * line before has already set that field. If the clear or an insert throws, the remaining
     * steps are skipped and the error is only printed.
     */
    private void addToBase(List<ScheduleSessions> sessionList){
        try {
            scheduleDao = getHelper().getScheduleSessionsDao();
            TableUtils.clearTable(databaseHelper.getConnectionSource(), ScheduleSessions.class);
            for(ScheduleSessions session:sessionList){
                scheduleDao.create(session);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates the ORMLite helper on first use and reuses it afterwards. onDestroy releases it once
     * and resets the field to null.
     */
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper =
                    OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }
    /**
     * Returns every stored schedule row. It returns an empty list when the query throws an
     * SQLException.
     */
    public List<ScheduleSessions> getScheduleDb() {
        List<ScheduleSessions> list = new ArrayList<>();

        try {
            scheduleDao = getHelper().getScheduleSessionsDao();
            list = scheduleDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Measures each row with unspecified size specs (measure(0, 0)) and adds 120 per row, then
     * adds the divider height times (rows - 1). For example, 3 rows of 100 with a divider of 2
     * give 3 × 220 + 4 = 664. The method does nothing when the list has no adapter.
     */
    public static void setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight()+120;
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);
            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

        }
    }
    /**
     * Uses the same summing as setListViewHeightBasedOnItems but without the 120 per row. For
     * example, 3 rows of 80 with a divider of 1 give 240 + 2 = 242.
     */
    public static void setListViewHeight(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);
            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

        }
    }


}
