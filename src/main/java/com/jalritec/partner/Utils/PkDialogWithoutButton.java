/*
 * Builds a title-less Dialog from pk_dialog with its button hidden; title and message go into the
 * layout's text views and can be changed before or after show.
 */
package com.jalritec.partner.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalritec.partner.R;

/**
 * A dialog with a title and a message and no button (layout pk_dialog, its button hidden).
 */
public class PkDialogWithoutButton {
    /**
     * Protected so subclasses can dismiss or configure the dialog, since this class offers no
     * dismiss method.
     */
    protected final Dialog dialog;

    public PkDialogWithoutButton(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pk_dialog);
        dialog.findViewById(R.id.pk_dialog_button).setVisibility(View.GONE);
    }

    public void setDialogTitle(String title) {
        ((TextView) dialog.findViewById(R.id.pk_dialog_title)).setText(title);
    }

    public void setDialogMessage(String message) {
        ((TextView) dialog.findViewById(R.id.pk_dialog_message)).setText(message);
    }

    public void show() {
        dialog.show();
    }
}
