/*
 * Binds forum messages as chat bubbles in a RecyclerView, where each row is one row_bubble_chat
 * layout holding both a right-hand and a left-hand bubble and only one is made visible per
 * message. A message goes right when it is a MessageAuthor whose author, looked up through Model,
 * is in the paper's author list. All others, including a MessageAuthor by someone outside that
 * list, go left. The message list is the caller's own list, held by reference.
 */
package misc.conference.miscconference.drawer.forum.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import misc.conference.miscconference.R;
import misc.conference.miscconference.Utils;
import misc.conference.miscconference.data.Author;
import misc.conference.miscconference.data.Model;
import misc.conference.miscconference.data.Paper;
import misc.conference.miscconference.data.messages.Message;
import misc.conference.miscconference.data.messages.MessageAnonymous;
import misc.conference.miscconference.data.messages.MessageAuthor;

public class ForumAdapter extends RecyclerView.Adapter<ForumAdapter.ViewHolder> {

    /**
     * Forum messages adapter
     */

    private List<Message> messages;

    Paper paper;

    /**
     * Keeps only the row's root view, so the bubble's views are looked up again on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public ViewHolder(View itemView) {

            super(itemView);
            view = itemView;
        }
    }

    public ForumAdapter(List<Message> messages,Paper paper) {
        this.messages = messages;
        this.paper=paper;
    }


    @Override
    public ForumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bubble_chat, parent, false);
        return new ForumAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ForumAdapter.ViewHolder holder, int position) {

        TextView content = (TextView) holder.view.findViewById(R.id.activity_forum_right_content_tv);
        TextView time = (TextView) holder.view.findViewById(R.id.rightTime);
        TextView name = (TextView) holder.view.findViewById(R.id.rightName);
        TextView mcontent = (TextView) holder.view.findViewById(R.id.activity_forum_left_content_tv);
        TextView mtime = (TextView) holder.view.findViewById(R.id.leftTime);
        TextView mname = (TextView) holder.view.findViewById(R.id.leftName);
        RelativeLayout senderLayout = (RelativeLayout) holder.view.findViewById(R.id.SRl);
        RelativeLayout receiverLayout = (RelativeLayout) holder.view.findViewById(R.id.RRl);

        // The relative time is built once and put into whichever bubble is shown.
        CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(
                messages.get(position).getTimestamp().getTime(),
                System.currentTimeMillis(),
                DateUtils.SECOND_IN_MILLIS);

        // The hidden bubble is set INVISIBLE rather than GONE. Both visibilities are set on every
        // bind because a recycled row may carry the opposite state.
        if (messages.get(position) instanceof MessageAuthor&&paper.getAuthors().contains(Model.getAuthorById(((MessageAuthor) messages.get(position)).getAuthorId()))  ) {
            senderLayout.setVisibility(RelativeLayout.VISIBLE);
            receiverLayout.setVisibility(RelativeLayout.INVISIBLE);

            Author author = Model.getAuthorById(((MessageAuthor) messages.get(position)).getAuthorId());
            name.setText(Utils.getAbbreviateFullNameWithGrade(author));

            content.setText(messages.get(position).getContent());
            time.setText(timeAgo);
        } else {
            receiverLayout.setVisibility(TextView.VISIBLE);
            senderLayout.setVisibility(TextView.INVISIBLE);

            if (messages.get(position) instanceof MessageAuthor) {
                Author author = Model.getAuthorById(((MessageAuthor) messages.get(position)).getAuthorId());
                mname.setText(Utils.getAbbreviateFullNameWithGrade(author));
            } else {
                // Any message that is not a MessageAuthor is cast to MessageAnonymous, so another
                // Message subtype reaching this branch would throw a ClassCastException.
                mname.setText(((MessageAnonymous) messages.get(position)).getAnonymousName());
            }

            mcontent.setText(messages.get(position).getContent());
            mtime.setText(timeAgo);
        }
    }


    /**
     * Only notifies the RecyclerView. The message must already sit at that position in the list
     * given to the constructor, since this adapter reads that same list.
     */
    public void insert(int position, Message data) {
        notifyItemInserted(position);
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }
}
