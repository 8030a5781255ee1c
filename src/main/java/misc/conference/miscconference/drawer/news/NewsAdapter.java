/*
 * Binds a list of News to rows built from row_news, showing title, details and the timestamp as
 * relative time. The list is held by reference, so the caller's list is what each row reads. Rows
 * are recycled through a ViewHolder kept in each row's tag.
 */
package misc.conference.miscconference.drawer.news;

import android.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import misc.conference.miscconference.R;
import misc.conference.miscconference.data.News;

public class NewsAdapter extends BaseAdapter {
    List<News> listNews;
    private Fragment fragment;

    /**
     * Keeps a row's child views so findViewById runs once per inflated row, not on every bind.
     */
    public static class ViewHolder {
        public TextView newsTitle;
        public TextView newsDetail;
        public TextView time;
    }

    public NewsAdapter(Fragment fragment, List<News> newsFeed) {
        this.fragment = fragment;
        this.listNews = newsFeed;
    }

    @Override
    public int getCount() {
        return listNews.size();
    }

    @Override
    public Object getItem(int position) {
        return listNews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        LayoutInflater inflator = fragment.getActivity().getLayoutInflater();
        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflator.inflate(R.layout.row_news, null);
            view.newsDetail = (TextView) convertView.findViewById(R.id.news_details);
            view.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
            view.time = (TextView) convertView.findViewById(R.id.news_time);
            convertView.setTag(view);
        } else {
            // A recycled row already carries its ViewHolder in its tag from the branch above.
            view = (ViewHolder) convertView.getTag();
        }
        News news = listNews.get(position);
        view.newsDetail.setText(news.getDetails());
        view.newsTitle.setText(news.getTitle());
        // Computed at bind time against the current clock, so the label only changes when the row
        // is bound again. A timestamp 90 seconds old shows as one minute ago.
        CharSequence time = DateUtils.getRelativeTimeSpanString(
                news.getTimestamp().getTime(),
                System.currentTimeMillis(),
                DateUtils.SECOND_IN_MILLIS);
        view.time.setText(time);
        return convertView;
    }
}
