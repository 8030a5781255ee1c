/*
 * Fetches the gallery list as JSON from the server, turns it into Gallery objects, replaces the
 * stored gallery table with them and shows them in a grid. Without a connection it shows the rows
 * stored by the last successful download instead. The download runs in GetDataJSON off the main
 * thread, and onPostExecute parses, stores and binds, in that order. A swipe repeats the same
 * choice. The ORMLite helper is obtained lazily and released in onDestroy.
 */
package misc.conference.miscconference.drawer.image;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import misc.conference.miscconference.ConnectionDetector;
import misc.conference.miscconference.R;
import misc.conference.miscconference.Utils;
import misc.conference.miscconference.data.DatabaseHelper;
import misc.conference.miscconference.data.Gallery;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * jsonGallery is static, so the last response string is kept across instances of this fragment.
 */
public class ImageFragment extends Fragment{
    /**
     * Image
    */
    private static String jsonGallery = null;
    private List<Gallery> galleries;
    Dao<Gallery,Integer> galleryDao;
    DatabaseHelper databaseHelper;

    GridView gridView;

    ConnectionDetector detector;

    private SwipeRefreshLayout swipeContainer;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_image,container,false);

        gridView=(GridView) myView.findViewById(R.id.grid_view_image);

        swipeContainer=(SwipeRefreshLayout) myView.findViewById(R.id.gallery_refresh);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        detector=new ConnectionDetector(getActivity());
        // The offline branch only shows stored rows. Item clicks are wired only after a
        // successful download in onPostExecute.
        if (detector.isConnectingToInternet()){
            new GetDataJSON().execute();
        } else {
            Toast toast = Toast.makeText(getActivity(), "No Internet...", Toast.LENGTH_SHORT);
            toast.show();

            try {
                galleryDao = getHelper().getGalleriesDao();
                galleries=galleryDao.queryForAll();

                gridView.setAdapter(new ImageAdapter(getActivity(),galleries));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return myView;
    }

    /**
     * Repeats the online-or-stored choice of onCreateView. The spinner is stopped at the end right
     * away, so during an online refresh it stops before the download finishes.
     */
    private void refresh(){
        detector=new ConnectionDetector(getActivity());
        if (detector.isConnectingToInternet()){
            new GetDataJSON().execute();
        } else {
            Toast toast = Toast.makeText(getActivity(), "No Internet...", Toast.LENGTH_SHORT);
            toast.show();

            try {
                galleryDao = getHelper().getGalleriesDao();
                galleries=galleryDao.queryForAll();

                // Looks the grid up again from the fragment's view instead of using the field;
                // both come from the same layout id.
                GridView gridView= (GridView) getView().findViewById(R.id.grid_view_image);
                gridView.setAdapter(new ImageAdapter(getActivity(),galleries));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        swipeContainer.setRefreshing(false);
    }

    /**
     * Obtains the helper once per fragment and keeps it until onDestroy, which pairs that single
     * getHelper with one releaseHelper.
     */
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper =
                    OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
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

    public class GetDataJSON extends AsyncTask<Void, Void, String> {
        String json_string;
        String strUrl;

        @Override
        protected void onPreExecute() {
            // The URL is built on the main thread before the background work starts, with
            // Utils.host supplying the server base.
            strUrl = Utils.host+"/conference/index.php?control=image&action=getImage";
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(strUrl);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                InputStream inputStream = con.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                // Reads the body line by line and adds back the newline that readLine strips. The
                // final trim removes the last newline and any surrounding whitespace.
                while((json_string = bufferedReader.readLine())!=null){
                    stringBuilder.append(json_string+"\n");
                }

                bufferedReader.close();
                inputStream.close();
                con.disconnect();
                return stringBuilder.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Any URL or IO failure returns null, which onPostExecute treats as nothing to show.
            // The stored rows are not loaded in that case.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Stored even when null, so the static field holds the result of the latest attempt.
            jsonGallery=result;
            // A screen left before the download ends has no activity to show or store it with.
            if (jsonGallery != null && getActivity() != null) {
                galleries = fromJsonToGalleries(jsonGallery);
                fromOutToIn(galleries);
                // The grid shows the parsed list, not a fresh read from the table.
                gridView.setAdapter(new ImageAdapter(getActivity(),galleries));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent i = new Intent(getActivity(),FullimageActiviy.class);
                        // Passes the grid position, not the Gallery id, as imageId.
                        i.putExtra("imageId", position);
                        startActivity(i);
                    }
                });
            }
        }
    }

    /**
     * Clears the whole gallery table before inserting, so afterwards it holds only the latest
     * download, and an empty list leaves it empty. An SQLException part way through leaves only
     * the rows created before it.
     */
    public void fromOutToIn(List<Gallery> galleries){
        try {
            galleryDao=getHelper().getGalleriesDao();

            // Uses databaseHelper directly, relying on the getHelper call just above having set
            // it.
            TableUtils.clearTable(databaseHelper.getConnectionSource(), Gallery.class);
            for (Gallery gallery:galleries){
                galleryDao.create(gallery);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Gallery> fromJsonToGalleries(String jsonParent){
        List<Gallery> listOfImages=new ArrayList<>();
        try {
            // The response must be a top-level JSON array of objects with id, photo_path and
            // descreption keys.
            JSONArray jsonArray = new JSONArray(jsonParent);

            // The try surrounds the whole loop, so a bad element or an unparsable date ends it,
            // and only the elements parsed before that one are returned.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json_data = jsonArray.getJSONObject(i);

                // convert to Date format yyyy-MM-dd HH:mm:ss
                String stringDate = json_data.getString("descreption");
                // The descreption field holds the date in this pattern, and the English locale
                // keeps parsing independent of the device language.
                String pattern = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
                Date convertedDate = dateFormat.parse(stringDate);

                listOfImages.add(new Gallery(json_data.getInt("id"),json_data.getString("photo_path"),convertedDate));
                Log.i("log_tag", "id: " + json_data.getInt("id") + ", photo_path: " + json_data.getString("photo_path") + ", descreption: " + json_data.getString("descreption"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return listOfImages;
    }
}
