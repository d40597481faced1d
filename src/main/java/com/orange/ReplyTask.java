package com.orange;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.UpdationJobService;
import com.evrivo.developmentkit.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends encrypted requests through NetworkTask. Type 1 sends the records and type 2 the UUID list,
 * and the type travels as a string next to the URL.
 */
public final class ReplyTask {
   public static final String BASE_URL;
   public static final String ENDPOINT_PATH;
   public static final String REQUEST_SUFFIX;
   public final ArcBlue arcBlue;
   public final Context context;
   public final String deviceKey;
   public final Handler mainHandler;
   public String payload;
   public final List records;
   public final TaskRunnable2 retryAction;
   public ArrayList uuidList;
   public int state;
   public int attemptCount;
   public int stage;

   static {
      int[] indices = new int[100];
      char[] alphabet = Util.buildAlphabet();
      indices[0] = IndexCalc.shift(60, 8, 1);
      indices[1] = IndexCalc.shift(24, 11, 1);
      indices[2] = IndexCalc.shift(24, 11, 1);
      indices[3] = IndexCalc.shift(14, 10, 1);
      indices[4] = Util.getConstantValue(102) * 11;
      indices[5] = IndexCalc.shift(20, 17, 3);
      indices[6] = IndexCalc.shift(31, 18, 4);
      indices[7] = IndexCalc.shift(31, 18, 4);
      StringBuilder builder = new StringBuilder(100);

      // The bound of 8 matches indices 0 to 7 set above.
      for(int i = 0; i < 8; ++i) {
         builder.append(alphabet[indices[i]]);
      }

      BASE_URL = builder.toString();
      indices = new int[100];
      alphabet = Util.buildAlphabet();
      indices[0] = IndexCalc.shift(31, 18, 4);
      indices[1] = IndexCalc.shift(99, 6, 2);
      indices[2] = IndexCalc.shift(14, 10, 1);
      indices[3] = IndexCalc.shift(94, 8, 2);
      indices[4] = IndexCalc.shift(31, 18, 4);
      indices[5] = IndexCalc.shift(42, 4, 2);
      indices[6] = IndexCalc.shift(30, 1, -1);
      indices[7] = IndexCalc.shift(60, 2, 2);
      indices[8] = IndexCalc.shift(16, 4, 1);
      indices[9] = IndexCalc.shift(140, 7, 2);
      indices[10] = IndexCalc.shift(87, 12, -1);
      indices[11] = Util.getConstantValue(42) * 10;
      indices[12] = Util.getConstantValue(18) * 9;
      indices[13] = IndexCalc.shift(140, 7, 2);
      indices[14] = IndexCalc.shift(36, 1, -2);
      indices[15] = IndexCalc.shift(99, 6, 2);
      indices[16] = IndexCalc.shift(109, 11, -1);
      indices[17] = IndexCalc.shift(100, 7, 1);
      indices[18] = Util.getConstantValue(102) * 11;
      indices[19] = IndexCalc.shift(31, 18, 4);
      indices[20] = Util.getConstantValue(52) + 2;
      indices[21] = IndexCalc.shift(140, 7, 2);
      indices[22] = IndexCalc.shift(24, 11, 1);
      indices[23] = IndexCalc.shift(42, 4, 2);
      indices[24] = IndexCalc.shift(30, 1, -1);
      indices[25] = IndexCalc.shift(60, 2, 2);
      indices[26] = IndexCalc.shift(16, 4, 1);
      indices[27] = IndexCalc.shift(140, 7, 2);
      indices[28] = IndexCalc.shift(87, 12, -1);
      indices[29] = Util.getConstantValue(42) * 10;
      indices[30] = Util.getConstantValue(18) * 9;
      indices[31] = IndexCalc.shift(140, 7, 2);
      indices[32] = IndexCalc.shift(36, 1, -2);
      indices[33] = IndexCalc.shift(99, 6, 2);
      indices[34] = IndexCalc.shift(109, 11, -1);
      indices[35] = IndexCalc.shift(100, 7, 1);
      indices[36] = IndexCalc.shift(10, 2, 3);
      indices[37] = IndexCalc.shift(94, 8, 2);
      indices[38] = Util.getConstantValue(102) * 11;
      indices[39] = IndexCalc.shift(24, 11, 1);
      indices[40] = IndexCalc.shift(31, 18, 4);
      indices[41] = IndexCalc.shift(30, 14, 1);
      indices[42] = IndexCalc.shift(42, 4, 2);
      indices[43] = IndexCalc.shift(140, 7, 2);
      indices[44] = Util.getConstantValue(100) * 7;
      indices[45] = Util.getConstantValue(42) * 10;
      indices[46] = IndexCalc.shift(72, 10, -1);
      indices[47] = IndexCalc.shift(100, 7, 1);
      indices[48] = IndexCalc.shift(36, 1, -2);
      indices[49] = IndexCalc.shift(94, 9, 1);
      indices[50] = IndexCalc.shift(94, 8, 2);
      indices[51] = IndexCalc.shift(140, 7, 2);
      indices[52] = IndexCalc.shift(72, 10, -1);
      indices[53] = IndexCalc.shift(24, 11, 1);
      indices[54] = IndexCalc.shift(16, 3, 3);
      indices[55] = IndexCalc.shift(99, 6, 2);
      indices[56] = Util.getConstantValue(100) * 7;
      indices[57] = Util.getConstantValue(18) * 9;
      indices[58] = IndexCalc.shift(140, 7, 2);
      indices[59] = IndexCalc.shift(24, 11, 1);
      indices[60] = IndexCalc.shift(54, 18, 2);
      builder = new StringBuilder(100);

      // The bound of 61 matches indices 0 to 60 set above.
      for(int i = 0; i < 61; ++i) {
         builder.append(alphabet[indices[i]]);
      }

      ENDPOINT_PATH = builder.toString();
      indices = new int[100];
      alphabet = Util.buildAlphabet();
      indices[0] = IndexCalc.shift(31, 18, 4);
      indices[1] = IndexCalc.shift(99, 6, 2);
      indices[2] = IndexCalc.shift(14, 10, 1);
      indices[3] = IndexCalc.shift(94, 8, 2);
      indices[4] = IndexCalc.shift(31, 18, 4);
      indices[5] = IndexCalc.shift(42, 4, 2);
      indices[6] = IndexCalc.shift(30, 1, -1);
      indices[7] = IndexCalc.shift(60, 2, 2);
      indices[8] = IndexCalc.shift(16, 4, 1);
      indices[9] = IndexCalc.shift(140, 7, 2);
      indices[10] = IndexCalc.shift(87, 12, -1);
      indices[11] = Util.getConstantValue(42) * 10;
      indices[12] = Util.getConstantValue(18) * 9;
      indices[13] = IndexCalc.shift(140, 7, 2);
      indices[14] = IndexCalc.shift(36, 1, -2);
      indices[15] = IndexCalc.shift(99, 6, 2);
      indices[16] = IndexCalc.shift(109, 11, -1);
      indices[17] = IndexCalc.shift(100, 7, 1);
      indices[18] = Util.getConstantValue(102) * 11;
      indices[19] = IndexCalc.shift(31, 18, 4);
      indices[20] = IndexCalc.shift(16, 4, 1);
      indices[21] = IndexCalc.shift(140, 7, 2);
      indices[22] = IndexCalc.shift(87, 12, -1);
      indices[23] = Util.getConstantValue(42) * 10;
      indices[24] = Util.getConstantValue(18) * 9;
      indices[25] = IndexCalc.shift(140, 7, 2);
      indices[26] = IndexCalc.shift(42, 4, 2);
      indices[27] = IndexCalc.shift(30, 1, -1);
      indices[28] = IndexCalc.shift(60, 2, 2);
      indices[29] = IndexCalc.shift(36, 1, -2);
      indices[30] = IndexCalc.shift(99, 6, 2);
      indices[31] = IndexCalc.shift(109, 11, -1);
      indices[32] = IndexCalc.shift(100, 7, 1);
      indices[33] = IndexCalc.shift(36, 1, -2);
      indices[34] = Util.getConstantValue(42) * 10;
      indices[35] = IndexCalc.shift(72, 10, -1);
      indices[36] = IndexCalc.shift(26, 8, -1);
      indices[37] = IndexCalc.shift(94, 8, 2);
      indices[38] = IndexCalc.shift(109, 11, -1);
      indices[39] = IndexCalc.shift(24, 10, -2);
      indices[40] = IndexCalc.shift(99, 6, 2);
      indices[41] = IndexCalc.shift(24, 11, 1);
      indices[42] = IndexCalc.shift(94, 8, 2);
      indices[43] = Util.getConstantValue(42) * 10;
      indices[44] = IndexCalc.shift(72, 10, -1);
      indices[45] = IndexCalc.shift(31, 18, 4);
      indices[46] = IndexCalc.shift(30, 14, 1);
      indices[47] = IndexCalc.shift(26, 4, 3);
      indices[48] = IndexCalc.shift(60, 8, 1);
      indices[49] = IndexCalc.shift(94, 8, 2);
      indices[50] = IndexCalc.shiftBack(109, 11, 1);
      indices[51] = IndexCalc.shift(100, 7, 1);
      indices[52] = IndexCalc.shiftBack(36, 1, 2);
      indices[53] = IndexCalc.shift(94, 9, 1);
      indices[54] = IndexCalc.shift(94, 8, 2);
      indices[55] = IndexCalc.shift(140, 7, 2);
      indices[56] = IndexCalc.shiftBack(72, 10, 1);
      indices[57] = IndexCalc.shift(24, 11, 1);
      indices[58] = IndexCalc.shift(16, 3, 3);
      indices[59] = IndexCalc.shift(99, 6, 2);
      indices[60] = Util.getConstantValue(100) * 7;
      indices[61] = Util.getConstantValue(18) * 9;
      indices[62] = IndexCalc.shift(140, 7, 2);
      indices[63] = IndexCalc.shift(24, 11, 1);
      indices[64] = IndexCalc.shift(54, 18, 2);
      StringBuilder suffixBuilder = new StringBuilder(100);

      // The bound of 65 matches indices 0 to 64 set above.
      for(int i = 0; i < 65; ++i) {
         suffixBuilder.append(alphabet[indices[i]]);
      }

      REQUEST_SUFFIX = suffixBuilder.toString();
   }

