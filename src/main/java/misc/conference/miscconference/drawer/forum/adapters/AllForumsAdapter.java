/*
 * Fills each row of a forum list with the title and speaker of the forum's paper, its message
 * count and how long ago its latest message came. The caller's list is held by reference, not
 * copied. Each getView looks up the Paper through Model by the forum's paper id, and reuses row
 * views through a ViewHolder stored as the view's tag.
 */
package misc.conference.miscconference.drawer.forum.adapters;

import android.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import misc.conference.miscconference.R;
import misc.conference.miscconference.Utils;
import misc.conference.miscconference.data.Model;
import misc.conference.miscconference.data.Paper;
import misc.conference.miscconference.drawer.forum.InfoForum;

public class AllForumsAdapter extends BaseAdapter {
    List<InfoForum> infoForums;
    private Fragment fragment;
    /**
     * The fragment must be attached whenever rows are drawn, since getView takes its inflater from
     * the fragment's activity.
     */
    public AllForumsAdapter(Fragment fragment, List<InfoForum> infoForums) {
        this.infoForums = infoForums;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return infoForums.size();
    }

    @Override
    public Object getItem(int position) {
        return infoForums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay with a forum when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AllForumsAdapter.ViewHolder viewHolder;
        LayoutInflater inflator = fragment.getActivity().getLayoutInflater();

        // A new row is inflated and its four text views are found once, while a recycled row
        // brings them back from its tag.
        if (convertView == null) {
            viewHolder = new AllForumsAdapter.ViewHolder();
            convertView = inflator.inflate(R.layout.row_forum, null);

            viewHolder.titleTV = (TextView) convertView.findViewById(R.id.row_forum_title);
            viewHolder.speakerTV = (TextView) convertView.findViewById(R.id.row_forum_speaker);
            viewHolder.latestTV = (TextView) convertView.findViewById(R.id.row_forum_latest_timestamp);
            viewHolder.nbrMessagesTV = (TextView) convertView.findViewById(R.id.row_forum_nbr_messages);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AllForumsAdapter.ViewHolder) convertView.getTag();
        }

        InfoForum infoForum = infoForums.get(position);
        // The paper is looked up on every bind, and its title and speaker fill the top two lines
        // of the row.
        Paper paper = Model.getPaperById(infoForum.getPaperId());


        viewHolder.titleTV.setEllipsize(TextUtils.TruncateAt.END);
        viewHolder.titleTV.setMaxLines(2);
        viewHolder.titleTV.setText(paper.getTitle());
        viewHolder.speakerTV.setText("Speaker: " + Utils.getAbbreviateFullNameWithGrade(paper.getSpeaker()));
        // Every count but one gets the plural, so 1 gives "1 message" and 0 gives "0 messages".
        viewHolder.nbrMessagesTV.setText(infoForum.getNbrMessage() + " message" + (infoForum.getNbrMessage() != 1 ? "s" : ""));

        // With no messages the timestamp text is cleared, so a recycled row does not keep the time
        // of the forum it showed before.
        if (infoForum.getNbrMessage() != 0) {
            // One second is the smallest unit the relative text will use.
            CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(
                    infoForum.getLatestTimestamp().getTime(),
                    System.currentTimeMillis(),
                    DateUtils.SECOND_IN_MILLIS);

            viewHolder.latestTV.setText(timeAgo);
        } else {
            viewHolder.latestTV.setText("");
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView titleTV;
        public TextView speakerTV;
        public TextView latestTV;
        public TextView nbrMessagesTV;
    }
}
