/*
 * Click listener for a list dialog whose rows line up with the phones array. The picked index
 * selects a number, which is trimmed, and ACTION_DIAL opens the dialer with it filled in without
 * placing the call.
 */
package rss.reader.core.ui.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cynevik.app.ui.activities.MainActivity;

/** Dials the number picked in the contact list. */
public class PhoneContactListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final String[] phones;

    public PhoneContactListener(MainActivity activity, String[] phones) {
        this.activity = activity;
        this.phones = phones;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones[which].trim())));
    }
}
