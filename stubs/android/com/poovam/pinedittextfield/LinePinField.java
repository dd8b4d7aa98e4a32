// Small working replacement for the PIN entry view (com.poovam pinedittextfield, not served here):
// a single-line digit field whose length the layout sets with android:maxLength.
package com.poovam.pinedittextfield;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class LinePinField extends EditText {
    public LinePinField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER); // a number input type is single-line
    }
}
