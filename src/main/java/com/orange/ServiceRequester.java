package com.orange;

import android.content.Context;
import android.os.AsyncTask;

import com.evrivo.developmentkit.Util;

/**
 * Everything here is static. The paths are built once when the class loads, and the constructor
 * only fills shared fields, so the send methods work through the class and not through any one
 * instance.
 */
public final class ServiceRequester {

   /**
    * Each of these is set exactly once in the static block below. The three alt paths come from
    * the public builder methods, so editing a builder changes these fields only when the class is
    * next loaded.
    */
   public final static String pathThree;
   public final static String pathTwo;
   public final static String pathOne;
   public final static String altPathTwo;
   public final static String altPathOne;
   public final static String altPathThree;
   public final static String rootPath;
   /**
    * Shared by all callers. The most recent constructor call decides the listener, context, base
    * URL and mode that every send method uses, including instances created earlier.
    */
   public static CardTransferSession listener;
   public static int requestMode;
   public static String payload;
   public static String baseUrl;
   public static Context context;
   public static String lastValue;
   public static int retryCount = 0;

   /**
    * Must run before any send call. Until then listener and baseUrl are null and requestMode is 0,
    * so the primary paths are chosen and Java string concatenation inserts the text "null" where
    * the base URL belongs.
    */
   public ServiceRequester(final CardTransferSession listener,
         final Context context, final String baseUrl, final int requestMode) {
      ServiceRequester.listener = listener;
      ServiceRequester.context = context;
      ServiceRequester.baseUrl = baseUrl;
      ServiceRequester.requestMode = requestMode;
   }

   /**
    * Builds the first URL as rootPath, then baseUrl, then the path, then the message. The message
    * is appended unchanged, so it must already be in the form the URL expects. The request starts
    * in the background with the step tag "1".
    */
   public static void sendOne(final String message) {
      payload = message;
      // A new task is created on every call because an AsyncTask instance can be executed only
      // once.
      final AsyncTask startRequest = new RequestTask2(listener, 0);
      // Mode 0 selects the primary paths, any other mode the alternative ones
      if (requestMode == 0) {
         // The URL is concatenated here, at call time, so a later change to payload or baseUrl
         // does not alter a request already started. The second array element is the step tag
         // handed to the task along with the URL.
         startRequest.execute(new String[] {
               rootPath + baseUrl + pathOne + payload, "1"});
      } else {
         startRequest.execute(new String[] {
               rootPath + baseUrl + altPathOne + payload, "1"});
      }

   }

   /**
    * Same scheme as sendOne, using the third path pair and the tag "3".
    */
   public static void sendThree(final String message) {
      payload = message;
      final AsyncTask postToThird = new RequestTask2(listener, 0);
      if (requestMode == 0) {
         postToThird.execute(new String[] {
               rootPath + baseUrl + pathThree + payload, "3"});
      } else {
         postToThird.execute(new String[] {
               rootPath + baseUrl + altPathThree + payload, "3"});
      }
   }

   /**
    * Same scheme as sendOne, using the second path pair and the tag "2".
    */
   public static void sendTwo(final String message) {
      payload = message;
      final AsyncTask startRequest = new RequestTask2(listener, 0);
      if (requestMode == 0) {
         startRequest.execute(new String[] {
               rootPath + baseUrl + pathTwo + payload, "2"});
      } else {
         startRequest.execute(new String[] {
               rootPath + baseUrl + altPathTwo + payload, "2"});
      }

   }

