/*
 * Checks ValidationHelper's rules for mail addresses, mobile numbers and national codes on
 * accepted and rejected samples.
 */
package ir.welvotia.ae.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidationHelperTest {

    @Test
    public void validatesMailPhoneAndNationalCode() {
        assertTrue(ValidationHelper.isMailValid("Ali.R@mail.example.ir"));
        // A mail address whose last part is this long is expected to be refused.
        assertFalse(ValidationHelper.isMailValid("ali@example.company"));
        // Eleven Persian digits starting with 09 count as a valid number.
        assertTrue(ValidationHelper.isIranianPhoneNumber("۰۹۱۲۳۴۵۶۷۸۹"));
        // Only the ninth digit is set, with weight 2, so the sum is 2, r = 2, and the check digit
        // must be 11 - 2 = 9.
        assertTrue(ValidationHelper.isIranianPersonalCode("0000000019"));
    }

    @Test
    public void rejectsPhoneNumbersOfWrongShape() {
        // Eleven digits not starting with 0, ten digits, a letter and an empty string are each
        // refused.
        assertFalse(ValidationHelper.isIranianPhoneNumber("91234567890"));
        assertFalse(ValidationHelper.isIranianPhoneNumber("0912345678"));
        assertFalse(ValidationHelper.isIranianPhoneNumber("0912345678a"));
        assertFalse(ValidationHelper.isIranianPhoneNumber(""));
    }

    @Test
    public void checksTheNationalCodeCheckDigit() {
        // first nine digits weigh 10 + 2 = 12, r = 1: the check digit is r itself
        assertTrue(ValidationHelper.isIranianPersonalCode("1000000011"));
        // Same sum as above, so a check digit of 0 instead of 1 is refused.
        assertFalse(ValidationHelper.isIranianPersonalCode("1000000010"));
        // r = 2: the check digit is 11 - 2
        assertFalse(ValidationHelper.isIranianPersonalCode("0000000012"));
        // all ones pass the sum but are no code
        assertFalse(ValidationHelper.isIranianPersonalCode("1111111111"));
        // Nine digits, or a non-digit, are refused whatever the sum.
        assertFalse(ValidationHelper.isIranianPersonalCode("000000001"));
        assertFalse(ValidationHelper.isIranianPersonalCode("00000000a9"));
    }
}
