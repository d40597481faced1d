/*
 * Builds and sends two kinds of network request from fixed string fragments, a stored key and a
 * caller-supplied payload. At class load, the static initializer assembles three fragments by
 * looking up computed positions in a character table. The constructor stores the callback, context
 * and key in static fields. group and token then join prefix, key, a request-specific part and the
 * payload into one string, and hand it to RequestTask2 with a marker argument. Because all state
 * is static, the constructor has to run before either call. Until it does, the key appends as the
 * text "null" and RequestTask2 receives a null callback.
 */
package com.evrivo.developmentkit;

import android.content.Context;

import com.orange.MathUtil;
import com.orange.RequestTask2;

public class OnlineWorkerForScode {
    /**
     * Passed to every RequestTask2 created here. In this class it is assigned only by the
     * constructor.
     */
    public static OnlineVerificationForScode scodeVerification;
    public static Context context;
    public static String scodeKey;
    public static String scodeGroup;
    /**
     * Holds the last argument given to group or token. Each call overwrites it before the request
     * is built.
     */
    public static String scodePayload;
    /**
     * These fragments are always joined in this order: REQUEST_PREFIX, key, one of the two request
     * parts, then the payload.
     */
    public static final String GROUP_REQUEST_PART;
    public static final String TOKEN_REQUEST_PART;
    public static final String REQUEST_PREFIX;
    /**
     * Set to zero at class load. Nothing else in this class reads or changes it.
     */
    public static int c_number_attempt;