   // Each path is assembled from index codes into the shared character table
   static {
      // Only the first 49 slots are filled. The array is sized 100 and the remaining slots stay 0,
      // so the loop bound below must equal the number of assigned entries.
      final int[] codes = new int[100];
      // Every code must be a valid index into this table. An out-of-range value throws during
      // class initialization, which surfaces as ExceptionInInitializerError and leaves the class
      // unusable for the rest of the process.
      final char[] alphabet = Util.buildAlphabet();
      codes[0] = ArrayUtils.extractField(54, 18, 4);
      codes[1] = ArrayUtils.extractField(99, 6, 2);
      codes[2] = ArrayUtils.extractField(14, 10, 1);
      codes[3] = ArrayUtils.extractField(94, 8, 2);
      codes[4] = ArrayUtils.extractField(54, 18, 4);
      codes[5] = ArrayUtils.extractField(42, 4, 2);
      codes[6] = ArrayUtils.extractField(30, 1, -1);
      codes[7] = ArrayUtils.extractField(60, 2, 2);
      codes[8] = ArrayUtils.extractField(45, 5, 1);
      codes[9] = Util.getConstantValue(100) * 7;
      codes[10] = ArrayUtils.extractField(99, 6, 2);
      codes[11] = ArrayUtils.extractField(109, 11, -1);
      codes[12] = ArrayUtils.extractField(100, 7, 1);
      codes[13] = ArrayUtils.extractField(54, 18, 4);
      codes[14] = Util.getConstantValue(52) + 2;
      codes[15] = ArrayUtils.extractField(140, 7, 2);
      codes[16] = ArrayUtils.extractField(24, 11, 1);
      codes[17] = ArrayUtils.extractField(42, 4, 2);
      codes[18] = ArrayUtils.extractField(30, 1, -1);
      codes[19] = ArrayUtils.extractField(60, 2, 2);
      codes[20] = ArrayUtils.extractField(45, 5, 1);
      codes[21] = ArrayUtils.extractField(36, 1, -2);
      codes[22] = ArrayUtils.extractField(99, 6, 2);
      codes[23] = ArrayUtils.extractField(109, 11, -1);
      codes[24] = ArrayUtils.extractField(100, 7, 1);
      codes[25] = ArrayUtils.extractField(30, 1, -1);
      codes[26] = ArrayUtils.extractField(99, 6, 2);
      codes[27] = ArrayUtils.extractField(24, 11, 1);
      codes[28] = ArrayUtils.extractField(99, 6, 2);
      codes[29] = ArrayUtils.extractField(54, 18, 4);
      codes[30] = ArrayUtils.extractField(30, 14, 1);
      codes[31] = ArrayUtils.extractFieldSigned(26, 8, 1);
      codes[32] = ArrayUtils.extractField(94, 8, 2);
      codes[33] = ArrayUtils.extractFieldSigned(109, 11, 1);
      codes[34] = Util.getConstantValue(102) * 11;
      codes[35] = ArrayUtils.extractField(24, 11, 1);
      codes[36] = ArrayUtils.extractFieldSigned(36, 1, 2);
      codes[37] = ArrayUtils.extractField(94, 9, 1);
      codes[38] = ArrayUtils.extractField(94, 8, 2);
      codes[39] = ArrayUtils.extractField(140, 7, 2);
      codes[40] = ArrayUtils.extractFieldSigned(72, 10, 1);
      codes[41] = ArrayUtils.extractField(24, 11, 1);
      codes[42] = ArrayUtils.extractField(16, 3, 3);
      codes[43] = ArrayUtils.extractField(99, 6, 2);
      codes[44] = Util.getConstantValue(100) * 7;
      codes[45] = Util.getConstantValue(18) * 9;
      codes[46] = ArrayUtils.extractField(140, 7, 2);
      codes[47] = ArrayUtils.extractField(24, 11, 1);
      codes[48] = ArrayUtils.extractField(54, 18, 2);
      // A capacity of 100 covers the longest path built here, 71 characters, without regrowing.
      final StringBuilder builder = new StringBuilder(100);

      // 49 is the count of codes assigned above. Adding or removing an entry means changing this
      // bound to match.
      for (int i = 0; i < 49; i++) {
         builder.append(alphabet[codes[i]]);
      }

      pathOne = builder.toString();
      // Zero, so codes1[offsetCodes + n] is simply codes1[n].
      final int offsetCodes = 0;
      final int[] codes1 = new int[100];
      final char[] alphabet1 = Util.buildAlphabet();
      codes1[offsetCodes] = ArrayUtils.extractField(31, 18, 4);
      codes1[offsetCodes + 1] = ArrayUtils.extractField(99, 6, 2);
      codes1[offsetCodes + 2] = ArrayUtils.extractField(14, 10, 1);
      codes1[offsetCodes + 3] = ArrayUtils.extractField(94, 8, 2);
      codes1[offsetCodes + 4] = ArrayUtils.extractField(31, 18, 4);
      codes1[offsetCodes + 5] = ArrayUtils.extractField(42, 4, 2);
      codes1[offsetCodes + 6] = ArrayUtils.extractField(30, 1, -1);
      codes1[offsetCodes + 7] = ArrayUtils.extractField(60, 2, 2);
      codes1[offsetCodes + 8] = ArrayUtils.extractField(45, 5, 1);
      codes1[offsetCodes + 9] = Util.getConstantValue(100) * 7;
      codes1[offsetCodes + 10] = ArrayUtils.extractField(99, 6, 2);
      codes1[offsetCodes + 11] = ArrayUtils.extractField(109, 11, -1);
      codes1[offsetCodes + 12] = ArrayUtils.extractField(100, 7, 1);
      codes1[offsetCodes + 13] = ArrayUtils.extractField(31, 18, 4);
      codes1[offsetCodes + 14] = ArrayUtils.extractField(42, 4, 2);
      codes1[offsetCodes + 15] = ArrayUtils.extractField(140, 7, 2);
      codes1[offsetCodes + 16] = ArrayUtils.extractField(72, 10, -1);
      codes1[offsetCodes + 17] = ArrayUtils.extractField(100, 7, 1);
      codes1[offsetCodes + 18] = ArrayUtils.extractField(42, 4, 2);
      codes1[offsetCodes + 19] = ArrayUtils.extractField(24, 11, 1);
      codes1[offsetCodes + 20] = ArrayUtils.extractField(99, 6, 2);
      codes1[offsetCodes + 21] = ArrayUtils.extractField(24, 11, 1);
      codes1[offsetCodes + 22] = ArrayUtils.extractField(48, 12, -2);
      codes1[offsetCodes + 23] = Util.getConstantValue(102) * 11;
      codes1[offsetCodes + 24] = ArrayUtils.extractField(36, 1, -2);
      codes1[offsetCodes + 25] = Util.getConstantValue(42) * 10;
      codes1[offsetCodes + 26] = ArrayUtils.extractField(100, 7, 1);
      codes1[offsetCodes + 27] = ArrayUtils.extractField(140, 7, 2);
      codes1[offsetCodes + 28] = ArrayUtils.extractField(26, 8, -1);
      codes1[offsetCodes + 29] = Util.getConstantValue(42) * 10;
      codes1[offsetCodes + 30] = ArrayUtils.extractField(109, 11, -1);
      codes1[offsetCodes + 31] = ArrayUtils.extractField(30, 1, -1);
      codes1[offsetCodes + 32] = Util.getConstantValue(42) * 10;
      codes1[offsetCodes + 33] = Util.getConstantValue(17) * 12;
      codes1[offsetCodes + 34] = ArrayUtils.extractField(72, 10, -1);
      codes1[offsetCodes + 35] = ArrayUtils.extractField(94, 9, 1);
      codes1[offsetCodes + 36] = Util.getConstantValue(42) * 10;
      codes1[offsetCodes + 37] = ArrayUtils.extractField(99, 6, 2);
      codes1[offsetCodes + 38] = ArrayUtils.extractField(100, 7, 1);
      codes1[offsetCodes + 39] = ArrayUtils.extractField(94, 8, 2);
      codes1[offsetCodes + 40] = ArrayUtils.extractField(72, 10, -1);
      codes1[offsetCodes + 41] = Util.getConstantValue(56) * 8;
      codes1[offsetCodes + 42] = ArrayUtils.extractField(42, 4, 2);
      codes1[offsetCodes + 43] = ArrayUtils.extractField(30, 1, -1);
      codes1[offsetCodes + 44] = ArrayUtils.extractField(60, 2, 2);
      codes1[offsetCodes + 45] = ArrayUtils.extractField(45, 5, 1);
      codes1[offsetCodes + 46] = ArrayUtils.extractField(36, 1, -2);
      codes1[offsetCodes + 47] = ArrayUtils.extractField(99, 6, 2);
      codes1[offsetCodes + 48] = ArrayUtils.extractField(109, 11, -1);
      codes1[offsetCodes + 49] = ArrayUtils.extractField(100, 7, 1);
      codes1[offsetCodes + 50] = ArrayUtils.extractField(31, 18, 4);
      codes1[offsetCodes + 51] = ArrayUtils.extractField(30, 14, 1);
      codes1[offsetCodes + 52] = Util.getConstantValue(102) * 11;
      codes1[offsetCodes + 53] = ArrayUtils.extractField(140, 7, 2);
      codes1[offsetCodes + 54] = Util.getConstantValue(100) * 7;
      codes1[offsetCodes + 55] = Util.getConstantValue(42) * 10;
      codes1[offsetCodes + 56] = ArrayUtils.extractFieldSigned(72, 10, 1);
      codes1[offsetCodes + 57] = ArrayUtils.extractField(100, 7, 1);
      codes1[offsetCodes + 58] = ArrayUtils.extractFieldSigned(36, 1, 2);
      codes1[offsetCodes + 59] = ArrayUtils.extractField(94, 9, 1);
      codes1[offsetCodes + 60] = ArrayUtils.extractField(94, 8, 2);
      codes1[offsetCodes + 61] = ArrayUtils.extractField(140, 7, 2);
      codes1[offsetCodes + 62] = ArrayUtils.extractFieldSigned(72, 10, 1);
      codes1[offsetCodes + 63] = ArrayUtils.extractField(24, 11, 1);
      codes1[offsetCodes + 64] = ArrayUtils.extractField(16, 3, 3);
      codes1[offsetCodes + 65] = ArrayUtils.extractField(99, 6, 2);
      codes1[offsetCodes + 66] = Util.getConstantValue(100) * 7;
      codes1[offsetCodes + 67] = Util.getConstantValue(18) * 9;
      codes1[offsetCodes + 68] = ArrayUtils.extractField(140, 7, 2);
      codes1[offsetCodes + 69] = ArrayUtils.extractField(24, 11, 1);
      codes1[offsetCodes + 70] = ArrayUtils.extractField(54, 18, 2);
      final StringBuilder builder1 = new StringBuilder(100);

      // 71 entries are read, codes1[0] through codes1[70].
      for (int i = 0; i < 71; i++) {
         builder1.append(alphabet1[codes1[i]]);
      }

      pathTwo = builder1.toString();
      final int[] codes2 = new int[100];
      final char[] alphabet2 = Util.buildAlphabet();
      codes2[0] = ArrayUtils.extractField(31, 18, 4);
      codes2[1] = ArrayUtils.extractField(99, 6, 2);
      codes2[2] = ArrayUtils.extractField(14, 10, 1);
      codes2[3] = ArrayUtils.extractField(94, 8, 2);
      codes2[4] = ArrayUtils.extractField(31, 18, 4);
      codes2[5] = ArrayUtils.extractField(42, 4, 2);
      codes2[6] = ArrayUtils.extractField(30, 1, -1);
      codes2[7] = ArrayUtils.extractField(60, 2, 2);
      codes2[8] = ArrayUtils.extractField(45, 5, 1);
      codes2[9] = Util.getConstantValue(100) * 7;
      codes2[10] = ArrayUtils.extractField(99, 6, 2);
      codes2[11] = ArrayUtils.extractField(109, 11, -1);
      codes2[12] = ArrayUtils.extractField(100, 7, 1);
      codes2[13] = ArrayUtils.extractField(31, 18, 4);
      codes2[14] = ArrayUtils.extractField(42, 4, 2);
      codes2[15] = ArrayUtils.extractField(140, 7, 2);
      codes2[16] = ArrayUtils.extractField(72, 10, -1);
      codes2[17] = ArrayUtils.extractField(100, 7, 1);
      codes2[18] = ArrayUtils.extractField(42, 4, 2);
      codes2[19] = ArrayUtils.extractField(24, 11, 1);
      codes2[20] = ArrayUtils.extractField(99, 6, 2);
      codes2[21] = ArrayUtils.extractField(24, 11, 1);
      codes2[22] = ArrayUtils.extractField(48, 12, -2);
      codes2[23] = Util.getConstantValue(102) * 11;
      codes2[24] = ArrayUtils.extractField(36, 1, -2);
      codes2[25] = Util.getConstantValue(42) * 10;
      codes2[26] = ArrayUtils.extractField(100, 7, 1);
      codes2[27] = ArrayUtils.extractField(140, 7, 2);
      codes2[28] = ArrayUtils.extractField(26, 8, -1);
      codes2[29] = Util.getConstantValue(42) * 10;
      codes2[30] = ArrayUtils.extractField(109, 11, -1);
      codes2[31] = ArrayUtils.extractField(117, 1, -4);
      codes2[32] = Util.getConstantValue(100) * 7;
      codes2[33] = ArrayUtils.extractField(24, 11, 1);
      codes2[34] = ArrayUtils.extractField(94, 8, 2);
      codes2[35] = ArrayUtils.extractField(87, 12, -1);
      codes2[36] = ArrayUtils.extractField(99, 6, 2);
      codes2[37] = ArrayUtils.extractField(24, 11, 1);
      codes2[38] = ArrayUtils.extractField(140, 7, 2);
      codes2[39] = ArrayUtils.extractField(100, 7, 1);
      codes2[40] = ArrayUtils.extractField(42, 4, 2);
      codes2[41] = ArrayUtils.extractField(30, 1, -1);
      codes2[42] = ArrayUtils.extractField(60, 2, 2);
      codes2[43] = ArrayUtils.extractField(45, 5, 1);
      codes2[44] = ArrayUtils.extractField(36, 1, -2);
      codes2[45] = ArrayUtils.extractField(99, 6, 2);
      codes2[46] = ArrayUtils.extractField(109, 11, -1);
      codes2[47] = ArrayUtils.extractField(100, 7, 1);
      codes2[48] = ArrayUtils.extractField(31, 18, 4);
      codes2[49] = ArrayUtils.extractField(30, 14, 1);
      codes2[50] = ArrayUtils.extractField(24, 11, 1);
      codes2[51] = ArrayUtils.extractField(60, 8, 1);
      codes2[52] = ArrayUtils.extractField(94, 8, 2);
      codes2[53] = ArrayUtils.extractFieldSigned(109, 11, 1);
      codes2[54] = ArrayUtils.extractField(100, 7, 1);
      codes2[55] = ArrayUtils.extractFieldSigned(36, 1, 2);
      codes2[56] = ArrayUtils.extractField(94, 9, 1);
      codes2[57] = ArrayUtils.extractField(94, 8, 2);
      codes2[58] = ArrayUtils.extractField(140, 7, 2);
      codes2[59] = ArrayUtils.extractFieldSigned(72, 10, 1);
      codes2[60] = ArrayUtils.extractField(24, 11, 1);
      codes2[61] = ArrayUtils.extractField(16, 3, 3);
      codes2[62] = ArrayUtils.extractField(99, 6, 2);
      codes2[63] = Util.getConstantValue(100) * 7;
      codes2[64] = Util.getConstantValue(18) * 9;
      codes2[65] = ArrayUtils.extractField(140, 7, 2);
      codes2[66] = ArrayUtils.extractField(24, 11, 1);
      codes2[67] = ArrayUtils.extractField(54, 18, 2);
      final StringBuilder builder2 = new StringBuilder(100);

      // 68 entries are read, codes2[0] through codes2[67].
      for (int i = 0; i < 68; i++) {
         builder2.append(alphabet2[codes2[i]]);
      }

      pathThree = builder2.toString();

      // The alt paths are built by the public methods, which return a new string on every call.
      // Here they run once and the results are kept in the final fields.
      altPathOne = buildAltPathOne();
      altPathTwo = buildAltPathTwo();
      altPathThree = buildAltPathThree();

      // rootPath has eight characters. It is assigned last, but every field is set before class
      // initialization finishes, so the send methods never see it unset.
      final int[] codesRoot = new int[100];
      final char[] alphabetRoot = Util.buildAlphabet();
      codesRoot[0] = ArrayUtils.extractField(60, 8, 1);
      codesRoot[1] = ArrayUtils.extractField(24, 11, 1);
      codesRoot[2] = ArrayUtils.extractField(24, 11, 1);
      codesRoot[3] = ArrayUtils.extractField(14, 10, 1);
      codesRoot[4] = Util.getConstantValue(102) * 11;
      codesRoot[5] = ArrayUtils.extractField(20, 17, 3);
      codesRoot[6] = ArrayUtils.extractField(31, 18, 4);
      codesRoot[7] = ArrayUtils.extractField(31, 18, 4);
      final StringBuilder builderRoot = new StringBuilder(100);

      for (int i = 0; i < 8; i++) {
         builderRoot.append(alphabetRoot[codesRoot[i]]);
      }

      rootPath = builderRoot.toString();
   }

