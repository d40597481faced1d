package com.evrivo.developmentkit;

import android.app.KeyguardManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

/**
 * Class containing utility methods
 */
public final class Util {

    /**
     * Generate and return a random hex string made of the given number of random bytes
     *
     * @param places the number of random bytes to encode
     * @return the random hex string
     */
    public static String randomHexString(int places) {
        String randomHexId = "";
        byte randomInt;
        for (int i = 0; i < places; i++) {
            randomInt = randomByte();
            // Each byte adds two hex chars, so the result is 2 * places chars long. A places value
            // of 0 or less gives "".
            randomHexId += byteToHex(randomInt);
        }
        return randomHexId;
    }

    /**
     * Return true if the device is locked, else false
     *
     * @param context current context
     */
    public static boolean isDeviceLocked(Context context) {

        boolean isLocked = false;

        KeyguardManager myKm = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager is treated as unlocked.
        isLocked = myKm != null && myKm.isKeyguardLocked();
        return isLocked;
    }

    /**
     * Pad the plainText with zero bytes until its length is a multiple of 16
     *
     * @param plainText the text to be padded
     * @return the padded text
     */
    public static byte[] padToBlockSize(byte[] plainText) {
        if (plainText != null) {
            // For example, 20 bytes leave remainder 4, so 12 zero bytes are appended to make 32.
            // Lengths that are already multiples of 16, including 0, are returned as the same
            // array.
            int remainingBytes = plainText.length % 16;
            if (remainingBytes == 0) {
                return plainText;
            } else {
                plainText = concatBytes(plainText, new byte[16 - remainingBytes]);
            }
            return plainText;
        }
        return null;
    }

    /**
     * Xor the two arrays and return the result
     *
     * @param array1 the first array to be xor operated
     * @param array2 the second array to be xor operated
     * @return the result of the xor operation, or null if the lengths differ
     */
    public static byte[] xorBytes(byte[] array1, byte[] array2) {
        // Null arrays throw a NullPointerException here rather than returning null.
        if (array1.length != array2.length) {
            return null;
        }
        byte[] result = new byte[array1.length];
        for (int i = 0; i < array1.length; i++) {
            // Xor the the bytes in each array
            result[i] = (byte) (array1[i] ^ array2[i]);
        }
        return result;
    }

