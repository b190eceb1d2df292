package rss.reader.core.ui.callbacks;

import com.cynevik.app.ui.activities.MainActivity;

/** Ends the window in which a second back press exits. */
public class ResetBackPressedTask implements Runnable {

    public final MainActivity activity;

    public ResetBackPressedTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