   /**
    * Returns a new string on every call, built the same way as the primary paths: 51 codes, each
    * looked up in the alphabet table.
    */
   public static String buildAltPathOne() {
      final int[] codes = new int[100];
      final char[] alphabet = Util.buildAlphabet();
      codes[0] = ArrayUtils.extractField(31, 18, 4);
      codes[1] = ArrayUtils.extractField(99, 6, 2);
      codes[2] = ArrayUtils.extractField(14, 10, 1);
      codes[3] = ArrayUtils.extractField(94, 8, 2);
      codes[4] = ArrayUtils.extractField(31, 18, 4);
      codes[5] = ArrayUtils.extractField(42, 4, 2);
      codes[6] = ArrayUtils.extractField(30, 1, -1);
      codes[7] = ArrayUtils.extractField(60, 2, 2);
      codes[8] = ArrayUtils.extractField(26, 4, 3);
      codes[9] = ArrayUtils.extractField(109, 11, -1);
      codes[10] = ArrayUtils.extractField(99, 6, 2);
      codes[11] = ArrayUtils.extractField(72, 10, -1);
      codes[12] = Util.getConstantValue(102) * 11;
      codes[13] = ArrayUtils.extractField(26, 8, -1);
      codes[14] = ArrayUtils.extractField(140, 7, 2);
      codes[15] = ArrayUtils.extractField(109, 11, -1);
      codes[16] = ArrayUtils.extractField(45, 5, 1);
      codes[17] = ArrayUtils.extractField(36, 1, -2);
      codes[18] = ArrayUtils.extractField(99, 6, 2);
      codes[19] = ArrayUtils.extractField(109, 11, -1);
      codes[20] = ArrayUtils.extractField(100, 7, 1);
      codes[21] = ArrayUtils.extractField(31, 18, 4);
      codes[22] = Util.getConstantValue(52) + 2;
      codes[23] = ArrayUtils.extractField(140, 7, 2);
      codes[24] = ArrayUtils.extractField(24, 11, 1);
      codes[25] = ArrayUtils.extractField(26, 4, 3);
      codes[26] = ArrayUtils.extractFieldSigned(109, 11, 1);
      codes[27] = ArrayUtils.extractField(99, 6, 2);
      codes[28] = ArrayUtils.extractFieldSigned(72, 10, 1);
      codes[29] = Util.getConstantValue(102) * 11;
      codes[30] = ArrayUtils.extractFieldSigned(26, 8, 1);
      codes[31] = ArrayUtils.extractField(140, 7, 2);
      codes[32] = ArrayUtils.extractFieldSigned(109, 11, 1);
      codes[33] = ArrayUtils.extractField(140, 7, 2);
      codes[34] = ArrayUtils.extractField(100, 7, 1);
      codes[35] = ArrayUtils.extractField(45, 5, 1);
      codes[36] = ArrayUtils.extractFieldSigned(36, 1, 2);
      codes[37] = ArrayUtils.extractField(99, 6, 2);
      codes[38] = ArrayUtils.extractFieldSigned(109, 11, 1);
      codes[39] = ArrayUtils.extractField(100, 7, 1);
      codes[40] = ArrayUtils.extractFieldSigned(30, 1, 1);
      codes[41] = ArrayUtils.extractField(99, 6, 2);
      codes[42] = ArrayUtils.extractField(24, 11, 1);
      codes[43] = ArrayUtils.extractField(99, 6, 2);
      codes[44] = ArrayUtils.extractField(31, 18, 4);
      codes[45] = ArrayUtils.extractField(30, 14, 1);
      codes[46] = ArrayUtils.extractField(100, 7, 1);
      codes[47] = ArrayUtils.extractField(99, 6, 2);
      codes[48] = ArrayUtils.extractField(24, 11, 1);
      codes[49] = ArrayUtils.extractField(99, 6, 2);
      codes[50] = ArrayUtils.extractField(54, 18, 2);
      final StringBuilder builder = new StringBuilder(100);

      // A step of 0 in the header combined with ++i in the body behaves like an ordinary i++ loop
      // over indices 0 to 50.
      for (int i = 0; i < 51; i += 0) {
         builder.append(alphabet[codes[i]]);
         ++i;
      }

      return builder.toString();
   }

