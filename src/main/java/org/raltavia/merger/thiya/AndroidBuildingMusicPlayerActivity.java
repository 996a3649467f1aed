/*
 * Plays one audio file as soon as the screen opens and lets a single button toggle it. onCreate
 * reads the "songname" and "songpath" extras and prepares the player synchronously before starting
 * it. The click listener pauses and resumes that same player, and onDestroy releases it.
 */
package org.raltavia.merger.thiya;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Plays the saved file at songpath and shows songname, with one play/pause control.
 */
public class AndroidBuildingMusicPlayerActivity extends AppCompatActivity {

    MediaPlayer mp = new MediaPlayer();
    Button btnPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);

        ((TextView) findViewById(R.id.songTitle)).setText(getIntent().getStringExtra("songname"));
        btnPlay = (Button) findViewById(R.id.btnPlay);

        try {
            mp.setDataSource(getIntent().getStringExtra("songpath"));
            // prepare() blocks until the file is ready. A read failure lands in the catch below,
            // which only shows the message, so the screen stays open with the button still wired.
            mp.prepare();
            mp.start();
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label names the action the next tap will take: after pausing it reads
                // R.string.play, and after resuming it reads R.string.pause.
                if (mp.isPlaying()) {
                    mp.pause();
                    btnPlay.setText(R.string.play);
                } else {
                    mp.start();
                    btnPlay.setText(R.string.pause);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees the player's native resources, so mp must not be used after this.
        mp.release();
    }
}
