/*
 * Dialog fragment that needs its arguments bundle. The bundle's "text" entry becomes the message,
 * the share button starts the intent AppUtils.shareIntent builds from the same bundle, and the
 * later button only closes the dialog.
 */
package rss.reader.core.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cynevik.app.R;

import rss.reader.core.util.AppUtils;

/** Shows what is shared (a bundle of AppUtils.shareBundle) and sends it on. */
public class AppInviteFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle state) {
        Bundle share = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.share_title)
                .setMessage(share.getString("text"))
                .setPositiveButton(R.string.share, (dialog, which) -> startActivity(AppUtils.shareIntent(share)))
                .setNegativeButton(R.string.later, null)
                .create();
    }
}
