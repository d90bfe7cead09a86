/*
 * A title-less dialog showing the loading layout. A touch outside does not close it, though the
 * back key still can.
 */
package com.galroren.yyzzj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.galroren.yyzzj.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
