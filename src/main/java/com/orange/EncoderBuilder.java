/*
 * Static helpers of three sorts. Integer ordinals starting at 1 map to numeric codes and to names,
 * and fromValue reverses the code mapping through toCode. Three parallel families wrap an int in a
 * property object, attach it to a FieldDescriptor builder and build the descriptor. The rest join
 * strings into buffers or into a debug message. Unknown ordinals reach throw null, which raises
 * NullPointerException, except in getStateName.
 */
package com.orange;

import com.google.android.gms.internal.mlkit_common.zzbk;
import com.google.android.gms.internal.mlkit_vision_barcode.zzfa;
import com.google.android.gms.internal.mlkit_vision_common.zzae;
import com.google.firebase.encoders.FieldDescriptor;
import com.oblevex.justinmobile.sdk.util.commons.util.logger.ILogger;

public abstract class EncoderBuilder {
    public static int[] values() {
        return SqlUtil.enumValues(12);
    }

    /**
     * Tries each ordinal from SqlUtil.enumValues(4) and returns the first whose toCode equals num.
     * For num 7 that is ordinal 3, because toCode(3) returns 7. A null num or no match gives 0,
     * which toCode rejects with NullPointerException.
     */
    public static int fromValue(Integer num) {
        if (num != null) {
            for (int candidate : SqlUtil.enumValues(4)) {
                if (toCode(candidate) == num.intValue()) {
                    return candidate;
                }
            }
        }
        return 0;
    }

    /**
     * These are the codes that fromValue matches against; values outside 1 to 4 throw
     * NullPointerException.
     */
    public static int toCode(int i) {
        switch (i) {
            case 1:
                return 4;
            case 2:
                return 6;
            case 3:
                return 7;
            case 4:
                return 8;
            default:
                throw null;
        }
    }

    /**
     * Uses the same four ordinals as toCode and getShortName, so ordinal 2 reads as Main
     * Controller here and as CP in the short form.
     */
    public static String getSourceName(int i) {
        if (i == 1) {
            return "Hardware";
        }
        if (i == 2) {
            return "Main Controller";
        }
        if (i == 3) {
            return "SOC Bluetooth";
        }
        if (i != 4) {
            throw null;
        }
        return "SOC Application";
    }

    public static String getShortName(int i) {
        if (i == 1) {
            return "HW";
        }
        if (i == 2) {
            return "CP";
        }
        if (i == 3) {
            return "ST";
        }
        if (i != 4) {
            throw null;
        }
        return "AP";
    }

    /**
     * Covers ordinals 1 to 20, the same range as getCommandName, and the codes rise strictly with
     * the ordinal.
     */
    public static int getCodeValue(int i) {
        switch (i) {
            case 1:
                return 48;
            case 2:
                return 49;
            case 3:
                return 50;
            case 4:
                return 53;
            case 5:
                return 54;
            case 6:
                return 64;
            case 7:
                return 66;
            case 8:
                return 68;
            case 9:
                return 73;
            case 10:
                return 74;
            case 11:
                return 75;
            case 12:
                return 76;
            case 13:
                return 77;
            case 14:
                return 78;
            case 15:
                return 79;
            case 16:
                return 83;
            case 17:
                return 88;
            case 18:
                return 89;
            case 19:
                return 102;
            case 20:
                return 134;
            default:
                throw null;
        }
    }

    /**
     * Finishes the current field by attaching the property and building the descriptor, but does
     * not return that descriptor. The caller gets a new builder for the field named str instead.
     */
    public static FieldDescriptor.Builder addFieldTypeA(int i, FieldDescriptor.Builder builder, String str) {
        zzae property = new zzae();
        property.zza(i);
        builder.withProperty(property.zzb()).build();
        return FieldDescriptor.builder(str);
    }

    /**
     * Unlike the add variant, returns the built descriptor, so the caller ends on it.
     */
    public static FieldDescriptor buildFieldTypeA(int i, FieldDescriptor.Builder builder) {
        zzae property = new zzae();
        property.zza(i);
        return builder.withProperty(property.zzb()).build();
    }

