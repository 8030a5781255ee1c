/*
 * Shows three text sections in WebViews. Each string resource is passed through
 * Utils.fromStringToHtml and loaded as UTF-8 text/html into its own view, all inflated from
 * fragment_about_constantine.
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

public class AboutConstantine extends Fragment {

    /**
     * Assigned on every onCreateView, so they always point at the views of the latest inflation.
     */
    WebView intro; WebView reach; WebView climate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_about_constantine, container, false);
        intro = (WebView) myView.findViewById(R.id.about_constantine);
        reach = (WebView) myView.findViewById(R.id.reach);
        climate = (WebView) myView.findViewById(R.id.climate);
        // loadData gets the converted markup directly, with no base URL.
        intro.loadData(Utils.fromStringToHtml(getResources().getString(R.string.about_constantine)), "text/html", "utf-8");
        reach.loadData(Utils.fromStringToHtml(getResources().getString(R.string.reach)), "text/html", "utf-8");
        climate.loadData(Utils.fromStringToHtml(getResources().getString(R.string.climate)), "text/html", "utf-8");
        return myView;
    }
}