   /**
    * Same scheme, using 63 codes at indices 0 to 62.
    */
   public static String buildAltPathTwo() {
      final int[] codes = new int[100];
      final char[] alphabet = Util.buildAlphabet();
      codes[0] = ArrayUtils.extractField(31, 18, 4);
      codes[1] = ArrayUtils.extractField(99, 6, 2);
      codes[2] = ArrayUtils.extractField(14, 10, 1);
      codes[3] = ArrayUtils.extractField(94, 8, 2);
      codes[4] = ArrayUtils.extractField(31, 18, 4);
      codes[5] = ArrayUtils.extractField(42, 4, 2);
      codes[6] = ArrayUtils.extractField(30, 1, -1);
      codes[7] = ArrayUtils.extractField(60, 2, 2);
      codes[8] = ArrayUtils.extractField(26, 4, 3);
      codes[9] = ArrayUtils.extractField(109, 11, -1);
      codes[10] = ArrayUtils.extractField(99, 6, 2);
      codes[11] = ArrayUtils.extractField(72, 10, -1);
      codes[12] = Util.getConstantValue(102) * 11;
      codes[13] = ArrayUtils.extractField(26, 8, -1);
      codes[14] = ArrayUtils.extractField(140, 7, 2);
      codes[15] = ArrayUtils.extractField(109, 11, -1);
      codes[16] = ArrayUtils.extractField(45, 5, 1);
      codes[17] = ArrayUtils.extractField(36, 1, -2);
      codes[18] = ArrayUtils.extractField(99, 6, 2);
      codes[19] = ArrayUtils.extractField(109, 11, -1);
      codes[20] = ArrayUtils.extractField(100, 7, 1);
      codes[21] = ArrayUtils.extractField(31, 18, 4);
      codes[22] = ArrayUtils.extractField(30, 1, -1);
      codes[23] = Util.getConstantValue(42) * 10;
      codes[24] = Util.getConstantValue(17) * 12;
      codes[25] = ArrayUtils.extractField(72, 10, -1);
      codes[26] = ArrayUtils.extractField(94, 9, 1);
      // Adding 0 does not change the value.
      codes[27] = Util.getConstantValue(42) * 10 + 0;
      codes[28] = ArrayUtils.extractField(99, 6, 2);
      codes[29] = ArrayUtils.extractField(100, 7, 1);
      codes[30] = ArrayUtils.extractField(94, 8, 2);
      codes[31] = ArrayUtils.extractField(72, 10, -1);
      codes[32] = Util.getConstantValue(56) * 8;
      codes[33] = ArrayUtils.extractField(26, 4, 3);
      codes[34] = ArrayUtils.extractFieldSigned(109, 11, 1);
      codes[35] = ArrayUtils.extractField(99, 6, 2);
      codes[36] = ArrayUtils.extractFieldSigned(72, 10, 1);
      codes[37] = Util.getConstantValue(102) * 11;
      codes[38] = ArrayUtils.extractFieldSigned(26, 8, 1);
      codes[39] = ArrayUtils.extractField(140, 7, 2);
      codes[40] = ArrayUtils.extractFieldSigned(109, 11, 1);
      codes[41] = ArrayUtils.extractField(140, 7, 2);
      codes[42] = ArrayUtils.extractField(100, 7, 1);
      codes[43] = ArrayUtils.extractField(45, 5, 1);
      codes[44] = ArrayUtils.extractFieldSigned(36, 1, 2);
      codes[45] = ArrayUtils.extractField(99, 6, 2);
      codes[46] = ArrayUtils.extractFieldSigned(109, 11, 1);
      codes[47] = ArrayUtils.extractField(100, 7, 1);
      codes[48] = ArrayUtils.extractField(31, 18, 4);
      codes[49] = ArrayUtils.extractField(30, 14, 1);
      codes[50] = Util.getConstantValue(100) * 7;
      codes[51] = Util.getConstantValue(42) * 10;
      codes[52] = ArrayUtils.extractFieldSigned(72, 10, 1);
      codes[53] = ArrayUtils.extractFieldSigned(26, 8, 1);
      codes[54] = ArrayUtils.extractField(94, 8, 2);
      codes[55] = ArrayUtils.extractFieldSigned(109, 11, 1);
      codes[56] = ArrayUtils.extractFieldSigned(24, 10, 2);
      codes[57] = ArrayUtils.extractField(99, 6, 2);
      codes[58] = ArrayUtils.extractField(24, 11, 1);
      codes[59] = ArrayUtils.extractField(94, 8, 2);
      codes[60] = Util.getConstantValue(42) * 10;
      codes[61] = ArrayUtils.extractFieldSigned(72, 10, 1);
      codes[62] = ArrayUtils.extractField(54, 18, 2);
      final StringBuilder builder = new StringBuilder(100);
      for (int i = 0; i < 63; i++) {
         builder.append(alphabet[codes[i]]);
      }

      return builder.toString();
   }

