package misc.conference.miscconference.drawer.allsession.adapters;

import android.app.Activity;

import java.util.List;

import misc.conference.miscconference.data.Author;

/**
 * List rows for a session's chairmen: the author rows of AuthorsListAdapter, with no paper and so
 * no speaker marked.
 */
public class ChairmenListAdapter extends AuthorsListAdapter {

    public ChairmenListAdapter(Activity activity, List<Author> chairmen) {
        super(activity, chairmen, -1);
    }
}
