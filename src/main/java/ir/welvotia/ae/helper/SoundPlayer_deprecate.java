/*
 * Provides the same shared-player playback as SoundPlayer, but with its own static MediaPlayer. A
 * sound from this class and one from SoundPlayer can therefore play together, while instances of
 * this class replace each other's sound. playMusic releases any existing player, creates a new one
 * and starts it only after audio focus is granted; pause, resume and stop act on that same player.
 * Its ringing turns a raw resource id into an android.resource URI before starting
 * RingtoneService.
 */
package ir.welvotia.ae.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import ir.welvotia.ae.helper.services.RingtoneService;

public class SoundPlayer_deprecate {

    Context context;
    boolean looping = false;
    AudioManager.OnAudioFocusChangeListener afChangeListener;
    /**
     * Static per class, shared by every SoundPlayer_deprecate instance but separate from
     * SoundPlayer's player.
     */
    private static MediaPlayer mPlayer;
    /**
     * Millisecond position stored by pauseMusic and used by resumeMusic on the same instance only.
     */
    int length = 0;
    private static final int MAX_VOLUME = 100;
    public static String EXTRA_SOUND="sound";

    public SoundPlayer_deprecate(Context context) {
        this.context = context;
    }

    /**
     * Returns this for chaining; the flag takes effect at the next playMusic.
     */
    public SoundPlayer_deprecate setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    /**
     * Every branch ends with a newly created player in mPlayer. Playback starts only if
     * requestAudioFocus returns AUDIOFOCUS_REQUEST_GRANTED; otherwise the player waits unstarted.
     * A null from create makes the following player call throw, and the catch only prints it.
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
                        // Evaluates to about 0.41, because ln(15)/ln(100) ≈ 0.588.
                        final float volume = (float) (1 - (Math.log(MAX_VOLUME - 85) / Math.log(MAX_VOLUME)));
                        mPlayer.setVolume(volume, volume);
                        mPlayer.start();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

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
            // Read after pause so the saved offset is where playback actually halted.
            length = mPlayer.getCurrentPosition();
        }
    }

    /**
     * Also starts a player that was created without focus, seeking to this instance's length.
     */
    public void resumeMusic() {
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.seekTo(length);
            mPlayer.start();
        }
    }

    /**
     * Nulling the field after release sends the next playMusic down the create-only branch. An
     * exception from stop leaves the field set.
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
     * The parameters are unused; finally guarantees the field is cleared even if stop or release
     * throws.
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

    public void ringing(int soundID){
        // Set the music to play
        Intent intent = new Intent(context, RingtoneService.class);
        String uri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + soundID;
        intent.putExtra(RingtoneService.RING_URI_TAG, uri);
        context.startService(intent);
    }
    /**
     * Stops the service by component alone, whatever URI started it.
     */
    public void ringStop() {
        Intent intent = new Intent(context, RingtoneService.class);
        context.stopService(intent);
    }

}
