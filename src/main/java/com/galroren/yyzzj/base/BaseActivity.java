/*
 * An empty Activity subclass that screens can extend; it adds no behaviour.
 */
package com.galroren.yyzzj.base;

import android.app.Activity;

public class BaseActivity extends Activity {
}