    /**
     * Both buffer helpers start from an empty StringBuffer and append their arguments in order.
     */
    public static StringBuffer toStringBuffer(String str) {
        return new StringBuffer().append(str);
    }

    public static StringBuffer concatToBuffer(String str, String str2) {
        return new StringBuffer().append(str).append(str2);
    }

    /**
     * Attaches the property and builds, but keeps neither the descriptor nor a new builder.
     */
    public static void applyPropertyTypeA(int i, FieldDescriptor.Builder builder) {
        zzae property = new zzae();
        property.zza(i);
        builder.withProperty(property.zzb()).build();
    }

    /**
     * Joins the two parts into one message before debug is called.
     */
    public static void logDebug(String str, String str2, ILogger iLogger) {
        iLogger.debug(new StringBuilder(str).append(str2).toString());
    }

    /**
     * Same steps as the zzae family, with a zzbk property.
     */
    public static FieldDescriptor.Builder addFieldTypeB(int i, FieldDescriptor.Builder builder, String str) {
        zzbk property = new zzbk();
        property.zza(i);
        builder.withProperty(property.zzb()).build();
        return FieldDescriptor.builder(str);
    }

    public static FieldDescriptor buildFieldTypeB(int i, FieldDescriptor.Builder builder) {
        zzbk property = new zzbk();
        property.zza(i);
        return builder.withProperty(property.zzb()).build();
    }

    public static void applyPropertyTypeB(int i, FieldDescriptor.Builder builder) {
        zzbk property = new zzbk();
        property.zza(i);
        builder.withProperty(property.zzb()).build();
    }

    /**
     * Same steps again, with a zzfa property.
     */
    public static FieldDescriptor.Builder addFieldTypeC(int i, FieldDescriptor.Builder builder, String str) {
        zzfa property = new zzfa();
        property.zza(i);
        builder.withProperty(property.zzb()).build();
        return FieldDescriptor.builder(str);
    }

    public static FieldDescriptor buildFieldTypeC(int i, FieldDescriptor.Builder builder) {
        zzfa property = new zzfa();
        property.zza(i);
        return builder.withProperty(property.zzb()).build();
    }

    public static void applyPropertyTypeC(int i, FieldDescriptor.Builder builder) {
        zzfa property = new zzfa();
        property.zza(i);
        builder.withProperty(property.zzb()).build();
    }

    /**
     * Ordinals 1 to 20 have names; any other value throws NullPointerException.
     */
    public static String getCommandName(int i) {
        switch (i) {
            case 1:
                return "StartConnection";
            case 2:
                return "SendIdentity";
            case 3:
                return "SendConfiguration";
            case 4:
                return "CloseConnection";
            case 5:
                return "RemoteProgram";
            case 6:
                return "ReadMemory";
            case 7:
                return "ReadMemoryError";
            case 8:
                return "WriteMemory";
            case 9:
                return "WriteRtc";
            case 10:
                return "ObtainKey";
            case 11:
                return "ObtainKeyAuthorize";
            case 12:
                return "ObtainKeyExecute";
            case 13:
                return "ReleaseShackle";
            case 14:
                return "ReleaseShackleExecute";
            case 15:
                return "HostCommand";
            case 16:
                return "ReadActivitySingle";
            case 17:
                return "VerifyCode";
            case 18:
                return "SendFirmwareLine";
            case 19:
                return "GetVersion";
            case 20:
                return "GetDerivedPrivateEventKey";
            default:
                throw null;
        }
    }

    /**
     * Covers twelve ordinals, 1 to 12. Unlike the other lookups, an unknown ordinal returns the
     * text null instead of throwing.
     */
    public static String getStateName(int i) {
        switch (i) {
            case 1:
                return "Disconnected";
            case 2:
                return "Connecting";
            case 3:
                return "ServiceDiscovery";
            case 4:
                return "CharNotificationSetup";
            case 5:
                return "Connected";
            case 6:
                return "Authenticating";
            case 7:
                return "Authenticated";
            case 8:
                return "ClosingConnection";
            case 9:
                return "CharNotificationTeardown";
            case 10:
                return "Disconnecting";
            case 11:
                return "WaitForRestart";
            case 12:
                return "Tethered";
            default:
                return "null";
        }
    }
}
