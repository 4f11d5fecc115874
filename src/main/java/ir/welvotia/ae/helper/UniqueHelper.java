/*
 * Produces a device identifier. ANDROID_ID is the default, the telephony device id replaces it
 * when readable, and if both are null, the first 15 hex characters of an MD5 over a UUID are used.
 * That UUID is built from build fields, phone ids and the serial. Everything is static and
 * recomputed on each call.
 */
package ir.welvotia.ae.helper;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class UniqueHelper {
    /**
     * A non-null telephony device id replaces ANDROID_ID. Without READ_PHONE_STATE the call
     * throws, and ANDROID_ID is kept.
     */
    public static String generateUniqueCode(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId();
            if (deviceId != null) id = deviceId;
        } catch (Exception e) {
            Log.e("UniqueHelper", "generateUniqueCode:  Line 25 permission READ_PHONE_STATE is not generate");
        }

        // getMd5 always returns 32 hex characters, so taking the first 15 cannot go out of range.
        if (id == null) {
            id = getMd5(generateUuidCode(context)).substring(0, 15);
        }

        return id;
    }

    private static String generateUuidCode(Context context) {
        // Each build field contributes one digit, its length modulo 10; a BOARD of length 12
        // contributes 2.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = "";
        String simSerialNumber = "";
        String androidId = "";
        try {
            // A null result appends the text "null"; an exception leaves this piece empty.
            szImei += tm.getDeviceId();
        } catch (Exception e) {
        }
        try {
            simSerialNumber += tm.getSimSerialNumber();
        } catch (Exception e) {
        }
        try {
            androidId += Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        m_szDevIDShort += szImei + simSerialNumber + androidId;

        try {
            // Build.SERIAL is read by reflection, so a missing field or a null value falls into
            // the catch.
            String serial = Build.class.getField("SERIAL").get(null).toString();
            // The UUID's two 64-bit halves are the sign-extended 32-bit hash codes of the two
            // strings.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // fixed fallback when the serial is not available
            return new UUID(m_szDevIDShort.hashCode(), -905839116).toString();
        }
    }

    public static String getMd5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(str.getBytes());
            // Signum 1 keeps the digest positive. BigInteger drops leading zeros, and the loop
            // below restores them to a fixed 32 characters.
            BigInteger number = new BigInteger(1, messageDigest);
            String md5 = number.toString(16);
            while (md5.length() < 32)
                md5 = "0" + md5;
            return md5;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

}
