package rss.reader.core.ui.callbacks;

import android.view.View;

import com.cynevik.app.ui.activities.MainActivity;

import rss.reader.core.ui.fragments.PageFragment;

/** A tap on the toolbar scrolls the current list back to its top. */
public class ToolbarClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public ToolbarClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PageFragment page = activity.getCurrentPageFragment();
        if (page != null) {
            page.scrollToTop();
        }
    }
}
