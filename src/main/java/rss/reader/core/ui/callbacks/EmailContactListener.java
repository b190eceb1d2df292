/*
 * Click listener for a list dialog whose rows line up with the emails array. The picked index
 * selects an address, which is trimmed and sent with ACTION_SENDTO as a mailto URI, so only mail
 * apps answer.
 */
package rss.reader.core.ui.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cynevik.app.ui.activities.MainActivity;

/** Writes to the address picked in the contact list. */
public class EmailContactListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final String[] emails;

    public EmailContactListener(MainActivity activity, String[] emails) {
        this.activity = activity;
        this.emails = emails;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emails[which].trim())));
    }
}