   public ReplyTask(ArcBlue arcBlue, Context context, String deviceKey, ArrayList records) {
      // The state starts at 99 and is only set to 1 once a records request has been built.
      this.state = 99;
      this.attemptCount = 0;
      this.stage = 0;
      this.mainHandler = new Handler(Looper.getMainLooper());
      this.retryAction = new TaskRunnable2(this, 16);
      this.arcBlue = arcBlue;
      this.context = context;
      this.deviceKey = deviceKey;
      this.records = records;
   }

   // type 1 sends the records, type 2 the UUID list
   public final void sendRequest(int type) {
      // UUID entries are keyed from 1. For example, [a, b] gives [{"1":"a"},{"2":"b"}].
      int index = 1;
      Context context = this.context;
      String request = null;
      JSONObject envelope = null;
      String json;
      if (type != 1) {
         if (type != 2) {
            return;
         }

         List uuids = this.uuidList;
         if (uuids != null && uuids.size() != 0) {
            JSONObject wrapper = null;
            try {
               JSONArray array = new JSONArray();
               for (String uuid : (List<String>) uuids) {
                  JSONObject entry = new JSONObject();
                  entry.put(index + "", uuid);
                  ++index;
                  array.put(entry);
               }

               wrapper = new JSONObject();
               // StatusCode is sent as the string "0", not as a number.
               wrapper.put("StatusCode", String.valueOf(0));
               wrapper.put("UUIDList", array);
            } catch (Exception e) {
            }

            json = wrapper.toString();
         } else {
            json = null;
         }

         // DataHash is the hex SHA-256 of the plaintext JSON, not of the ciphertext.
         String hash = Util.bytesToHex(CryptoUtil.sha256(json.getBytes()));
         // The same hex IV is sent in clear as IV and decoded for the cipher, so both use
         // identical bytes.
         String iv = Util.randomHexString(16);
         // ISO10126 padding fills with random bytes and ends with the pad length.
         byte[] encrypted = CryptoUtil.encryptCbc(UpdationJobService.getCommKey(), json.getBytes(), Util.hexToBytes(iv), "/ISO10126Padding");
         String accessToken = InstallTimeStore.getAccessToken(context);
         // Flag 0 is Base64.DEFAULT, which wraps its output with line breaks.
         String data = Base64.encodeToString(encrypted, 0);

         try {
            envelope = new JSONObject();
            envelope.put("AccessToken", accessToken);
            envelope.put("Data", data);
            envelope.put("DataHash", hash);
            envelope.put("IV", iv);
         } catch (JSONException e) {
         }

         // Unlike type 1, this path leaves state unchanged and sends the envelope JSON through
         // uploadPayload.
         this.uploadPayload(envelope.toString());
      } else if (this.arcBlue.getCardManager() != null) {
         json = AppSettings.serializeRecords(this.records, -99, null, false);
         if (json != null) {
            // The hash, IV and padding follow the same scheme as the UUID path.
            String hash = Util.bytesToHex(CryptoUtil.sha256(json.getBytes()));
            String iv = Util.randomHexString(16);
            byte[] encrypted = CryptoUtil.encryptCbc(UpdationJobService.getCommKey(), json.getBytes(), Util.hexToBytes(iv), "/ISO10126Padding");
            request = AppSettings.buildEncryptedRequest(InstallTimeStore.getAccessToken(context), Base64.encodeToString(encrypted, 0), hash, iv);
         }

         // No request is started when serialization returns null.
         if (request != null) {
            this.state = 1;
            (new NetworkTask(this)).execute(new String[]{SqlUtil.appendAll((new StringBuilder()).append(BASE_URL).append(this.deviceKey), ENDPOINT_PATH, request), "1"});
         }
      }

   }

   public final void postDelayedCallback() {
      // The action goes to the main looper after 1 ms, so it runs on a later loop pass, never
      // inside this call.
      new Handler(this.context.getMainLooper()).postDelayed(new DelayedAction(14), 1L);
   }

   public final void uploadPayload(String payload) {
      // The payload is stored before sending and appended as is after REQUEST_SUFFIX.
      this.payload = payload;
      StringBuilder builder = new StringBuilder();
      builder.append(BASE_URL);
      builder.append(this.deviceKey);
      builder.append(REQUEST_SUFFIX);
      builder.append(this.payload);
      (new NetworkTask(this)).execute(new String[]{builder.toString(), "2"});
   }
}
