package rss.reader.core.ui.callbacks;

import com.cynevik.app.ui.activities.MainActivity;

/** After a section is shown: rebuilds the toolbar's actions for it. */
public class AfterNavigationTask implements Runnable {

    public final MainActivity activity;

    public AfterNavigationTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.invalidateOptionsMenu();
        }
    }
}
