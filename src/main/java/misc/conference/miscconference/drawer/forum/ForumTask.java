/*
 * Runnable that starts a forum count fetch with no fragment, so only the author notification check
 * and its toast logic run.
 */
package misc.conference.miscconference.drawer.forum;

import android.content.Context;

public class ForumTask implements Runnable {
    Context context;
    public ForumTask(Context context) {
        this.context=context;
    }

    @Override
    public void run() {
        new GetForumJsonData(context,null).execute();
    }
}
