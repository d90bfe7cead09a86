/*
 * Stores the application object in a static context at startup and initializes Fresco, which the
 * image loading in the dialogs and order rows relies on.
 */
package com.galroren.yyzzj;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

public class App extends Application {
    /**
     * The application's context, for ToastUtils and PrefStore.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        Fresco.initialize(this);
    }
}
