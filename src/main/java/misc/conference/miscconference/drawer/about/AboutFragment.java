/*
 * Fetches the About text when the device is online, or reads it from the local database when
 * offline, and shows it under a fixed logo. Online, onCreateView starts GetAboutTask, which reads
 * a JSON array over HTTP on a background thread. Its onPostExecute then parses the array with
 * fromJsonToAbout, replaces the table contents through fromExToIn, and sets the text. Offline, the
 * row with id 0 is read from the About DAO. getHelper obtains the DatabaseHelper lazily and
 * onDestroy releases it; fromExToIn depends on getHelper having set the databaseHelper field
 * first.
 */
package misc.conference.miscconference.drawer.about;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;

import misc.conference.miscconference.ConnectionDetector;
import misc.conference.miscconference.R;
import misc.conference.miscconference.Utils;
import misc.conference.miscconference.data.About;
import misc.conference.miscconference.data.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog showing the About text and logo. Online, it fetches the text and caches it as the single
 * local About row; offline, it shows that cached row.
 */
@TargetApi(Build.VERSION_CODES.M)
public class AboutFragment extends DialogFragment {

    TextView textView;
    ImageView imageView;

    /**
     * Static, so the last downloaded body is shared by every instance and outlives the fragment;
     * only onPostExecute assigns it.
     */
    public static String json_string;

    About about;

    DatabaseHelper databaseHelper;
    Dao<About, Integer> aboutsDao;

    ConnectionDetector detector;


    public AboutFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View myView = inflater.inflate(R.layout.dialog_about,
                container, false);
        textView = (TextView) myView.findViewById(R.id.text_about);
        detector = new ConnectionDetector(getActivity());
        // Online, the text is always fetched; onPostExecute shows and caches it.
        if (detector.isConnectingToInternet()) {
            new GetAboutTask().execute();
        } else {

            try {
                aboutsDao = getHelper().getAboutDao();
                // ORMLite returns null when no row has id 0, and the text view then keeps whatever
                // the layout gave it.
                about = aboutsDao.queryForId(0);
                if (about != null) {
                    textView.setText(about.getAbout());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        getDialog().setTitle("About");

        imageView = (ImageView) myView.findViewById(R.id.imageView_about);
        imageView.setImageResource(R.drawable.logo_misc);

        return myView;
    }

    /**
     * Empties the whole About table, then inserts the given row, so at most this one row remains.
     * getHelper must run first because clearTable reads the databaseHelper field directly. SQL
     * errors are only printed, and the argument is returned as given in every case.
     */
    public About fromExToIn(About about) {
        try {
            aboutsDao = getHelper().getAboutDao();
            TableUtils.clearTable(databaseHelper.getConnectionSource(), About.class);
            aboutsDao.create(about);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return about;
    }

    //////Database helper------
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper =
                    OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        }
        return databaseHelper;
    }

    public void onDestroy() {
        super.onDestroy();
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }






    //Fetch about json
    public class GetAboutTask extends AsyncTask<Void, Void, String> {
        String strUrl;
        String string_json;

        /**
         * Runs on the UI thread before doInBackground, so the URL is fixed before the network
         * thread reads strUrl.
         */
        @Override
        protected void onPreExecute() {
            /////Url
            strUrl = Utils.host + "/conference/index.php?control=about&action=getAbout";
        }


        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(strUrl);
                // A connection failure, or an error status raised by getInputStream, goes to the
                // IOException branch, and null is returned.
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                // Lines are joined with a newline re-added after each one, and trim then drops the
                // final newline; for example, the lines "[{" and "}]" give "[{\n}]".
                while ((string_json = bufferedReader.readLine()) != null) {
                    stringBuilder.append(string_json + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();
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
            // s is null if the request failed; the dialog is then left as it is. A dialog dismissed
            // before the answer came has no activity to cache it with.
            if (s == null || getActivity() == null) {
                return;
            }
            json_string = s;
            // The row is cached before it is shown, so an offline dialog opened later finds the
            // same text.
            about = fromJsonToAbout(json_string);
            fromExToIn(about);
            textView.setText(about.getAbout());
        }
    }
    //Parse json
    public About fromJsonToAbout(String json_string) {

        // Starts from a no-argument About, so the method returns a non-null object even when the
        // body cannot be parsed.
        About aboutfromJson = new About();

        try {
            // The body must be a JSON array of objects, each with string keys "image" and "about".
            // A missing key throws JSONException and ends the loop, keeping the last element that
            // was read completely.
            JSONArray jsonArray = new JSONArray(json_string);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json_data = jsonArray.getJSONObject(i);

                // Each element overwrites the previous one, so only the last is kept. An empty
                // array or a parse failure yields the About from the no-argument constructor.
                aboutfromJson = new About(json_data.getString("image"), json_data.getString("about"));
                Log.i("log_tag", "image: " + json_data.getString("image") + ", about: " + json_data.getString("about"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return aboutfromJson;
    }

}
