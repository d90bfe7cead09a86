package com.galroren.yyzzj;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric's host part: it leaves nativeLibraryDir null, so SoLoader goes into test mode before App starts Fresco.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
