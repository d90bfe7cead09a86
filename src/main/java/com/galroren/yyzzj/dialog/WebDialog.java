/*
 * A title-less dialog around one WebView, found in the constructor. loadUrl passes the address
 * straight to the WebView, so it works even before the dialog is shown.
 */
package com.galroren.yyzzj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.webkit.WebView;

import com.galroren.yyzzj.R;

public class WebDialog extends Dialog {
    private WebView webView;

    public WebDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_web);
        webView = (WebView) findViewById(R.id.dialog_web_view);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
