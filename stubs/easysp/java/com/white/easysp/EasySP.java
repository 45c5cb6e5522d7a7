/*
 * Stand-in for the EasySP library (com.white:easysp), which no registry here serves. It keeps the
 * calls that the app makes and stores each value in the app's SharedPreferences, so a value put on
 * one screen is read on another and outlives the activity. Nothing stored reads as false, 0 or null.
 */
package com.white.easysp;

import android.content.Context;
import android.content.SharedPreferences;

public class EasySP {
    private static final String FILE_NAME = "EasySP";
    private final SharedPreferences preferences;

    private EasySP(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static EasySP init(Context context) {
        return new EasySP(context);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public EasySP putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
        return this;
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public EasySP putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
        return this;
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public EasySP putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
        return this;
    }
}
