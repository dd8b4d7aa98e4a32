// Small working replacement for the PIN entry view (com.poovam pinedittextfield, not served here):
// a single-line digit field, 4 digits long unless the layout sets android:maxLength.
package com.poovam.pinedittextfield;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class LinePinField extends EditText {
    private static final int DEFAULT_PIN_LENGTH = 4;

    public LinePinField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER); // a number input type is single-line
        if (getFilters().length == 0) {
            setFilters(new InputFilter[] {new InputFilter.LengthFilter(DEFAULT_PIN_LENGTH)});
        }
    }
}
