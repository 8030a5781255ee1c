/*
 * Shows gallery photos in a grid, one row per Gallery. Each row loads its picture through Picasso
 * from the photo path while a spinner is shown, and shows the photo's date as relative text. The
 * Picasso callback switches the row's views once the load ends, through the holder captured for
 * that row. getImageFromUrl is a separate blocking download and is not part of getView.
 */
package misc.conference.miscconference.drawer.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import misc.conference.miscconference.R;
import misc.conference.miscconference.data.Gallery;

public class ImageAdapter extends BaseAdapter {
    /**
     * ImageFragment adapter
     */
    public List<Gallery> myPhotos;

    Activity activity;
    Context context;

    /**
     * This constructor sets neither the list nor the context, so myPhotos must be assigned before
     * the adapter is counted or drawn.
     */
    public ImageAdapter(Activity currentActivity) {
        this.activity = currentActivity;
    }

    public ImageAdapter(Activity currentActivity, List<Gallery> photoList) {
        this.activity = currentActivity;
        this.myPhotos = photoList;
        this.context = currentActivity.getBaseContext();
    }

    @Override
    public int getCount() {
        return myPhotos.size();
    }

    @Override
    public Object getItem(int position) {
        return myPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater inflater = activity.getLayoutInflater();

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.row_gallery, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image_gallery);
            viewHolder.infoTV = (TextView) convertView.findViewById(R.id.image_info);
            viewHolder.spinner = (ProgressBar) convertView.findViewById(R.id.loading);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Gallery gallery = myPhotos.get(position);

        // Each bind starts in the loading state, with the spinner shown and the image hidden,
        // because a recycled row may still show the previous photo or an error state.
        viewHolder.spinner.setVisibility(View.VISIBLE);
        viewHolder.image.setVisibility(View.GONE);
        viewHolder.infoTV.setVisibility(View.VISIBLE);

        // A final copy, so the anonymous callback can reach this row's views.
        final ViewHolder holder = viewHolder;
        Picasso.with(context)
                .load(gallery.getPhotoPath()).into(viewHolder.image, new Callback() {
            @Override
            public void onSuccess() {
                holder.spinner.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
            }

            // On a failed load the whole row content is hidden, date included, leaving only empty
            // space.
            @Override
            public void onError() {
                holder.spinner.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.infoTV.setVisibility(View.GONE);
            }
        });

        // The Gallery date is parsed from the server's "descreption" string and is shown relative
        // to now.
        CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(
                gallery.getDate().getTime(),
                System.currentTimeMillis(),
                DateUtils.SECOND_IN_MILLIS);

        // The date text is set at once, whether or not the image load later succeeds.
        viewHolder.infoTV.setText(timeAgo);
        return convertView;
    }

    /**
     * Connects and decodes on the calling thread, so Android forbids running it on the main
     * thread. Any exception is printed and the result is null.
     */
    public Bitmap getImageFromUrl(String strUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(strUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream is = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static class ViewHolder {
        public ImageView image;
        public TextView infoTV;
        public ProgressBar spinner;
    }
}
