/*
 * Shows Play and Stop buttons that drive one MediaPlayer held in the player field. Play stops any
 * earlier player, builds a new one on the remote-config URL and starts it when async preparation
 * ends. Stop and onDestroy release it.
 */
package com.cynevik.app.ui.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cynevik.app.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** Plays the online radio's stream (remote config "online_radio_url"). */
public class RadioPlayerActivity extends BaseActivity {

    /**
     * Null whenever nothing is playing or preparing, so at most one player is alive.
     */
    public MediaPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        Button play = new Button(this);
        play.setText(R.string.play);
        play.setOnClickListener(view -> play());
        Button stop = new Button(this);
        stop.setText(R.string.stop);
        stop.setOnClickListener(view -> stop());
        layout.addView(play);
        layout.addView(stop);
        setContentView(layout);
    }

    public void play() {
        // Releases any earlier player first, so repeated taps never leave two streams playing.
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(FirebaseRemoteConfig.getInstance().getString("online_radio_url"));
            // Playback starts only in the prepared callback, because prepareAsync returns before
            // the stream is ready.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Frees the half-built player when the data source cannot be set or preparation cannot
            // start.
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player so the stream stops when the screen is destroyed.
        stop();
        super.onDestroy();
    }
}
