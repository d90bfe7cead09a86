/*
 * Builds a title-less dialog from the confirm layout, setting the message and the confirm button's
 * text; the cancel button keeps the text from its layout.
 */
package com.galroren.yyzzj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galroren.yyzzj.R;

/**
 * A message with confirm and cancel buttons; either button dismisses, then tells the listener.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private ConfirmListener listener;

    public ConfirmDialog(Context context, String message, String confirmText, ConfirmListener listener) {
        super(context);
        this.listener = listener;
        // Must run before setContentView, because requesting a window feature after content is
        // added throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.dialog_confirm_message)).setText(message);
        TextView okButton = (TextView) findViewById(R.id.dialog_confirm_ok);
        okButton.setText(confirmText);
        okButton.setOnClickListener(this);
        findViewById(R.id.dialog_confirm_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so the listener can open another
        // dialog or close the screen. Any view other than the ok button counts as cancel.
        dismiss();
        if (v.getId() == R.id.dialog_confirm_ok) {
            // The listener is called without a null check, so callers must pass one.
            listener.confirm();
        } else {
            listener.cancel();
        }
    }

    public interface ConfirmListener {
        void confirm();

        void cancel();
    }
}
