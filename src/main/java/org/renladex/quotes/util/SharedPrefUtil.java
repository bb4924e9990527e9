/*
 * Keeps three values in the private "QuotesData" SharedPreferences file: a database-set flag, a
 * current id and a code version string. Each setter writes one key through an editor and commits
 * it, and each getter reopens the same file and falls back to a default when the key is absent.
 */
package org.renladex.quotes.util;

import android.app.Activity;
import android.content.SharedPreferences;

public class SharedPrefUtil {
	private static final String DB_SET             = "database_set";
	private static final String CURRENT_ID         = "current_id";
	private static final String CURRENT_CODE_VERSION = "current_code_version";
	private static final String QUOTES_DATA        = "QuotesData";
	private Activity            act;

	public SharedPrefUtil(Activity act) {
		this.act = act;
	}

	public void setDatabaseSet(boolean isSet) {
		SharedPreferences sp = act.getSharedPreferences(QUOTES_DATA, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(DB_SET, isSet);
		// commit() writes to disk before returning, so a later getter sees the value; its boolean
		// result is ignored here.
		editor.commit();
	}

	public boolean isDatabaseSet() {
		SharedPreferences sp = act.getSharedPreferences(QUOTES_DATA, Activity.MODE_PRIVATE);
		// Reads false until setDatabaseSet has stored a value.
		return sp.getBoolean(DB_SET, false);
	}

	public void setCurrentId(int currentId) {
		SharedPreferences sp = act.getSharedPreferences(QUOTES_DATA, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(CURRENT_ID, currentId);
		editor.commit();
	}

	public int getCurrentId() {
		SharedPreferences sp = act.getSharedPreferences(QUOTES_DATA, Activity.MODE_PRIVATE);
		// Returns -1 until setCurrentId has been called.
		return sp.getInt(CURRENT_ID, -1);
	}
	
	public void setCurrentCodeVersion(String currentCodeVersion) {
		SharedPreferences sp = act.getSharedPreferences(QUOTES_DATA, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(CURRENT_CODE_VERSION, currentCodeVersion);
		editor.commit();
	}
	
	public String getCurrentCodeVersion() {
		SharedPreferences sp = act.getSharedPreferences(QUOTES_DATA, Activity.MODE_PRIVATE);
		// Returns an empty string until setCurrentCodeVersion has stored a value.
		return sp.getString(CURRENT_CODE_VERSION, "");
	}
}
