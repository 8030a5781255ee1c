/*
 * Shows one stored gallery photo in a full-screen image view. onCreate reads the position extra,
 * loads every gallery row through the helper and has Picasso fetch the photo path at that
 * position. onDestroy gives the helper back.
 */
package misc.conference.miscconference.drawer.image;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.List;

import misc.conference.miscconference.R;
import misc.conference.miscconference.data.DatabaseHelper;
import misc.conference.miscconference.data.Gallery;

/**
 * Shows one gallery photo full size. The "imageId" extra is the photo's position in the grid,
 * which lists the stored gallery rows in queryForAll order.
 */
public class FullimageActiviy extends Activity {

    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullimage);
        ImageView imageView = (ImageView) findViewById(R.id.full_image);
        // Defaults to the first photo when the extra is missing.
        int position = getIntent().getIntExtra("imageId", 0);
        try {
            List<Gallery> galleries = getHelper().getGalleriesDao().queryForAll();
            Picasso.with(this).load(galleries.get(position).getPhotoPath()).into(imageView);
        } catch (SQLException e) {
            // A query failure is only logged, and the image view is left empty.
            e.printStackTrace();
        }
    }

    /**
     * Takes the shared helper on first use only, so the activity holds at most one reference to
     * it.
     */
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases only when a helper was taken, pairing with the single getHelper call. Clearing
        // the field afterwards keeps a later call from releasing again.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }
}
