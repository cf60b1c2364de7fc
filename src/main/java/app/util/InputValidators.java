package app.util;

import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * This class only holds static helpers and a shared phone number service.
 */
public abstract class InputValidators {

    /** libphonenumber's shared PhoneNumberUtil, built on its bundled metadata. */
    public static final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

    /**
     * The default locale's country is the region for numbers without a prefix. A parse failure
     * returns false.
     */
    public static boolean isValidPhone(String inputText) {
        boolean isValid = false;
        try {
            isValid = phoneNumberUtil.isValidNumber(phoneNumberUtil.parse(inputText, Locale.getDefault().getCountry()));
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }

        return isValid;
    }

    /**
     * Returns "" for null or empty input, and when formatNumber returns null.
     */
    public static String formatPhone(String inputText) {
        String formattedPhone = "";
        if (inputText != null && !inputText.isEmpty()) {
            formattedPhone = PhoneNumberUtils.formatNumber(inputText, Locale.getDefault().getCountry());
        }

        if (formattedPhone == null) {
            formattedPhone = "";
        }

        return formattedPhone;
    }

    public static boolean isValidNumberCheck(String number) {
        if (TextUtils.isEmpty(number)) return false;
        // Cut the white spaces and check the length
        String newNumber = number.replace(" ", "");
        // 13 leading characters plus a 2-digit control value, after spaces are removed.
        if (newNumber.length() != 15) {
            return false;
        }

        try {
            // Get the first 13 digits and the control digit
            String startNumber = newNumber.substring(0,13);
            // Any non-numeric part throws NumberFormatException, which ends in false.
            int checkDigit = Integer.parseInt(newNumber.substring(13,15));
            long numericNumber;
            // If it contains a "A" or "B"
            if (startNumber.contains("A")) {
                // Turn the char to the corresponding value
                startNumber = startNumber.replace("A", "0");
                // The letter becomes 0 and a fixed offset is subtracted. "B" uses 2000000 instead
                // of 1000000.
                numericNumber = Long.parseLong(startNumber) - 1000000L;
            } else if (startNumber.contains("B")) {
                // Turn the char to the corresponding value
                startNumber = startNumber.replace("B", "0");
                numericNumber = Long.parseLong(startNumber) - 2000000L;
            } else {
                // If it is only digits, just parse
                numericNumber = Long.parseLong(startNumber);
            }
            // Check if check digit match our calculated value
            return checkDigit == (97 - (numericNumber % 97));
        }
        catch (NumberFormatException e) { }
        return false;
    }

    /**
     * True only when every bit of flag is set in flags. A flag of 0 is always true.
     */
    public static boolean hasFlags(byte flags, byte flag) {
        return (flags & flag) == flag;
    }

    public static Spanned toHtml(String text) {
        return toHtmlLines(new String[]{text});
    }

    /**
     * Three spaces become a tab and ";" becomes a line break. Null or empty lines still get their
     * separator, so line positions are kept.
     */
    public static Spanned toHtmlLines(String[] textLines) {
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<textLines.length;i++) {
            String textLine = textLines[i];

            if (!TextUtils.isEmpty(textLine)) {
                textLine = textLine.replace("   ", "\t");
                textLine = textLine.replace(";", "<br/>");
                sb.append(textLine);
            }

            // Separate lines with <br/>
            if (i < textLines.length - 1) {
                sb.append("<br/>");
            }
        }

        return Html.fromHtml(sb.toString());
    }

    // a-zA-Z0-9 . - @ 2 and more letters in end

    /**
     * Verify if email is in a valid format
     * @param inputText email string
     * @return whenever the string is in email format
     */
    public static final boolean isValidEmail(String inputText) {
        // Null or empty input is invalid without running the regex.
        if(inputText == null || inputText.isEmpty()){
            return false;
        }
        return inputText.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    }

    /**
     * Dots are removed and 13 digits must remain. The first 12 digits are weighted 1 at even and 3
     * at odd indexes, and the last digit must equal (10 - sum mod 10) mod 10, the EAN-13 check
     * digit. Example: all zeros except index 1 = 1 gives 3, so the last digit must be 7.
     */
    public static final boolean isValidCheckDigit(String checkDigit){
        if (TextUtils.isEmpty(checkDigit)) return false;
        String newCheckDigit = checkDigit.replace(".", "");
        if (newCheckDigit.length() != 13) return false;
        char[] digits = newCheckDigit.toCharArray();
        int sMult = 0;
        int sNoMult = 0;
        int testNumber;
        for (int i = 0; i < digits.length - 1; i++) {
            if (i%2 == 0) {
                sNoMult += Character.getNumericValue(digits[i]);
            } else {
                sMult += Character.getNumericValue(digits[i]);
            }
        }
        testNumber = (10 - (sNoMult+3*sMult) % 10) % 10;
        return Character.getNumericValue(digits[digits.length-1]) == testNumber;
    }
}
