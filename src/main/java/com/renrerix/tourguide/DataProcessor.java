/*
 * Gives typed get and set calls over the app's default SharedPreferences. Every method looks the
 * preferences up again through the application context, so instances built from different
 * activities share one store. The setters write with commit, which returns only once the value is
 * saved to disk, and the two delete methods swallow any exception.
 */
package com.renrerix.tourguide;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class DataProcessor {
    /**
     * Used only to reach the application context, but the instance keeps whatever context it was
     * given for as long as it lives.
     */
    private Context context;

    public DataProcessor(Context ctx) {
        this.context = ctx;
    }

    public void clearAllPrefs() {
        SharedPreferences myPrefsWrite = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = myPrefsWrite.edit();
        // Removes every key in the default preferences file, including keys written by other code
        // through the same store.
        try {
            editor.clear();
            editor.apply();
            editor.commit();
        } catch (Exception e) { }
    }

    public void deletePrefs(String key) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = myPrefs.edit();
        try {
            // A key that is absent leaves the file untouched and nothing is written.
            if (myPrefs.contains(key)) {
                editor.remove(key);
                editor.apply();
                editor.commit();
            }
        } catch (Exception e) { }
    }

    public void setInt(String key, int value) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * defValue is returned when the key is absent; a key stored as another type throws
     * ClassCastException.
     */
    public int getInt(String key, int defValue) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return myPrefs.getInt(key, defValue);
    }

    public void setLong(String key, long value) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key, long defValue) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // As with getInt, defValue covers a missing key, and a key stored as another type throws
        // ClassCastException.
        return myPrefs.getLong(key, defValue);
    }

    public void setString(String key, String value) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key, String defValue) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Returns defValue when the key is absent; a key holding a non-string value throws
        // ClassCastException.
        return myPrefs.getString(key, defValue);
    }

}
