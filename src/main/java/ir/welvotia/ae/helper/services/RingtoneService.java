/*
 * Plays the ringtone whose URI string arrives in the start intent under RING_URI_TAG, stopping
 * whatever was playing first. The ringtone and manager are static, so every start and the destroy
 * step act on the same shared sound.
 */
package ir.welvotia.ae.helper.services;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

public class RingtoneService extends Service {
    public static final String RING_URI_TAG = "ringtone-uri";

    private  static  Ringtone ringtone;
    private  static RingtoneManager ringtoneManager;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Uri ringUri=Uri.parse(intent.getExtras().getString(RING_URI_TAG));

        if(ringtoneManager==null)   ringtoneManager=new RingtoneManager(this);

        // Stopping before the static reference is replaced keeps the old sound from playing on
        // with no handle left to stop it.
        if (ringtone!=null&&ringtone.isPlaying())   ringtone.stop();
        ringtoneManager.stopPreviousRingtone();

        ringtone=RingtoneManager.getRingtone(this,ringUri);
        // getRingtone gives null for a deleted or unreadable URI, and then nothing plays.
        if (ringtone!=null) ringtone.play();

        // If the process is killed, the service is not restarted, so onStartCommand is not re-run
        // with a null intent.
        return Service.START_NOT_STICKY;

    }

    @Override
    public void onDestroy() {
        if (ringtone!=null) ringtone.stop();
        ringtoneManager.stopPreviousRingtone();
    }
}
