/*
 * Plays one audio stream whose address and title arrive as intent extras, with a play button, a
 * pause toggle, a stop button, a seek bar and a remaining-time label. Pressing play releases the
 * current player, builds a fresh one and prepares it asynchronously while a buffering dialog is
 * shown. onPrepared hides the dialog, starts playback and starts a Timer whose ticks move to the
 * UI thread and drive a seek-bar runnable on seekHandler. Stop, completion and back each stop and
 * reset the player, drop the runnable and finish; onDestroy resets and releases the player and
 * cancels the timer.
 */
package com.pelvira;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.pelvira.utils.UrlConstants;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/*
 * this class use to stream audio.
 * implements MediaPlayer.OnPreparedListener for sound prepared before its played
 * MediaPlayer is use for streaming audio
 * Timer  is use to set time on timeTextView
 * Handler is use to set the seek bar runnable
 * ImageView for playing and stopping the sound
 * seekbar for seekbar
 * String url is audio url
 */

public class SingleAudioActivity extends Activity implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Replaced on every play press, so the prepared, error and completion listeners are attached
     * to each new instance; the instance built in onCreate is only released, never prepared.
     */
    MediaPlayer mediaPlayer;
    ImageView ivPlay, ivStop, ivPause;
    TextView tvTime, tvAudioName, tvAudioWatch;
    String url, audioName;
    /**
     * Both values are in milliseconds and are refreshed by the seek-bar runnable; mediaPosition
     * also sets the bar when play is pressed.
     */
    int mediaPosition;
    int mediaDuration;
    /**
     * Created during field initialisation on the UI thread, so posted runnables run on the main
     * looper and may update views.
     */
    Handler seekHandler = new Handler();
    AudioManager audioManager;
    SeekBar seek_bar;
    Timer timer;
    int buffer_state;
    /**
     * A new dialog is created on each play press; onPrepared and onError use it, so both expect
     * play to have run first.
     */
    ProgressDialog pd;
    /**
     * Holds the latest self-reposting seek-bar runnable, so removeCallbacks can cancel the one
     * that is queued; it is null until the first timer tick.
     */
    Runnable moveSeekBarThread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_audio);
        // Adds the secondary dex files to this context's class loader, so classes from them can be
        // loaded only after this call.
        MultiDex.install(this);
        try{
            ivPlay = (ImageView) this.findViewById(R.id.ivPlay);
            ivStop = (ImageView) this.findViewById(R.id.ivStop);
            ivPause = (ImageView) this.findViewById(R.id.ivPause);
            seek_bar = (SeekBar) findViewById(R.id.seek_bar);
            seek_bar.setOnSeekBarChangeListener(new yourListener());
            tvAudioWatch = (TextView) findViewById(R.id.tvAudioWatch);
            tvTime = (TextView) findViewById(R.id.tvAudiotime);
            tvAudioName = (TextView) findViewById(R.id.tvAudioName);
            // Gives the stop, back and destroy paths a player instance even when play was never
            // pressed.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Read once here and reused for every play press.
            url = getIntent().getStringExtra("audio_url");
            tvAudioName.setText(getIntent().getStringExtra("audio_name"));
            ivPlay.setOnClickListener(this);
            ivPause.setOnClickListener(this);
            ivStop.setOnClickListener(this);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(SingleAudioActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.i("StreamAudioDemo", "prepare finished");
        pd.hide();
        mediaPlayer.start();
        if (mediaPlayer != null) {
            // A new Timer is made on each prepare. It ticks every 1000 ms, and each tick replaces
            // moveSeekBarThread with a runnable that reposts itself on seekHandler every 100 ms.
            timer = new Timer();
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own background thread, so all view work is
                    // moved to the UI thread.
                    SingleAudioActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a playing player gets a new runnable. When it is paused,
                            // stopped or finished, the next tick cancels this timer, but the
                            // runnable already queued is not removed, so it keeps reposting and
                            // carries on after a resume.
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                // The previous runnable is removed before a new one is posted, so
                                // the handler keeps one update chain instead of adding one per
                                // second.
                                seekHandler.removeCallbacks(moveSeekBarThread);
                                seekHandler.post(moveSeekBarThread = new Runnable() {
                                    @Override
                                    public void run() {
                                        mediaDuration = mediaPlayer.getDuration();
                                        mediaPosition = mediaPlayer.getCurrentPosition();
                                        seek_bar.setProgress(mediaDuration);
                                        // Remaining time is shown as minutes plus leftover
                                        // seconds: 125000 ms gives 2 minutes and 125 - 120 = 5
                                        // seconds, shown as "2:5 " because %d does not pad.
                                        int remainingMs = mediaPlayer.getDuration() - mediaPosition;
                                        tvTime.setText(String.format("%d:%d ", TimeUnit.MILLISECONDS.toMinutes(remainingMs),
                                                TimeUnit.MILLISECONDS.toSeconds(remainingMs) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingMs))));
                                        System.out.println("CurrentTime" + mediaPosition + "TotalTime" + mediaDuration);
                                        // The maximum is set to the duration so the bar's progress
                                        // uses the same millisecond scale as seekTo and
                                        // getCurrentPosition.
                                        seek_bar.setMax(mediaDuration);
                                        seek_bar.setProgress(mediaPosition);
                                        // Reposts itself every 100 ms until stop, completion, back
                                        // or destroy removes it.
                                        seekHandler.postDelayed(this, 100);
                                    }
                                });
                            } else {
                                timer.cancel();
                                timer.purge();
                            }
                        }
                    });
                }
            };
            //Update text every second
            timer.scheduleAtFixedRate(tt, 0, 1000);
        }
    }
    //set on click in onCreate methods <tt>ivPlay.setOnClickListener(this);</tt>
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.ivPlay:
                    // Connectivity is checked only for play; pause and stop work offline.
                    if(UrlConstants.haveNetworkConnection(this)){
                        pd = new ProgressDialog(this);
                        pd.setMessage("Buffering.....");
                        pd.show();
                        // The old player, prepared or not, is released before a new one is built,
                        // because a released player cannot be reused.
                        mediaPlayer.release();
                        mediaPlayer=new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(url);
                        mediaPlayer.prepareAsync();
                        // Callbacks arrive through the main looper after this click handler
                        // returns, so listeners set after prepareAsync still receive onPrepared.
                        mediaPlayer.setOnPreparedListener(this);
                        mediaPlayer.setOnErrorListener(this);
                        mediaPlayer.setOnCompletionListener(this);
                        seek_bar.setProgress(mediaPosition);
                        // Hiding play stops it from being pressed again, and nothing here shows it
                        // again.
                        ivPlay.setVisibility(View.GONE);
                    }else{
                        Toast.makeText(this, "No internet, please connect and retry", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.ivPause:
                    // The same button pauses a playing stream and resumes a paused one.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    } else {
                        mediaPlayer.start();
                    }
                    break;
                case R.id.ivStop:
                    // Stops, resets and finishes the screen, and onDestroy then releases the
                    // player.
                    mediaPlayer.stop();
                    seek_bar.setProgress(0);
                    mediaPlayer.reset();
                    seekHandler.removeCallbacks(moveSeekBarThread);
                    finish();
                    break;
            }
        } catch (Exception ex) {
            // A failure in any of the three actions is only logged, with no message to the user.
            Log.e("StreamAudioDemo", ex.getMessage());
        }
    }
    /*
     * set an on SeekBarListener
     * for doing seekBar chnage functionality
    */
    private class yourListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(fromUser){
                // progress is in milliseconds because the bar's maximum is the duration.
                mediaPlayer.seekTo(progress);
                seekBar.setProgress(progress);
            }
            Log.d("DEBUG", "Progress is: " + progress);
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
    //set on error
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Dismisses the buffering dialog; returning false makes MediaPlayer call onCompletion
        // next, which finishes the screen.
        pd.dismiss();
        return false;
    }
    //set on Completion
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion closes the screen instead of rewinding, using the same stop, reset and finish
        // steps as the stop button.
        mp.stop();
        seek_bar.setProgress(0);
        mp.reset();
        seekHandler.removeCallbacks(moveSeekBarThread);
        finish();
    }
    @Override
    public void onBackPressed() {
        // The player is cleaned up after the default back handling, which finishes the activity.
        super.onBackPressed();
        mediaPlayer.stop();
        seek_bar.setProgress(0);
        mediaPlayer.reset();
        seekHandler.removeCallbacks(moveSeekBarThread);
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled and the runnable removed after release so that no later tick or
        // repost reaches the released player.
        mediaPlayer.reset();
        seek_bar.setProgress(0);
        mediaPlayer.release();
        // timer stays null until the first onPrepared.
        if (timer != null) {
            timer.cancel();
        }
        seekHandler.removeCallbacks(moveSeekBarThread);
    }
}
