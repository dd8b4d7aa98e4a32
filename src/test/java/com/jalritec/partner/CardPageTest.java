package com.jalritec.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.EditText;

import com.jalritec.partner.subclass.CreditCardExpiryInputFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CardPageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Types text one character at a time, as a keyboard does, so the expiry filter sees each key. */
    static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.getText().replace(field.getSelectionStart(), field.getSelectionEnd(), String.valueOf(c));
        }
    }

    private static String error(CardPage page, int id) {
        CharSequence error = ((EditText) page.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void eachBadFieldSetsItsErrorAndSendsNothing() {
        CardPage page = Robolectric.buildActivity(CardPage.class).setup().get();
        page.findViewById(R.id.card_submit).performClick();
        assertEquals(app.getString(R.string.valid_card_holder_name), error(page, R.id.card_name_reponse));

        type((EditText) page.findViewById(R.id.card_name_reponse), "Ann Lee");
        type((EditText) page.findViewById(R.id.card_number_response), "41111111");
        page.findViewById(R.id.card_submit).performClick();
        assertEquals(app.getString(R.string.valid_card_no_enter), error(page, R.id.card_number_response));

        type((EditText) page.findViewById(R.id.card_number_response), "11111111");
        type((EditText) page.findViewById(R.id.expiry_month_response), "08/20");
        page.findViewById(R.id.card_submit).performClick();
        assertEquals(app.getString(R.string.valid_exp_yr), error(page, R.id.expiry_month_response));
        assertNull("no request is started", ShadowDialog.getLatestDialog());
    }

    @Test
    public void expiryFilterKeepsMonthsAndYearsValid() {
        EditText expiry = new EditText(app);
        expiry.setFilters(new android.text.InputFilter[]{new CreditCardExpiryInputFilter()});
        type(expiry, "2");
        assertEquals("month starts with 0 or 1", "", expiry.getText().toString());
        type(expiry, "00");
        assertEquals("month 00 refused", "0", expiry.getText().toString());
        expiry.setText("");
        type(expiry, "13");
        assertEquals("month 13 refused", "1", expiry.getText().toString());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        type(expiry, "2" + (year - 1));
        assertEquals("slash added, last year refused", "12/" + String.valueOf(year - 1).substring(0, 3), expiry.getText().toString());
        type(expiry, String.valueOf(year).substring(3) + "9");
        assertEquals("this year taken, nothing past 7", "12/" + year, expiry.getText().toString());
    }
}
