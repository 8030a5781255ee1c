/*
 * Turns a list of authors into list rows. The constructor looks the paper up once in Model and
 * keeps its speaker. getView then binds each row through a reused ViewHolder and shows the speaker
 * label only on the row whose author id equals the speaker's.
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
import misc.conference.miscconference.data.Author;
import misc.conference.miscconference.data.Model;
import misc.conference.miscconference.data.Paper;

/**
 * List rows for the authors of one paper, with name, grade and affiliation. The paper's speaker
 * is marked with a "Speaker" label.
 */
public class AuthorsListAdapter extends BaseAdapter {

    private List<Author> authors;
    private Activity activity;
    private Author speaker;

    public AuthorsListAdapter(Activity activity, List<Author> authors, int paperId) {
        this.activity = activity;
        this.authors = authors;
        Paper paper = Model.getPaperById(paperId);
        // When Model finds no paper for the id, speaker stays null and every row hides the label.
        this.speaker = (paper == null) ? null : paper.getSpeaker();
    }

    @Override
    public int getCount() {
        return authors.size();
    }

    @Override
    public Object getItem(int position) {
        return authors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows carry no stable ids, so the position serves as the id and changes whenever the list
        // is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflator = activity.getLayoutInflater();
        final ViewHolder view;
        // A new row is inflated and its three text views are looked up once and stored in the tag;
        // a recycled row takes them back from the tag.
        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflator.inflate(R.layout.row_author, null);
            view.name = (TextView) convertView.findViewById(R.id.row_author_name);
            view.affiliation = (TextView) convertView.findViewById(R.id.row_author_affiliation);
            view.speaker = (TextView) convertView.findViewById(R.id.row_author_speaker);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        Author author = authors.get(position);
        // Uses the full name with grade, not the abbreviated form that the paper rows show.
        view.name.setText(Utils.getFullNameWithGrade(author));
        // A missing affiliation arrives as the literal text "null" and is shown empty.
        view.affiliation.setText("null".equals(author.getAffiliation()) ? "" : author.getAffiliation());
        // Set on every bind, since a recycled row may have shown the speaker before.
        if (speaker != null && speaker.getId() == author.getId()) {
            view.speaker.setVisibility(View.VISIBLE);
        } else {
            view.speaker.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds a row's views so that findViewById runs only when the row is first inflated.
     */
    public static class ViewHolder {

        public TextView name;
        public TextView affiliation;
        public TextView speaker;
    }
}
