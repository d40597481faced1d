package com.orange;

import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;

import com.evrivo.developmentkit.Util;
import com.evrivo.developmentkit.Vcard;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The card SDK's device identity and the fields of its server messages: each response is a JSON
 * object carrying PublicKey, Data (Base64 of the AES-CBC ciphertext), IV and DataHash (hex SHA-256
 * of the plaintext), and the plaintext is JSON again (StatusCode, RequestType, Packet, ...).
 */
public final class AppSettings {
    /** The session key of the current BLE authentication, made by BleCardScanner. */
    public static byte[] sessionKey;

    /** What EmptyIterable hands out: an iterator with no elements. */
    public static final Iterator emptyIterator = Collections.emptyIterator();

    /** 16 bytes that identify this installation: SHA-256 of the package name and the Android id. */
    public static byte[] getKeyMaterial(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String identity = context.getPackageName() + ":" + androidId;
        return Util.copyRange(CryptoUtil.sha256(identity.getBytes(StandardCharsets.UTF_8)), 0, 16);
    }

    public static String getAppId(Context context) {
        return Util.bytesToHex(getKeyMaterial(context));
    }

    /** HMAC-SHA256 of data under key, cut to its first 16 bytes. */
    public static byte[] computeMac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return Util.copyRange(mac.doFinal(data), 0, 16);
        } catch (Exception e) {
            return new byte[16];
        }
    }

    static String field(String json, String name) {
        try {
            return new JSONObject(json).optString(name, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPublicKey(String response) {
        return field(response, "PublicKey");
    }

    public static String getEncryptedData(String response) {
        return field(response, "Data");
    }

    /** An answer without an IV (an empty body) is read with a zero IV, so that its DataHash check rejects it. */
    public static String getIv(String response) {
        String iv = field(response, "IV");
        return iv.isEmpty() ? Util.bytesToHex(new byte[16]) : iv;
    }

    public static String getDataHash(String response) {
        return field(response, "DataHash");
    }

    /** The status of a decrypted message; a message without a readable one counts as 7 (bad JSON). */
    public static int getStatusCode(String data) {
        try {
            return Integer.parseInt(field(data, "StatusCode"));
        } catch (NumberFormatException e) {
            return 7;
        }
    }

    /** 1 for a site-code (CSN) transfer, 0 for a card. */
    public static int getRequestType(String data) {
        try {
            return Integer.parseInt(field(data, "RequestType"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The server's current time, as yyyy-MM-dd'T'HH:mm:ss..., or null when the message has none. */
    public static String parseTime(String data) {
        String time = field(data, "ServerTime");
        return time.isEmpty() ? null : time;
    }

    /** The single card of a download answer, stored as an active online card (type 3). */
    public static Vcard parseVcard(String data) {
        Vcard card = new Vcard(true);
        card.setStatus(1);
        try {
            JSONObject packet = new JSONObject(data).getJSONObject("Packet");
            card.setConfName(packet.getString("ConfName").toUpperCase());
            card.setName(packet.getString("VCardName").toUpperCase());
            // Second options byte as the card list builds it: BioAuth, 1, LockVCard, PIDType.
            int bits = (packet.optInt("BioAuth") == 1 ? 8 : 0) | 4 | packet.optInt("LockVCard") << 1 | packet.optInt("PIDType");
            card.setOptions(packet.getString("Options") + Util.byteToHex((byte) bits));
            card.setSiteCode(packet.getString("SiteCode"));
            card.setData(packet.getString("VCardData").toUpperCase());
            if (packet.optBoolean("keyType")) {
                card.setKey(0, packet.getString("CurrentReadWriteKey"));
                card.setKey(1, packet.getString("CurrentWriteKey"));
            } else {
                card.setKey(2, packet.getString("CurrentReadWriteKey"));
            }
            card.setIsTransferable(packet.optInt("IsTransferAllowed", 0));
            if (packet.has("StartDateTime") && packet.has("EndDateTime")) {
                card.visitorTimes = packet.getString("StartDateTime") + "," + packet.getString("EndDateTime");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return card;
    }

    public static String buildStatusMessage(int code, String statusData, String siteCode) {
        try {
            return new JSONObject().put("StatusCode", String.valueOf(code)).put("StatusData", statusData)
                    .put("SiteCode", siteCode).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public static String buildEncryptedRequest(String accessToken, String data, String hash, String iv) {
        try {
            return new JSONObject().put("AccessToken", accessToken).put("Data", data).put("DataHash", hash)
                    .put("IV", iv).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The uuids of records as a UUIDList keyed from 1, with the status; null for no records. */
    public static String serializeRecords(List records, int statusCode, String extra, boolean wrap) {
        if (records == null || records.isEmpty()) {
            return null;
        }
        try {
            JSONArray list = new JSONArray();
            for (int i = 0; i < records.size(); i++) {
                list.put(new JSONObject().put(String.valueOf(i + 1), records.get(i)));
            }
            return new JSONObject().put("StatusCode", String.valueOf(statusCode)).put("UUIDList", list).toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static void signalAlert(Context context) {
        vibrate(context, 500L);
    }

    public static void signalDone(Context context) {
        vibrate(context, 150L);
    }

    static void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(millis);
        }
    }
}
