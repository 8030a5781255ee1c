/*
 * Starts a news fetch with no fragment, so only parsing and the new-news notification run, and
 * logs this instance's run count.
 */
package misc.conference.miscconference.drawer.news;

import android.content.Context;
import android.util.Log;

public class NewsTask implements Runnable {
    Context context;
    int i = 0;

    public NewsTask(Context context) {
        this.context = context;

    }

    @Override
    public void run() {
        new GetNewsJsonData(context, null).execute();
        Log.e("NewsTask", "" + i);
        i++;
    }
}
