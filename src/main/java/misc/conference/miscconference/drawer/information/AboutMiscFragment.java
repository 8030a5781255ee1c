/*
 * Fills six WebViews from fragment_about_misc with HTML built from string resources. onCreateView
 * inflates the layout, looks up each view by id, and loads into it the matching resource after
 * Utils.fromStringToHtml. Nothing is loaded later, so the text stays as it is until the fragment's
 * view is created again.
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

public class AboutMiscFragment extends Fragment {

    /**
     * Each field is reassigned on every onCreateView call. Each one pairs a layout id with the
     * string resource of the same suffix, for example misc_lab with misc_lab.
     */
    WebView miscLabWV, contactWV, presentationWV, humanWV, formationWV, eventsWV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View myView = inflater.inflate(R.layout.fragment_about_misc, container, false);
        miscLabWV = (WebView) myView.findViewById(R.id.misc_lab);
        contactWV = (WebView) myView.findViewById(R.id.misc_contact);
        presentationWV = (WebView) myView.findViewById(R.id.misc_presentation);
        humanWV = (WebView) myView.findViewById(R.id.misc_human);
        formationWV = (WebView) myView.findViewById(R.id.misc_formation);
        eventsWV = (WebView) myView.findViewById(R.id.misc_events);
        miscLabWV.loadData(Utils.fromStringToHtml(getResources().getString(R.string.misc_lab)), "text/html", "utf-8");
        contactWV.loadData(Utils.fromStringToHtml(getResources().getString(R.string.misc_contact)), "text/html", "utf-8");
        presentationWV.loadData(Utils.fromStringToHtml(getResources().getString(R.string.misc_presentation)), "text/html", "utf-8");
        humanWV.loadData(Utils.fromStringToHtml(getResources().getString(R.string.misc_human)), "text/html", "utf-8");
        formationWV.loadData(Utils.fromStringToHtml(getResources().getString(R.string.misc_formation)), "text/html", "utf-8");
        eventsWV.loadData(Utils.fromStringToHtml(getResources().getString(R.string.misc_events)), "text/html", "utf-8");
        return myView;
    }
}
