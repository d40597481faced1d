/*
 * Runs a two-round check of a security code with a server over a key from a key exchange.
 * sendStep(1, …) sends the UUID, a fresh public key and the install random value. At step 1,
 * onServerResponseReceived derives sharedKey from the server's public key and hash-checks the
 * decrypted status. It then either reports a non-zero status or sends the code encrypted under
 * sharedKey through sendStep(2, …). At step 3 it checks the final reply and reports its status
 * through AtomicHelper.notifyResult. Replies are handled only while step is 1 or 3, and step
 * starts at 0.
 */
package com.evrivo.developmentkit;

import android.content.Context;
import android.util.Base64;

import com.orange.CryptoUtil;
import com.orange.InstallTimeStore;
import com.orange.KeyExchange;
import com.orange.AppSettings;
import com.orange.ServerResponseListener;
import com.orange.AtomicHelper;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle server communication for the verification code method.
 */
public class OnlineVerificationForScode implements ServerResponseListener {
    /* A 128 bit key derived from the key exchange. */
    public final byte[] sharedKey = new byte[16];

    // Application context.
    public final Context context;

    // Identifier sent to the server as UUID.
    public final String uuid;

    // Security code sent for verification.
    public final String securityCode;

    // Exchange key object.
    public KeyExchange keyPair;

    // Current communication step.
    public int step;

    /**
     * @param ctx app context.
     * @param uuid identifier sent to the server.
     * @param authUrl not used.
     * @param scode security code for verification.
     */
    public OnlineVerificationForScode(Context ctx, String uuid, String authUrl, String scode) {
        context = ctx;
        this.uuid = uuid;
        securityCode = scode;
        step = 0;
    }

    /**
     * New communication step.
     * @param s step number.
     * @param code security code or status sent in the second step.
     */
    public final void sendStep(int s, String code) {
        // Other values of s do nothing. Step 2 needs sharedKey, which is filled by the step-1
        // reply.
        switch (s) {
            case 1:
                // keyPair is kept because the step-1 reply needs it to compute the shared secret.
                keyPair = new KeyExchange();
                String key = Util.bytesToHex(keyPair.generatePublicKey());
                String randomValue = InstallTimeStore.getRandomValue(context);
                JSONObject firstCall = null;

                try {
                    firstCall = new JSONObject();
                    firstCall.put("UUID", uuid);
                    firstCall.put("PublicKey", key);
                    firstCall.put("RandomValue", randomValue);
                } catch (JSONException e) {
                }

                OnlineWorkerForScode.group(firstCall.toString());
                break;

            case 2:
                JSONObject secondCall = null;

                try {
                    secondCall = new JSONObject();
                    secondCall.put("SecurityCode", code);
                } catch (JSONException e) {
                }

                String securityCode = secondCall.toString();
                // The hash is SHA-256 of the plain JSON, sent with the ciphertext and the random
                // hex IV.
                String hash = Util.bytesToHex(CryptoUtil.sha256(securityCode.getBytes()));
                String verificationIV = Util.randomHexString(16);
                byte[] verificationData = CryptoUtil.encryptCbc(sharedKey, securityCode.getBytes(), Util.hexToBytes(verificationIV), "/ISO10126Padding");

                String secondCallData = Base64.encodeToString(verificationData, Base64.DEFAULT);
                JSONObject thirdCall = null;

                try {
                    thirdCall = new JSONObject();
                    thirdCall.put("UUID", uuid);
                    thirdCall.put("Data", secondCallData);
                    thirdCall.put("IV", verificationIV);
                    thirdCall.put("DataHash", hash);
                } catch (JSONException e) {
                }

                OnlineWorkerForScode.token(thirdCall.toString());
                break;
        }
    }

    /**
     * Handles a response from the server.
     * @param response JSON string.
     */
    @Override
    public void onServerResponseReceived(String response) {
        if (step == 1) {
            step++;

            String serverKey = AppSettings.getPublicKey(response);
            // The SHA-256 digest is 32 bytes, and its first 16 become sharedKey. A null digest
            // leaves sharedKey unchanged.
            byte[] sharedSecret = CryptoUtil.sha256(keyPair.computeSharedSecret(Util.hexToBytes(serverKey)));
            if (sharedSecret != null) {
                System.arraycopy(sharedSecret, 0, sharedKey, 0, 16);
            }

            byte[] encryptedData = Base64.decode(AppSettings.getEncryptedData(response), Base64.DEFAULT);
            byte[] messageIV = Util.hexToBytes(AppSettings.getIv(response));
            byte[] encMessage = CryptoUtil.decryptCbc(sharedKey, encryptedData, messageIV, "/ISO10126Padding");

            byte[] secChkSum = Util.hexToBytes(AppSettings.getDataHash(response));
            byte[] messageSecChkSum = CryptoUtil.sha256(encMessage);

            // On a hash mismatch, the status "10" is sent in place of the security code. step
            // still reaches 3, so the final reply is handled.
            if (!Arrays.equals(messageSecChkSum, secChkSum)) {
                sendStep(2, String.valueOf(10));
                step++;
            } else {  // Decode the status code
                String decryptedMessage = "";

                try {
                    decryptedMessage = new String(encMessage, "US-ASCII");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // A non-zero status means failure.
                int errCode = AppSettings.getStatusCode(decryptedMessage);
                // A non-zero status is reported and the exchange stops there, because step stays 2
                // and later replies are ignored.
                if (errCode != 0) {
                    AtomicHelper.notifyResult(context, errCode);
                } else {
                    sendStep(2, securityCode);
                    step++;
                }
            }
        } else if (step == 3) {
            // step moves to 4, so no further replies are handled.
            step++;

            byte[] encryptedData = Base64.decode(AppSettings.getEncryptedData(response), Base64.DEFAULT);
            byte[] messageIV = Util.hexToBytes(AppSettings.getIv(response));
            byte[] encMessage = CryptoUtil.decryptCbc(sharedKey, encryptedData, messageIV, "/ISO10126Padding");
            byte[] secChkSum = Util.hexToBytes(AppSettings.getDataHash(response));
            byte[] messageSecChkSum = CryptoUtil.sha256(encMessage);

            // A hash mismatch on the final reply is reported as status 11.
            if (!Arrays.equals(messageSecChkSum, secChkSum)) {
                AtomicHelper.notifyResult(context, 11);
            } else {
                // Parse the status
                String decryptedMessage = "";

                try {
                    decryptedMessage = new String(encMessage, "US-ASCII");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                int status = AppSettings.getStatusCode(decryptedMessage);
                AtomicHelper.notifyResult(context, status);
            }
        }
    }
}
