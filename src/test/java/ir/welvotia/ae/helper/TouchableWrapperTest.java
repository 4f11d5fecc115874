/*
 * Checks that TouchableWrapper forwards each touch it dispatches, in order, as a local broadcast
 * that carries the MotionEvent.
 */
package ir.welvotia.ae.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchableWrapperTest {

    @Test
    public void rebroadcastsEachTouch() {
        Context context = RuntimeEnvironment.getApplication();
        List<Integer> actions = new ArrayList<>();
        // The receiver reads the MotionEvent stored under the ACTION extra of intents sent for
        // TOUCH_MAP.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                actions.add(((MotionEvent) intent.getParcelableExtra(TouchableWrapper.ACTION)).getAction());
            }
        }, new IntentFilter(TouchableWrapper.TOUCH_MAP));

        TouchableWrapper wrapper = new TouchableWrapper(context);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        wrapper.dispatchTouchEvent(down);
        // From here on, the broadcast for the first touch must still read as ACTION_DOWN after
        // this event is recycled and a new one is obtained.
        down.recycle(); // as the system does once dispatch returns; the next obtain reuses it
        wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 1, 1, 0));
        // LocalBroadcastManager delivers through the main looper, so nothing reaches the receiver
        // until the looper is idled, after both dispatches.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), actions);
    }
}
