/*
 * Supplies one cell per session for a list of sessions owned by an AllSessionsFragment, inflating
 * row_session through the fragment's activity. A ViewHolder stored as the cell's tag keeps its
 * child views, so a reused cell skips the view lookups. Each cell shows the room name, "Session
 * <code>", the title cut to two lines with a trailing ellipsis, the begin and end times, and a
 * header image chosen by room id.
 */
package misc.conference.miscconference.drawer.allsession.adapters;

import android.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import misc.conference.miscconference.R;
import misc.conference.miscconference.data.Session;
import misc.conference.miscconference.drawer.allsession.AllSessionsFragment;

public class AllSessionsGridAdapter extends BaseAdapter {

    private List<Session> sessions;
    private Fragment fragment;
    DateFormat timeFormat = new SimpleDateFormat("HH.mm");
    public AllSessionsGridAdapter(AllSessionsFragment fragment, List<Session> sessions) {

        this.sessions = sessions;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return sessions.size();
    }

    @Override
    public Object getItem(int position) {
        return sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0. Callers get the session itself through getItem.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflator = fragment.getActivity().getLayoutInflater();
        final ViewHolder view;
        // A new cell is inflated and its views cached in the tag. A reused cell takes its holder
        // from the tag. Every field is set again below, so reused cells never keep another
        // session's text or image.
        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflator.inflate(R.layout.row_session, null);
            view.room = (TextView) convertView.findViewById(R.id.room);
            view.title = (TextView) convertView.findViewById(R.id.title);
            view.code = (TextView) convertView.findViewById(R.id.code);
            view.date = (TextView) convertView.findViewById(R.id.date_date);
            view.imgView = (ImageView) convertView.findViewById(R.id.imageView2);
            convertView.setTag(view);
        } else{
            view = (ViewHolder) convertView.getTag();
        }

        view.room.setText(sessions.get(position).getRoom().getName());
        view.code.setText("Session " + sessions.get(position).getCode());
        view.title.setEllipsize(TextUtils.TruncateAt.END);
        view.title.setMaxLines(2);
        view.title.setText(sessions.get(position).getTitle());
        // Times use "HH.mm" with a spaced dash, so 14:00 to 15:30 shows as "14.00 - 15.30".
        view.date.setText(timeFormat.format(sessions.get(position).getTiming().getBegin().getTime()) + " - " + timeFormat.format(sessions.get(position).getTiming().getEnd().getTime()));

        // Same room rule as SessionActivity: room id 2 shows amphi4, and any other room shows
        // amphi3.
        if (sessions.get(position).getRoom().getId() == 2){
            view.imgView.setImageResource(R.drawable.img_amphi4);
        } else {
            view.imgView.setImageResource(R.drawable.img_amphi3);
        }
        return convertView;
    }

    /**
     * Holds a cell's child views. getView stores it as the cell's tag and reads it back when the
     * cell is reused.
     */
    public static class ViewHolder {

        public TextView room;
        public TextView title;
        public TextView code;
        public ImageView imgView;
        public TextView date;
    }

}
