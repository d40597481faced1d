/*
 * Static wrappers around PackageManager, PackageInfo and SigningInfo calls that were added in
 * Android API 28. DoNotInline keeps each call in its own method, so callers must still be on API
 * 28 or later to invoke them.
 */
package com.orange;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class SigningInfoCompat {
    @DoNotInline
    public static boolean hasSigningCertificate(@NonNull PackageManager pm, @NonNull String packageName, @NonNull byte[] certificate, int type) {
        return pm.hasSigningCertificate(packageName, certificate, type);
    }

    @DoNotInline
    public static long getLongVersionCode(PackageInfo info) {
        return info.getLongVersionCode();
    }

    @DoNotInline
    public static boolean hasMultipleSigners(@NonNull SigningInfo signingInfo) {
        return signingInfo.hasMultipleSigners();
    }

    @DoNotInline
    @Nullable
    public static Signature[] getSigningCertificateHistory(@NonNull SigningInfo signingInfo) {
        // Returns null when hasMultipleSigners is true; getApkContentsSigners covers that case.
        return signingInfo.getSigningCertificateHistory();
    }

    @DoNotInline
    @Nullable
    public static Signature[] getApkContentsSigners(@NonNull SigningInfo signingInfo) {
        return signingInfo.getApkContentsSigners();
    }
}