   /**
    * Same scheme, using 43 codes at indices 0 to 42.
    */
   public static String buildAltPathThree() {
      final int[] codes = new int[100];
      final char[] alphabet = Util.buildAlphabet();
      codes[0] = ArrayUtils.extractField(31, 18, 4);
      codes[1] = ArrayUtils.extractField(99, 6, 2);
      codes[2] = ArrayUtils.extractField(14, 10, 1);
      codes[3] = ArrayUtils.extractField(94, 8, 2);
      codes[4] = ArrayUtils.extractField(31, 18, 4);
      codes[5] = ArrayUtils.extractField(42, 4, 2);
      codes[6] = ArrayUtils.extractField(30, 1, -1);
      codes[7] = ArrayUtils.extractField(60, 2, 2);
      codes[8] = ArrayUtils.extractField(26, 4, 3);
      codes[9] = ArrayUtils.extractField(109, 11, -1);
      codes[10] = ArrayUtils.extractField(99, 6, 2);
      codes[11] = ArrayUtils.extractField(72, 10, -1);
      codes[12] = Util.getConstantValue(102) * 11;
      codes[13] = ArrayUtils.extractField(26, 8, -1);
      codes[14] = ArrayUtils.extractField(140, 7, 2);
      codes[15] = ArrayUtils.extractFieldSigned(109, 11, 1);
      codes[16] = ArrayUtils.extractField(45, 5, 1);
      codes[17] = ArrayUtils.extractFieldSigned(36, 1, 2);
      codes[18] = ArrayUtils.extractField(99, 6, 2);
      codes[19] = ArrayUtils.extractFieldSigned(109, 11, 1);
      codes[20] = ArrayUtils.extractField(100, 7, 1);
      codes[21] = ArrayUtils.extractField(31, 18, 4);
      codes[22] = Util.getConstantValue(13) * 5;
      codes[23] = ArrayUtils.extractField(14, 10, 1);
      codes[24] = ArrayUtils.extractField(100, 7, 1);
      codes[25] = ArrayUtils.extractField(99, 6, 2);
      codes[26] = ArrayUtils.extractField(24, 11, 1);
      codes[27] = ArrayUtils.extractField(140, 7, 2);
      codes[28] = ArrayUtils.extractField(42, 4, 2);
      codes[29] = ArrayUtils.extractField(24, 11, 1);
      codes[30] = ArrayUtils.extractField(99, 6, 2);
      codes[31] = ArrayUtils.extractField(24, 11, 1);
      codes[32] = ArrayUtils.extractFieldSigned(48, 12, 2);
      codes[33] = Util.getConstantValue(102) * 11;
      codes[34] = ArrayUtils.extractField(31, 18, 4);
      codes[35] = ArrayUtils.extractField(30, 14, 1);
      codes[36] = Util.getConstantValue(102) * 11;
      codes[37] = ArrayUtils.extractField(24, 11, 1);
      codes[38] = ArrayUtils.extractField(99, 6, 2);
      codes[39] = ArrayUtils.extractField(24, 11, 1);
      codes[40] = ArrayUtils.extractFieldSigned(48, 12, 2);
      codes[41] = Util.getConstantValue(102) * 11;
      codes[42] = ArrayUtils.extractField(54, 18, 2);
      final StringBuilder builder = new StringBuilder(100);
      for (int i = 0; i < 43; i++) {
         builder.append(alphabet[codes[i]]);
      }
      return builder.toString();
   }

}
