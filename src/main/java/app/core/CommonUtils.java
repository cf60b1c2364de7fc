/*
 * Reads the installed app's versionCode as text. When the package manager cannot find the app's
 * own package, it logs an error and returns an empty string.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import logging.Logger;
import common.StringUtils;

public abstract class CommonUtils {
    public static final Logger LOGGER = new Logger("CommonUtils");
    public static String getAppVersion(Context context) {
        String versionCode;
        try {
            versionCode =
                    String.valueOf(
                            context.getPackageManager()
                                    .getPackageInfo(context.getPackageName(), 0)
                                    .versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            String valueOf = String.valueOf(e);
            // The builder's capacity is the exception text plus 48, which matches the 48-character
            // message prefix.
            String message =
                    StringUtils.concat(
                            new StringBuilder(valueOf.length() + 48),
                            "Exception thrown when trying to get app version ",
                            valueOf);
            Logger logger = LOGGER;
            // Loggability is checked against the logger's tag, but the entry is written under the
            // fixed tag CommonUtils; the logger's prefix is prepended when set.
            if (Log.isLoggable(logger.tag, Log.ERROR)) {
                String prefix = logger.prefix;
                Log.e("CommonUtils", prefix != null ? prefix.concat(message) : message);
            }
            versionCode = "";
        }
        return versionCode;
    }
}
