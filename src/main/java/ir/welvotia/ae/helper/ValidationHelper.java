/*
 * Checks the form of user input: an email against a case-insensitive pattern, a phone number that
 * after StringHelper digit conversion must be 11 digits starting with 0, and a 10-digit personal
 * code whose last digit is a check digit computed from the first nine.
 */
package ir.welvotia.ae.helper;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationHelper {
    /**
     * The top-level label must be 2 to 4 letters; CASE_INSENSITIVE at compile time lets lowercase
     * ones match.
     */
    private static final String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

    public static boolean isMailValid(String email) {
        Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }


    public static boolean isIranianPhoneNumber(String phoneNo) {
        phoneNo = StringHelper.toEnglishDigits(phoneNo);
        if (!StringHelper.isNumeric(phoneNo)) return false;
        if (phoneNo == null)
            return false;
        if (phoneNo.isEmpty())
            return false;
        String first = phoneNo.substring(0, 1);
        if (!first.equals("0")) return false;


        // matches() needs the whole string to be exactly 11 digits, such as "01234567890"; 10 or
        // 12 digits fail.
        Pattern pattern = Pattern.compile("[0-9]{11}$");
        Matcher matcher = pattern.matcher(phoneNo);
        return matcher.matches();

    }

    public static boolean isIranianPersonalCode(String code) {

        if (code == null) return false;
        try {
            if (code.isEmpty()) return false;
            if (code.length() < 10) return false;
            // Repeated-digit codes are rejected first; "0000000000" would otherwise pass, as b, r
            // and c are all 0.
            String[] sameDigitCodes = new String[]{"0000000000", "1111111111", "2222222222", "3333333333", "4444444444", "5555555555", "6666666666", "7777777777", "8888888888", "9999999999"};
            for (int i = 0; i < 10; i++) {
                if (code.equals(sameDigitCodes[i])) return false;
            }
            int c = Integer.parseInt(code.charAt(9) + "");
            int b = (Integer.parseInt(code.charAt(0) + "") * 10 +
                    Integer.parseInt(code.charAt(1) + "") * 9 +
                    Integer.parseInt(code.charAt(2) + "") * 8 +
                    Integer.parseInt(code.charAt(3) + "") * 7 +
                    Integer.parseInt(code.charAt(4) + "") * 6 +
                    Integer.parseInt(code.charAt(5) + "") * 5 +
                    Integer.parseInt(code.charAt(6) + "") * 4 +
                    Integer.parseInt(code.charAt(7) + "") * 3 +
                    Integer.parseInt(code.charAt(8) + "") * 2);
            int r = (b % 11);
            Log.i("LOGAAAAA", "isValid: " + "c: " + c + "  b: " + b + "  r: " + r);
            // b weights the first nine digits from 10 down to 2; with r = b mod 11 the tenth digit
            // must equal r when r < 2, else 11 - r. For "1234567891", b = 210 and r = 1, so c = 1
            // is valid.
            boolean result = (r == 0 && r == c) || (r == 1 && c == 1) || (r > 1 && c == 11 - (r));
            return code.matches("[0-9]{10}$") && result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
