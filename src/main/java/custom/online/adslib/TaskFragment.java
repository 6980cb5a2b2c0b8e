package custom.online.adslib;

import android.support.v4.app.FragmentActivity;

/**
 * Starts the request for a promoted app on behalf of an activity. The system property
 * adslib.url, where set, points the request at another list server.
 */
public class TaskFragment {

    public static void StartAddRequest(FragmentActivity activity) {
        ListRequestTask task = new ListRequestTask(activity);
        String url = System.getProperty("adslib.url");
        if (url != null) {
            task.url = url;
        }
        task.execute();
    }
}
