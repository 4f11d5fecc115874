/*
 * Drives the two sound players and the ringtone service under Robolectric's shadow media player
 * and audio manager, and checks the shadow state of each MediaPlayer they create. setUp registers
 * playable media for two sound ids and records every created player in creation order, so last()
 * yields the newest one. checkPlayer runs one play, pause, resume, replace, stop and error
 * sequence against either player through method references; the two callers differ only in whether
 * looping is expected. The ringing tests take the intent that ringing started, run RingtoneService
 * by hand and check that the stop intent ends the tone.
 */
package ir.welvotia.ae.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;

import ir.welvotia.ae.helper.services.RingtoneService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {
    /**
     * Used only as a number inside android.resource URIs; SOUND + 1 is registered as well, SOUND +
     * 2 is not.
     */
    private static final int SOUND = 0x7f0c0001;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // A shadow player cannot prepare a data source that has no MediaInfo, so only these two
        // ids play; the URI form must match what the players set, which ring asserts.
        for (int id : new int[]{SOUND, SOUND + 1}) {
            // 60000 is the duration in milliseconds and 0 the preparation delay, so preparation
            // completes at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://ir.welvotia.ae/" + id),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // Runs for every MediaPlayer constructed afterwards, including those made inside
        // SoundPlayer or the service.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void playsPausesResumesAndStopsSound() {
        SoundPlayer player = new SoundPlayer(app).setLooping(true);
        // The error supplier reads last() only when it runs, which is the player created by the
        // final play in checkPlayer.
        checkPlayer(true, player::playMusic, player::pauseMusic, player::resumeMusic, player::stopMusic,
                () -> player.onError(last(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
    }

    @Test
    public void playsSoundThroughDeprecatePlayer() {
        SoundPlayer_deprecate player = new SoundPlayer_deprecate(app);
        checkPlayer(false, player::playMusic, player::pauseMusic, player::resumeMusic, player::stopMusic,
                () -> player.onError(last(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
    }

    private void checkPlayer(boolean looping, IntConsumer play, Runnable pause, Runnable resume, Runnable stop,
                             BooleanSupplier error) {
        play.accept(SOUND);
        MediaPlayer played = last();
        assertTrue(played.isPlaying());
        // SoundPlayer is checked against true because setLooping(true) was chained;
        // SoundPlayer_deprecate is checked against false.
        assertEquals(looping, played.isLooping());
        pause.run();
        assertEquals(State.PAUSED, shadowOf(played).getState());
        resume.run();
        assertTrue(played.isPlaying());
        pause.run();
        play.accept(SOUND);
        // Playing again while paused must release the old player (END) rather than reuse it; the
        // next line then follows the new one.
        assertEquals(State.END, shadowOf(played).getState());
        played = last();
        stop.run();
        assertEquals(State.END, shadowOf(played).getState());
        // A second stop, and pause or resume with nothing playing, must return without throwing.
        stop.run();
        pause.run();
        resume.run();

        play.accept(SOUND);
        // The test expects onError to return false and the failing player to end up released.
        assertFalse(error.getAsBoolean());
        assertEquals(State.END, shadowOf(last()).getState());
    }

    @Test
    public void replacesPlayingSoundAndPlaysOnlyWithFocus() {
        SoundPlayer player = new SoundPlayer(app);
        player.playMusic(SOUND);
        MediaPlayer first = last();
        // A separate instance ending the first instance's player shows that the current player is
        // not held per instance.
        new SoundPlayer(app).playMusic(SOUND + 1);
        assertEquals(State.END, shadowOf(first).getState());
        assertTrue(last().isPlaying());

        shadowOf(app.getSystemService(AudioManager.class))
                .setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        player.playMusic(SOUND);
        assertFalse(last().isPlaying());
        player.stopMusic();
    }

    @Test
    public void ringsRingtoneUriThroughService() {
        SoundPlayer.ringing(app, Uri.parse("android.resource://ir.welvotia.ae/" + (SOUND + 1)));
        ring(SOUND + 1, () -> SoundPlayer.ringStop(app));

        // SOUND + 2 has no MediaInfo, so the service run below only has to create, start and
        // destroy without throwing.
        SoundPlayer.ringing(app, Uri.parse("android.resource://ir.welvotia.ae/" + (SOUND + 2))); // no such sound
        // ring has already taken the first started intent, so this picks up the one from the call
        // just above.
        Robolectric.buildService(RingtoneService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).destroy();
    }

    @Test
    public void ringsRawResourceThroughService() {
        SoundPlayer_deprecate player = new SoundPlayer_deprecate(app);
        player.ringing(SOUND);
        ring(SOUND, player::ringStop);
    }

    /** Runs the service that ringing asked for, then checks that the stop intent ends the tone. */
    private void ring(int sound, Runnable stop) {
        // Gives the ring stream a nonzero volume before the service starts.
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(RingtoneService.class.getName(), intent.getComponent().getClassName());
        // Fails unless the service is declared, so that the package manager can resolve the
        // intent.
        assertTrue(app.getPackageManager().resolveService(intent, 0) != null);
        ServiceController<RingtoneService> service = Robolectric.buildService(RingtoneService.class, intent);
        // Flags 0 and start id 1.
        service.create().startCommand(0, 1);
        assertTrue(last().isPlaying());
        assertEquals(DataSource.toDataSource("android.resource://ir.welvotia.ae/" + sound),
                shadowOf(last()).getDataSource());

        stop.run();
        // Stopping must go through stopService with the same component that was started.
        assertEquals(intent.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        service.destroy();
        assertFalse(last().isPlaying());
    }

    private MediaPlayer last() {
        // Throws IndexOutOfBoundsException if no player has been created yet.
        return players.get(players.size() - 1);
    }
}
