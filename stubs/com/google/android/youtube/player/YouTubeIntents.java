/*
 * Stand-in for the YouTube Android Player API's YouTubeIntents (not served): a view intent for a
 * channel's page.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class YouTubeIntents {
    public static Intent createChannelIntent(Context context, String channelId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/" + channelId));
    }
}
