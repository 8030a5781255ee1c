/*
 * Fills four WebViews from fragment_general with text from string resources, each passed through
 * Utils.fromStringToHtml and loaded as UTF-8 text/html.
 */
package misc.conference.miscconference.drawer.information;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import misc.conference.miscconference.R;
import misc.conference.miscconference.Utils;

public class GeneralFragment extends Fragment {

    /**
     * Each view id has a string resource of the same name, from general_badge to general_internet;
     * keep them paired when adding a section.
     */
    WebView badgeWV, insuranceWV, bankWV, internetWV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager attaches the returned view to
        // container.
        View myView = inflater.inflate(R.layout.fragment_general, container, false);
        badgeWV = (WebView) myView.findViewById(R.id.general_badge);
        insuranceWV = (WebView) myView.findViewById(R.id.general_insurance);
        bankWV = (WebView) myView.findViewById(R.id.general_bank);
        internetWV = (WebView) myView.findViewById(R.id.general_internet);
        // The order of the loads does not matter, because each WebView renders its own document.
        badgeWV.loadData(Utils.fromStringToHtml(getResources().getString(R.string.general_badge)), "text/html", "utf-8");
        insuranceWV.loadData(Utils.fromStringToHtml(getResources().getString(R.string.general_insurance)), "text/html", "utf-8");
        bankWV.loadData(Utils.fromStringToHtml(getResources().getString(R.string.general_bank)), "text/html", "utf-8");
        internetWV.loadData(Utils.fromStringToHtml(getResources().getString(R.string.general_internet)), "text/html", "utf-8");
        return myView;
    }
}
