// Stand-in for the preferences library's PreferencesManager: SharedPreferences with one pending editor,
// written by commit().
package com.cs.bd.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
	private final SharedPreferences mPrefs;
	private final SharedPreferences.Editor mEditor;

	public PreferencesManager(Context context, String name, int mode) {
		mPrefs = context.getSharedPreferences(name, mode);
		mEditor = mPrefs.edit();
	}

	public String getString(String key, String def) {
		return mPrefs.getString(key, def);
	}

	public long getLong(String key, long def) {
		return mPrefs.getLong(key, def);
	}

	public void putString(String key, String value) {
		mEditor.putString(key, value);
	}

	public void putLong(String key, long value) {
		mEditor.putLong(key, value);
	}

	public boolean commit() {
		return mEditor.commit();
	}
}