    /**
     * Fill the byte array with random bytes
     *
     * @param array the byte array to be filled
     */
    public static void fillRandomBytes(byte[] array) {
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                array[i] = randomByte();
            }
        }
    }

    /**
     * Fills a copy of the passed String with random char values; the passed String itself is not changed.
     *
     * @param stringToFill the string to copy and fill
     */
    public static void fillRandomChars(String stringToFill) {

        if (stringToFill != null && stringToFill.length() != 0) {
            StringBuilder sb = new StringBuilder(stringToFill);
            for (int i = 0; i < stringToFill.length(); i++) {
                // Replace char at index i with new generated char
                sb.setCharAt(i, (char) randomByte());
            }
        }
    }

    /**
     * Extract the given number of low bits after shifting the number right by fromPosition
     *
     * @param fromPosition the starting position, right shift value
     * @param number       the number to extract bits from
     * @param times        the number of low bits to set in the mask
     * @return the byte with the extracted bits
     */
    public static byte extractBits (int fromPosition, short number, int times) {
        if (fromPosition > 31 || fromPosition < 0 || times > 31 || times < 0) {
            return 0;
        }
        byte extractedBitsByte = 0;
        // setBit ignores positions above 7, so the mask never exceeds 0xFF. Any times of 8 or more
        // acts like 8.
        for (int i = 0; i < times; i++) {
            extractedBitsByte = Util.setBit(extractedBitsByte, i);
        }
        // A negative short is sign-extended before the shift. For example, fromPosition 4, number
        // 0x00F3 and times 3 give 0xF & 0b111 = 7.
        return (byte)((number >> fromPosition) & extractedBitsByte);
    }

    /**
     * Computes the average of the given array
     * @param byteArray the array whose average is to be computed
     * @return the average of the given array
     */
    public static byte averageByte(byte[] byteArray) {

        if(byteArray.length == 0)
            return 0;

        long sum = 0;
        for (byte aByteArray : byteArray) sum += aByteArray;

        // Integer division truncates toward zero. For example, {1, 2} averages to 1 and {-1, -2}
        // to -1. A null array throws before the length check.
        return (byte)(sum / byteArray.length);
    }

    /**
     * Computes the constant required in the Beacon's distance computation.
     * @return the required constant.
     */
    public static int getConstantValue(int n) {
        // n - (n - 1) is 1 for every int n, even when the subtraction wraps. The expression is
        // therefore (9 + (1*2*1*2 % 4)) / 2 = (9 + 0) / 2 = 4 with integer division, whatever n
        // is.
        return (int) ((9 + (n - (n - 1)) * (n - (n - 1) + 1) * (n - (n - 1)) * (n - (n - 1) + 1) % 4) / 2);
    }

    /**
     * Sets the threshold matrix object from the integer threshold matrix.
     *
     * @param thresholds the integer matrix of threshold values.
     * @return the threshold matrix object.
     */
    public static Thresholds toThresholds(int[][] thresholds) {
        Thresholds thresholdsObj = new Thresholds();
        // The input needs at least 5 rows with 2 columns each. Row j holds the ARCS and ARC1S
        // values for one distance, from 10cm up to 100cm.
        thresholdsObj.setARCS_10cm(thresholds[0][0]);
        thresholdsObj.setARC1S_10cm(thresholds[0][1]);
        thresholdsObj.setARCS_20cm(thresholds[1][0]);
        thresholdsObj.setARC1S_20cm(thresholds[1][1]);
        thresholdsObj.setARCS_30cm(thresholds[2][0]);
        thresholdsObj.setARC1S_30cm(thresholds[2][1]);
        thresholdsObj.setARCS_50cm(thresholds[3][0]);
        thresholdsObj.setARC1S_50cm(thresholds[3][1]);
        thresholdsObj.setARCS_100cm(thresholds[4][0]);
        thresholdsObj.setARC1S_100cm(thresholds[4][1]);

        return thresholdsObj;
    }

    /**
     * Reads an InputStream as UTF-8 text in chunks, up to 100000 chars.
     * Only the chars actually read are used to build the String.
     * @param in InputStream from the response of a http request
     * @return String containing the response
     * @throws IOException if reading from the stream fails
     */
    public static String readStreamToString(InputStream in) throws IOException {

        String data = null;
        InputStreamReader isr = new InputStreamReader(in, "UTF-8");

        final int maxSize = 100000;

        char[] text = new char[maxSize];
        int readLength = 0;
        int cursor = 0;
        int progress;
        // Reading stops at end of stream or after 100000 chars. Anything after that limit is left
        // unread in the stream.
        while (cursor < maxSize && readLength != -1) {
            // The -1 from the last read is never added, because the loop test ends the loop before
            // this line runs again.
            cursor += readLength;
            readLength = isr.read(text, cursor ,maxSize - cursor);
            progress = cursor * 100 / maxSize;
        }

        if (cursor != -1) {
            cursor = Math.min(cursor, maxSize);
            // Only the chars actually read are used, so an empty stream gives "".
            data = new String(text, 0, cursor);
        }
        return data;
    }

    /**
     * Makes a standard HTTP request to a given URL (supports HTTPS) and returns the response as String.
     * @param url the URL to make the request to.
     * @return the response as a string.
     * @throws IOException if there is an error reading the data.
     */
    public static String httpGet(URL url) throws IOException {

        HttpURLConnection con = null;
        if(url.getProtocol().toLowerCase().equals("https"))
            con = (HttpsURLConnection)url.openConnection();
        else con = (HttpURLConnection)url.openConnection();


        InputStream is = null;
        String response = null;
        try {
            con.setReadTimeout(30000); // milliseconds
            con.setConnectTimeout(15000); // milliseconds
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.connect();
            int responseCode = con.getResponseCode();
            // This return still runs the finally block, so the connection is disconnected. Any
            // non-200 status, redirects included, yields null.
            if (responseCode != HttpsURLConnection.HTTP_OK)
                return null;

            is = con.getInputStream();
            if(is != null)
                response = readStreamToString(is);

        } catch (Exception e) {
            // Exceptions during the request are swallowed, and null is returned. Closing the
            // stream in finally can still throw IOException to the caller.
            e.printStackTrace();
        } finally {
            if(is != null) is.close();
            if(con != null) con.disconnect();
        }

        return response;
    }

    /**
     * Method for joining a byte array into a hex string
     *
     * @param buffer the bytes to convert
     * @return the concatenated hex representation of the bytes
     */
    public static String bytesToHex(byte[] buffer) {
        String bufferString = "";

        for (byte aBuffer : buffer) {
            String hexChar = Util.byteToHex(aBuffer);
            bufferString += hexChar;
        }
        return bufferString;
    }

    /**
     * Method to return the difference between two times given as strings.
     *
     * @param cur                 start time
     * @param initialTime         finish time
     * @return difference between two times in milliseconds, or -1 if parsing fails
     */
    public static long getTimeDifferenceInMillis(String cur, String initialTime) {

        // The Z pattern expects a numeric offset such as +0000, which is what currentUtcTimestamp
        // produces.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

        try {
            Date laterTime = sdf.parse(cur);
            Date evntDateTime = sdf.parse(initialTime);

            long laterTimeinMillis = laterTime.getTime();
            long evntDateTimeinMillis = evntDateTime.getTime();

            // The result is initialTime minus cur, so it is positive when initialTime is later. A
            // real difference of -1 ms cannot be told apart from a parse failure.
            return evntDateTimeinMillis - laterTimeinMillis;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Method for the job schedule of UpdationJobService every 15 minutes.
     *
     * @param context the application context
     */
    public static void scheduleUpdationJob(Context context) {

        ComponentName serviceName = new ComponentName(context, UpdationJobService.class);
        // Scheduling with an existing id replaces that job, so repeated calls keep a single
        // periodic job with id 11. Fifteen minutes is the shortest period that JobScheduler
        // allows.
        JobInfo.Builder jobBuilder = new JobInfo.Builder(11, serviceName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)  // this job requires network connection
                .setPeriodic(15*60*1000)  // at interval of 15 minutes (minimum)
                .setRequiresDeviceIdle(false)
                .setPersisted(true);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobBuilder.build());
    }

    /**
     * Schedule the visitor handler job to run after an hour of calling this method.
     *
     * @param service the service to schedule the job on.
     */
    public static void scheduleVisitorHandlerJob(UpdationJobService service) {
        ComponentName mServiceComponent = new ComponentName(service, VisitorHandlerJobService.class);
        // Id 380 must stay distinct from 11, or one job would replace the other.
        JobInfo.Builder builder = new JobInfo.Builder(380, mServiceComponent);
        builder.setMinimumLatency(1 * 60 * 60 * 1000); // wait for at least one hour to start the job
        builder.setPersisted(true);
        builder.setRequiresDeviceIdle(false);
        JobScheduler jobScheduler = service.getSystemService(JobScheduler.class);
        jobScheduler.schedule(builder.build());
    }

    /**
     * Checks if the ith bit of the byte is set.
     * @param bit the byte to be checked.
     * @param position the bit number.
     * @return true if the ith bit is set, else false.
     */
    public static boolean isBitSet(byte bit, int position) {

        if (position > 7 || position < 0) return false;

        // The byte is sign-extended when shifted, but only bits 0 to 7 are tested, so the result
        // matches the stored byte.
        return (((bit >> position) & 1) == 1);
    }

    /**
     * Checks if the device is secured with any security mechanism or not.
     *
     * @param context the application context.
     * @return true if the device is secured, else false.
     */
    public static boolean isDeviceSecure(Context context) {
        ContentResolver cr = context.getContentResolver();
        boolean isSecure = false;
        boolean lockPatternEnabled;
        try {
            // Older devices record the pattern lock here. When the setting is missing or
            // unreadable, the check falls through to KeyguardManager.
            lockPatternEnabled = (Settings.Secure.getInt(cr, Settings.Secure.LOCK_PATTERN_ENABLED) == 1);
        } catch (Settings.SettingNotFoundException | SecurityException e) {
            lockPatternEnabled = false;
        }
        if (lockPatternEnabled) {
            isSecure = true;
        } else {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (km.isKeyguardSecure())
                isSecure = true;
        }

        return isSecure;
    }

    /**
     * Method to check whether the scheduled job is pending or not.
     *
     * @param context application context.
     * @param jobId   job identifier.
     * @return true if job is pending, else false.
     */
    public static boolean isJobPending(Context context, int jobId) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // Only jobs still pending are listed, so a job that has already run and was not periodic
        // is reported as false.
        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == jobId) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks if the contents of the two arrays are equal or not. Null arrays or arrays of different lengths are not equal.
     *
     * @param array1 the first array.
     * @param array2 the second array.
     * @return true if contents of both are equal, else false.
     */
    public static boolean arraysEqual(byte[] array1, byte[] array2) {

        // Two null arrays are also reported as unequal.
        if(array1 == null || array2 == null || array1.length != array2.length)
            return false; // check for lengths

        for(int i = 0; i < array2.length; i++)
            // if at least one byte mismatches, return false
            if (array2[i] != array1[i])
                return false;

        // return true if everything else is ok
        return true;
    }

    /**
     * Returns the byte array representation of the long argument in a 10 byte buffer
     *
     * @param x the long value.
     * @return the byte array of the long value.
     */
    public static byte[] longToBytes(long x) {
        // putLong writes 8 big-endian bytes at indexes 0 to 7. The last two bytes of the 10-byte
        // buffer always stay zero.
        ByteBuffer buffer = ByteBuffer.allocate(10);
        buffer.putLong(x);
        return buffer.array();
    }

    /**
     * Returns a copy of length bytes of the array, starting at start (inclusive)
     *
     * @param bytes the array to copy from.
     * @param start index from where to start copying.
     * @param length the number of bytes to copy.
     * @return the copied range of bytes.
     */
    public static byte[] copyRange(byte[] bytes, int start, int length) {

        byte[] rangeOfBytes = new byte[length];
        // start + length must not exceed bytes.length, or an ArrayIndexOutOfBoundsException is
        // thrown.
        for(int i = 0; i < length; i++)
            rangeOfBytes[i] = bytes[i + start];

        return rangeOfBytes;
    }

    /**
     * Builds and returns the alphabets, digits and some frequent characters.
     *
     * @return the alphabets and frequent characters.
     */
    public static char[] buildAlphabet(){

        // The loops fill 26 + 26 + 6 + 10 + 9 = 77 entries. The last 23 entries keep the char
        // value 0.
        char[] alphabet = new char[100];
        int i = 0;
        for (char ch = 'A'; ch < 'Z'+1; ch++)
            alphabet[i++] = ch;

        for (char ch = 'a'; ch < 'z'+1; ch++)
            alphabet[i++] = ch;

        alphabet[i++] = '.'; alphabet[i++] = ' ';
        alphabet[i++] = '('; alphabet[i++] = ')';
        alphabet[i++] = ','; alphabet[i++] = '?';
        for (char ch = '0'; ch < '9'+1; ch++)
            alphabet[i++] = ch;

        alphabet[i++] = '\''; alphabet[i++] = '%';
        alphabet[i++] = ';'; alphabet[i++] = ':';
        alphabet[i++] = '@'; alphabet[i++] = '_';
        alphabet[i++] = '='; alphabet[i++] = '*';
        alphabet[i++] = '/';

        return alphabet;
    }

    /**
     * Parses the received signed integer threshold matrix from the given string.
     *
     * @param signedThresholdString comma separated string of signed integer threshold values.
     * @return the 5 x 2 threshold matrix.
     */
    public static int[][] parseThresholdMatrix(String signedThresholdString) {

        int thresholdMatrix[][] = new int[5][2];
        //1, 2, -3, +40, 5, -6, 7, 8, 9, 10
        String[] words = signedThresholdString.split(",");
        // split removes only trailing empty strings, so an empty input still yields one empty word
        // and fails at parsing rather than here.
        if (words.length == 0) {
            return new int[0][];
        }
        // convert all the strings to int values
        int i = 0;
        for (int j = 0; j < 5; j++) {
            for (int k = 0; k < 2; k++) {
                // Integer.valueOf accepts a leading '+' or '-' but not surrounding spaces, which
                // throw NumberFormatException. At least 10 values are needed, or indexing past the
                // split array throws.
                thresholdMatrix[j][k] = Integer.valueOf(words[i], 10);
                i++;
            }
        }

        return thresholdMatrix;
    }

    /**
     * Set a bit at given position/index
     *
     * @param byteToBeSet the number as byte to set bit.
     * @param bit         the position to put 1
     * @return byte representing the result of operation setting bit 1
     */
    public static byte setBit(byte byteToBeSet, int bit) {
        if (bit > 7 || bit < 0) return byteToBeSet;

        // creating a byte with 1 to be set at specified position, and oring with existing byte to set that bit.
        return (byte)(byteToBeSet | (byte)(1 << bit));
    }

    /**
     * Clear a bit at given position/index; positions outside 0 to 7 leave the byte unchanged.
     */
    public static byte clearBit(byte byteToBeCleared, int bit) {
        if (bit > 7 || bit < 0) return byteToBeCleared;
        return (byte)(byteToBeCleared & ~(1 << bit));
    }

    /**
     * This will return the current timestamp in UTC in format yyyy-MM-dd'T'HH:mm:ss.SSSZ
     *
     * @return the current timestamp in UTC
     */
    public static String currentUtcTimestamp() {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        // Without this line the default zone of the device would be used, and the offset would no
        // longer be +0000.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * Convert a byte to a two character upper case hex string
     *
     * @param byteToConvert the byte to convert
     * @return the converted hex string
     */
    public static String byteToHex(byte byteToConvert) {

        StringBuilder charBufer = new StringBuilder();
        charBufer.append(Integer.toHexString(byteToConvert));
        // Values from 0 to F give a single hex digit; pad them to two characters.
        if (charBufer.length() < 2) {
            charBufer.insert(0, '0');
        }
        // A negative byte is sign extended to eight hex digits; keep only the last two.
        if (byteToConvert < 0 ) {
            // Integer.toHexString sign-extends a negative byte. For example, -1 gives "ffffffff",
            // and characters 6 to 8 give "FF". A positive byte such as 5 gives "5", which line 542
            // pads to "05".
            return charBufer.toString().substring(6,8).toUpperCase(Locale.getDefault());
        } else {
            return charBufer.toString().toUpperCase(Locale.getDefault());
        }

    }

    /**
     * Checks if a network connection is present or not on the device.
     *
     * @param context the context of the caller activity.
     * @return true if connected to any network, else false.
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network means no connection, which is checked before isConnected is
        // called.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Returns 16 random bytes
     *
     * @return 16 random bytes
     */
    public static byte[] randomBytes16() {
        byte[] randomByteArray = new byte[16];
        for (int i = 0; i < 16; i++) {
            randomByteArray[i] = randomByte();
        }
        return randomByteArray;
    }

    /**
     * Returns the byte array corresponding to a hex string
     *
     * @param hexString the hex string to convert to bytes
     * @return byte array for the hex string
     */
    public static byte[] hexToBytes(String hexString) {

        if (hexString != null && hexString.length() != 0) {
            // First clean the string if needed
            hexString = hexString.replace(" ", "");

            int count = hexString.length();

            // An odd-length string drops its last character. For example, "A1B" gives the single
            // byte 0xA1.
            if (count % 2 != 0) {
                count--;
            }

            byte[] bytes = new byte[count / 2];
            for (int i = 0; i < count; i += 2) {
                int s1 = Character.digit(hexString.charAt(i), 16);
                // The shift is truncated to a byte, so high digits 8 to F go negative. 0xA << 4 =
                // 160 becomes -96, and adding 1 gives -95, which is 0xA1, so the final byte still
                // matches the two digits.
                s1 = (byte) (s1 << 4);
                int s2 = Character.digit(hexString.charAt(i + 1), 16);

                bytes[i / 2] = (byte) (s1 + s2);
            }

            return bytes;
        }
        return null;
    }

    /**
     * Pad the plainText by randomly generated bytes until it is of block size 16
     *
     * @param dataToBePadded the text to be padded
     * @return the padded text
     */
    public static byte[] padWithRandomBytes(byte[] dataToBePadded) {

        // No padding needed if the length is already a multiple of 16
        int remainingCharacters = dataToBePadded.length % 16;

        // An input that is already a multiple of 16 is returned as the same array, not a copy. An
        // empty array is returned unchanged.
        if (remainingCharacters == 0) {
            return dataToBePadded;
        }

        // randomHexString(n) yields 2n hex chars, which hexToBytes turns back into exactly n
        // bytes. For example, 20 bytes have remainder 4, so 12 random bytes are appended and the
        // result is 32 bytes long.
        dataToBePadded = concatBytes(dataToBePadded, hexToBytes(randomHexString(16 - remainingCharacters)));

        return dataToBePadded;
    }

    /**
     * Concatenates the two arrays
     *
     * @param array1 the first array
     * @param array2 the second array
     * @return the concatenated arrays in to a new array
     */
    public static byte[] concatBytes(byte[] array1, byte[] array2) {
        // copyOf keeps array1 in front and leaves zeros that arraycopy then fills with array2.
        // Both arrays must be non-null.
        byte[] arrayToConcat = Arrays.copyOf(array1, array1.length + array2.length);
        System.arraycopy(array2, 0, arrayToConcat, array1.length, array2.length);
        return arrayToConcat;
    }

    /**
     * Generate a random byte, shifted up by 15 when its absolute value falls below 15
     * @return the random byte
     */
    public static byte randomByte() {
        // nextInt(242) gives 0 to 241, so the int before the cast is 15 to 256. The cast wraps 128
        // to 255 to negative bytes and 256 to 0. For example, 241 + 15 = 256 becomes 0, which line
        // 654 turns into 15.
        byte returnByte = (byte)(new SecureRandom().nextInt(242) + 15);

        // A negative byte gets 256 added, but the cast back to byte makes it negative again, so
        // abs gives its magnitude. For example, 215 becomes byte -41, then 215, then -41 again,
        // and abs gives 41. Only a magnitude of 128 stays negative, as -128.
        byte positiveByte = (byte)Math.abs((byte)(returnByte >= 0 ? returnByte : returnByte+256));

        // Magnitudes 0 to 14 are moved up to 15 to 29, so nothing below 15 except -128 is
        // returned.
        return positiveByte < 15 ? (byte)(positiveByte+15) : positiveByte;
    }
}
