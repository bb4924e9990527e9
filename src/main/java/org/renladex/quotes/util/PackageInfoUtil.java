package org.renladex.quotes.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class PackageInfoUtil {

	/**
	 * The version code of the installed package, as text, or an empty string when the package is
	 * not installed.
	 */
	public static String getCodeVersion(Context context, String packageName) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("PackageInfoUtil", "Package not found: " + packageName, e);
			return "";
		}
	}
}
