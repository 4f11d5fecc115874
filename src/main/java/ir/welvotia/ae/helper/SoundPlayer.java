/*
 * Plays one raw sound resource at a time through a MediaPlayer kept in a static field, so every
 * SoundPlayer instance shares and replaces the same player. Separately, it starts or stops
 * RingtoneService for ringtone URIs. playMusic tears down any existing player, builds a new one
 * and starts it only when audio focus is granted. pauseMusic and resumeMusic cooperate through the
 * per-instance length field. stopMusic and onError release the player and reset the static field
 * to null, so the next playMusic takes the fresh-create branch.
 */
package ir.welvotia.ae.helper;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import ir.welvotia.ae.helper.services.RingtoneService;

public class SoundPlayer {

    Context context;
    /**
     * Read only when playMusic builds a player, so changing it does not affect a sound that is
     * already playing.
     */
    boolean looping = false;
    /**
     * No method in this class assigns this listener; its current value is passed unchanged to each
     * focus request.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener;
    /**
     * Static, so playing from one instance stops and releases a sound that another instance
     * started.
     */
    private static MediaPlayer mPlayer;
    /**
     * Playback offset in milliseconds saved by pauseMusic; it is per instance, so resumeMusic on a
     * different instance seeks to that instance's own value, initially 0.
     */
    int length = 0;
    private static final int MAX_VOLUME = 100;
    public static String EXTRA_SOUND="sound";

    public SoundPlayer(Context context) {
        this.context = context;
    }

    public SoundPlayer setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    /**
     * destination is a raw resource id handed to MediaPlayer.create. When focus is refused, the
     * new player stays in mPlayer unstarted, and resumeMusic can start it later. If create returns
     * null, the next call on the player throws, and the catch prints the error.
     */
    public void playMusic(int destination) {
        if (mPlayer != null) {
            //checking if a sound is already playing
            if (mPlayer.isPlaying()) {
                try {
                    //TO Stop the Audio
                    mPlayer.stop();
                    mPlayer.release();
                    //To create the player with the given sound resource and start it
                    mPlayer = MediaPlayer.create(context, destination);

                    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    int grant = am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    if (grant == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        mPlayer.setLooping(looping);
                        // 1 - ln(15)/ln(100) ≈ 1 - 2.708/4.605 ≈ 0.41, a fixed gain applied to
                        // both channels.
                        final float volume = (float) (1 - (Math.log(MAX_VOLUME - 85) / Math.log(MAX_VOLUME)));
                        mPlayer.setVolume(volume, volume);
                        mPlayer.start();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // Reached when the shared player exists but is paused, finished or was created
                // without focus.
                try {
                    // A paused or finished player is released before it is replaced.
                    mPlayer.release();
                    //To create the player with the given sound resource and start it
                    mPlayer = MediaPlayer.create(context, destination);
                    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    int grant = am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    if (grant == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

                        mPlayer.setLooping(looping);
                        final float volume = (float) (1 - (Math.log(MAX_VOLUME - 85) / Math.log(MAX_VOLUME)));
                        mPlayer.setVolume(volume, volume);
                        mPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            try {
                //To create the player with the given sound resource and start it
                mPlayer = MediaPlayer.create(context, destination);

                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int grant = am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (grant == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mPlayer.setLooping(looping);
                    final float volume = (float) (1 - (Math.log(MAX_VOLUME - 85) / Math.log(MAX_VOLUME)));
                    mPlayer.setVolume(volume, volume);
                    mPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pauseMusic() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            length = mPlayer.getCurrentPosition();
        }
    }

    /**
     * Restarts any idle shared player, not only one paused here; after stopMusic the field is null
     * and nothing happens.
     */
    public void resumeMusic() {
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.seekTo(length);
            mPlayer.start();
        }
    }

    /**
     * If stop throws, release and the reset to null are skipped and the exception is only printed.
     */
    public void stopMusic() {
        try {
            if (mPlayer == null)
                return;
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Ignores its arguments and returns false. The finally block clears the field even when stop
     * or release throws, and that exception still reaches the caller.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {

        if (mPlayer != null) {
            try {
                mPlayer.stop();
                mPlayer.release();
            } finally {
                mPlayer = null;
            }
        }
        return false;
    }

    /**
     * Static, unlike playMusic; a null ringtoneUri throws from toString before any service starts.
     */
    public static void ringing(Context context, Uri ringtoneUri){
        // Set the music to play
        Intent intent = new Intent(context, RingtoneService.class);
        // The URI travels as a string under the key that RingtoneService reads.
        intent.putExtra(RingtoneService.RING_URI_TAG, ringtoneUri.toString());
        context.startService(intent);
    }
    /**
     * stopService matches by component, so this intent needs no extras to stop what ringing
     * started.
     */
    public static void ringStop(Context context) {
        Intent intent = new Intent(context, RingtoneService.class);
        context.stopService(intent);
    }

}
