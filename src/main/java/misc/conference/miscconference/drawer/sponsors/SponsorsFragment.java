/*
 * Shows a fixed sponsor list, built in code, in a grid and opens a sponsor's URL when its cell is
 * tapped. onCreateView builds the list and hands it to SponsorsAdapter. It keeps the same list, so
 * a clicked position indexes it directly. A database helper is obtained lazily through getHelper
 * and released in onDestroy only if it was obtained; the sponsor list does not come from the
 * database.
 */
package misc.conference.miscconference.drawer.sponsors;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

import misc.conference.miscconference.R;
import misc.conference.miscconference.data.DatabaseHelper;
import misc.conference.miscconference.data.Sponsors;

public class SponsorsFragment extends Fragment {
    Dao<Sponsors, Integer> sponsorsDao;

    /**
     * Null means no helper is held; getHelper and onDestroy both test this so each acquire is
     * paired with one release.
     */
    DatabaseHelper databaseHelper = null;

    List<Sponsors> sponsorsFeed;
    GridView gridView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View myView=inflater.inflate(R.layout.fragment_sponsors, container,false);
        sponsorsFeed=getSponsors();
        gridView=(GridView) myView.findViewById(R.id.sponsors_list);
        // Passing this fragment lets the adapter inflate rows with the activity's layout inflater.
        gridView.setAdapter(new SponsorsAdapter(this, sponsorsFeed));
        // The logo image has its own click listener that opens the same URL. This handler covers
        // the cell's other views, such as the name.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position maps straight into sponsorsFeed because the adapter was given
                // this same list in the same order.
                String urlString=sponsorsFeed.get(position).getUrl();
                // An empty URL, as one entry in getSponsors has, turns the tap into a no-op
                // instead of launching an intent with an empty Uri.
                if (!urlString.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    startActivity(intent);
                }
            }
        });

        return myView;
    }

    /**
     * The first call asks OpenHelperManager for the shared helper and caches it; later calls reuse
     * the cached one.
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
        // Release only if a helper was acquired, then clear the field so the helper is not
        // released a second time.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    /**
     * List order is the grid's display order. Each entry pairs a name, a drawable resource id for
     * the logo and a URL; an empty string means the sponsor has no link.
     */
    private List<Sponsors> getSponsors() {
        List<Sponsors> sponsors = new ArrayList<>();
        sponsors.add(new Sponsors("University Abdelhamid Mehri - Constantine 2", R.drawable.logo_uc2, "http://www.univ-constantine2.dz/"));
        sponsors.add(new Sponsors("MISC Laboratory", R.drawable.logo_misc, "http://www.univ-constantine2.dz/laboratoires/labmisc/"));
        sponsors.add(new Sponsors("Springer", R.drawable.logo_springer, "http://www.springer.com/gp/"));
        sponsors.add(new Sponsors("Elsevier", R.drawable.logo_elsevier, "https://www.elsevier.com/"));
        sponsors.add(new Sponsors("Inderscience Publishers",R.drawable.logo_inderscience, "http://www.inderscience.com/"));
        sponsors.add(new Sponsors("IAES", R.drawable.logo_iaes, "http://www.iaesonline.com/"));

        sponsors.add(new Sponsors("GeCoDe", R.drawable.logo_gecode, "http://www.univ-saida.dz/gecode/gecode.byethost22.com/presentation.html"));
        sponsors.add(new Sponsors("ARPT", R.drawable.logo_arpt, "https://www.arpt.dz/"));
        sponsors.add(new Sponsors("DGRSDT", R.drawable.logo_dg, "http://www.dgrsdt.dz/"));
        sponsors.add(new Sponsors("CPA", R.drawable.logo_cpa, "https://www.cpa-bank.dz/"));

        sponsors.add(new Sponsors("El Khayem Hotel",R.drawable.logo_elkhayam,"https://www.facebook.com/Hotel-El-Khayem-Constantine-1606448356306472/"));
        sponsors.add(new Sponsors("Numidia Travel Services", R.drawable.logo_numidia,"https://www.facebook.com/Numidia-Travel-Services-254281811291904/"));
        sponsors.add(new Sponsors("Indice Scientifique", R.drawable.logo_is, ""));
        sponsors.add(new Sponsors("LTP-EST", R.drawable.logo_ltpe, "http://www.ltp-est.com/accueil.htm"));
        // This URL uses the mailto scheme, so ACTION_VIEW opens a mail app rather than a web page.
        sponsors.add(new Sponsors("INSOL", R.drawable.logo_insol, "mailto:contact@sponsor-mail.example"));




        return sponsors;
    }
}
