/*
 * Tests the photo gallery fragment against images.json and image files served by the test server.
 * Photos show with their dates, are saved to the gallery table through ORMLite, refresh on pull,
 * open full screen on tap, and come from storage when offline. The last test switches fragments
 * while a download is pending and checks that the sessions fragment is still in place afterwards.
 */
package misc.conference.miscconference.drawer.image;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import misc.conference.miscconference.AppTestBase;
import misc.conference.miscconference.MainActivity;
import misc.conference.miscconference.R;
import misc.conference.miscconference.data.DatabaseHelper;
import misc.conference.miscconference.data.Gallery;
import misc.conference.miscconference.drawer.allsession.AllSessionsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GalleryTest extends AppTestBase {

    /** Photos 1..count, each a copy of stubs/images/photo1.png. */
    private void servePhotos(int count) throws Exception {
        File images = new File(data, "images");
        images.mkdirs();
        List<String> items = new ArrayList<>();
        for (int id = 1; id <= count; id++) {
            File photo = new File(images, "photo" + id + ".png");
            // Existing files are kept, so a later call with a larger count only copies the new
            // photos.
            if (!photo.exists()) Files.copy(new File("stubs/images/photo1.png").toPath(), photo.toPath());
            // The timestamp sits in the descreption field, with its minute built from id; the grid
            // shows only its date part.
            items.add("{\"id\":" + id + ",\"file\":\"photo" + id + ".png\",\"descreption\":\"2016-05-14 09:1" + id + ":00\"}");
        }
        serve("images.json", "[" + String.join(",", items) + "]");
    }

    private Dao<Gallery, Integer> galleryDao() throws Exception {
        // Uses the helper OpenHelperManager hands the app, so stored ids are those the fragment
        // wrote.
        return OpenHelperManager.getHelper(app, DatabaseHelper.class).getGalleriesDao();
    }

    private List<Integer> storedIds() throws Exception {
        return galleryDao().queryForAll().stream().map(Gallery::getId).collect(Collectors.toList());
    }

    private static List<String> times(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        List<String> times = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) times.add(text(adapter.getView(i, null, grid), R.id.image_info));
        return times;
    }

    private ImageFragment openGallery() {
        return (ImageFragment) open(startMain(new Intent(app, MainActivity.class)), R.id.nav_gallery);
    }

    @Test
    public void galleryShowsStoresRefreshesAndOpensAPhoto() throws Exception {
        servePhotos(2);
        ImageFragment gallery = openGallery();
        assertEquals(asList("May 14, 2016", "May 14, 2016"), times(gallery.gridView));
        assertEquals(asList(1, 2), storedIds());

        // Serving a third photo and pulling the refresh layout adds one row and one stored id,
        // without storing 1 and 2 twice.
        servePhotos(3);
        pull(gallery.getView().findViewById(R.id.gallery_refresh));
        assertEquals(3, times(gallery.gridView).size());
        assertEquals(asList(1, 2, 3), storedIds());

        // Position 2 is expected to open the full-image screen with imageId 2; building that
        // screen from the intent checks that its image view is inflated.
        gallery.gridView.performItemClick(null, 2, 2);
        Intent next = nextStarted();
        assertOpens(next, FullimageActiviy.class, "imageId", 2);
        assertNotNull(Robolectric.buildActivity(FullimageActiviy.class, next).setup().get().findViewById(R.id.full_image));
    }

    private void storePhoto(int id) throws Exception {
        // Writes a gallery row straight into the database, without any download, so offline
        // loading has something to show.
        galleryDao().create(new Gallery(id, "http://localhost:" + server.getPort() + "/images/photo" + id + ".png",
                new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2016-05-14 09:14")));
    }

    @Test
    public void offlineShowsStoredPhotosAgainOnPull() throws Exception {
        storePhoto(4);
        // Offline after storing: opening the gallery toasts and falls back to the stored row.
        offline();
        ImageFragment gallery = openGallery();
        assertEquals("No Internet...", toast());
        assertEquals(asList("May 14, 2016"), times(gallery.gridView));
        // Stored while the screen is open; the pull, still offline, rereads storage and shows both
        // rows.
        storePhoto(5);
        pull(gallery.getView().findViewById(R.id.gallery_refresh));
        assertEquals(2, times(gallery.gridView).size());
    }

    @Test
    public void leavingTheGalleryBeforeItsPhotosArrive() throws Exception {
        servePhotos(1);
        MainActivity main = startMain(new Intent(app, MainActivity.class));
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.nav_gallery, 0);
        // executePendingTransactions applies each drawer switch immediately instead of leaving it
        // queued.
        main.getFragmentManager().executePendingTransactions(); // the download starts
        drawer.performIdentifierAction(R.id.nav_all_session, 0);
        main.getFragmentManager().executePendingTransactions(); // and ends after the gallery is gone
        // Idling runs that late completion, after which GlobalFrame must still hold the sessions
        // fragment.
        idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.GlobalFrame) instanceof AllSessionsFragment);
    }
}
