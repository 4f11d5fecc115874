/*
 * Checks the order of sources that UniqueHelper.generateUniqueCode uses: the telephony device id
 * first, then ANDROID_ID, then a generated value.
 */
package ir.welvotia.ae.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UniqueHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void generatesDeviceId() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        telephony().setDeviceId("356938035643809");
        // With both set, the device id wins over ANDROID_ID.
        assertEquals("356938035643809", UniqueHelper.generateUniqueCode(context));
    }

    @Test
    public void fallsBackWhenTelephonyHasNoId() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // With the phone-state permission denied, the code falls back to ANDROID_ID.
        telephony().setReadPhoneStatePermission(false);
        assertEquals("a1b2c3", UniqueHelper.generateUniqueCode(context));

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        String id = UniqueHelper.generateUniqueCode(context);
        // With no ANDROID_ID either, the result is 15 lower-case hex characters, and a second call
        // returns the same value.
        assertTrue(id, id.matches("[0-9a-f]{15}"));
        assertEquals(id, UniqueHelper.generateUniqueCode(context));
    }

    private org.robolectric.shadows.ShadowTelephonyManager telephony() {
        return shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    }
}
