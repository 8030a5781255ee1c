/*
 * Runnable that, on each run, checks the user's schedule for sessions starting soon through
 * MyScheduleFragment.verifySessions, then logs and increments a run counter.
 */
package misc.conference.miscconference.drawer.myschedule;

import android.content.Context;
import android.util.Log;

public class MyscheduleTask implements Runnable {

    int i = 0;
    Context context;

    public MyscheduleTask(Context context) {
        this.context = context;
    }


    @Override
    public void run() {
        MyScheduleFragment.verifySessions(context);
        Log.e("NewsTask",i + "");
        i++;
    }
}
