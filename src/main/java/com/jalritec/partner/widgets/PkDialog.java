/*
 * Adds one labelled button to the dialog that PkDialogWithoutButton builds, and makes the button
 * visible once setPositiveButton is called.
 */
package com.jalritec.partner.widgets;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.jalritec.partner.R;
import com.jalritec.partner.Utils.PkDialogWithoutButton;

/**
 * A dialog with a title, a message and one button.
 */
public class PkDialog extends PkDialogWithoutButton {

    public PkDialog(Context context) {
        super(context);
    }

    public void setPositiveButton(String label, View.OnClickListener listener) {
        // Each call relabels the same button and replaces its listener instead of adding a second
        // button.
        Button button = (Button) dialog.findViewById(R.id.pk_dialog_button);
        button.setText(label);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
