/*
 * Wraps child views in a FrameLayout that sends a local broadcast with action TOUCH_MAP for each
 * touch event it dispatches, carrying a copy of the event in the ACTION extra. It then passes the
 * event on. isAllowShow becomes false on a press and true on a release.
 */
package ir.welvotia.ae.helper;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class TouchableWrapper extends FrameLayout {
    public static final String TAG="TouchableWrapper";
    LocalBroadcastManager broadcaster;
    public static final String TOUCH_MAP="mapTouch";
    public static final String ACTION="action";
    boolean isAllowShow = false;

    public TouchableWrapper(Context context) {
        super(context);
        broadcaster = LocalBroadcastManager.getInstance(context);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Intent intent = new Intent(TOUCH_MAP);
        // The broadcast is delivered later, after the system has recycled event, so it carries a copy.
        intent.putExtra(ACTION,MotionEvent.obtain(event));
        broadcaster.sendBroadcast(intent);
        switch (event.getAction()) {
            case (MotionEvent.ACTION_DOWN):
                isAllowShow=false;
                break;
            case (MotionEvent.ACTION_UP):
                isAllowShow = true;
                break;

        }
        // Children still receive every event; the broadcast does not consume it.
        return super.dispatchTouchEvent(event);
    }
}
