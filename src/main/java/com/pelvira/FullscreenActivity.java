/*
 * Plays the video whose URI arrives in the "video" extra in a VideoView with a media controller,
 * starting as soon as the screen is created. The view's layout params are kept so that, on a
 * configuration change, landscape stretches the view to fill its parent with no margins and
 * portrait puts the kept params back. Back stops playback before the activity finishes.
 */
package com.pelvira;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

public class FullscreenActivity extends AppCompatActivity {
    VideoView mVideoView;
    ProgressBar progressbar;
    private LinearLayout.LayoutParams paramsNotFullscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen);
        Intent intent = getIntent();
        String video = intent.getStringExtra("video");
        String vname = intent.getStringExtra("videoName");

        System.out.println("VideoUSrl" + video+"videoName"+vname);
        mVideoView = (VideoView) findViewById(R.id.vvFullscreen);
        progressbar = (ProgressBar) findViewById(R.id.progressBarfullvideo);
        // Saved before any change, so portrait has params to restore even if the device never
        // turned to landscape first.
        paramsNotFullscreen = (LinearLayout.LayoutParams) mVideoView.getLayoutParams();


        mVideoView.setVideoURI(Uri.parse(video));
        MediaController mc = new MediaController(this);
        mVideoView.setMediaController(mc);
        mVideoView.requestFocus();
        mVideoView.start();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Saved again here, and the fullscreen params below are a copy, so the saved object
            // keeps the portrait size and margins.
            paramsNotFullscreen = (LinearLayout.LayoutParams) mVideoView.getLayoutParams();
            LinearLayout.LayoutParams params = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                params = new LinearLayout.LayoutParams(
                        paramsNotFullscreen);
            }
            params.setMargins(0, 0, 0, 0);
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            mVideoView.setLayoutParams(params);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Restores the params saved at start or when the device last turned to landscape.
            mVideoView.setLayoutParams(paramsNotFullscreen);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stopping releases the player instead of leaving the stream running as the activity
        // closes.
        mVideoView.stopPlayback();
        finish();
    }

}
