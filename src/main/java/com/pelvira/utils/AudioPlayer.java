/*
 * Plays one audio file bundled in the app's assets, starting as soon as the object is built. The
 * constructor stores the asset name and context and then calls playAudio, which creates a new
 * MediaPlayer, loads the asset through a file descriptor and prepares it. stop acts on whichever
 * player the latest playAudio call created. Load errors are printed and swallowed.
 */
package com.pelvira.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer {
    String fileName;
    MediaPlayer mp;
    Context context;

    public AudioPlayer(String fileName, Context c) {
        this.fileName = fileName;
        context = c;
        playAudio();
    }

    public void playAudio() {
        mp = new MediaPlayer();
        try {
            if (mp.isPlaying()) {
                mp.stop();
                if (mp != null) {
                    mp.release();
                    mp = new MediaPlayer();
                }
            } else {
                // Assets sit inside the app package, so the start offset and length mark where
                // this file's bytes lie within the shared descriptor; openFd throws IOException
                // for a missing asset, which the catch below prints.
                AssetFileDescriptor descriptor = context.getAssets().openFd(fileName);
                mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                mp.prepare();
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setVolume(14, 14);
                        mp.setLooping(false);
                        mp.start();
                    }
                });
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void stop() {
        mp.stop();
    }
}
