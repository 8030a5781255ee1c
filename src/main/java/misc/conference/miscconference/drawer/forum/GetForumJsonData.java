/*
 * Fetches per-paper message counts from the server and uses them for two things: filling the forum
 * grid of an AllForumsFragment, and posting a notification when one of the current author's papers
 * has gained messages. Server entries are parsed by fromJsonToForum and merged with one zero-count
 * entry per paper in Model.papers, so every paper gets a grid cell. The count last seen for each
 * author paper is kept in SharedPreferences so the next run can compare. The fragment is optional;
 * ForumTask passes null, which skips all fragment work.
 */
package misc.conference.miscconference.drawer.forum;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import misc.conference.miscconference.MainActivity;
import misc.conference.miscconference.R;
import misc.conference.miscconference.Utils;
import misc.conference.miscconference.data.Model;
import misc.conference.miscconference.data.Paper;
import misc.conference.miscconference.drawer.forum.adapters.AllForumsAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetForumJsonData extends AsyncTask<Void, Void, String> {

    String strurl;
    String jsonString;
    Context context;
    /**
     * Merged list the grid shows; the click listener indexes into it by position.
     */
    private List<InfoForum> infoForums;
    AllForumsFragment allForumsFragment;
    SharedPreferences sharedPreferences;
    /**
     * Android vibration pattern: wait 500 ms, then vibrate 1000 ms.
     */
    long[] vibratePattern = new long[]{500, 1000};
    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    public GetForumJsonData(Context context,AllForumsFragment allForumsFragment) {
        this.context = context;
        this.allForumsFragment = allForumsFragment;
        // These preferences hold the last known message count per author paper, keyed by prefix
        // plus paper id.
        this.sharedPreferences = context.getSharedPreferences(Utils.MY_PREFERENCES, Context.MODE_PRIVATE);
        infoForums = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        strurl = Utils.host +
                "/conference/index.php?control=message&action=getNbrMessages";
        if(allForumsFragment != null) {
            // Posted rather than set directly, so the spinner change runs after the caller's
            // current work on the main thread.
            allForumsFragment.swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    allForumsFragment.swipeContainer.setRefreshing(true);
                }
            });
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            URL url = new URL(strurl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            InputStream inputStream = connection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            while ((jsonString = bufferedReader.readLine()) != null) {
                stringBuilder.append(jsonString + "\n");
            }
            bufferedReader.close();
            inputStream.close();
            connection.disconnect();
            return stringBuilder.toString().trim();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String jsonString) {
        if(allForumsFragment != null) {
            allForumsFragment.swipeContainer.setRefreshing(false);
        }
        if (jsonString==null){
            // The toast appears only when the host is MainActivity with the forum section
            // selected, so runs started from other screens stay silent.
            if(context instanceof MainActivity && ((MainActivity)context).selectedFragment==R.id.nav_forum)
                Toast.makeText(context,"Internet connection required!!!",Toast.LENGTH_SHORT).show();
        }else {
            List<InfoForum> newForums = fromJsonToForum(jsonString);
            List<InfoForum> allInfoForums = getAllForums(Model.papers);
            // Example: the server lists papers 3 and 7 and Model.papers holds 1, 3 and 7; the
            // result is [3, 7, 1], with paper 1 at count 0 and no latest date.
            this.infoForums = mergeForums(allInfoForums, newForums);
            // The grid is only touched while the forum section is showing in MainActivity.
            if(allForumsFragment!=null && context instanceof MainActivity && ((MainActivity)context).selectedFragment==R.id.nav_forum) {
                allForumsFragment.gridView.setAdapter(new AllForumsAdapter(allForumsFragment, infoForums));
                allForumsFragment.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        Intent index = new Intent(context, ForumActivity.class);
                        // Positions match the merged list the adapter was built from, so the
                        // tapped cell opens that paper's forum.
                        index.putExtra("paperId", infoForums.get(position).getPaperId());
                        allForumsFragment.startActivity(index);
                    }
                });
            }
            // Runs whether or not a fragment is attached, so a ForumTask run can still notify.
            if (Utils.isAuthor) {
                for (Paper paper : Utils.currentAuthor.getPapers()) {
                    int num = getNbrOfMessage(paper, infoForums);
                    addNotification(num, context, paper);
                }
            }
        }
    }

    /**
     * Notifies only when a count is already stored for this paper and num is larger; num is stored
     * in every case. Example: stored 4, num 6 gives a notification and stores 6; no stored count
     * (read as 0) gives no notification and stores num as the baseline; stored 6, num 5 just
     * stores 5.
     */
    private void addNotification(int num,Context context,Paper paper) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int msgNbrByPaper = sharedPreferences.getInt(Utils.AUTHOR_NBR_MESSAGE_PREFERENCE + paper.getId(), 0);
        if (msgNbrByPaper != 0) {
            if (num > msgNbrByPaper) {
                Intent intent = new Intent(context, ForumActivity.class);
                intent.putExtra("paperId", paper.getId());
                // The paper id as request code keeps a separate pending intent per paper, each
                // opening that paper's forum.
                PendingIntent pIntent = PendingIntent.getActivity(context, paper.getId(), intent, 0);
                NotificationCompat.Builder notification =
                        new NotificationCompat.Builder(context)
                        .setContentTitle("New Question For Your Paper")
                        .setContentText("")
                                .setVibrate(vibratePattern).setSound(uri)
                        .setLargeIcon(
                                BitmapFactory.decodeResource(context.getResources(),
                                        R.mipmap.ic_notification))
                        .setSmallIcon(R.drawable.ic_menu_chat)
                                .setTicker("News From MISC'2016 symposium")
                                .setAutoCancel(true);

                notification.setContentIntent(pIntent);

                NotificationManager nm =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The id comes from the current time, so a new notification does not replace an
                // earlier one.
                nm.notify((int) System.currentTimeMillis() , notification.build());

            }
        }
        editor.putInt(Utils.AUTHOR_NBR_MESSAGE_PREFERENCE + paper.getId(), num);
        // commit writes the preference change synchronously on the main thread.
        editor.commit();
    }

    /**
     * Linear search by paper id; a paper missing from the list counts as 0.
     */
    private int getNbrOfMessage(Paper paper, List<InfoForum> infoForums) {
        for (InfoForum forum : infoForums) {
            if (forum.getPaperId() == paper.getId()) {
                return forum.getNbrMessage();
            }
        }
        return 0;
    }

    /**
     * One entry per known paper, with count 0 and no latest date, so papers without messages still
     * appear.
     */
    private List<InfoForum> getAllForums(List<Paper> papers) {
        List<InfoForum> allForums = new ArrayList<>();
        for (Paper paper : papers) {
            allForums.add(new InfoForum(paper.getId(), 0, null));
        }
        return allForums;
    }
    /**
     * Keeps every server entry in its order, then appends each old entry whose paper id is not yet
     * present; contains relies on InfoForum.equals, which compares paper ids only.
     */
    private List<InfoForum> mergeForums(List<InfoForum> oldForums, List<InfoForum> newForums){
        List<InfoForum> allForums = new ArrayList<>();
        allForums.addAll(newForums);
        for (InfoForum infoForum :oldForums){
            if (!allForums.contains(infoForum)){
                allForums.add(infoForum);
            }
        }
        return allForums;
    }
    /**
     * Expects an array of objects with "paper_id", "nbr_messages" and "latest". A JSON error or a
     * date that does not match the pattern stops the loop, and the entries parsed before it are
     * returned.
     */
    public List<InfoForum> fromJsonToForum(String content) {
        List<InfoForum> infoForums = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String stringDate = jsonObject.optString("latest");
                SimpleDateFormat dateFormat =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date convertedDate = dateFormat.parse(stringDate);
                InfoForum infoForum = new InfoForum(jsonObject.getInt("paper_id"), jsonObject.getInt("nbr_messages"), convertedDate);
                infoForums.add(infoForum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (ParseException e) {
            e.printStackTrace();
        }
        return infoForums;
    }
}
