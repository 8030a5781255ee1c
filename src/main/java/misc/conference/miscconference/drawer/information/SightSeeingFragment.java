/*
 * Shows five WebViews from fragment_sight_seeing. Each one is loaded in onCreateView with a string
 * resource turned into HTML by Utils.fromStringToHtml.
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

public class SightSeeingFragment extends Fragment {

    /**
     * Fields are named by position in the layout, not by the resource each one shows.
     */
    WebView intro;
    WebView first;
    WebView second;
    WebView third;
    WebView last;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain all five ids; otherwise findViewById returns null and the
        // loadData calls below throw.
        View myView = inflater.inflate(R.layout.fragment_sight_seeing, container, false);
        intro = (WebView) myView.findViewById(R.id.sight_intro);
        first = (WebView) myView.findViewById(R.id.sight_first);
        second = (WebView) myView.findViewById(R.id.sight_second);
        third = (WebView) myView.findViewById(R.id.sight_third);
        last = (WebView) myView.findViewById(R.id.sight_last);
        // The pairing is intro with sigh_introduction, first with second_step, second with
        // third_step, third with fouth_step and last with last_step.
        intro.loadData(Utils.fromStringToHtml(getResources().getString(R.string.sigh_introduction)), "text/html", "utf-8");
        first.loadData(Utils.fromStringToHtml(getResources().getString(R.string.second_step)), "text/html", "utf-8");
        second.loadData(Utils.fromStringToHtml(getResources().getString(R.string.third_step)), "text/html", "utf-8");
        third.loadData(Utils.fromStringToHtml(getResources().getString(R.string.fouth_step)), "text/html", "utf-8");
        last.loadData(Utils.fromStringToHtml(getResources().getString(R.string.last_step)), "text/html", "utf-8");
        return myView;
    }
}
