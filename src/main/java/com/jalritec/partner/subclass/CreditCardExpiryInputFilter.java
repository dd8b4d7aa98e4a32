/*
 * Limits an expiry-date field to the MM/YYYY form, one typed character at a time. It rejects a
 * character by returning an empty string and accepts it by returning it unchanged. The month
 * digits are range-checked, a slash is inserted before the third digit, and the year digits are
 * checked against the current year.
 */
package com.jalritec.partner.subclass;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CreditCardExpiryInputFilter implements InputFilter {


    /**
     * Four-digit year, taken once when the filter is built, so a filter kept past a year change
     * keeps comparing against the old year.
     */
    private final String currentYear = (new SimpleDateFormat("yyyy", Locale.US)).format(new Date());

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Seven characters is a full "MM/YYYY", so nothing more is accepted.
        if (dest != null & dest.toString().length() == 7) {
            return "";
        } else if (source.length() > 1) {
            //block multi character input
            return "";
        } else if (source.length() == 0) {
            return source;
        }
        char inputChar = source.charAt(0);

        // The month's first digit may only be 0 or 1.
        if (dstart == 0 && (inputChar > '1')) {
            return "";
        }
        if (dstart == 1) {
            char currentValue = dest.charAt(0);
            // Rejects 0 after 0 (month 00) and anything above 2 after 1 (months 13 to 19).
            if (currentValue == '0' && inputChar == '0') {
                return "";
            } else if (currentValue == '1' && inputChar > '2') {
                return "";
            }
        }
        if (dstart == 2) {
            if (inputChar < currentYear.charAt(0))
                return "";
            // Position 2 is where the slash goes, so the typed digit comes back after it: dest
            // "12" plus key '2' becomes "12/2".
            return "/" + source.toString();
        }
        if (dstart == 6) {
            // The last three characters of "MM/YYY" plus the new digit give the full year, so dest
            // "12/999" and key '9' give "9999". String comparison is safe here because both sides
            // are four digits.
            String futureYear = dest.toString().substring(dest.length() - 3, dest.length()) + source.toString();
            if (futureYear.compareTo(currentYear) < 0) {
                return "";
            }
        }
        return source;
    }

}
