/*
 * Turns a list of papers into list rows, one per paper, each showing the title and the speaker's
 * abbreviated name with grade. getView reuses recycled rows together with their ViewHolder, so the
 * views are looked up only on first inflation.
 */
package misc.conference.miscconference.drawer.allsession.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import misc.conference.miscconference.R;
import misc.conference.miscconference.Utils;
import misc.conference.miscconference.data.Paper;

/**
 * List rows for papers, showing each paper's title and speaker.
 */
public class PapersListAdapter extends BaseAdapter {

    private List<Paper> papers;
    private Activity activity;

    public PapersListAdapter(Activity activity, List<Paper> papers) {
        this.activity = activity;
        this.papers = papers;
    }

    @Override
    public int getCount() {
        return papers.size();
    }

    @Override
    public Object getItem(int position) {
        return papers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they change whenever the list behind the adapter is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflator = activity.getLayoutInflater();
        final ViewHolder view;
        // Only a row the list has not handed back for reuse is inflated; its holder is kept in the
        // tag for later binds.
        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflator.inflate(R.layout.row_paper, null);
            view.title = (TextView) convertView.findViewById(R.id.row_paper_title);
            view.speaker = (TextView) convertView.findViewById(R.id.row_paper_speaker);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        Paper paper = papers.get(position);
        view.title.setText(paper.getTitle());
        // Every bind sets both texts, so a recycled row never keeps the previous paper's values.
        view.speaker.setText(Utils.getAbbreviateFullNameWithGrade(paper.getSpeaker()));
        return convertView;
    }

    public static class ViewHolder {

        public TextView title;
        public TextView speaker;
    }
}
