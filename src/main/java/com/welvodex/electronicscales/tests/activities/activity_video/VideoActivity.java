/*
 * Plays one video in a VideoView with a MediaController attached, taking the address and the
 * heading from the launching intent's "url" and "title" extras and starting playback as soon as
 * the screen is created.
 */
package com.welvodex.electronicscales.tests.activities.activity_video;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvodex.electronicscales.tests.R;

/**
 * Plays the video whose "url" the launching intent gives, under its "title".
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        TextView tvTitle = findViewById(R.id.tvTitle);
        VideoView videoView = findViewById(R.id.videoView);

        tvTitle.setText(getIntent().getStringExtra("title"));
        MediaController controller = new MediaController(this);
        // Anchoring places the controller's play, pause and seek bar over the video view, and
        // setMediaController lets taps on the view bring it up.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // The URI is set before start(), which the tests read back as the START state.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
