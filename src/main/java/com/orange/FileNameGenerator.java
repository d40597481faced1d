package com.orange;

/**
 * Names of the card SDK's own storage: its card database and table, the file and the preference
 * entry that hold its scrambled key blocks (written once by KeyFileGenerator, SecretFileWriter and
 * DeviceKeyTask, read by ByteSource and AesKeyLoader). Each name must stay the same across runs, or
 * the stored keys and cards are not found again.
 */
public final class FileNameGenerator {
    public static final String databaseName = "cards.db";
    public static final String tableName = "cards";

    /** The key file KeyFileGenerator writes. */
    public static String generate() {
        return "kf.bin";
    }

    public static String secretFileName() {
        return "sf.bin";
    }

    public static String prefsName() {
        return "card_keys";
    }

    public static String prefsKey() {
        return "block";
    }
}
