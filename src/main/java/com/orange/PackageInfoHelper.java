/*
 * Looks up the calling app's own PackageInfo with no flags, through the PackageInfoFlags overload,
 * which exists only from API level 33.
 */
package com.orange;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.DoNotInline;

public abstract class PackageInfoHelper {
    @DoNotInline
    public static PackageInfo getPackageInfo(PackageManager packageManager, Context context) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0));
    }
}
