package com.jalritec.partner.Utils;

import java.util.Currency;
import java.util.Locale;

public class CurrencySymbolConverter {

    /** The symbol of an ISO 4217 code (USD gives "$"); an unknown code comes back as it is. */
    public static String getCurrencySymbol(String code) {
        try {
            return Currency.getInstance(code).getSymbol(Locale.US);
        } catch (Exception e) {
            return code;
        }
    }
}