    static {
        // Each string is assembled from positions in the shared character table.
        int[] indices = new int[100];
        // Each fragment gets its own fresh table and index array. The arrays hold 100 slots, but
        // the loop that follows reads only as many as it fills.
        char[] table = Util.buildAlphabet();
        indices[0] = MathUtil.charIndex(31, 18, 4);
        indices[1] = MathUtil.charIndex(99, 6, 2);
        indices[2] = MathUtil.charIndex(14, 10, 1);
        indices[3] = MathUtil.charIndex(94, 8, 2);
        indices[4] = MathUtil.charIndex(31, 18, 4);
        indices[5] = MathUtil.charIndex(42, 4, 2);
        indices[6] = MathUtil.charIndex(30, 1, -1);
        indices[7] = MathUtil.charIndex(60, 2, 2);
        indices[8] = MathUtil.charIndex(45, 5, 1);
        indices[9] = MathUtil.charIndex(36, 1, -2);
        indices[10] = MathUtil.charIndex(99, 6, 2);
        indices[11] = MathUtil.charIndex(109, 11, -1);
        indices[12] = MathUtil.charIndex(100, 7, 1);
        indices[13] = MathUtil.charIndex(31, 18, 4);
        // A few positions come from Util.getConstantValue with an offset or factor applied,
        // instead of from MathUtil.charIndex.
        indices[14] = Util.getConstantValue(52) + 2;
        indices[15] = MathUtil.charIndex(140, 7, 2);
        indices[16] = MathUtil.charIndex(24, 11, 1);
        indices[17] = MathUtil.charIndex(42, 4, 2);
        indices[18] = MathUtil.charIndex(100, 7, 1);
        indices[19] = Util.getConstantValue(18) * 9;
        indices[20] = MathUtil.charIndex(42, 4, 2);
        indices[21] = MathUtil.charIndex(140, 7, 2);
        indices[22] = Util.getConstantValue(100) * 7;
        indices[23] = MathUtil.charIndex(48, 12, -2);
        indices[24] = MathUtil.charIndex(109, 11, -1);
        indices[25] = MathUtil.charIndex(94, 8, 2);
        indices[26] = MathUtil.charIndex(24, 11, 1);
        indices[27] = MathUtil.charIndex(48, 12, 2);
        indices[28] = MathUtil.charIndex(60, 2, 2);
        indices[29] = MathUtil.charIndex(140, 7, 2);
        indices[30] = MathUtil.charIndex(48, 12, 2);
        indices[31] = Util.getConstantValue(102) * 11;
        indices[32] = MathUtil.charIndex(31, 18, 4);
        indices[33] = MathUtil.charIndex(30, 14, 1);
        indices[34] = Util.getConstantValue(18) * 9;
        indices[35] = MathUtil.charIndex(140, 7, 2);
        indices[36] = MathUtil.charIndex(48, 12, 2);
        indices[37] = Util.getConstantValue(102) * 11;
        indices[38] = MathUtil.charIndex(54, 18, 2);
        StringBuilder builder = new StringBuilder(100);
        // The bound must match the number of slots filled above, which is 39 here. Unfilled slots
        // default to zero, so a larger bound would append table[0] characters.
        for (int i = 0; i < 39; i++) {
            builder.append(table[indices[i]]);
        }
        GROUP_REQUEST_PART = builder.toString();
        // Slots 0 to 13 repeat the first fragment's calls, so both request parts share the same 14
        // leading characters.
        int[] indices1 = new int[100];
        char[] table1 = Util.buildAlphabet();
        indices1[0] = MathUtil.charIndex(31, 18, 4);
        indices1[1] = MathUtil.charIndex(99, 6, 2);
        indices1[2] = MathUtil.charIndex(14, 10, 1);
        indices1[3] = MathUtil.charIndex(94, 8, 2);
        indices1[4] = MathUtil.charIndex(31, 18, 4);
        indices1[5] = MathUtil.charIndex(42, 4, 2);
        indices1[6] = MathUtil.charIndex(30, 1, -1);
        indices1[7] = MathUtil.charIndex(60, 2, 2);
        indices1[8] = MathUtil.charIndex(45, 5, 1);
        indices1[9] = MathUtil.charIndex(36, 1, -2);
        indices1[10] = MathUtil.charIndex(99, 6, 2);
        indices1[11] = MathUtil.charIndex(109, 11, -1);
        indices1[12] = MathUtil.charIndex(100, 7, 1);
        indices1[13] = MathUtil.charIndex(31, 18, 4);
        indices1[14] = MathUtil.charIndex(45, 5, 1);
        indices1[15] = MathUtil.charIndex(140, 7, 2);
        indices1[16] = MathUtil.charIndex(109, 11, -1);
        indices1[17] = MathUtil.charIndex(94, 8, 2);
        indices1[18] = MathUtil.charIndex(26, 8, -1);
        indices1[19] = MathUtil.charIndex(48, 12, 2);
        indices1[20] = MathUtil.charIndex(42, 4, 2);
        indices1[21] = MathUtil.charIndex(100, 7, 1);
        indices1[22] = Util.getConstantValue(18) * 9;
        indices1[23] = MathUtil.charIndex(42, 4, 2);
        indices1[24] = MathUtil.charIndex(140, 7, 2);
        indices1[25] = Util.getConstantValue(100) * 7;
        indices1[26] = MathUtil.charIndex(48, 12, -2);
        indices1[27] = MathUtil.charIndex(109, 11, -1);
        indices1[28] = MathUtil.charIndex(94, 8, 2);
        indices1[29] = MathUtil.charIndex(24, 11, 1);
        indices1[30] = MathUtil.charIndex(48, 12, 2);
        indices1[31] = MathUtil.charIndex(36, 1, -2);
        indices1[32] = Util.getConstantValue(42) * 10;
        indices1[33] = MathUtil.charIndex(100, 7, 1);
        indices1[34] = MathUtil.charIndex(140, 7, 2);
        indices1[35] = MathUtil.charIndex(31, 18, 4);
        indices1[36] = MathUtil.charIndex(30, 14, 1);
        // Slots 37, 39 and 41 use MathUtil.shiftedIndex rather than charIndex.
        indices1[37] = MathUtil.shiftedIndex(87, 12, 1);
        indices1[38] = MathUtil.charIndex(140, 7, 2);
        indices1[39] = MathUtil.shiftedIndex(109, 11, 1);
        indices1[40] = MathUtil.charIndex(94, 8, 2);
        indices1[41] = MathUtil.shiftedIndex(26, 8, 1);
        indices1[42] = MathUtil.charIndex(48, 12, 2);
        indices1[43] = MathUtil.charIndex(54, 18, 2);
        StringBuilder builder1 = new StringBuilder(100);
        // The bound is 44, matching slots 0 to 43 filled above.
        for (int i = 0; i < 44; i++) {
            builder1.append(table1[indices1[i]]);
        }
        TOKEN_REQUEST_PART = builder1.toString();
        int[] indices2 = new int[100];
        char[] table2 = Util.buildAlphabet();
        // These eight calls are identical to the ones that build
        // UpdationJobService.REQUEST_PREFIX, so both classes produce the same prefix from the same
        // table.
        indices2[0] = MathUtil.charIndex(60, 8, 1);
        indices2[1] = MathUtil.charIndex(24, 11, 1);
        indices2[2] = MathUtil.charIndex(24, 11, 1);
        indices2[3] = MathUtil.charIndex(14, 10, 1);
        indices2[4] = Util.getConstantValue(102) * 11;
        indices2[5] = MathUtil.charIndex(20, 17, 3);
        indices2[6] = MathUtil.charIndex(31, 18, 4);
        indices2[7] = MathUtil.charIndex(31, 18, 4);
        StringBuilder builder2 = new StringBuilder(100);
        for (int i = 0; i < 8; i++) {
            builder2.append(table2[indices2[i]]);
        }
        REQUEST_PREFIX = builder2.toString();
        c_number_attempt = 0;
    }

    /**
     * The constructor writes only static fields. Creating another instance therefore replaces the
     * key and callback for every later group or token call, not just for this object.
     */
    public OnlineWorkerForScode(OnlineVerificationForScode ver, Context con, String key){
        scodeVerification = ver;
        context = con;
        scodeKey = key;
    }
    /**
     * RequestTask2 gets the finished URL plus "1", while token passes "2", so the task can tell
     * the two requests apart. The payload stays in scodePayload after the call.
     */
    public static void group(String payload){
        scodePayload = payload;
        new RequestTask2(scodeVerification, 0).execute(new String[]{new StringBuilder().append(REQUEST_PREFIX).append(scodeKey).append(GROUP_REQUEST_PART).append(scodePayload).toString(), "1"});
    }
    /**
     * Same layout as group, but with TOKEN_REQUEST_PART and marker "2". Storing the argument in
     * scodePayload replaces any payload a previous group call left.
     */
    public static void token(String key){
        scodePayload = key;
        new RequestTask2(scodeVerification, 0).execute(new String[]{new StringBuilder().append(REQUEST_PREFIX).append(scodeKey).append(TOKEN_REQUEST_PART).append(scodePayload).toString(), "2"});
    }
}
