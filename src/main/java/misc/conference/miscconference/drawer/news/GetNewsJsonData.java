/*
 * Downloads the conference news list as JSON on a background thread, turns it into News objects,
 * and passes them to the news screen and to a new-news notification. onPreExecute builds the
 * request URL and switches on the fragment's refresh spinner. doInBackground returns the whole
 * response body, or null on any I/O failure. onPostExecute stops the spinner, then either shows a
 * toast (null body) or parses the list, rebinds and stores it while the news tab is selected, and
 * compares its size with the count kept in shared preferences to decide on a notification. With a
 * null fragment only parsing and the notification step run.
 */
package misc.conference.miscconference.drawer.news;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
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
import misc.conference.miscconference.data.News;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String result is the raw response body; null means the download failed.
 */
public class GetNewsJsonData extends AsyncTask<Void, Void, String> {
    /**
     * Key inside the Utils.MY_PREFERENCES file.
     */
    public static final String NEWS_SIZE_PREFERENCE = "news_size";

    /**
     * Holds only the line being read; after the read loop ends it is null.
     */
    String json_string;
    String strurl;
    Context context;
    List<News> newsFeed;
    /**
     * Vibration pattern: wait 500 ms, then vibrate for 1000 ms.
     */
    long[] vibratePattern = {500, 1000};
    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NewsFragment newsFragment;
    SharedPreferences sharedPreferences;

    public GetNewsJsonData(Context context, NewsFragment newsFragment) {
        this.context = context;
        this.newsFragment = newsFragment;
        newsFeed = new ArrayList<News>();
        // Holds NEWS_SIZE_PREFERENCE, the news count from the previous successful fetch, kept
        // across task instances.
        sharedPreferences = context.getSharedPreferences(Utils.MY_PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    protected void onPreExecute() {
        // Set on the UI thread before doInBackground reads it.
        strurl = Utils.host + "/conference/index.php?control=news&action=getnews";
        if (newsFragment != null) {
            // Posted to the container's queue rather than called directly, so it runs after work
            // already queued there and after any setRefreshing(false) issued in the same UI pass.
            newsFragment.swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    newsFragment.swipeContainer.setRefreshing(true);
                }
            });
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            URL url = new URL(strurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            InputStream in = conn.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            StringBuilder stringBuilder = new StringBuilder();
            // Each line gets its newline back, and trim() below removes the last one: lines "["
            // and "]" become "[\n]\n", then "[\n]".
            while ((json_string = bufferedReader.readLine()) != null) {
                stringBuilder.append(json_string + "\n");
            }
            bufferedReader.close();
            in.close();
            conn.disconnect();
            return stringBuilder.toString().trim();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // The spinner is stopped whether or not the download worked.
        if (newsFragment != null)
            newsFragment.swipeContainer.setRefreshing(false);

        if (s == null) {
            // The toast appears only while MainActivity shows the news tab, so fetches started
            // elsewhere fail silently.
            if (context instanceof MainActivity && ((MainActivity) context).selectedFragment == R.id.nav_news) {
                Toast toast = Toast.makeText(context, "Internet connection required!!!", Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            // Parsing runs even when the tab is hidden, because the notification check needs the
            // list size.
            newsFeed = getListOfNews(s);
            if (newsFragment != null && context instanceof MainActivity && ((MainActivity) context).selectedFragment == R.id.nav_news) {
                newsFragment.adapt(newsFeed);
                // Replaces the stored rows with this list, the copy NewsFragment shows when
                // offline.
                newsFragment.fromExToIn(context, newsFeed);
            }
            // The first element, in server order, supplies the notification's text.
            if (!newsFeed.isEmpty()) {
                addNotification(context, newsFeed.size(), newsFeed.get(0));
            }
        }
    }

    /**
     * Expects a JSON array of objects with id, title, details and timestamp. A timestamp that
     * doesn't match the pattern skips only that entry. Any JSONException (body not an array,
     * missing key) ends the loop and returns the entries parsed so far. For example, if the second
     * of three entries has no time part and the third lacks "title", the result holds only the
     * first. An empty body gives an empty list.
     */
    public List<News> getListOfNews(String jsonString) {
        List<News> newsFeed = new ArrayList<News>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            JSONObject json_data;
            for (int i = 0; i < jsonArray.length(); i++) {
                json_data = jsonArray.getJSONObject(i);
                String pattern = "yyyy-MM-dd HH:mm:ss";
                String stringDate = json_data.getString("timestamp");
                // Built with the default locale and time zone, so timestamps are read as
                // device-local time.
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                try {
                    Date convertedDate = format.parse(stringDate);
                    newsFeed.add(new News(json_data.getInt("id"), json_data.getString("title"), json_data.getString("details"), convertedDate));
                    Log.i("log_tag", "id: " + json_data.getInt("id") + ", title: " + json_data.getString("title") + ", details: " + json_data.getString("details") + ", timestamp: " + convertedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newsFeed;
    }

    /**
     * Detects new news by size only. Stored 5 and fetched 7 gives a notification; stored 7 and
     * fetched 6 gives none. The new size is stored in every case.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void addNotification(Context context, int newsListSize, News news) {
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        int prev_news_size = sharedPreferences.getInt(NEWS_SIZE_PREFERENCE, 0);
        // Zero is the default before anything is stored. The caller never passes an empty list, so
        // this code never stores zero, and the first successful fetch only records the count.
        if (prev_news_size != 0) {
            if (newsListSize > prev_news_size) {
                Intent intent = new Intent(context, MainActivity.class);
                // Tapping the notification starts MainActivity with the news fragment's class name
                // as the fragment_class extra.
                intent.putExtra("fragment_class", NewsFragment.class.getName());
                PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context)
                                .setContentTitle(news.getTitle())
                                .setContentText(news.getDetails())
                                .setVibrate(vibratePattern)
                                .setSound(uri)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(news.getDetails()))
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                                .setSmallIcon(R.drawable.ic_menu_news)
                                .setTicker("News From MISC'2016 symposium")
                                .setAutoCancel(true);
                mBuilder.setContentIntent(pending);
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The id comes from the current time truncated to int, so later notifications
                // normally get a new id and stack instead of replacing earlier ones.
                mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
            }
        }
        sharedPreferencesEditor.putInt(NEWS_SIZE_PREFERENCE, newsListSize);
        // commit() writes synchronously on the UI thread; the next fetch compares against this
        // value.
        sharedPreferencesEditor.commit();
    }
}
