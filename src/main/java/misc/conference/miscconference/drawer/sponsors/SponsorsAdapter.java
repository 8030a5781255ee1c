/*
 * Shows each sponsor in a row with its logo and name, and opens the sponsor's URL when the logo is
 * tapped. The adapter keeps the caller's list reference, so positions match the caller's order.
 * Rows are recycled through a ViewHolder stored as the view's tag.
 */
package misc.conference.miscconference.drawer.sponsors;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import misc.conference.miscconference.R;
import misc.conference.miscconference.data.Sponsors;

public class SponsorsAdapter  extends BaseAdapter {

    Fragment fragment;
    List<Sponsors> sponsors;

    public SponsorsAdapter() {
    }

    public SponsorsAdapter(Fragment fragment, List<Sponsors> sponsors) {
        this.fragment = fragment;
        this.sponsors = sponsors;
    }

    @Override
    public int getCount() {
        return sponsors.size();
    }

    @Override
    public Object getItem(int position) {
        return sponsors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart and click handling has to go by
        // position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The inflater comes from the fragment's activity, so the fragment must be attached while
        // rows are built.
        LayoutInflater inflator = fragment.getActivity().getLayoutInflater();

        // With no recycled row, inflate one and cache its two child views in the tag, so later
        // reuse skips findViewById.
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = inflator.inflate(R.layout.row_sponsor, null);

            holder.imageView = (ImageView) convertView.findViewById(R.id.sponsor_logo);
            holder.textView = (TextView) convertView.findViewById(R.id.sponsor_name);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // Logo, name and listener are set again on every call because a recycled row still holds
        // the previous sponsor's values.
        holder.imageView.setImageResource((sponsors.get(position).getImage()));
        holder.textView.setText(sponsors.get(position).getName());

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlString=sponsors.get(position).getUrl();
                // An empty URL makes the tap do nothing.
                if (!urlString.isEmpty()) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(sponsors.get(position).getUrl()));
                    v.getContext().startActivity(browserIntent);
                }
            }
        });

        return convertView;
    }


    class ViewHolder {
        public ImageView imageView;
        public TextView textView;
    }
}
