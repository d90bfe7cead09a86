/*
 * Wraps one private SharedPreferences file, opened through the app-wide context, for saving and
 * reading string sets by key; apply writes in the background, but the saved value is readable at
 * once.
 */
package com.galroren.yyzzj.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galroren.yyzzj.App;

import java.util.Collections;
import java.util.Set;

/**
 * A named SharedPreferences file of the app.
 */
public class PrefStore {
    private final SharedPreferences preferences;

    public PrefStore(String name) {
        preferences = App.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void saveSet(String key, Set<String> values) {
        preferences.edit().putStringSet(key, values).apply();
    }

    /**
     * A key that was never saved yields an empty set, not null.
     */
    public Set<String> getSet(String key) {
        return preferences.getStringSet(key, Collections.<String>emptySet());
    }
}
