/*
 * Converts digits between ASCII and the Persian/Arabic sets, and builds number grouping, separator
 * insertion, hashing, time formatting and JSON default-value lookups on that conversion.
 * toEnglishDigits and extractNumber underlie the live EditText watchers, getOnlyNumber, isNumeric
 * and extractNumberLong. The watchers rewrite the field text inside afterTextChanged and guard
 * against the re-entry this causes. Every method is static, and the class keeps no state.
 */
package ir.welvotia.ae.helper;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringHelper {
    /**
     * The attached watcher reformats the whole text on every edit. Digits are normalized to ASCII,
     * every non-digit including a decimal point is dropped, and the rest is regrouped. Examples:
     * "12.5" becomes "125", "1234567" becomes "1,234,567", and clearing the field yields "0".
     */
    public static void setCommaOnTime(EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            boolean isEnable;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText below fires this watcher again synchronously; the flag makes that nested
                // call return at once instead of recursing.
                if (isEnable)return;
                isEnable=true;
                String str=s.toString();
                Log.i("LOG","afterTextChanged: "+str);
                String  cleanString  = extractNumber(toEnglishDigits(str));
                if (cleanString.isEmpty())
                    cleanString="0";
                double parsed=Double.parseDouble(cleanString);

                DecimalFormat formatter = new DecimalFormat("#,###");
                String formatted = formatter.format(parsed);
                editText.setText(formatted);
                // The caret is moved to the end because the rewritten text may differ in length
                // from what was typed.
                editText.setSelection(editText.getText().toString().length());
                isEnable=false;
            }
        });
    }

    /**
     * Uses the same re-entry guard. separator is used both as a regular expression and inside a
     * replacement string, so it acts literally only when it holds no regex metacharacters, '$' or
     * '\'. Example with "-" and 4: "12345678" becomes "1234-5678-", and the trailing separator is
     * then stripped, giving "1234-5678".
     */
    public static void setCharAfterOnTime(EditText editText,String separator, int countWrap) {
        editText.addTextChangedListener(new TextWatcher() {

            boolean isEnable;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isEnable) return;
                isEnable = true;
                String str = s.toString();
                str = str.replaceAll(separator, "").replaceAll("(.{" + countWrap + "})", "$0" + separator).replaceAll("(" + separator + ")$", "");
                editText.setText(str);
                editText.setSelection(editText.getText().toString().length());
                isEnable = false;
            }
        });
    }

    /**
     * Returns the input unchanged when it does not parse, including null. Fractions use
     * DecimalFormat's default half-even rounding: "1234.5" gives "1,234" and "1235.5" gives
     * "1,236".
     */
    public static String setComma(String mValueText){
        try {
            double parsed = Double.parseDouble(mValueText);
            DecimalFormat formatter = new DecimalFormat("#,###");
            return formatter.format(parsed);
        }catch (Exception e){
            return mValueText;
        }
    }

    /**
     * One-shot form of the watcher logic; "123456" with "-" and 4 gives "1234-56".
     */
    public static String setCharAfter(String string,String separator, int countWrap) {
        string = string.replaceAll(separator, "").replaceAll("(.{" + countWrap + "})", "$0" + separator).replaceAll("(" + separator + ")$", "");
        return string;
    }

    /**
     * Keeps only ASCII digits, in order, after converting the other digit sets. For example,
     * "a1-b2" gives "12", and input without digits gives "".
     */
    public static String extractNumber(String str) {
        str=toEnglishDigits(str);
        Log.i("LOG", "extractTheNumber: " + str);
        Pattern pattern = Pattern.compile("[0-9]");
        Matcher matcher = pattern.matcher(str);
        StringBuilder stringBuffer = new StringBuilder();
        while (matcher.find()) {
            stringBuffer.append(matcher.group());
        }
        Log.i("LOG", "extractTheNumber: " + stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * Returns 0 when no digit is found. A digit string beyond Long.MAX_VALUE makes Long.parseLong
     * throw NumberFormatException.
     */
    public static long extractNumberLong(String str) {
        str=toEnglishDigits(str);
        Log.i("LOG", "extractTheNumber: " + str);
        Pattern pattern = Pattern.compile("[0-9]");
        Matcher matcher = pattern.matcher(str);
        StringBuilder stringBuffer = new StringBuilder();
        while (matcher.find()) {
            stringBuffer.append(matcher.group());
        }
        Log.i("LOG", "extractTheNumber: " + stringBuffer.toString());
        if (!stringBuffer.toString().trim().isEmpty()) {
            return Long.parseLong(stringBuffer.toString());
        }else return 0;
    }

    /**
     * An empty string returns true, since the loop never runs.
     */
    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        for (char c : toEnglishDigits(str).toCharArray()) {
            if (!Character.isDigit(c)){
                return false;
            }
        }
        return true;
    }

    /**
     * Null becomes "". A digit at index i in either array is replaced by ASCII digit i, and every
     * other character passes through unchanged.
     */
    public static String toEnglishDigits(String string) {
        if (string == null) {
            return "";
        } else {

            char[] persianDigits = new char[]{'\u06f0', '\u06f1', '\u06f2', '\u06f3', '\u06f4', '\u06f5', '\u06f6', '\u06f7', '\u06f8', '\u06f9'};
            char[] arabicDigits = new char[]{'\u0660', '\u0661', '\u0662', '\u0663', '\u0664', '\u0665', '\u0666', '\u0667', '\u0668', '\u0669'};

            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < string.length(); i++) {
                if ((string.charAt(i) == arabicDigits[0]) || (string.charAt(i) == persianDigits[0])) {
                    builder.append("0");
                } else if ((string.charAt(i) == arabicDigits[1]) || (string.charAt(i) == persianDigits[1])) {
                    builder.append("1");
                } else if ((string.charAt(i) == arabicDigits[2]) || (string.charAt(i) == persianDigits[2])) {
                    builder.append("2");
                } else if ((string.charAt(i) == arabicDigits[3]) || (string.charAt(i) == persianDigits[3])) {
                    builder.append("3");
                } else if ((string.charAt(i) == arabicDigits[4]) || (string.charAt(i) == persianDigits[4])) {
                    builder.append("4");
                } else if ((string.charAt(i) == arabicDigits[5]) || (string.charAt(i) == persianDigits[5])) {
                    builder.append("5");
                } else if ((string.charAt(i) == arabicDigits[6]) || (string.charAt(i) == persianDigits[6])) {
                    builder.append("6");
                } else if ((string.charAt(i) == arabicDigits[7]) || (string.charAt(i) == persianDigits[7])) {
                    builder.append("7");
                } else if ((string.charAt(i) == arabicDigits[8]) || (string.charAt(i) == persianDigits[8])) {
                    builder.append("8");
                } else if ((string.charAt(i) == arabicDigits[9]) || (string.charAt(i) == persianDigits[9])) {
                    builder.append("9");
                } else {
                    builder.append(string.charAt(i));
                }
            }
            return builder.toString();
        }
    }

    /**
     * Only ASCII digits are converted; characters from the arabicDigits set used in
     * toEnglishDigits are left as they are.
     */
    public static String toPersianDigits(String string) {
        if (string == null) {
            return "";
        } else {

            char[] englishDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
            char[] persianDigits = new char[]{'\u06f0', '\u06f1', '\u06f2', '\u06f3', '\u06f4', '\u06f5', '\u06f6', '\u06f7', '\u06f8', '\u06f9'};

            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < string.length(); i++) {
                if (string.charAt(i) == englishDigits[0]) {
                    builder.append(persianDigits[0]);
                } else if ((string.charAt(i) == englishDigits[1])) {
                    builder.append(persianDigits[1]);
                } else if ((string.charAt(i) == englishDigits[2])) {
                    builder.append(persianDigits[2]);
                } else if ((string.charAt(i) == englishDigits[3])) {
                    builder.append(persianDigits[3]);
                } else if ((string.charAt(i) == englishDigits[4])) {
                    builder.append(persianDigits[4]);
                } else if ((string.charAt(i) == englishDigits[5])) {
                    builder.append(persianDigits[5]);
                } else if ((string.charAt(i) == englishDigits[6])) {
                    builder.append(persianDigits[6]);
                } else if ((string.charAt(i) == englishDigits[7])) {
                    builder.append(persianDigits[7]);
                } else if ((string.charAt(i) == englishDigits[8])) {
                    builder.append(persianDigits[8]);
                } else if ((string.charAt(i) == englishDigits[9])) {
                    builder.append(persianDigits[9]);
                } else {
                    builder.append(string.charAt(i));
                }
            }
            return builder.toString();
        }
    }

    /**
     * Always adds 100 after truncating to the hundreds: 1250 becomes 1300, and an exact 1200 also
     * becomes 1300. Because Java's remainder keeps the sign, -150 gives -150 - (-50) + 100 = 0.
     */
    public static int roundTwoLastDigitUp(int amount){
        return amount - (amount %100) + 100;
    }

    /**
     * Returns the text after the last "/"; "a/b/c.png" gives "c.png". split drops trailing empty
     * pieces, so "a/b/" gives "b". A string with no "/" is returned whole.
     */
    public static String getFileName(String imageUrl) {
        String[] imageUrlArray = imageUrl.split("/");
        int count = imageUrlArray.length;
        return imageUrlArray[count - 1];
    }

    /**
     * A missing resource id is caught and returned as "" instead of throwing.
     */
    public static String getString(Context context, int id) {
        try {
            return context.getResources().getString(id);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Skips null and the literal text "null" in any letter case, leaving the view's current text.
     * view must be a TextView, or the cast throws ClassCastException.
     */
    public static void setText(View view, String text) {
        if (text == null) return;
        if (text.toLowerCase().equals("null")) return;
        ((TextView) view).setText(text);

    }

    /**
     * Returns the uppercase hex MD5 of the ISO-8859-1 bytes, 32 characters on success. Characters
     * outside that charset become '?' before hashing, and any exception, including null input,
     * yields "".
     */
    public static String encode(String value){

        try {
            byte[] bytesOfMessage = value.getBytes("iso-8859-1");

            System.out.println(value.length());
            System.out.println(bytesOfMessage.length);

            /** Get MD5 Hash */

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytesOfMessage);
            byte[] bytes = md.digest();

            StringBuffer myHashedValue = new StringBuffer();

            for (int i = 0; i < bytes.length; i++) {
                int intValue = bytes[i] & 0xff;

                // Bytes below 0x10 are padded so each byte yields exactly two hex digits, e.g.
                // 0x0a gives "0a".
                if (intValue < 16)
                    myHashedValue.append('0');

                myHashedValue.append(Integer.toHexString(intValue));
            }
            return myHashedValue.toString().toUpperCase();

        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * matches() requires the whole input to fit the pattern, so it must start with '<', end with
     * '>' and contain no line break. Only then are all tags stripped: "<b>hi</b>" gives "hi",
     * while "a<b>" is returned unchanged.
     */
    public static String  xmlValue(String input) {
        if (input == null)
            return null;

        Matcher matcher = Pattern.compile("\\<.*?\\>").matcher(input);

        if(matcher.matches()) {
            String replacement = matcher.replaceAll("");
            return replacement.trim();
        }

        return input;
    }

    /**
     * time is in seconds, and hours appear only when nonzero: 3725 gives "01:02:05", 125 gives
     * "02:05" and 5 gives "00:05".
     */
    public static String getTimeFormat(long time){
        String s,m,h;
        s=time%60+"";
        m=((time/60)%60)+"";
        h=(time/3600)+"";
        if (time%60<10)
            s="0"+s;
        if (((time/60)%60)<10)
            m="0"+m;
        if ((time/3600)<10)
            h="0"+h;

        if ((time/3600)==0) {
            if((time/60)%60==0)
                return "00:"+s;
            return m+":"+s;
        }
        return h+":"+m+":"+s;
    }

    /**
     * Throws StringIndexOutOfBoundsException on an empty string; "912" gives "0912".
     */
    public static String addZeroFirst(String from_phone_number) {
        if(from_phone_number.substring(0,1).equals("0")){
            return from_phone_number;
        }else
            return "0"+from_phone_number;
    }

    /**
     * Null or blank input gives "0", but non-blank text without digits, such as "abc", gives "".
     */
    public static String getOnlyNumber(String input){
        if (input==null)
            return "0";
        if (input.trim().equals("")){
            return "0";
        }
        return toEnglishDigits(extractNumber(input));
    }

    /**
     * Scales by 10^places, rounds with Math.round (halves go toward positive infinity) and scales
     * back. For example, 3.14159 with places 2 becomes 314.159, then 314, then 3.14. The product
     * is binary floating point, so a value ending in 5 may round either way.
     */
    public static double roundDouble(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Each overload returns defaultVal when the key is absent or holds JSON null. Otherwise the
     * typed getter converts the value and throws JSONException when it cannot.
     */
    public static int getObject(JSONObject obj, String key, int defaultVal) throws JSONException {
        if (!obj.isNull(key))
            return obj.getInt(key);
        return defaultVal;
    }
    public static String getObject(JSONObject obj, String key, String defaultVal) throws JSONException {
        if (!obj.isNull(key))
            return obj.getString(key);
        return defaultVal;
    }
    public static boolean getObject(JSONObject obj, String key, boolean defaultVal) throws JSONException {
        if (!obj.isNull(key))
            return obj.getBoolean(key);
        return defaultVal;
    }

    public static JSONObject getObject(JSONObject obj, String key, JSONObject defaultVal) throws JSONException {
        if (!obj.isNull(key))
            return obj.getJSONObject(key);
        return defaultVal;
    }
    public static JSONArray getObject(JSONObject obj, String key, JSONArray defaultVal) throws JSONException {
        if (!obj.isNull(key))
            return obj.getJSONArray(key);
        return defaultVal;
    }

    public static double getObject(JSONObject obj, String key, double defaultVal) throws JSONException {
        if (!obj.isNull(key))
            return obj.getDouble(key);
        return defaultVal;
    }

    public static long getObject(JSONObject obj, String key, long defaultVal) throws JSONException {
        if (!obj.isNull(key))
            return obj.getLong(key);
        return defaultVal;
    }

    /**
     * Only ASCII letters and digits pass; Persian digits and other Unicode letters fail.
     */
    public static boolean charCheck(char c){
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9');
    }
}
