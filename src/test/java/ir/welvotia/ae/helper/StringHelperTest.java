/*
 * Pins the output of StringHelper's static formatters, digit converters and JSON readers on fixed
 * inputs, along with the two MD5 helpers. The field formatters are attached to real EditText views
 * and checked after setText, which fires their watchers.
 */
package ir.welvotia.ae.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void formatsNumbers() {
        // Groups every three digits from the right; a string holding a non-digit comes back
        // unchanged.
        assertEquals("1,234,567", StringHelper.setComma("1234567"));
        assertEquals("12a", StringHelper.setComma("12a"));
        // A dash goes after every fourth character, with none at the end.
        assertEquals("1234-5678", StringHelper.setCharAfter("12345678", "-", 4));
        // 1.2345 rounded to 2 places is 1.23; 1234 goes up to the next hundred, 1300.
        assertEquals(1.23, StringHelper.roundDouble(1.2345, 2), 0);
        assertEquals(1300, StringHelper.roundTwoLastDigitUp(1234));
    }

    @Test
    public void formatsFieldsAsTheUserTypes() {
        EditText amount = new EditText(context);
        StringHelper.setCommaOnTime(amount);
        // Five Persian digits become ASCII and are grouped; "12,345" has six characters, so the
        // cursor lands at 6, the end.
        amount.setText("۱۲۳۴۵");
        assertEquals("12,345", amount.getText().toString());
        assertEquals(6, amount.getSelectionEnd());

        EditText card = new EditText(context);
        StringHelper.setCharAfterOnTime(card, "-", 4);
        card.setText("12345678");
        assertEquals("1234-5678", card.getText().toString());
    }

    @Test
    public void readsDigitsAndNumbers() {
        // Both Persian and Arabic-Indic digit forms are mapped, and letters are kept.
        assertEquals("12a3", StringHelper.toEnglishDigits("۱٢a3"));
        assertEquals("۱۲a", StringHelper.toPersianDigits("12a"));
        // Non-digits, the minus sign among them, are dropped and Persian digits are converted.
        assertEquals("12", StringHelper.extractNumber("a۱-2"));
        assertEquals(123L, StringHelper.extractNumberLong("x۱2y3"));
        assertEquals(0L, StringHelper.extractNumberLong("none"));
        // A string with no digits yields "0" rather than an empty string.
        assertEquals("0", StringHelper.getOnlyNumber("  "));
        assertEquals("45", StringHelper.getOnlyNumber("tel ۴5"));
        assertTrue(StringHelper.isNumeric("۱2"));
        assertFalse(StringHelper.isNumeric("1a"));
        // Letters pass, and punctuation such as '-' does not.
        assertTrue(StringHelper.charCheck('z'));
        assertFalse(StringHelper.charCheck('-'));
    }

    @Test
    public void formatsText() {
        assertEquals("b.png", StringHelper.getFileName("http://host/a/b.png"));
        // The surrounding tag is stripped and the inner text trimmed; text without tags comes back
        // as it is.
        assertEquals("x", StringHelper.xmlValue("<a> x </a>"));
        assertEquals("plain", StringHelper.xmlValue("plain"));
        // A leading zero is added only when it is missing.
        assertEquals("0912", StringHelper.addZeroFirst("912"));
        assertEquals("0912", StringHelper.addZeroFirst("0912"));
        assertEquals("OK", StringHelper.getString(context, android.R.string.ok));
        // Resource id 0 gives an empty string rather than an exception.
        assertEquals("", StringHelper.getString(context, 0));

        TextView view = new TextView(context);
        StringHelper.setText(view, "hi");
        // The literal "NULL" is ignored, so the earlier text stays.
        StringHelper.setText(view, "NULL");
        assertEquals("hi", view.getText().toString());
    }

    @Test
    public void formatsSecondsAsTime() {
        assertEquals("00:45", StringHelper.getTimeFormat(45));
        // 125 s is 2 min 5 s and 3725 s is 1 h 2 min 5 s; hours show only when there are some.
        assertEquals("02:05", StringHelper.getTimeFormat(125));
        assertEquals("01:02:05", StringHelper.getTimeFormat(3725));
    }

    @Test
    public void readsJsonWithDefaults() throws Exception {
        JSONObject obj = new JSONObject("{\"i\":1,\"s\":\"x\",\"b\":true,\"o\":{\"k\":2},"
                + "\"a\":[3],\"d\":1.5,\"l\":10000000000,\"n\":null}");
        // The overload is picked by the type of the default, and that default is returned for
        // missing keys.
        assertEquals(1, StringHelper.getObject(obj, "i", 0));
        assertEquals("x", StringHelper.getObject(obj, "s", ""));
        assertTrue(StringHelper.getObject(obj, "b", false));
        assertEquals(2, StringHelper.getObject(obj, "o", (JSONObject) null).getInt("k"));
        assertEquals(3, StringHelper.getObject(obj, "a", (JSONArray) null).getInt(0));
        assertEquals(1.5, StringHelper.getObject(obj, "d", 0.0), 0);
        // 10000000000 exceeds the int range, so it is read through the long overload.
        assertEquals(10000000000L, StringHelper.getObject(obj, "l", 0L));

        assertEquals(7, StringHelper.getObject(obj, "missing", 7));
        // JSON null gives the default for a string and null for an object.
        assertEquals("def", StringHelper.getObject(obj, "n", "def"));
        assertNull(StringHelper.getObject(obj, "n", (JSONObject) null));
    }

    @Test
    public void hashesWithMd5() {
        // The same MD5 digest, in upper-case hex from encode and in lower-case from getMd5.
        assertEquals("0CC175B9C0F1B6A831C399E269772661", StringHelper.encode("a"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", UniqueHelper.getMd5("a"));
    }
}
